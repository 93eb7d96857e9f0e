/*
 * Builds a fixed leaf node for a hierarchy view by passing NAME and the given property data to
 * SimpleDataModel. The node reports no parent and no children and allows none. It hides the
 * selection control but shows the tree link, so a tree can display it as a clickable entry with no
 * subtree.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.servicelayer.model.SimpleDataModel;
import com.welroro.ccb.cfw.cda.session.HierarchyNode;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;

public class HierarchyMoreResultsModel extends SimpleDataModel implements HierarchyNode {

	/**
	 * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/HierarchyMoreResultsModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10	
	 */
	public static final String WHAT_ID = 
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/HierarchyMoreResultsModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	public static final String NAME = "HierarchyMoreResultsModel"; 
	
	public HierarchyMoreResultsModel(PropertyData[] propertyData) {
		super(NAME, propertyData);
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public int getChildCount() {
		return 0;
	}

	public HierarchyNode getParent() {
		return null;
	}

	public boolean isLeaf() {
		return true;
	}
	
	public boolean displaySelection() {
		return false;
	}
	
	public boolean displayTreeLink() {
		return true;
	}
	
	/**
	 * Returns null rather than an empty array, while getChildCount gives 0 for the same node.
	 */
	public ReadModel[] children(){
		return null;
	}
}
