/*
 * Captures a thread dump of another JVM by running jcmd from JAVA_HOME with the given process
 * identifier and Thread.print, and returns the output as text. The constructor fixes the command
 * once. Each get() call starts a new process, reads all of its output, checks the exit code and
 * destroys the process.
 */
package com.welroro.ccb.func.log.thread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JStackDumpRetriever {
    static final Logger LOGGER = Logger.getLogger(JStackDumpRetriever.class.getName());

    private List<String> _commandArguments;

    public JStackDumpRetriever(String pProcessIdentifier) {
        String javaHome = System.getenv("JAVA_HOME");
        String appLocation = javaHome + File.separator + "bin" + File.separator + "jcmd";


        _commandArguments = Arrays.asList(appLocation, pProcessIdentifier, "Thread.print");
    }

    /**
     * get Stack dump from other process
     *
     * @return Stack dump or null if an error occurred
     */
    public String get() {
        ProcessBuilder builder = new ProcessBuilder();
        builder.command(_commandArguments);
        // Merging stderr into stdout lets the single read loop drain both streams, so the child
        // cannot stall on an unread error pipe.
        builder.redirectErrorStream(true);
        Process process = null;
        try {
            process = builder.start();
            try (InputStream inputStream = process.getInputStream();
                 ByteArrayOutputStream result = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                // Waiting only after the output reaches end of stream keeps the child from
                // blocking on a full pipe while this thread waits for it.
                int exitVal = process.waitFor();
                if (exitVal != 0) {
                    throw new IllegalStateException("Bad jstack exit code " + exitVal);
                }

                return result.toString("UTF-8");
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Could not start process: " + _commandArguments, e);
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
