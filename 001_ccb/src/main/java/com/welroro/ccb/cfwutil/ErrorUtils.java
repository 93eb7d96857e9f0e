package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

/**
 * 
 * Convenience methods for error related handling
 *
 */

public class ErrorUtils {

    /** Field holding what(1) information */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ErrorUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /** The common error bundle key for a generic error */
    public static final String GENERIC_ERROR_TEXT = "GenericErrorText";

    /** Message keys for too broad search criteria and for selecting an item to proceed */
    public static final String SEARCH_CRITERIA_IS_TOO_BROAD_MESSAGE_RESOURCE_KEY =
        "SearchCriteriaIsTooBroad_Key";
    public static final String SELECT_ITEM_TO_PROCEED_KEY = "SelectItemToProceed_Key";

    /** The header key for a generic error text */
    public static final String HEADER_RESOURCE_KEY = "GenericAppErrorPageTitle";
    /** The message key for a solution unit initialisation failure */
    public static final String MESSAGE_RESOURCE_KEY = "SolutionUnitInitialisationFailed";
    /** The solution navigation bundle name */
    public static final String SOLUTION_GUI_NAVIGATION_BUNDLE_NAME =
        "solutiongui.SolutionGuiNavigationPageBundle";

    /**
     * This is a non arg constructor private so no objects are made of this
     * class.
     *
     */
    private ErrorUtils() {
    }



    /**
     *
     * @return an ApplicationError instance for a generic error
     */
    public static ApplicationError createApplicationError() {

        // Null bundle names leave the bundle choice to ApplicationError's defaults.
        return new ApplicationError(HEADER_RESOURCE_KEY, // header bundle key
                null, // header bundle name
                GENERIC_ERROR_TEXT, // message bundle key
                null, // arguments for message bundle
                null // message bundle name
                );

    }

    /**
     *
     * @param contxt the solution unit
     * @return an ApplicationError instance for a solution unit
     */
    public static ApplicationError createApplicationError(final SolutionUnitContext contxt) {
        final String solutionUnit = contxt.getSolutionUnitName();

        // The solution unit name is both the lookup key and the fallback text in the navigation
        // bundle.
        final String resourceString = WebLocalizationManager.getLocalizedText(solutionUnit,
            solutionUnit, // default
            null, // fields
            SOLUTION_GUI_NAVIGATION_BUNDLE_NAME);

        // A null lookup becomes an empty string, so the message always gets exactly one non-null
        // argument.
        final String args = resourceString == null ? "" : resourceString;

        final String[] messageArgs = { args };

        // The localized solution unit name is the single argument of the initialisation-failure
        // message.
        return new ApplicationError(HEADER_RESOURCE_KEY, // header bundle key
                null, // header bundle name
                MESSAGE_RESOURCE_KEY, // message bundle key
                messageArgs, // message args
                null) // message bundle name
        ;
    }

    /**
     * Creates an application error with the given header and message.
     *
     * @param headerResourceKey
     * @param headerBundleName
     * @param messageResourceKey
     * @param messageBundleName
     * @param messageDetailsKey
     * @param messageArgs
     * @param processID
     * @return an application error containing a message and header
     */
    public static ApplicationError createApplicationError(final String headerResourceKey,
            final String headerBundleName, final String messageResourceKey,
            final String messageBundleName, final String messageDetailsKey, final Object[] messageArgs,
            final Identifier processID) {
        // The arguments are passed straight through in the declared order.
        return new ApplicationError(headerResourceKey, headerBundleName, messageResourceKey,
                messageBundleName, messageDetailsKey, messageArgs, processID);
    }

    /**
     * Creates an application error from a TransactionFailedException. This uses
     * the same applicationerrormessage bundle but replaces the message key.
     * This should used if the transaction exception is coming from a
     * transaction or a solutionunit service.
     *
     * @param exception
     * @return an application error containing a message from the exception
     */
    public static ApplicationError createApplicationError(final TransactionFailedException exception) {
        // Uses the exception's own problem key, bundle and arguments as the message; the header
        // comes from the common application error bundle.
        final ApplicationError appError = createApplicationError(exception.getProblemKey(), // message
                // bundle
                // key
                exception.getExceptionBundleName(), // message bundle name
                exception.getArguments() // message args
                );

        return appError;
    }

    /**
     * Creates an application error from a message and arguments and arguments
     * to the message
     *
     * @param messageBundleKey
     * @param messageBundleName
     * @param arguments
     * @return an application error containing a message from the exception
     */
    public static ApplicationError createApplicationError(final String messageBundleKey,
            final String messageBundleName, final Object[] arguments) {
        ApplicationError appError;

        // Seven-argument form: the header bundle is fixed, the error bundle key and identifier are
        // null, and the message comes from the given key and bundle.
        appError = new ApplicationError(HEADER_RESOURCE_KEY, // header bundle
                // key
                "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle", // header
                // bundle
                // name
                null, // error bundle key
                messageBundleKey, // message bundle key
                messageBundleName, // message bundle name
                arguments, // arguments to the message bundle
                null); // identifier

        return appError;
    }

    /**
     * This gets a generic Error resource from the Common error bundle
     *
     * @param key key to lookup
     * @return a validation exception containing the generic text
     */
    public static WebValidationException getCommonError(final String key) {
        // The bundle name is read from the application settings each call, so the key is looked up
        // in whatever bundle is configured as CommonErrorBundle.
        final String bundleName =
            ApplicationSettings.instance().getAttribute("CommonErrorBundle");
        return new WebValidationException(key, bundleName);

    }

}
