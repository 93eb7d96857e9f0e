package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.Map;

/**
 * Defines behaviour for readonly data filtering and transformation.
 *
 *
 */
public  interface ReadOnlyDataFilterI extends Refreshable {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/ReadOnlyDataFilterI.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Return the filtered array of readonly objects.
     * @return array of readonly objects
     */
    public ReadModel[] getFilteredElements(Map propValues, String listAttrName);

    /**
     * Return the filtered array of readonly objects.
     * @return array of readonly objects
     */
    public ReadModel[] getFilteredElements(SVLObject target, String listAttrName);

    /**
     * Return SVL mapped information dynamically from the session.
     * @param propertyValues property values to put in the SVL object
     * @return SVL object
     */
    public SVLObject getOutputSVLObject(Map propertyValues);
}
