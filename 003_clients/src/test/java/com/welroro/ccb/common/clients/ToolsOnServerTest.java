/*
 * Starts one server with the CMDTEST application for the class and runs the tools in child
 * processes against it. The trace replay test chains three runs. SoiTool replays a hand-written
 * trace, which makes the server write its own trace. SoiTool then replays that server trace. Last,
 * PerfTool times the same trace, finding the server through a registry file. The GUI test runs
 * GuiDriver on a private virtual display and checks the lines it prints.
 */
package com.welroro.ccb.common.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.sfw.application.ServerHosts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SoiTool and PerfTool, started by start-tool.sh as their users start them, against the SOI server behind its
 * licence step (005_sfw's ServerHosts) with the test application CMDTEST; the server writes XML traces
 * (tracing.properties of these tests) into its temporary directory.
 */
class ToolsOnServerTest {

    /**
     * ITEM.GREET takes a NAME, while ITEM.SECRET is sent empty and is expected to fail in each
     * replay.
     */
    private static final String TRACE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE TRACE PUBLIC \"trace.dtd\" \"trace.dtd\">\n"
            + "<TRACE timestamp=\"0\" dateTimeFormat=\"yyyy.MM.dd HH:mm:ss z\">\n"
            + "  <SOCREATE soiName=\"CMDTEST\" soiVersion=\"1\" name=\"so1\" timestamp=\"0\"/>\n"
            + "  <COMMAND name=\"ITEM.GREET\" timestamp=\"0\" so=\"so1\">\n"
            + "    <SVLOBJECT><STRING name=\"NAME\" val=\"Bob\"/></SVLOBJECT>\n"
            + "  </COMMAND>\n"
            + "  <COMMAND name=\"ITEM.SECRET\" timestamp=\"0\" so=\"so1\">\n"
            + "    <SVLOBJECT/>\n"
            + "  </COMMAND>\n"
            + "  <SODISPOSE soiName=\"CMDTEST\" soiVersion=\"1\" name=\"so1\" timestamp=\"0\"/>\n"
            + "</TRACE>\n";

    /**
     * The service root locator resolves through the naming service by the server name SOI/TOOLSRV,
     * so PerfTool reaches the server even though its -name argument is ignored.
     */
    private static final String REGISTRY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE Registry PUBLIC \"Registry.dtd\" \"Registry.dtd\">\n"
            + "<Registry><Node name=\"FUNC_FRMWK_CMN\"><Node name=\"ServiceRootLocator\">\n"
            + "  <KeyValue key=\"Implementation\" value=\"NamingService\"/>\n"
            + "  <Node name=\"NamingService\">\n"
            + "    <KeyValue key=\"ServiceRootLocatorImpl\" value=\"com.welroro.ccb.common.soiimpl.ServiceRootLocatorNamingService\"/>\n"
            + "    <KeyValue key=\"ServerName\" value=\"SOI/TOOLSRV\"/>\n"
            + "  </Node>\n"
            + "</Node></Node></Registry>\n";

    @TempDir
    static Path dir;

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        // The directory must exist before start, since it becomes the server's java.io.tmpdir,
        // where the trace files are written.
        Files.createDirectories(dir.resolve("traces"));
        hosts = ServerHosts.start("TOOLSRV", List.of(Path.of("../005_sfw/target/test-classes/commandtest")),
                Map.of("java.io.tmpdir", dir.resolve("traces").toString()), "-nomon");
        // Loads cmdtest.sql from the classpath into the hosts' database before any test runs.
        try (InputStreamReader sql = new InputStreamReader(
                ServerHosts.class.getResourceAsStream("/commandtest/cmdtest.sql"), StandardCharsets.UTF_8)) {
            RunScript.execute(hosts.connection(), sql);
        }
    }

    @AfterAll
    static void stopHosts() throws Exception {
        if (hosts != null) {
            hosts.close();
        }
    }

    /** Runs a tool through start-tool.sh with the naming service of the hosts; its output goes to log. */
    private static int tool(String pClassPath, Path pLog, String... pArgs) throws Exception {
        // The caller's arguments come first, then the credentials and the naming service
        // reference; CLASSPATH is set only when a directory is passed.
        List<String> command = new ArrayList<>(List.of("bash", "start-tool.sh"));
        command.addAll(Arrays.asList(pArgs));
        command.addAll(List.of("-user", "alice", "-password", "s3cret", "-ORBInitRef", "NameService=" + hosts.corbaloc()));
        // Redirecting to a file truncates it, so after each call the log holds only the output of
        // that run.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(pLog.toFile());
        if (pClassPath != null) {
            builder.environment().put("CLASSPATH", pClassPath);
        }
        Process process = builder.start();
        // A run over 120 s fails with the log as its message; the exit code is checked by the
        // caller.
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), Files.readString(pLog));
        return process.exitValue();
    }

    @Test
    void soiToolAndPerfToolReplayATraceTheServerWrote() throws Exception {
        Path in = Files.writeString(dir.resolve("in.xml"), TRACE);
        Path log = dir.resolve("tool.log");
        assertEquals(0, tool(null, log, "SoiTool", "-name", "SOI/TOOLSRV", "-mode", "trace", "-infile", in.toString()),
                Files.readString(log));

        Path serverTrace;
        try (Stream<Path> traces = Files.list(dir.resolve("traces"))) {
            // The first run left the server trace in the traces directory; only files with the
            // soi_trace_ prefix count.
            serverTrace = traces.filter(p -> p.getFileName().toString().startsWith("soi_trace_")).findFirst().orElseThrow();
        }
        String written = Files.readString(serverTrace);
        assertTrue(written.contains("ITEM.GREET") && written.trim().endsWith("</TRACE>"), written);

        Path out = dir.resolve("replay.xml");
        assertEquals(0, tool(null, log, "SoiTool", "-name", "SOI/TOOLSRV", "-mode", "trace", "-infile",
                serverTrace.toString(), "-outfile", out.toString()), written + Files.readString(log));
        String replayed = Files.readString(out);
        assertTrue(replayed.contains("val=\"Hello Bob\""), replayed);
        assertTrue(replayed.contains("<ERROR"), replayed);

        Path registry = Files.createDirectories(dir.resolve("registry"));
        Files.writeString(registry.resolve("Registry.xml"), REGISTRY);
        // The registry directory is the whole CLASSPATH of this run.
        assertEquals(0, tool(registry.toString(), log, "PerfTool", "-name", "ignored", "-mode", "perf", "-infile",
                serverTrace.toString(), "-outfile", dir.resolve("perf.xml").toString(), "-loops", "3"),
                Files.readString(log));
        // The log was rewritten by the PerfTool run, so it holds only PerfTool's report: 3 loops,
        // ITEM.GREET with 3 calls and 0 errors, ITEM.SECRET with 3 calls and 3 errors.
        String report = Files.readString(log);
        assertTrue(report.contains("(3 loop(s), "), report);
        assertTrue(Pattern.compile("ITEM\\.GREET +3 +0 ").matcher(report).find(), report);
        assertTrue(Pattern.compile("ITEM\\.SECRET +3 +3 ").matcher(report).find(), report);
    }

    @Test
    void soiToolGuiShowsTheServersSoisAndCommandsAndExecutesOne() throws Exception {
        // a virtual X display of its own (Debian package xvfb); -displayfd 1 prints the display number it took
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp", "-screen", "0", "1280x1024x24")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // The first output line of the display server is the display number it took, which
            // DISPLAY gets as ":" plus that number.
            String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream(), StandardCharsets.UTF_8))
                    .readLine();
            Path log = dir.resolve("gui.log");
            // GuiDriver runs in its own JVM because the GUI needs the DISPLAY of the virtual
            // screen and GuiDriver ends with System.exit.
            ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Xmx256m", "-cp", System.getProperty("java.class.path"), GuiDriver.class.getName(),
                    "-name", "SOI/TOOLSRV", "-user", "alice", "-password", "s3cret", "-mode", "gui",
                    "-ORBInitRef", "NameService=" + hosts.corbaloc()).redirectErrorStream(true).redirectOutput(log.toFile());
            builder.environment().put("DISPLAY", ":" + display);
            Process gui = builder.start();
            assertTrue(gui.waitFor(120, TimeUnit.SECONDS), Files.readString(log));
            String shown = Files.readString(log);
            assertEquals(0, gui.exitValue(), shown);
            // These match the SOIS, COMMANDS and RESULT lines that GuiDriver prints.
            assertTrue(shown.contains("SOIS SOI names/versions [") && shown.contains("CMDTEST [1]"), shown);
            assertTrue(Pattern.compile("COMMANDS \\[.*STUB\\.READ").matcher(shown).find(), shown);
            assertTrue(Pattern.compile("RESULT .*C-1").matcher(shown).find(), shown);
        } finally {
            // In finally, so the display server is stopped even when an assertion fails.
            xvfb.destroy();
        }
    }
}
