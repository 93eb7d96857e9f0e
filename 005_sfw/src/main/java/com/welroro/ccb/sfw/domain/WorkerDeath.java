/*
 * Wraps the throwable that ended a named thread, so it can be reported with the thread's name and
 * its stack trace as text.
 */
package com.welroro.ccb.sfw.domain;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WorkerDeath extends Exception
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/WorkerDeath.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    private final String _threadName;
    /**
     * Held only here and not passed to the Exception constructor, so getCause() returns null.
     */
    private final Throwable _causeOfDeath;

    public WorkerDeath(String threadName, Throwable causeOfDeath)
    {
        _threadName = threadName;
        _causeOfDeath = causeOfDeath;
    }

    /**
     * Prints the cause's trace into an in-memory writer and returns that text; a null cause throws
     * NullPointerException.
     */
    public String getStackTraceAsString()
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        _causeOfDeath.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public String getThreadName()
    {
        return _threadName;
    }
}
