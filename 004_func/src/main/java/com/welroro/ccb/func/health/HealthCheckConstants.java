/*
 * Holds fixed HTTP header names, the values that turn off caching and content sniffing, and the
 * lines of a static HTML page reporting a passing health check; all members are static constants.
 */
package com.welroro.ccb.func.health;

import java.util.Arrays;
import java.util.List;

public class HealthCheckConstants {
    public static final String HEALTH_ATTRIBUTE_CONTENT_TYPE = "Content-Type";
    public static final String HEALTH_ATTRIBUTE_X_FRAME_OPTIONS = "X-Frame-Options";
    public static final String HEALTH_ATTRIBUTE_CACHE_CONTROL = "Cache-Control";
    public static final String HEALTH_ATTRIBUTE_PRAGMA = "Pragma";
    public static final String HEALTH_ATTRIBUTE_X_CONTENT_TYPE_OPTIONS = "X-Content-Type-Options";
    
    public static final String HEALTH_ATTRIBUTE_VALUE_CACHE_CONTROL = "no-cache, no-store, must-revalidate";
    public static final String HEALTH_ATTRIBUTE_VALUE_PRAGMA = "no-cache";
    public static final String HEALTH_ATTRIBUTE_VALUE_X_CONTENT_TYPE_OPTIONS = "nosniff";
    

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> HEALTHCHECK_HTML = Arrays.asList(
            "<HTML>",
            "<HEAD>",
            "<TITLE>Health check status</TITLE>",
            "</HEAD>",
            "<BODY>",
            "<H1>Health check OK</H1>",
            "</BODY>",
            "</HTML>"
    );
    
    
    private HealthCheckConstants() {
        super();
    }

}
