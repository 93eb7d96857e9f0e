package com.welroro.ccb.sfw.security.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data container class.
 * Used to store one function.
 * All parents and children are stored in a list.
 */
class SOIModule {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/db/SOIModule.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/5, 2008/01/25";

    /**
     * Default object for the lists of childs and parents.
     * It is replaced by a real list only when the first
     * child or parent is added.
     */
    private List DEFAULT = Collections.unmodifiableList(new ArrayList(0));

    private String _description;
    private String _modulename;
    /**
     * Both lists start as the same shared read-only empty list, so modules without relations
     * allocate nothing; identity checks against it decide when a real list is needed.
     */
    private List   _allChilds = DEFAULT;
    private List   _allParents = DEFAULT;

    String getDescription() {
        return _description;
    }

    String getModulename() {
        return _modulename;
    }

    void setDescription(String description) {
        this._description = description;
    }

    void setModulename(String modulename) {
        this._modulename = modulename;
    }
    
    void addParent(SOIModule parent) {
        // Swaps in a writable list on the first add, because adding to the shared empty list would
        // throw.
        if (_allParents == DEFAULT)
            _allParents = new ArrayList(2);
            
        _allParents.add(parent);
    }

    void addChild(SOIModule child) {
        if (_allChilds == DEFAULT)
            _allChilds = new ArrayList(2);

        _allChilds.add(child);
    }

    /**
     * Returns the live list, so callers see later additions; while empty it is read-only.
     */
    List getParents() {
        return _allParents;
    }

    List getChilds() {
        return _allChilds;
    }
}
