package com.welroro.ccb.soi.types;

/**
 * <pre>
 * This type is a name/value element.  It has a name, a value, flags, and a length.
 * </pre>
 *
 */
public final class NvElementI implements org.omg.CORBA.portable.IDLEntity {
    public String name = null;
    /**
     * An Any, so each element can carry a value of any IDL type, described by its own type code.
     */
    public org.omg.CORBA.Any value = null;
    public int flags = 0;
    /**
     * A short, so lengths above 32767 do not fit in this field.
     */
    public short length = 0;

    /**
     * Create a NvElementI with no underlying value.
     */
    public NvElementI() {
    }

    /**
     * Create a NvElementI with the initial value.
     */
    public NvElementI(String name, org.omg.CORBA.Any value, int flags, short length) {
        this.name = name;
        this.value = value;
        this.flags = flags;
        this.length = length;
    }
}
