package com.welroro.ccb.cfw.cda.utility;

/**
 * Signals that the application has lost the connection with an existing corba
 * instance.
 */
public class CorbaConnectionLostException extends RuntimeException {

    private static final long serialVersionUID = -8780420191664475447L;

}
