package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type is a name/value element.  It has a name, a value, flags, and a length.
 * </pre>
 *
 */
public final class NvElementIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; lets a single name/value element pass as an out or inout
     * parameter.
     */
    public NvElementI value = null;

    /**
     * Create a NvElementIHolder with no underlying value.
     */
    public NvElementIHolder() {
    }

    /**
     * Create a NvElementIHolder with the initial value.
     */
    public NvElementIHolder(NvElementI value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // The helper builds a new element, including its Any, and that element replaces the held
        // reference.
        value = NvElementIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        NvElementIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return NvElementIHelper.type();
    }
}
