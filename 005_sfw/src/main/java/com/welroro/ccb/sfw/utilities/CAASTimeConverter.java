package com.welroro.ccb.sfw.utilities;

import java.util.TimeZone;

/**
 * Converts time values between the server's time zone and the clients' ones. The server's time
 * zone is the JVM default time zone, taken when the class is loaded.
 */
public final class CAASTimeConverter {

    /** the time zone of the server */
    private static final TimeZone SERVER_TIME_ZONE = TimeZone.getDefault();

    private CAASTimeConverter() {
    }

    /**
     * @return the time zone the server runs in
     */
    public static TimeZone getServerTimeZone() {
        // TimeZone is mutable, so callers get a copy and cannot alter the shared zone. Later
        // changes to the JVM default are not seen.
        return (TimeZone) SERVER_TIME_ZONE.clone();
    }
}
