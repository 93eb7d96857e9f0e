/*
 * Holds no state or behaviour of its own; the only member is the public constant string declared
 * below.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

/**
 * DoubleColsNavigationPageRow
 * <p>
 * A row of a DoubleColsNavigationTag.
 */
public class DoubleColsNavigationPageRow  
{
    /**
     * Static and final, so it can be read without creating a row, and no code in this class uses
     * it.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/DoubleColsNavigationPageRow.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
}
