package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;

/**
 * ContentHeaderNavigationTag
 * <p>
 * This tagLib is used to render localized content area header text for the 
 * ContentNavigationPage.
 */
public class ContentHeaderNavigationTag extends BaseLocalizableWithIconTag 
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/ContentHeaderNavigationTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * cleanup() clean up method so this tag can be re-used
	 */
	protected void cleanup(boolean doFinalCleanup)
	{
		// Only the final cleanup from doEndTag reaches the superclass; release leaves it to
		// super.release.
		if( doFinalCleanup )
		{
			super.cleanup(doFinalCleanup);
		}
	}

	/**
	 * release() release method from super class
	 */
	public void release()
	{
		// Only delegates to the superclass; this tag has no state of its own.
		super.release();
	}
}
