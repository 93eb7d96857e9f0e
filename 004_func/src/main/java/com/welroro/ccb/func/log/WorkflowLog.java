package com.welroro.ccb.func.log;

import java.util.logging.Logger;

/**
 * Eager singleton; the logger itself is looked up by name on each call.
 */
public class WorkflowLog {
    private static final WorkflowLog _workflowLog = new WorkflowLog();

    /*
     * Can only be instantiated by this class.
     */
    WorkflowLog() {
    }

    /**
     * Singleton - get instance of this class.
     */
    public static WorkflowLog getInstance() {
        return _workflowLog;
    }

    public Logger getLogger() {
        return Logger.getLogger("WorkflowLog");
    }
}
