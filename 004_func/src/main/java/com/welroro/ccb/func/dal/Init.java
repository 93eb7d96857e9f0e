package com.welroro.ccb.func.dal;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Add interface used to enable passing init parameters to a component after deployment to an application server.
 * Classes implementing this interface must have an empty constructor. Components implementing this interface can
 * receive arbitary parameters
 */
public interface Init {

    /**
     * init
     *
     * @param initParam the init parameters
     */
    public void init(String[] initParam) throws ComponentException;
}
