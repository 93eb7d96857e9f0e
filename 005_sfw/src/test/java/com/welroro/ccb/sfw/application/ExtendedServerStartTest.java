package com.welroro.ccb.sfw.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the SOI server as start-server.sh does (a separate JVM with the module's class path and
 * the shipped resources). The boot runs through ORB, registry, control directory, event manager and
 * Spring context and ends at the licence step, because the licence library is a stand-in that
 * refuses: the server logs the licence error's text and exits with 1. The naming service is
 * reached only after the licence step, so none is started here.
 */
class ExtendedServerStartTest {

	@Test
	void startEndsAtLicenceStepWithExitCode1(@TempDir Path pDir) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"-Djava.util.logging.manager=org.apache.logging.log4j.jul.LogManager",
				"com.welroro.ccb.sfw.application.ExtendedServer", "-name", "TESTSRV", "-nomon");
		builder.environment().put("BSCS_PROC", pDir.resolve("proc").toString());
		builder.environment().put("BSCS_LOG", pDir.resolve("log").toString());
		builder.redirectErrorStream(true).redirectOutput(pDir.resolve("out.txt").toFile());
		Process server = builder.start();
		if (!server.waitFor(90, TimeUnit.SECONDS)) {
			server.destroyForcibly().waitFor();
		}
		String out = new String(Files.readAllBytes(pDir.resolve("out.txt")), StandardCharsets.UTF_8);

		assertEquals(1, server.exitValue(), out);
		// the Spring context was built before the licence step
		assertTrue(out.contains("rootApplicationContext*.xml"), out);
		assertTrue(out.contains("Can't initialize server, exiting"), out);
		assertTrue(out.contains("FUNC_FRMWK_SRV.id1102"), out);
		// the error's text from the error dictionary, not "no localized text available"
		assertTrue(out.contains("The licence library failed its integrity check"), out);
		// the control directory <BSCS_PROC>/<host>_<port>/<SOINamingRoot>/<name> records the run
		String status = new String(Files.readAllBytes(
				pDir.resolve("proc/localhost_2809/SOI/TESTSRV/status")), StandardCharsets.UTF_8);
		assertTrue(status.startsWith("STARTING") && status.contains("DOWN"), status);
	}
}
