package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.xml.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;

/**
 * The problem key doubles as the error code and as the lookup key for the localized message.
 */
public class ClientRuntimeException extends ServiceRuntimeException {

    /**
     * WHAT ID.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/ClientRuntimeException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Resource bundle name associated to this exception.
     */
    private String _resourceBundleName;

    /**
     * Key to the localized message.
     */
    private String _problemKey;

    /**
     * Message parameters.
     */
    private Object[] _messageArgs;

    /**
     * Constructor.
     *
     * @param pProblemKey problem description (internal)
     * @see ServiceRuntimeException#ServiceRuntimeException(String)
     */
    public ClientRuntimeException(final String pProblemKey) {
        super(pProblemKey);
        _problemKey = pProblemKey;
        // The error code is always the problem key, whichever constructor is used.
        setErrorCode(pProblemKey);
    }

    /**
     * Constructor with message arguments.
     *
     * @param pProblemKey  the problem key
     * @param pMessageArgs the message arguments to be formated
     */
    public ClientRuntimeException(final String pProblemKey, final Object[] pMessageArgs) {
        super(pProblemKey, pMessageArgs);
        _problemKey = pProblemKey;
        _messageArgs = pMessageArgs;
        setErrorCode(pProblemKey);
    }

    /**
     * Constructor with a resource bundle used to localize the message.
     *
     * @param pProblemKey        Problem description (internal)
     * @param pResourceBundleName bundle with the localization
     * @param pMessageArgs        the message arguments to be formatted
     */
    public ClientRuntimeException(final String pProblemKey, final String pResourceBundleName, final Object[] pMessageArgs) {
        // The bundle name is kept here; without it getLocalizedMessage returns null.
        super(pProblemKey, pMessageArgs);
        _problemKey = pProblemKey;
        _resourceBundleName = pResourceBundleName;
        _messageArgs = pMessageArgs;
        setErrorCode(pProblemKey);
    }

    /**
     * Returns associated resource bundle.
     *
     * @return the bundle with the localization
     */
    public String getResourceBundleName() {
        return _resourceBundleName;
    }

    /**
     * Sets resource bundle used to localize message.
     *
     * @param pResourceBundleName the bundle with the localization
     */
    public void setResourceBundleName(final String pResourceBundleName) {
        _resourceBundleName = pResourceBundleName;
    }

    /**
     * Localizes the message through the resource bundle.
     *
     * @return if we specify a resource bundle and a key, the corresponding message localized,
     *         or null if not configured properly
     */
    @Override
    public String getLocalizedMessage() {
        // With no bundle name, or when the bundle lookup fails, the message is null rather than
        // the raw key.
        if (_resourceBundleName != null) {
            try {
                return LocalizationManager.getLocalizedText(
                        _problemKey, _resourceBundleName, _messageArgs, getLocale());
            } catch (XmlResourceException e) {
                // Lookup failures are logged at fine level only and reported as a null message.
                Log.CFWLogger.fine(e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the localized message.
     *
     * @return if we specify a resource bundle and a key, the corresponding message localized,
     *         or null if not configured properly
     */
    @Override
    public String getMessage() {
        // getMessage always goes through localization, so it shares the same null cases.
        return getLocalizedMessage();
    }
}
