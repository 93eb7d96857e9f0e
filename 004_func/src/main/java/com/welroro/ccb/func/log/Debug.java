package com.welroro.ccb.func.log;

public abstract class Debug {
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/log/Debug.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/3, 2007/11/29";
    
    /**
     * <b>Stream for system, exception output </b>
     */
    public static final String SYSTEM = "SystemLog";
    /**
     * <b>Stream for trace output </b>
     */
    public static final String TRACE = "TraceLog";
    /**
     * <b>Stream for database trace output </b>
     */
    public static final String DB = "DatabaseLog";

    /**
     * <b>Wired System property for debug enabled</b>
     */
    public static final String DEBUG_ENABLED_PROPERTY = "DebugEnabled";

    /**
     * <b>Wired Flag for debug enabled</b>
     */
    public static final boolean ENABLED =
        Boolean.valueOf(System.getProperty(DEBUG_ENABLED_PROPERTY, "false")).booleanValue();

}
