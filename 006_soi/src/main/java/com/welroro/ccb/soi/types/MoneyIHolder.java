package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type expresses a money amount together with its currency.
 * </pre>
 *
 */
public final class MoneyIHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned or read; used to return a MoneyI through out or inout parameters.
     */
    public MoneyI value = null;

    /**
     * Create a MoneyIHolder with no underlying value.
     */
    public MoneyIHolder() {
    }

    /**
     * Create a MoneyIHolder with the initial value.
     */
    public MoneyIHolder(MoneyI value) {
        this.value = value;
    }

    public void _read(final org.omg.CORBA.portable.InputStream stream) {
        // The amount and currency arrive together in one new MoneyI that replaces the held
        // reference.
        value = MoneyIHelper.read(stream);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream stream) {
        MoneyIHelper.write(stream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return MoneyIHelper.type();
    }
}
