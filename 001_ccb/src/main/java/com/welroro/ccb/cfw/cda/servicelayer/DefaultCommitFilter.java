package com.welroro.ccb.cfw.cda.servicelayer;

import java.util.List;

/**
 * Class DefaultCommitFilter represents the default implementation of the
 * CommitFilter interface to the framework.
 */
public class DefaultCommitFilter implements CommitFilter {
    /**
     * Constructor for DefaultCommitFilter.
     */
    public DefaultCommitFilter() {
        super();
    }

    /**
     * the default implementation simply returns the given list.
     * 
     * @param commitChain  the models to be committed
     * @see com.welroro.ccb.cfw.cda.servicelayer.CommitFilter#filter(List)
     */
    public List filter(List commitChain) {
        // The chain is returned as is, in the same order, not copied.
        return commitChain;
    }
}
