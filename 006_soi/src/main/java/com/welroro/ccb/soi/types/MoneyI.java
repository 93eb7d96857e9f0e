package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type expresses a money amount together with its currency.
 * </pre>
 *
 */
public final class MoneyI implements org.omg.CORBA.portable.IDLEntity {
    /**
     * A double, so amounts carry binary floating-point rounding in both directions on the wire.
     */
    public double amount = 0.0D;
    /**
     * Null by default; the constructor stores whatever currency string it receives without
     * checking it.
     */
    public String currency = null;

    /**
     * Create a MoneyI with no underlying value.
     */
    public MoneyI() {
    }

    /**
     * Create a MoneyI with the initial value.
     */
    public MoneyI(double amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
