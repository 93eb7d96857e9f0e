package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type is a list of name/value elements.
 * </pre>
 *
 */
public final class NvElementListIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; an empty array is a separate state from null.
     */
    public NvElementI[] value = null;

    /**
     * Create a NvElementListIHolder with no underlying value.
     */
    public NvElementListIHolder() {
    }

    /**
     * Create a NvElementListIHolder with the initial value.
     */
    public NvElementListIHolder(NvElementI[] value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // The helper decides the array length from the stream; a new array replaces the held one.
        value = NvElementListIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        NvElementListIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return NvElementListIHelper.type();
    }
}
