package com.welroro.ccb.cfw.wcs.tagutils;

/**
 * Various constants used by the tag utilities classes. 
 *
 *
 *
*/
public final class TagDebug {
    /** Enable debugging if needed. */
    public static final boolean DEBUG = false;

    /**
     * The default constructor is private to ensure objects of this
     * type cannot be instantiated.
     */
    private TagDebug() {
    }
}
