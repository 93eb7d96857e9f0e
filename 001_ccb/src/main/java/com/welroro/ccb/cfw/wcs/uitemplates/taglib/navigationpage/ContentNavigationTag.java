package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;

/**
 * ContentNavigationTag
 * <p>
 * This tagLib is used to render the localized title that will appear in the
 * content area title bar for the ContentNavigationPage.
 */
public class ContentNavigationTag extends BaseLocalizableTag 
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/ContentNavigationTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * release() release method from super class
	 */
	public void release()
	{
		// Only delegates; this tag adds no fields that need clearing.
		super.release();
	}
}
