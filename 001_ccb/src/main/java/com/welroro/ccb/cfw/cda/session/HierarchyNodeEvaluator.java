/*
 * Declares one method returning a boxed Boolean preselection value, so null is possible.
 */
package com.welroro.ccb.cfw.cda.session;

public interface HierarchyNodeEvaluator {

    abstract Boolean getPreSelectionValue();

}
