package com.welroro.ccb.soi;

/**
 * <pre>
 * This type describes one error: its message, error code, the arguments of the message and
 * debug information.
 * </pre>
 *
 */
public final class ErrorInfoI implements org.omg.CORBA.portable.IDLEntity {
    /**
     * All four fields start as null. The helper writes them in the order they are declared here.
     */
    public String message = null;
    public String errorCode = null;
    public String[] errorArguments = null;
    /**
     * Base64 text of a serialised StackTraceElement[] (see ExchangeFormatFactory).
     */
    public String debugInfo = null;

    /**
     * Create a ErrorInfoI with no underlying value.
     */
    public ErrorInfoI() {
    }

    /**
     * Create a ErrorInfoI with the initial value.
     */
    public ErrorInfoI(String message, String errorCode, String[] errorArguments, String debugInfo) {
        // The array reference is stored as given, not copied, so later changes to the caller's
        // array show through here.
        this.message = message;
        this.errorCode = errorCode;
        this.errorArguments = errorArguments;
        this.debugInfo = debugInfo;
    }
}
