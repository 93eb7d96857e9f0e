package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.DataExchangeException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.util.Locale;

/**
 * The ExchangeFormatException is a specialized DataExchangeException that is thrown
 * whenever a parameter is invalid or not compatible with the required list of
 * parameters. This exceptionindicates, that there has been a problem with the
 * format of an exchange, which means it fits to the structure itself but not
 * to the signature, that was requested.
 */
public class ExchangeFormatException extends DataExchangeException {
    /**
     * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ExchangeFormatException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ExchangeFormatException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constructor for ExchangeFormatException.
     * @param exception is the original exception
     */
    public ExchangeFormatException(InvalidParameterTypeException exception) {
        // Only the parameter name is kept as message argument; the original exception is not
        // chained.
        super(EFE_INVALID_PARAM_TYPE, new Object[] { exception.getParameterName()});
    }

    /**
     * Constructor for ExchangeFormatException.
     * @param exception is the original exception
     */
    public ExchangeFormatException(final SignatureMismatchException exception) {
        super(EFE_EXCHANGE_FORMAT_MISMATCH, new Object[] {getLocalizedMessageText(exception) });

    }

    /**
     * Constructor for ExchangeFormatException.
     * @param exception is the original exception
     */
    public ExchangeFormatException(final ParameterListException exception) {
        super(EFE_EXCHANGE_FORMAT_MISMATCH, new Object[] {getLocalizedMessageText(exception) });

    }

    /**
     * returns the stored localized message if a parameter list exception is
     * set, otherwise the localized message of the super class.
     *
     * @see java.lang.Exception#getLocalizedMessage()
     */
    public String getLocalizedMessage() {
        if (_parameterListException != null) {
            // The field used here is never assigned by the shown constructors, so this branch is
            // not reached through them.
            return _localizedExceptionMessge;
        }
        return super.getLocalizedMessage();
    }

    /**
     * creates a localized text of a given ComponentException.
     *
     * @param compException the exception object
     * @return a localized description of this exception
     */
    private static String getLocalizedMessageText(ComponentException compException) {
        String result = null;
        if (compException != null) {
            // Unlocalized errors are rendered in the user's locale as "code:message" through the
            // error dictionary.
            if (!compException.isLocalized()) {
                Locale locale = UserPropertiesFacade.instance()
                                                    .getUserLocale();
                StringBuffer message = new StringBuffer();
                message.append(compException.getErrorCode());
                message.append(":");
                message.append(ErrorDictionary.getInstance().getErrorMessage(compException
                        .getErrorCode(),
                        compException.getArguments(),
                        locale));
                result = message.toString();
            } else {
                // Already localized exceptions use their own message unchanged.
                result = compException.getMessage();
            }
        }
        return result;
    }

    private ParameterListException _parameterListException = null;
    private String _localizedExceptionMessge = null;

    /**
     * value of the String <emph>EFE_InvalidParameterType</emph>
     */
    public static final String EFE_INVALID_PARAM_TYPE =
        "EFE_InvalidParameterType";

    /**
     * value of the String <emph>EFE_ExchangeFormatMismatch</emph>
     */
    public static final String EFE_EXCHANGE_FORMAT_MISMATCH =
        "EFE_ExchangeFormatMismatch";
}
