package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type is a list of lists of name/value elements.
 * </pre>
 *
 */
public final class NvElementListListIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Inner arrays may differ in length, since each inner list is read separately by the helper.
     */
    public NvElementI[][] value = null;

    /**
     * Create a NvElementListListIHolder with no underlying value.
     */
    public NvElementListListIHolder() {
    }

    /**
     * Create a NvElementListListIHolder with the initial value.
     */
    public NvElementListListIHolder(NvElementI[][] value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // Replaces the outer array reference; the inner arrays come from the stream, not from the
        // old value.
        value = NvElementListListIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        NvElementListListIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return NvElementListListIHelper.type();
    }
}
