package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express arrays of byte values portably.
 * </pre>
 *
 */
public final class BinaryDataIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Stays null until a constructor or _read sets it; _write hands whatever is here, including
     * null, to the helper.
     */
    public byte[] value = null;

    /**
     * Create a BinaryDataIHolder with no underlying value.
     */
    public BinaryDataIHolder() {
    }

    /**
     * Create a BinaryDataIHolder with the initial value.
     */
    public BinaryDataIHolder(byte[] value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // Replaces the reference rather than filling an existing array, so earlier readers keep
        // the old contents.
        value = BinaryDataIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        BinaryDataIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return BinaryDataIHelper.type();
    }
}
