package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express a calendar date.
 * </pre>
 *
 */
public final class DateI implements org.omg.CORBA.portable.IDLEntity {
    /**
     * Plain ints with no range check. A DateI made with the no-argument constructor holds 0 in all
     * three fields.
     */
    public int day = 0;
    public int month = 0;
    public int year = 0;

    /**
     * Create a DateI with no underlying value.
     */
    public DateI() {
    }

    /**
     * Create a DateI with the initial value.
     */
    public DateI(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }
}
