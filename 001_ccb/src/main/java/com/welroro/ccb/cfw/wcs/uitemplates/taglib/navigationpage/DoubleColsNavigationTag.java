package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import java.util.TreeMap;

/**
 * DoubleColsNavigationTag
 * <p>
 * A link tag for a two column section of a Navigation Page.
 */
public class DoubleColsNavigationTag extends BaseLinkTag 
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/DoubleColsNavigationTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    
	// ======================================================
	// Class constructor - instance methods
	// ======================================================	
	public DoubleColsNavigationTag()
	{
		//
		// set the tag's ID for this tag on the superclass
		//
		setId( "DoubleColsNavigationTag" );

		// TreeMap keeps its entries sorted by key, so content read from it comes out in key order.
		_navigationPageContent = new TreeMap();
	}

	
    //
    //  The content of the navigation page.
    //
    private TreeMap  _navigationPageContent = null;
}
