/*
 * Contract for rendering a tree node's leading HTML cells: separate calls for composite and simple
 * nodes, plus a lookup from a default icon path to its localized image tag.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import javax.servlet.ServletContext;

public interface TreeNodeIconStrategy {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeNodeIconStrategy.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public String getCompositeTreeNodeIconTag(TreeNode treeNode,
            ServletContext context);

    public String getSimpleTreeNodeIconTag(TreeNode treeNode,
            ServletContext context);

    public String getLocalizedIconTag(ServletContext context,
            String defaultSource);
}
