package com.welroro.ccb.func.ect;

/**
 * Validation exception for components.
 */
public final class ValidationException extends ComponentException
{
    /**
     * Identification string; not used by the class.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/ValidationException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


    private static final long serialVersionUID = -1853914041449499117L;

    /**
     * Constructor.
     *
     * @param pMessage the detail message, can be null.
     * @param pErrorCode the error code.
     * @param pArguments the error arguments, can be null.
     * @param pCause the cause of the exception.
     */
    public ValidationException(
        final String pMessage,
        final String pErrorCode,
        final Object[] pArguments,
        final Throwable pCause)
    {
        // This path marks the exception as localized, so pMessage is shown as it stands and no
        // dictionary lookup happens.
        super(pMessage, pErrorCode, pArguments, pCause);
    }

    /**
     *
     * Constructor for localization
     *
     * @param errorCode the error code.
     * @param arguments the error arguments, can be null.
     * @param cause the cause of the exception.
     */
    public ValidationException(
        final String errorCode,
        final Object[] arguments,
        final Throwable cause)
    {
        // This constructor and those below leave the exception unlocalized, so the error code is
        // resolved through ErrorDictionary when formatted.
        super(errorCode, arguments, cause);
    }

    /**
     * Constructor for localization
     *
     * @param errorCode the error code.
     * @param cause the cause of the exception.
     * @param arguments the error arguments, can be null.
     */
    public ValidationException(
        final String errorCode,
        final Throwable cause,
        final Object... arguments)
    {
        super(errorCode, cause, arguments);
    }

    /**
     * Constructor for localization
     *
     * @param errorCode the error code.
     * @param arguments the error arguments, can be null.
     */
    public ValidationException(final String errorCode, final Object... arguments)
    {
        // With a single array argument, Java passes it as the varargs array directly rather than
        // wrapping it.
        super(errorCode, arguments);
    }

    /**
     * Constructor for localization
     * @param pErrorCode the error code.
     */
    public ValidationException(final String pErrorCode)
    {
        super(pErrorCode);
    }
}
