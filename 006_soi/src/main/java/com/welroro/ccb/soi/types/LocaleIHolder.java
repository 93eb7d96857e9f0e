package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express a locale.
 * </pre>
 *
 */
public final class LocaleIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; _write passes whatever is held straight to the helper.
     */
    public LocaleI value = null;

    /**
     * Create a LocaleIHolder with no underlying value.
     */
    public LocaleIHolder() {
    }

    /**
     * Create a LocaleIHolder with the initial value.
     */
    public LocaleIHolder(LocaleI value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // Replaces rather than mutates the held object, so references taken earlier still see the
        // old locale.
        value = LocaleIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        LocaleIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return LocaleIHelper.type();
    }
}
