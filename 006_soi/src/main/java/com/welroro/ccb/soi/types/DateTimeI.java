package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express dates and timestamps.
 * </pre>
 *
 */
public final class DateTimeI implements org.omg.CORBA.portable.IDLEntity {
    /**
     * Defaults to zero; the struct has no other field, so the whole date or timestamp travels as
     * this one long.
     */
    public long time = 0;

    /**
     * Create a DateTimeI with no underlying value.
     */
    public DateTimeI() {
    }

    /**
     * Create a DateTimeI with the initial value.
     */
    public DateTimeI(long time) {
        // Stored as given, with no range check.
        this.time = time;
    }
}
