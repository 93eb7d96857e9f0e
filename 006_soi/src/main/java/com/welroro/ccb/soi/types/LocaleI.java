package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type allows clients and servers to express a locale.
 * </pre>
 *
 */
public final class LocaleI implements org.omg.CORBA.portable.IDLEntity {
    /**
     * The fields start as null. Each must be set before marshalling, because CORBA strings cannot
     * be null.
     */
    public String language = null;
    public String country = null;
    public String variant = null;

    /**
     * Create a LocaleI with no underlying value.
     */
    public LocaleI() {
    }

    /**
     * Create a LocaleI with the initial value.
     */
    public LocaleI(String language, String country, String variant) {
        this.language = language;
        this.country = country;
        this.variant = variant;
    }
}
