package com.welroro.ccb.common;

/**
 * to visit all objects in the DelayAction from outside
 *
 */
public interface DelayActionVisitor {

    /**
     * visit one element
     * 
     * @param paObject
     * @param paTimeToExecute seconds until execution
     */
    public void visit(DelayActionObject paObject, long paTimeToExecute);
}
