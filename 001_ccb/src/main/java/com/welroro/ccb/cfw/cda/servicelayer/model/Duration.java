package com.welroro.ccb.cfw.cda.servicelayer.model;

import java.util.Date;

/**
 * How long shared data stays valid after its last update.
 */
public class Duration {

    private final long _millis;

    /**
     * @param pMillis the length of the duration in milliseconds
     */
    public Duration(long pMillis) {
        _millis = pMillis;
    }

    /**
     * @param pStart the start of the duration
     * @return true if the duration that starts at pStart ends in the future
     */
    public boolean isInFuture(Date pStart) {
        // Strictly greater: with start 1000 and 500 ms, this is true only while the current time
        // is below 1500. A null start throws.
        return pStart.getTime() + _millis > System.currentTimeMillis();
    }
}
