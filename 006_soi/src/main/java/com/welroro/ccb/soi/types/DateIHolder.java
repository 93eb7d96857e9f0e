package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express a calendar date.
 * </pre>
 *
 */
public final class DateIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; holders let CORBA out and inout parameters return a value to
     * the caller.
     */
    public DateI value = null;

    /**
     * Create a DateIHolder with no underlying value.
     */
    public DateIHolder() {
    }

    /**
     * Create a DateIHolder with the initial value.
     */
    public DateIHolder(DateI value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // Overwrites the reference with a freshly read value; any previous object is dropped, not
        // updated.
        value = DateIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        DateIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return DateIHelper.type();
    }
}
