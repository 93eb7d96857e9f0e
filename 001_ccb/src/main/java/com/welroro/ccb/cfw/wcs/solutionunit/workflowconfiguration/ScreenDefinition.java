package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * A <code>ScreenDefinition</code> holds the <code>TemplateParameter</code>s of a workflow step
 * (DataArea, VerticalNavigation, Title, ...) by their template name. The step puts it into the
 * request attribute FW_ScreenDefinition, where the InsertTag of the master template reads it.
 * A parameter added under a name already present replaces the former one.
 */
public class ScreenDefinition {

    /**
     * Holds one entry for each template name. A HashMap keeps no order.
     */
    private Map<String, TemplateParameter> _parameters = new HashMap<String, TemplateParameter>();

    /**
     * Default constructor
     */
    public ScreenDefinition() {
    }

    /**
     * @param parameter the template parameter, stored under its name
     */
    public void addParameter(TemplateParameter parameter) {
        // Keyed by the parameter's own name, so a later parameter with the same name replaces the
        // earlier one.
        _parameters.put(parameter.getName(), parameter);
    }

    /**
     * @param name the template name
     * @return the template parameter of that name, or null
     */
    public TemplateParameter getParameter(String name) {
        // Null when no parameter of that name was added.
        return _parameters.get(name);
    }
}
