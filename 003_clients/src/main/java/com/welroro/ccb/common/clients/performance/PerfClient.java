package com.welroro.ccb.common.clients.performance;

import com.welroro.ccb.common.clients.SoiToolException;
import com.welroro.ccb.common.clients.trace.TraceTool;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.xml.RecordedAction;
import com.welroro.ccb.common.xml.RecordedCommandInfo;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Performance test client driven by {@code PerfTool}. Replays the actions recorded in a trace file
 * ({@code -infile}, as the trace mode of SoiTool, which it extends) {@code -loops} times against
 * the connected server, writes every executed action with its result and time to the output trace
 * ({@code -outfile}) and reports calls, errors and min/avg/max/total milliseconds per command on
 * the {@code SOITool} logger. The service objects, with their SOI name and version, are those of the
 * SOCREATE entries of the trace.
 * <p>
 * {@code -loops} defaults to the system property {@code perfclient.loops} (e.g. from
 * perfclient.properties), else 1.
 */
public class PerfClient extends TraceTool {

    /**
     * Revision constant.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/performance/PerfClient.java";

    /** Command line option: how often the recorded actions are replayed. */
    public static final String OPTIONAL_LOOPS = "-loops";

    /** System property giving the default of {@link #OPTIONAL_LOOPS}. */
    public static final String LOOPS_PROPERTY = "perfclient.loops";

    private static Logger _log = Logger.getLogger("SOITool");

    private int _loops;

    /** Per command name: calls, errors, total, min, max (ms), in order of first call. */
    private final Map<String, long[]> _timings = new LinkedHashMap<String, long[]>();

    /**
     * Reads the number of loops, then as the trace mode the trace file, and opens the output trace.
     */
    @Override
    public void init(Properties pCmdLine, RootAccessor pRoot, AccessorFactory pFactory, String pSoiName,
            String pSoiVersion) throws SoiToolException {
        // The command line option overrides the property; its key is matched ignoring case, and
        // the last match wins.
        String lLoops = System.getProperty(LOOPS_PROPERTY, "1");
        for (String key : pCmdLine.stringPropertyNames()) {
            if (OPTIONAL_LOOPS.equalsIgnoreCase(key)) {
                lLoops = pCmdLine.getProperty(key);
            }
        }
        // A value that is not a number throws NumberFormatException; zero or a negative number
        // replays nothing.
        _loops = Integer.parseInt(lLoops.trim());

        // The loop count is read before super.init, which reads the trace file and opens the
        // output trace.
        super.init(pCmdLine, pRoot, pFactory, pSoiName, pSoiVersion);
    }

    /**
     * Replays the recorded actions, times each command and reports the timings. The report and
     * the trace footer are written also when the run ends with an error.
     */
    @Override
    public void execute() throws SoiToolException {
        long lStart = System.currentTimeMillis();
        try {
            for (int loop = 0; loop < _loops; loop++) {
                for (RecordedAction lAction : getRecordedCommands()) {
                    // The error and time from the recording or the previous loop are cleared, so
                    // the output trace shows only this run.
                    lAction.setException(null);
                    lAction.setCurrentTimeMillis(0);
                    long lTime = getCommandHandler().executeRecordedAction(lAction);
                    // Only commands are timed; the other actions are replayed but not reported.
                    if (lAction instanceof RecordedCommandInfo) {
                        addTiming(((RecordedCommandInfo) lAction).getCommandName(), lTime,
                                lAction.getException() != null);
                    }
                }
            }
        } catch (ComponentException e) {
            // An error stops all remaining loops, not just the current action.
            throw toolException(e);
        } finally {
            // Elapsed time covers all loops, including the actions that are not timed.
            report(System.currentTimeMillis() - lStart);
            closeTrace();
        }
    }

    private void addTiming(String pCommand, long pTime, boolean pFailed) {
        long[] t = _timings.get(pCommand);
        if (t == null) {
            // min starts at Long.MAX_VALUE so the first call always sets it.
            t = new long[] { 0, 0, 0, Long.MAX_VALUE, 0 };
            _timings.put(pCommand, t);
        }
        t[0]++;
        if (pFailed) {
            t[1]++;
        }
        t[2] += pTime;
        t[3] = Math.min(t[3], pTime);
        t[4] = Math.max(t[4], pTime);
    }

    private void report(long pElapsed) {
        StringBuilder lReport = new StringBuilder("Performance report (").append(_loops).append(" loop(s), ")
                .append(pElapsed).append(" ms):\n");
        lReport.append(String.format("%-40s %8s %8s %10s %10s %10s %12s%n", "command", "calls", "errors", "min ms",
                "avg ms", "max ms", "total ms"));
        long lCalls = 0;
        long lErrors = 0;
        for (Map.Entry<String, long[]> e : _timings.entrySet()) {
            long[] t = e.getValue();
            lCalls += t[0];
            lErrors += t[1];
            lReport.append(String.format("%-40s %8d %8d %10d %10d %10d %12d%n", e.getKey(), t[0], t[1], t[3],
                    t[2] / t[0], t[4], t[2]));
        }
        lReport.append(lCalls).append(" command call(s), ").append(lErrors).append(" error(s)");
        _log.info(lReport.toString());
    }

    private static SoiToolException toolException(ComponentException e) {
        // A localized exception keeps its ready message; otherwise only code and arguments are
        // passed on.
        if (e.isLocalized()) {
            return new SoiToolException(e.getMessage(), e.getErrorCode(), e.getArguments(), e.getCause());
        }
        return new SoiToolException(e.getErrorCode(), e.getArguments(), e.getCause());
    }
}
