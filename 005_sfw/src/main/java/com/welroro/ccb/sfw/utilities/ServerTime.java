package com.welroro.ccb.sfw.utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * The server's clock. All server code takes "now" from here, so that time stamps of logs, audit
 * records and expiry checks come from one place.
 */
public final class ServerTime {

    private ServerTime() {
    }

    /**
     * @return the current server time in milliseconds since the epoch
     */
    public static long getCurrentTimeAsLong() {
        return System.currentTimeMillis();
    }

    /**
     * @return the current server time (date and time of day)
     */
    public static Date getCurrentTime() {
        return new Date(getCurrentTimeAsLong());
    }

    /**
     * @return the current server date, i.e. today at 00:00:00.000 in the server's time zone
     */
    public static Date getCurrentDate() {
        Calendar lCalendar = Calendar.getInstance(CAASTimeConverter.getServerTimeZone());
        lCalendar.setTimeInMillis(getCurrentTimeAsLong());
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.MILLISECOND, 0);
        return lCalendar.getTime();
    }
}
