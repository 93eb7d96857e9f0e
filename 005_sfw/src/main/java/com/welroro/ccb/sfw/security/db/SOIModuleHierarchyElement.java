/*
 * Stores one hierarchy link as two strings, a child name and a parent name, each set and read
 * separately through package-private accessors.
 */
package com.welroro.ccb.sfw.security.db;

/**
 * One parent/child relation between two modules.
 */
class SOIModuleHierarchyElement {
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/db/SOIModuleHierarchyElement.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/4, 2004/07/08";

    /**
     * Both names stay null until their setters run; the setters store any value as given, null or
     * empty included, with no checks.
     */
    private String _child;
    private String _parent;

    String getChild() {
        return _child;
    }

    String getParent() {
        return _parent;
    }

    void setChild(String child) {
        this._child = child;
    }

    void setParent(String parent) {
        this._parent = parent;
    }
}
