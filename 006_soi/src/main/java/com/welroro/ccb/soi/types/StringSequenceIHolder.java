package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express sequences of strings portably.
 * </pre>
 *
 */
public final class StringSequenceIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; entries are plain Java strings sent through the helper's string
     * encoding.
     */
    public String[] value = null;

    /**
     * Create a StringSequenceIHolder with no underlying value.
     */
    public StringSequenceIHolder() {
    }

    /**
     * Create a StringSequenceIHolder with the initial value.
     */
    public StringSequenceIHolder(String[] value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // The array length comes from the stream, and the result replaces the held array rather
        // than filling it.
        value = StringSequenceIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        StringSequenceIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return StringSequenceIHelper.type();
    }
}
