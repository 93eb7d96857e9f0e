/*
 * Carries a ComponentException inside an unchecked exception, either taken as given or built from
 * a condition, parameters and cause, and keeps further wrapped exceptions attached as nested ones.
 */
package com.welroro.ccb.func.ect;

public class WrappedComponentException extends RuntimeException {

    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/WrappedComponentException.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/1, 2008/04/15";
    private ComponentException _ComponentException;
    private WrappedComponentException[] _NestedExcepts;
    
    public WrappedComponentException(ComponentException componentEx) {
        // Starts empty, not null, so addNestedException can read its length without a check.
        _NestedExcepts = new WrappedComponentException[0];
        _ComponentException = componentEx;
    }

    public WrappedComponentException(String condition, Object[] params, Throwable causedException) {
        _NestedExcepts = new WrappedComponentException[0];
        _ComponentException = new ComponentException(condition, params, causedException);
    }

    public final void addNestedException(WrappedComponentException nested) {
        // Each add copies into a new array one slot longer, so 3 nested become 4 with the new one
        // last; duplicates and null are kept as given.
        WrappedComponentException[] newNested = new WrappedComponentException[_NestedExcepts.length+1];
        System.arraycopy(_NestedExcepts, 0, newNested, 0, _NestedExcepts.length);
        newNested[_NestedExcepts.length] = nested;
        _NestedExcepts = newNested;
    }

    public final ComponentException getComponentException() {
        return _ComponentException;
    }

}
