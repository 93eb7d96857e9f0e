/*
 * Turns the exception that the error flow left in the session under
 * ErrorSuController.ERROR_SU_EXCEPTION_OBJECT into an ApplicationError, and stores it in the
 * request under ERROR_PAGE_APPLICATION_ERROR for the error page to show. An existing
 * ApplicationError is passed through unchanged. Any other exception, or none at all, is wrapped in
 * a new ApplicationError. That wrapper uses generic keys, or the bundle, key and arguments that a
 * localized exception carries. The page does no processing of its own and skips the security
 * check.
 */
package com.welroro.ccb.cfw.wcs.solutionunits.errorhandling;

import com.welroro.ccb.cfw.cda.utility.LocalizedException;
import com.welroro.ccb.cfw.cda.utility.LocalizedRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


public class ErrorPageController extends AbstractPageController {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunits/errorhandling/ErrorPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public static final String ERROR_PAGE_APPLICATION_ERROR = "CFW_ApplicationError";

	public void preparePage(HttpServletRequest request) {

		Exception exception = (Exception) request.getSession().getAttribute(ErrorSuController.ERROR_SU_EXCEPTION_OBJECT);

		String exceptionMessageBundleName = "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle";
		String problemKey = "GenericErrorText";
		Object[] arguments = null;

		// This is captured before the localized branches can replace the message bundle, so the
		// title is always looked up in the generic error bundle while the problem text may come
		// from the exception's own bundle.
		String javaClassName = exceptionMessageBundleName;
		String titleKey = "GenericAppErrorPageTitle";
		SolutionUnitContext context = SolutionUnitContext.getCurrent();

		ApplicationError applicationError;
		if (exception instanceof ApplicationError) {
			applicationError = (ApplicationError) exception;
			// Only a non-null identifier replaces the context's output identifier; otherwise the
			// current one stays.
			if (applicationError.getIdentifier() != null) {
				context.setOutputIdentifier(applicationError.getIdentifier());
			}
		} else {
			// Take over the localized message details if the exception provides them
			if (exception instanceof LocalizedException) {
				LocalizedException localizedException = (LocalizedException) exception;
				exceptionMessageBundleName = localizedException.getExceptionBundleName();
				problemKey = localizedException.getProblemKey();
				arguments = localizedException.getArguments();
			} else if (exception instanceof LocalizedRuntimeException) {
				LocalizedRuntimeException localizedRuntimeException = (LocalizedRuntimeException) exception;
				exceptionMessageBundleName = localizedRuntimeException.getExceptionBundleName();
				problemKey = localizedRuntimeException.getProblemKey();
				arguments = localizedRuntimeException.getArguments();
			} else {
				// This is also reached when no exception is stored; the page then shows the
				// generic text with no arguments.
				Log.CFWLogger.log(Level.WARNING, "No detailed error information available", exception);
			}
			applicationError = new ApplicationError(titleKey, javaClassName, null, problemKey, exceptionMessageBundleName,
					arguments, null);
		}
		request.setAttribute(ERROR_PAGE_APPLICATION_ERROR, applicationError);

	}

	public String processPage(HttpServletRequest request, HttpServletResponse response) {
		return null;
	}

	protected boolean isCheckSecurity() {
		return false;
	}

	public String getResourceBundleName() {
		return null;
	}

}
