package com.welroro.ccb.cfw.wcs.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * The principal that the JAAS login modules add to the subject for the BSCS user that passed the
 * login. Two principals are equal if their names are equal.
 */
public class BSCSUserPrincipal implements Principal, Serializable {

    /**
     * May be null. equals and hashCode treat a null name as a value of its own.
     */
    private final String _name;

    /**
     * @param name the BSCS user name
     */
    public BSCSUserPrincipal(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BSCSUserPrincipal)) {
            return false;
        }
        String otherName = ((BSCSUserPrincipal) obj)._name;
        // Two null names are equal. Only the name is compared, so a subclass instance with the
        // same name is equal too.
        return (_name == null) ? otherName == null : _name.equals(otherName);
    }

    public int hashCode() {
        // 0 for a null name keeps hashCode consistent with equals.
        return (_name == null) ? 0 : _name.hashCode();
    }

    public String toString() {
        return "BSCSUserPrincipal: " + _name;
    }
}
