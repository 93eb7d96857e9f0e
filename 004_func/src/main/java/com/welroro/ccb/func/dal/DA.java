package com.welroro.ccb.func.dal;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Map;

/**
 * DA
 */
public interface DA {
    /**
     * Identification string; not used by the interface methods.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/dal/DA.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * create a DASession
     *
     * @return a DASession
     */
    public DASession createDASession() throws ComponentException;

    /**
     * create a DASession
     *
     * @param userName a login name
     * @param password a login password
     * @param databaseName name of the database
     * @param options options
     *
     * @return a DASession
     */
    public DASession createDASession(String userName, String password, String databaseName, Map options)
                             throws ComponentException;
}
