package com.welroro.ccb.sfw.security.logging;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.ServiceContext;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Helper class which initiates security logging message
 */
public class SecurityLogMessageHelper {

    /**
     * Only static helpers; not meant to be instantiated.
     */
    private SecurityLogMessageHelper() {
        // No instances could be created
    }

    /**
     * Retrieves the security warning/error logging message.<br/> The message will contain command name, Error code
     * (when it is available) and descriptive error message (when it is available).
     * 
     * @param pCommandName
     *            the command name
     * @param pThrowable
     *            the error thrown.
     * @return the security warning/error logging message
     */
    public static String getErrorMessage(String pCommandName, Throwable pThrowable) {

        StringBuilder throwableMessage = new StringBuilder();

        // Check if the exception has error code and arguments
        if (pThrowable instanceof SystemException) {
            String errorCode = ((SystemException) pThrowable).getErrorCode();
            Object[] args = ((SystemException) pThrowable).getArguments();

            throwableMessage.append(getLogMessage(errorCode, args));
        } else {
            if (pThrowable instanceof ComponentException) {
                String errorCode = ((ComponentException) pThrowable).getErrorCode();
                Object[] args = ((ComponentException) pThrowable).getArguments();

                throwableMessage.append(getLogMessage(errorCode, args));
            } else {
                // Other throwables fall back to toString(), usually class name plus message.
                throwableMessage.append(pThrowable.toString());
            }
        }

        // Reads the user from the current ServiceContext, so it must be called on a thread that
        // has one.
        return MessageFormat.format("The command ''{0}'' executed by user ''{1}'' failed because of error ''{2}''.",
                pCommandName, ServiceContext.getCurrent().getUser().getUsername(), throwableMessage);
    }

    /**
     * An empty error code yields an empty string; a null code throws. The dictionary text is added
     * only when non-empty, e.g. "E123: text".
     */
    private static String getLogMessage(String errorCode, Object[] args) {
        StringBuilder throwableMessage = new StringBuilder();
		
        if (!errorCode.isEmpty()) {
            throwableMessage.append(errorCode);
            String errorMessage = ErrorDictionary.getInstance().getErrorMessage(errorCode, args, Locale.getDefault());
            if (errorMessage != null && !errorMessage.isEmpty()) {
                throwableMessage.append(": ").append(errorMessage);
            }
        }
        return throwableMessage.toString();
    }

}
