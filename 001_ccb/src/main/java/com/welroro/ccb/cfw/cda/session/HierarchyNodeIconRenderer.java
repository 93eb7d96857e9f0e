/*
 * Declares one method that returns a simple tree node's icon image as a String.
 */
package com.welroro.ccb.cfw.cda.session;

public interface HierarchyNodeIconRenderer {

    abstract String getSimpleTreeNodeIconImage();

}
