package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express dates and timestamps.
 * </pre>
 *
 */
public final class DateTimeIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; this holder carries a DateTimeI through out or inout
     * parameters.
     */
    public DateTimeI value = null;

    /**
     * Create a DateTimeIHolder with no underlying value.
     */
    public DateTimeIHolder() {
    }

    /**
     * Create a DateTimeIHolder with the initial value.
     */
    public DateTimeIHolder(DateTimeI value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // Replaces the held reference with the unmarshalled object, so callers must read value
        // again afterwards.
        value = DateTimeIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        DateTimeIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return DateTimeIHelper.type();
    }
}
