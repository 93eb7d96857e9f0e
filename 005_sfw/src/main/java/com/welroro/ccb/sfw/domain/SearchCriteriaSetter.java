/*
 * Callback that receives query criteria as parallel lists of parameter names and values.
 */
package com.welroro.ccb.sfw.domain;

import java.util.List;

public interface SearchCriteriaSetter {
    void setCriteria(List<String> pParameterNames, List<Object> pParameterValues);
}
