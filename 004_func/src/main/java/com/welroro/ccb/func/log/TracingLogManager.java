/*
 * Loads tracing.properties once, during class initialization, into an eager singleton, and every
 * lookup then reads that one Properties object; nothing reloads it.
 */
package com.welroro.ccb.func.log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads tracing.properties and brings it to java.util.Properties
 */
public class TracingLogManager {

    private static final String TRACING_PROPERTIES_FILE_NAME = "tracing.properties";
    /**
     * Created during class initialization, so the file is read the first time the class is used,
     * e.g. by LoggingExtension.getTracePattern.
     */
    private static final TracingLogManager INSTANCE = new TracingLogManager();
    private final Properties properties;

    private TracingLogManager() {
        this.properties = loadPropertiesFile(TRACING_PROPERTIES_FILE_NAME);
    }

    /**
     * Returns an empty Properties when the resource is missing or cannot be read, so lookups never
     * fail and just find nothing; errors are only printed to stderr.
     */
    private static Properties loadPropertiesFile(String pFileName) {
        System.err.printf("Reading \"%s\"...%n", pFileName);

        // Found on the system class loader's classpath, the same way LoggingExtension locates
        // logging.properties.
        try (InputStream stream = ClassLoader.getSystemResourceAsStream(pFileName)) {
            if (stream != null) {
                Properties properties = new Properties();
                properties.load(stream);
                return properties;
            }
            // Ignore if not found.
        } catch (SecurityException | IOException e) {
            System.err.printf("%s reading reading %s (message: '%s')%n",
                    e.getClass().getSimpleName(), pFileName, e.getLocalizedMessage());
        }
        return new Properties();
    }

    public static TracingLogManager getInstance() {
        return INSTANCE;
    }

    public String getProperty(String pKey) {
        return properties.getProperty(pKey);
    }

    public String getProperty(String pKey, String pDefaultValue) {
        return properties.getProperty(pKey, pDefaultValue);
    }

}
