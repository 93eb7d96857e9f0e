/*
 * Carries a localized validation error in one of two ways: its own problem key, arguments and
 * bundle name, or a wrapped service or security runtime exception. When an exception is wrapped,
 * both message methods return that exception's localized message. Otherwise the page-context
 * variant looks up the key through WebLocalizationManager, using the key itself as the fallback
 * text. A severity level is stored alongside and is never consulted by this class.
 */
package com.welroro.ccb.cfw.wcs.errorhandling;

import com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.LocalizedException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import javax.servlet.jsp.PageContext;

public class WebValidationException extends LocalizedException {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/WebValidationException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Severity levels; setSeverity does not check its argument, so any int is stored as given.
	 */
	public static final int MINOR = 0;
	public static final int MIDDLE = 1;
	public static final int STRONG = 2;

	/**
	 * Stays STRONG unless setSeverity is called.
	 */
	private int _severity = STRONG;
	
	/**
	 * Null for the key-based constructors; only the two wrapping constructors assign it.
	 */
	CFWRuntimeException _serviceException = null;

	public WebValidationException(ServiceRuntimeException e) {
		// No key and an empty bundle name are passed up, because the message comes from the
		// wrapped exception instead.
		super(null, "");
		_serviceException = e;
	}

	public WebValidationException(SecurityRuntimeException e) {
		super(null, "");
		_serviceException = e;
	}

	public WebValidationException(String key) {
		// Constructors without a bundle name use the framework error dictionary.
		super(key, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
	}

	public WebValidationException(String key, Object[] arguments) {
		super(key, arguments, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
	}

	public WebValidationException(String key, String exceptionBundleName) {
		super(key, exceptionBundleName);
	}

	public WebValidationException(String key, Object[] arguments, String exceptionBundleName) {
		super(key, arguments, exceptionBundleName);
	}

	public void setSeverity(int severity) {
		_severity = severity;
	}

	public int getSeverity() {
		return _severity;
	}

	public String getLocalizedMessage() {
		if (_serviceException != null) {
			if (_serviceException instanceof ServiceRuntimeException) {
				return ((ServiceRuntimeException)_serviceException).getLocalizedMessage();
			} else if (_serviceException instanceof SecurityRuntimeException) {
				return ((SecurityRuntimeException)_serviceException).getLocalizedMessage();
			}
		}
		return super.getLocalizedMessage();
	}
	
	public String getLocalizedMessage(PageContext pageContext) {
		if (_serviceException != null) {
			if (_serviceException instanceof ServiceRuntimeException) {
				return ((ServiceRuntimeException)_serviceException).getLocalizedMessage();
			} else if (_serviceException instanceof SecurityRuntimeException) {
				return ((SecurityRuntimeException)_serviceException).getLocalizedMessage();
			}
		}
		// The key is both the lookup key and the fallback text, so a missing entry shows the raw
		// key. If the bundle name is null, the manager falls back to the bundle stored on the
		// request by ResourceTag.
		String defaultText = getProblemKey();
		return WebLocalizationManager.getLocalizedText(
			pageContext, defaultText, defaultText, getExceptionBundleName(), getArguments());
	}

}
