/*
 * Starts one server for the class, with java.io.tmpdir pointed at the shared traces directory so
 * that its trace files land there. Each test lists the trace files before logging in and takes the
 * single new one as its own trace. The ORB, the exchange format factory and the parameter list
 * loader are process-wide, so startHosts resets or replaces them and stopHosts restores the
 * loader.
 */
package com.welroro.ccb.common.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterListLoader;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.sfw.application.ServerHosts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XML command traces written by the SOI server (005's ServerHosts, test SOI CONSOLE, sessions idle for 3 s
 * end) with tracing switched on at the console: SoiTool replays them against the server.
 */
class ServerTraceReplayTest {

    /**
     * A factory of its own, so logins do not go through a fake factory that an earlier test may
     * have installed.
     */
    private static final DefaultSVLObjectFactory SVL = new DefaultSVLObjectFactory();

    /**
     * Reluctant and DOTALL, so each RESULT element is matched on its own even when it spans
     * several lines.
     */
    private static final Pattern RESULT = Pattern.compile("<RESULT>.*?</RESULT>", Pattern.DOTALL);

    @TempDir
    static Path traces;

    private static ServerHosts hosts;

    private static ParameterListLoader localLoader;

    @BeforeAll
    static void startHosts() throws Exception {
        // a fresh ORB: the tools tested before in this JVM shut theirs down
        CORBAAdapter.shutdown();
        hosts = ServerHosts.start("TRACESRV", List.of(Path.of("../005_sfw/target/test-classes/consoletest"),
                Path.of("target/test-classes/tracereplay")), Map.of("java.io.tmpdir", traces.toString()));
        // Registers CONSOLE.READ in MODULES and ROLEACCESS before any login uses it.
        try (Statement statement = hosts.connection().createStatement()) {
            statement.execute("INSERT INTO MODULES VALUES ('CONSOLE.READ', 'read codes', 1, 'X', 'CONSOLE.READ', 1, NULL)");
            statement.execute("INSERT INTO ROLEACCESS VALUES (1, 'CONSOLE.READ', 1)");
        }
        // Console commands switching the trace log to INFO; the echoed "TraceLog: INFO" is awaited
        // for up to 20 s so that tracing is on before any test logs in.
        hosts.stdin().println("tracelog info");
        hosts.stdin().println("log");
        assertTrue(hosts.awaitOutput("TraceLog: INFO", 20_000), hosts.output());
        ExchangeFormatFactory.init(SVL);
        // The local loader is saved so that stopHosts can put it back once the remote loader has
        // served these tests.
        localLoader = ServiceLayerIntrospector.getParameterListLoader();
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
    }

    @AfterAll
    static void stopHosts() throws Exception {
        if (hosts != null) {
            hosts.close();
        }
        ServiceLayerIntrospector.setParameterListLoader(localLoader);
    }

    @Test
    void traceOfALoginAndTwoCommandsReplaysWithTheSameResults(@TempDir Path pDir) throws Exception {
        // newTrace compares against this snapshot, so exactly one trace file must appear during
        // this test.
        Set<Path> before = traceFiles();
        AccessorFactory factory = login();
        ServiceAccessor accessor = factory.getServiceAccessor("CONSOLE", "1");
        assertEquals(1, accessor.execute("CONSOLE.READ", code("A")).getIntValue("AMOUNT"));
        assertEquals(2, accessor.execute("CONSOLE.READ", code("B")).getIntValue("AMOUNT"));
        accessor.dispose();
        factory.dispose();
        // Both accessors are disposed before reading, and the assertion expects the trace to be
        // complete with its closing tag by then.
        String recorded = Files.readString(newTrace(before));
        assertTrue(recorded.contains("<LOGIN user=\"alice\"") && recorded.strip().endsWith("</TRACE>"), recorded);
        assertEquals(2, results(recorded).size(), recorded);

        Path trace = pDir.resolve("trace.xml");
        Files.writeString(trace, recorded);
        Path replay = pDir.resolve("replay.xml");
        // A separate JVM with this test's classpath runs SoiTool in trace mode; its combined
        // output goes to soitool.out, which is reported if the exit code is not 0.
        Process tool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Xmx256m",
                "-cp", System.getProperty("java.class.path"), SoiTool.class.getName(), "-name", "SOI/TRACESRV",
                "-user", "alice", "-password", "s3cret", "-mode", "trace", "-infile", trace.toString(),
                "-outfile", replay.toString(), "-ORBInitRef", "NameService=" + hosts.corbaloc())
                .redirectErrorStream(true).redirectOutput(pDir.resolve("soitool.out").toFile()).start();
        assertTrue(tool.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, tool.exitValue(), Files.readString(pDir.resolve("soitool.out")));
        // Replay matches recording when both have the same RESULT records in the same order, once
        // the whitespace between tags is removed.
        assertEquals(results(recorded), results(Files.readString(replay)));
    }

    @Test
    void traceOfASessionEndedByTheTimeoutIsClosed() throws Exception {
        Set<Path> before = traceFiles();
        AccessorFactory factory = login();
        factory.getServiceAccessor("CONSOLE", "1").execute("CONSOLE.READ", code("A"));
        Path trace = newTrace(before);
        long end = System.currentTimeMillis() + 30_000;
        // Without dispose, the session ends only through the server's idle timeout; this waits up
        // to 30 s for the closing tag, and the assertion after it reports the content if the
        // deadline ran out.
        while (!Files.readString(trace).strip().endsWith("</TRACE>") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        String recorded = Files.readString(trace);
        assertTrue(recorded.contains("<LOGOUT user=\"alice\"") && recorded.strip().endsWith("</TRACE>"), recorded);
    }

    /** Logs in through 002's client layer (with its own factory: a tool tested before in this JVM may have set a fake one). */
    private static AccessorFactory login() throws Exception {
        return SVL.createRootAccessor(hosts.serviceRoot()).login("alice", "s3cret", null);
    }

    private static SVLObject code(String pCode) {
        SVLObject input = SVL.createSVLObject();
        input.setValue("CODE", pCode);
        return input;
    }

    private static Set<Path> traceFiles() throws Exception {
        try (Stream<Path> files = Files.list(traces)) {
            // Counts only names such as soi_trace_12.xml, with digits between the prefix and .xml.
            return files.filter(p -> p.getFileName().toString().matches("soi_trace_\\d+\\.xml")).collect(Collectors.toSet());
        }
    }

    private static Path newTrace(Set<Path> pBefore) throws Exception {
        Set<Path> created = traceFiles();
        created.removeAll(pBefore);
        // More than one new file means another session traced concurrently, and none means tracing
        // is off; both fail here.
        assertEquals(1, created.size(), created.toString());
        return created.iterator().next();
    }

    /** @return the RESULT records of a trace, without the whitespace between elements */
    private static List<String> results(String pTrace) {
        List<String> results = new ArrayList<>();
        Matcher m = RESULT.matcher(pTrace);
        while (m.find()) {
            // "<RESULT>\n  <X/>\n</RESULT>" becomes "<RESULT><X/></RESULT>", so the indentation of
            // the two writers does not count.
            results.add(m.group().replaceAll(">\\s+<", "><"));
        }
        return results;
    }
}
