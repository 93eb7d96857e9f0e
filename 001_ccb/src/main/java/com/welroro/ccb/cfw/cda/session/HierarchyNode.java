package com.welroro.ccb.cfw.cda.session;

/**
 * All nodes used by the hierachical GUI (tree control) need
 * to implement this interface. It provides all information needed
 * by the hierachical gui support.
 *
 */
public interface HierarchyNode {
    public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/HierarchyNode.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

	/**
	 * Children are returned as read models, not as HierarchyNode instances.
	 */
	public ReadModel[] children();
	public boolean getAllowsChildren() ;
	public int getChildCount() ;
	public HierarchyNode getParent() ;
	public boolean isLeaf();
	public boolean displaySelection();
	public boolean displayTreeLink();
	/**
	 * Redeclared so that implementations are expected to supply their own node equality.
	 */
	public boolean equals(Object o);
}
