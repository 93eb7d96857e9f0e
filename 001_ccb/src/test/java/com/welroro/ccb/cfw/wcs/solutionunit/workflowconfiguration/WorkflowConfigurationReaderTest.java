/*
 * Loads a test workflow file through the shared WorkflowConfigurationCache and checks the start
 * step, its screen definition, the navigation between steps by result, and that a repeated load
 * returns the cached object. A second test reads a broken file straight through the reader and
 * expects an ApplicationError.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;

import org.junit.jupiter.api.Test;

/**
 * Reads a small workflow file the way a solution unit controller does (WorkflowConfigurationCache).
 */
class WorkflowConfigurationReaderTest {

    @Test
    void readsStepsScreenDefinitionAndNavigation() {
        WorkflowConfiguration wf = WorkflowConfigurationCache.instance()
            .getWorkflowConfiguration(getClass().getResource("TestWorkflow.xml"));

        assertEquals("TestWorkflowTree.xml", wf.getWorkflowTreeConfigFile());
        WorkflowStepConfiguration start = wf.getStartStep();
        assertEquals("Search", start.getStepName());
        assertEquals("test.SearchPageController", start.getPageControllerName());

        TemplateParameter dataArea = start.getScreenDefinition().getParameter("DataArea");
        assertEquals("/WEB-INF/jsp/test/Search.jsp", dataArea.getValue());
        assertFalse(dataArea.isDirectInclude());
        assertEquals("search", dataArea.getHelpID());
        assertTrue(start.getScreenDefinition().getParameter("Title").isDirectInclude());
        // A template name the step does not define gives null rather than an error.
        assertNull(start.getScreenDefinition().getParameter("VerticalNavigation"));

        assertEquals("Details", wf.getNextStepName("Search", "Success"));
        // Navigation hands back the same step object as getStartStep, not a copy.
        assertSame(start, wf.getNextStepConfiguration("Details", "Cancel"));
        // A result with no mapping for the step gives null.
        assertNull(wf.getNextStepConfiguration("Search", "Unknown"));
        assertNull(wf.getStepConfiguration("Details").getScreenDefinition());

        // The second lookup of the same URL must hit the cache and return the identical
        // configuration.
        assertSame(wf, WorkflowConfigurationCache.instance()
            .getWorkflowConfiguration(getClass().getResource("TestWorkflow.xml")));
    }

    @Test
    void invalidWorkflowFileIsAnApplicationError() {
        // Calls the reader directly, past the cache, so the parse error comes from the reader
        // itself.
        ApplicationError e = assertThrows(ApplicationError.class, () -> WorkflowConfigurationReader.instance()
            .read(getClass().getResource("BrokenWorkflow.xml")));
        assertEquals("InvalidWorkflowConfiguration", e.getProblemKey());
    }
}
