package com.welroro.ccb.sfw.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.func.jmx.client.JmxConsoleCommandClient;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The operator's jobs on the running server (ServerHosts, test SOI CONSOLE of consoletest/): console
 * commands on stdin, the control file, the console MBean through JmxConsoleCommandClient; SHUTDOWN last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OperatorConsoleTest {

    /** the test SOI CONSOLE: registry, SOI, CDF and the stub service of CONSOLE.READ */
    static final Path CONSOLE_SOI = Path.of("target/test-classes/consoletest");

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        hosts = ServerHosts.start("CONSOLESRV", List.of(CONSOLE_SOI), Map.of());
        grantConsoleRead(hosts);
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
    }

    @AfterAll
    static void stopHosts() throws Exception {
        if (hosts != null) {
            hosts.close();
        }
    }

    /** Role SOI_USERS (alice) may run CONSOLE.READ. */
    static void grantConsoleRead(ServerHosts pHosts) throws Exception {
        try (Statement statement = pHosts.connection().createStatement()) {
            statement.execute("INSERT INTO MODULES VALUES ('CONSOLE.READ', 'read codes', 1, 'X', 'CONSOLE.READ', 1, NULL)");
            statement.execute("INSERT INTO ROLEACCESS VALUES (1, 'CONSOLE.READ', 1)");
        }
    }

    @Test
    @Order(1)
    void consoleCommandsTypedOnStdin() throws Exception {
        assertTrue(type("soi list", "CONSOLE: 1").contains("Supported SOI versions:"));
        String command = type("soi command CONSOLE 1 CONSOLE.READ", "output parameters");
        assertTrue(command.contains("Command CONSOLE.READ Version 1"), command);
        assertTrue(command.contains("CODE") && command.contains("AMOUNT"), command);

        type("performancelog INFO", "New log level set");
        type("dbconnectionlog all", "New log level set");
        AccessorFactory factory = hosts.login("alice", "s3cret");
        try {
            ServiceAccessor accessor = factory.getServiceAccessor("CONSOLE", "1");
            assertTrue(type("clients", "ServiceObjectI(s)").contains("1 ServiceFactoryI(s)"));
            SVLObject input = ExchangeFormatFactory.instance().createSVLObject();
            input.setValue("CODE", "B");
            assertEquals(2, accessor.execute("CONSOLE.READ", input).getIntValue("AMOUNT"));
        } finally {
            factory.dispose();
        }
        type("dbconnectionlog print", "SM: ");
        // the log files beside the control files: <BSCS_LOG> beside <BSCS_PROC>/<host>_<port>/SOI/<server>
        Path logs = hosts.controlDirectory().getParent().getParent().getParent().getParent().resolve("log");
        assertTrue(logFile(logs, "PerformanceLog_").contains("Command: CONSOLE.READ"));
        assertTrue(logFile(logs, "DBConnectionOwnerLog_").contains("No database connection fetched/open."));

        type("tracelog info", "SM: ");
        assertTrue(type("log", "PerformanceLog:").contains("TraceLog: INFO"));
        type("tracelog off", "SM: ");

        // the SystemLog level set on the console decides what is logged
        assertFalse(type("checklog", "info test message").contains("finest test message"));
        assertTrue(type("systemlog ALL", "New log level set").contains("ALL"));
        type("checklog", "finest test message");
        type("systemlog INFO", "New log level set");
        assertFalse(type("checklog", "info test message").contains("fine/debug test message"));
    }

    @Test
    @Order(2)
    void aTraceFilterWithoutValueIsRejectedAndLeavesTracingOff() throws Exception {
        type("tracelog off", "SM: ");
        type("tracelog filter CS_ID", "SM: ");
        String log = type("log", "PerformanceLog:");
        assertTrue(log.contains("TraceLog: OFF"), log);
    }

    @Test
    @Order(2)
    void refreshSoiReadsTheCdfFromTheClassPathAndWritesItsDtos(@TempDir Path pDtos) throws Exception {
        // project directory: four levels above the CDF file, i.e. target/test-classes; DTO classes below pDtos
        String out = type("refresh_soi cdf CONSOLE 1 CONSOLE.READ 1 com/example console " + pDtos
                + " /consoletest/soi /consoletest/cdf", "SM: ");
        assertFalse(out.contains("not found"), out);
        try (var files = Files.walk(pDtos)) {
            assertTrue(files.anyMatch(p -> p.toString().endsWith("ConsoleResultDTO.class")), out);
        }
        assertTrue(type("soi command CONSOLE 1 CONSOLE.READ", "output parameters").contains("AMOUNT"));
    }

    @Test
    @Order(3)
    void jmxConsoleClientSendsACommandToTheServer() throws Exception {
        // the JVM's JMX connector on localhost, started in the running server as the README says
        int jmxPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            jmxPort = socket.getLocalPort();
        }
        Process jcmd = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "jcmd").toString(),
                String.valueOf(hosts.serverProcess().pid()), "ManagementAgent.start", "jmxremote.port=" + jmxPort,
                "jmxremote.host=localhost", "jmxremote.authenticate=false", "jmxremote.ssl=false")
                .redirectErrorStream(true).start();
        String started = new String(jcmd.getInputStream().readAllBytes());
        assertTrue(jcmd.waitFor(60, TimeUnit.SECONDS) && jcmd.exitValue() == 0, started);

        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger(JmxConsoleCommandClient.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord pRecord) {
                logged.add(pRecord.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            JmxConsoleCommandClient.main(new String[] {"localhost", String.valueOf(jmxPort), "soi list"});
        } finally {
            logger.removeHandler(handler);
        }
        assertTrue(logged.contains("Command successfully executed.."), logged.toString());
        assertTrue(logged.stream().anyMatch(m -> m.contains("Supported SOI versions:") && m.contains("CONSOLE: 1")),
                logged.toString());
    }

    @Test
    @Order(4)
    void controlFileRunsAMonitorCommandAndShutsTheServerDown() throws Exception {
        Path control = hosts.controlDirectory().resolve("control");
        Path status = hosts.controlDirectory().resolve("status");
        int from = hosts.output().length();
        writeCommand(control, "CMD soi list\n");
        assertTrue(awaitOutput(from, "CONSOLE: 1"), hosts.output().substring(from));
        assertTrue(hosts.output().substring(from).contains("Controller received command CMD soi list"));
        assertTrue(Files.readString(status).contains("RUNNING"));

        // a command that fails (too few arguments) neither stops the controller nor keeps the console's output
        writeCommand(control, "CMD refresh_soi cdf CONSOLE\n");
        assertTrue(awaitOutput(from, "command 'CMD refresh_soi cdf CONSOLE' failed"), hosts.output().substring(from));
        from = hosts.output().length();
        writeCommand(control, "CMD soi list\n");
        assertTrue(awaitOutput(from, "CONSOLE: 1"), hosts.output().substring(from));
        type("level", "Level for this build is:");

        writeCommand(control, "SHUTDOWN\n");
        assertTrue(hosts.serverProcess().waitFor(60, TimeUnit.SECONDS), hosts.output());
        assertEquals(0, hosts.serverProcess().exitValue());
        String history = Files.readString(status);
        assertTrue(history.indexOf("SHUTTING_DOWN") >= 0 && history.indexOf("SHUTTING_DOWN") < history.lastIndexOf("DOWN"),
                history);
    }

    private static String logFile(Path pLogs, String pPrefix) throws Exception {
        try (Stream<Path> files = Files.list(pLogs)) {
            return Files.readString(files.filter(p -> p.getFileName().toString().startsWith(pPrefix)).findFirst()
                    .orElseThrow(() -> new AssertionError("no " + pPrefix + " file in " + pLogs)));
        }
    }

    /** Types a console command; returns the server's output from there on, once it holds pExpected. */
    private static String type(String pCommand, String pExpected) throws Exception {
        int from = hosts.output().length();
        hosts.stdin().println(pCommand);
        assertTrue(awaitOutput(from, pExpected), pCommand + ": " + hosts.output().substring(from));
        return hosts.output().substring(from);
    }

    /** The controller empties the control file after it has run its lines; a line written before that is lost. */
    private static void writeCommand(Path pControl, String pLine) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (Files.size(pControl) > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Files.writeString(pControl, pLine);
    }

    private static boolean awaitOutput(int pFrom, String pText) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!hosts.output().substring(pFrom).contains(pText)) {
            if (System.currentTimeMillis() > end || !hosts.serverProcess().isAlive()) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }
}
