/*
 * Extends HierarchyNode with calls to ask for more children, request further results and set the
 * children array.
 */
package com.welroro.ccb.cfw.cda.session;

public interface DynamicHierarchyNode extends HierarchyNode
{
  public boolean hasMoreChildren();
  public void setRetrieveNextResults( boolean retrieveNextResults );
  public void setChildren(ReadModel[] readModelArray);
}
