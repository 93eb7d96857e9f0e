/*
 * Runs PerfTool in perf mode against the in-memory fake server with a three-loop trace. It
 * captures the report from the "SOITool" logger and checks the loop count, the per-command calls
 * and errors, and the totals.
 */
package com.welroro.ccb.common.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;

import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PerfToolTest {

    @Test
    void perfClientTimesEveryCommandOfEachLoopAndReportsCallsAndErrors(@TempDir Path pDir) throws Exception {
        // Installed before start so that PerfTool's service root locator hands out the fake
        // proxies.
        ExchangeFormatFactory.init(new FakeServer.Factory());
        StringBuilder lLog = new StringBuilder();
        Handler lHandler = new Handler() {
            public void publish(LogRecord pRecord) { lLog.append(pRecord.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        Logger lLogger = Logger.getLogger("SOITool");
        lLogger.addHandler(lHandler);
        String[] lArgs = { "-name", "SOI/srv", "-user", "u", "-password", "p", "-mode", "perf", "-localserv", "true",
                "-infile", FakeServer.writeTrace(pDir).toString(), "-loops", "3" };
        // The handler is removed in finally so that later tests in this JVM do not write into this
        // log.
        try {
            assertEquals(0, new PerfTool().start(PerfTool.convertArguments(lArgs), lArgs));
        } finally {
            lLogger.removeHandler(lHandler);
        }

        assertTrue(lLog.toString().contains("(3 loop(s), "), lLog.toString());
        // The fake echoes CUSTOMER.READ, so its columns read 3 calls and 0 errors, while
        // FAIL.WRITE throws on each of the 3 loops; the totals are 2 commands × 3 loops = 6 calls
        // and 3 errors.
        assertTrue(Pattern.compile("CUSTOMER\\.READ +3 +0 ").matcher(lLog).find(), lLog.toString());
        assertTrue(Pattern.compile("FAIL\\.WRITE +3 +3 ").matcher(lLog).find(), lLog.toString());
        assertTrue(lLog.toString().contains("6 command call(s), 3 error(s)"), lLog.toString());
    }
}
