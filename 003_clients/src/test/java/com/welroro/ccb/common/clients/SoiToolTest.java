/*
 * Runs SoiTool in process against the in-memory fake server, through the same argument conversion
 * as PerfTool. It checks the replay output of trace mode and the exit code for an unknown mode.
 */
package com.welroro.ccb.common.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoiToolTest {

    @BeforeEach
    void localServer() {
        // Reinstalled before every test, since the tools call ExchangeFormatFactory.init
        // themselves and other tests in this JVM may install a different factory.
        ExchangeFormatFactory.init(new FakeServer.Factory());
    }

    /**
     * Returns the tool's exit code: 0 on success, 1 in the failing case below.
     */
    private static int run(String... pArgs) {
        return new SoiTool().start(PerfTool.convertArguments(pArgs), pArgs);
    }

    @Test
    void traceModeFromSoitoolPropertiesReplaysTheTraceAndRecordsResultsAndErrors(@TempDir Path pDir) throws Exception {
        Path lIn = FakeServer.writeTrace(pDir);

        assertEquals(0, run("-name", "SOI/srv", "-user", "u", "-password", "p", "-localserv", "true",
                "-mode", "trace", "-infile", lIn.toString()));

        // No -outfile is given, so the output is expected next to the input as trace.out.xml.
        String lOut = Files.readString(pDir.resolve("trace.out.xml"));
        assertTrue(lOut.contains("<RESULT>"), lOut);
        // FAIL.WRITE makes the fake throw with this message id, which has to appear in the output.
        assertTrue(lOut.contains("FUNC_FRMWK_CMN.id0007"), lOut);
        assertTrue(lOut.contains("<SODISPOSE"), lOut);
    }

    @Test
    void modeMissingFromSoitoolPropertiesFails(@TempDir Path pDir) throws Exception {
        Path lIn = FakeServer.writeTrace(pDir);

        // An unknown mode returns 1 before any replay, so no output file is written.
        assertEquals(1, run("-name", "SOI/srv", "-localserv", "true", "-mode", "nosuch", "-infile", lIn.toString()));
        assertTrue(Files.notExists(pDir.resolve("trace.out.xml")));
    }
}
