/*
 * Loads Commons Validator configuration once and serves validators and forms from it. The single
 * instance reads the framework validation XML from the classpath. It then reads the
 * ClientValidation resource as well, if ApplicationSettings names one, and merges the validator
 * actions of both by name. Each action's class is then instantiated as a ValidatorI under the
 * action's name for getValidator. Form lookups search the loaded resources in load order and are
 * cached per locale and form name.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.validator.Form;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorResources;

/**
 * ValidatorRepository is a singleton class that stores the validation
 * configuration. It loads the ValidationActions from CFWValidation.xml and it
 * also is responsible for retrieving a cached instance of the object that
 * validates the data.
 */
public class ValidatorRepository {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/ValidatorRepository.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	// Hashmap that holds references to each ValidatorAction
	private Map _validatorActionsMap = new HashMap();

	// Hashmap that holds references to each Validator
	private Map _validatorMap = new HashMap();

	// Resources loaded from CFWValidation.xml
	private ValidatorResources _validatorResources = null;

	// Singleton instance
	private static ValidatorRepository _validatorRepository = null;

	/**
	 * Built over the framework resources only, and stays null if that file fails to load.
	 */
	private org.apache.commons.validator.Validator _defaultValidator = null;

	/**
	 * Cache of form lookups that also keeps null results, so a form found nowhere is not searched
	 * for again.
	 */
	private Map<LocaleFormName, Form> _localeFormNameHashForm = new HashMap<LocaleFormName, Form>();

	/**
	 * Framework resources come first and client resources second, and form lookup relies on this
	 * order.
	 */
	private ArrayList<ValidatorResources> _validatorResourcesList = new ArrayList<ValidatorResources>();

	// Private Constructor since this is a singleton
	private ValidatorRepository() {
		initialize();
	}

	/**
	 * The first call builds the instance and reads all configuration; every later call returns
	 * that same instance.
	 */
	public static ValidatorRepository getInstance() {
		if (_validatorRepository == null) {
			_validatorRepository = new ValidatorRepository();
		}

		return (_validatorRepository);
	}

	/**
	 * Actions must load first, because initializeValidators builds its validators from the actions
	 * map.
	 */
	private void initialize() {
		// Initialize all of the commons Validator objects
		initializeValidatorActions();

		// Initialize other Validator objects
		initializeValidators();
	}

	/**
	 * A class that cannot be found, instantiated or accessed is logged and skipped, so
	 * getValidator returns null for that action name.
	 */
	private void initializeValidators() {
		Iterator iter = _validatorActionsMap.values().iterator();

		while (iter.hasNext()) {
			ValidatorAction validatorAction = (ValidatorAction) iter.next();

			String className = validatorAction.getClassname();
			String validatorName = validatorAction.getName();
			ValidatorI jtiValidator;

			try {
				jtiValidator = (ValidatorI) Class.forName(className)
						.newInstance();
				_validatorMap.put(validatorName, jtiValidator);
			} catch (ClassNotFoundException cnfe) {
				Log.CFWLogger.log(Level.SEVERE, "Class not found: " + className,
						cnfe);
			} catch (InstantiationException ie) {
				Log.CFWLogger.log(Level.SEVERE, "Class " + className
						+ " cannot be instantiated.", ie);
			} catch (IllegalAccessException iae) {
				Log.CFWLogger.log(Level.SEVERE, "Illegal access to class "
						+ className, iae);
			}
		}
	}

	private void initializeValidatorActions() {
		// Settings used by Apache Framework
		
		InputStream cfwin = null;
		InputStream clntin = null;
		
		try {
			cfwin = this.getClass().getClassLoader().getResourceAsStream(
			"com/welroro/ccb/cfw/wcs/validation/config/CFWValidation.xml");
			// If the framework file cannot be read, the error is logged and the default validator,
			// the resources field and the framework list entry stay unset, but client loading is
			// still attempted.
			ValidatorResources resources = new ValidatorResources(cfwin);
			_validatorResourcesList.add(resources);
			
			Map map = resources.getValidatorActions();

			_validatorActionsMap.putAll(map);

			_defaultValidator = new org.apache.commons.validator.Validator(
					resources);
			_validatorResources = resources;
		} catch (Exception e) {
			Log
					.CFWLogger.log(Level.SEVERE,
							"Error reading CFWValidation.xml");
		}

		try {
			String serverResourceName = null;
			serverResourceName = ApplicationSettings.instance().getAttribute(
					"ClientValidation", "");

			// With no client resource configured the method returns here, and the finally block
			// still closes the framework stream.
			if (serverResourceName == null || "".equals(serverResourceName)) {
              return;	
			}

			else {
				// Only read if a ClientValidation resource is configured in
				// the application settings
				clntin = this.getClass().getClassLoader()
						.getResourceAsStream(serverResourceName);
				// A configured name that is not on the classpath is skipped without a log entry.
				if (clntin != null) {
					ValidatorResources resources = new ValidatorResources(
							clntin);
					// putAll lets a client action replace a framework action of the same name, so
					// getValidator then returns the client's class.
					Map map = resources.getValidatorActions();

					// Puts the custom ValidatorActions into the Map.
					_validatorActionsMap.putAll(map);
					_validatorResourcesList.add(resources);
				}
			}

		} catch (Exception e) {
			Log.CFWLogger.log(Level.WARNING,
					"Error reading ClientValidation , using CFWValidation" );
		} finally {
			if (cfwin != null) {
				try {
					cfwin.close();
				} catch (Exception e) {
					Log.CFWLogger.log(Level.WARNING,
							"Error closing validation file" + e.getMessage());
				}
			}
			
			if (clntin != null) {
				try {
					clntin.close();
				} catch (Exception e) {
					Log.CFWLogger.log(Level.WARNING,
							"Error closing validation file" + e.getMessage());
				}
			}
		}
	}

	public ValidatorAction getValidatorAction(String name) {
		return ((ValidatorAction) _validatorActionsMap.get(name));
	}

	public ValidatorI getValidator(String validator) {
		return ((ValidatorI) _validatorMap.get(validator));
	}

	public org.apache.commons.validator.Validator getDefaultValidator() {
		return _defaultValidator;
	}

	public ValidatorResources getValidatorResources() {
		return _validatorResources;
	}

	/**
	 * A null form name is treated as the empty name. The first resource in the list that has the
	 * form wins, and the result is cached whether or not a form was found, so a second call with
	 * the same locale and form returns the cached value without searching. The method is
	 * synchronized because it reads and writes the shared cache.
	 */
	public synchronized Form getValidatorResourcesForForm(Locale locale, String form) {

		if (null == form)
			form = "";

		LocaleFormName localeFormName = new LocaleFormName(locale, form);
		Form theForm = null;
		// do we have this form already?
		if (!_localeFormNameHashForm.containsKey(localeFormName)) {

			for (ValidatorResources vr : _validatorResourcesList) {

				theForm = vr.getForm(locale, form);
				if (null != theForm)
					break;
			}

			_localeFormNameHashForm.put(localeFormName, theForm);

		}

		else
			theForm = _localeFormNameHashForm.get(localeFormName);

		return theForm;

	}

	/**
	 * Cache key combining locale and form name; hashCode and equals dereference the locale, so it
	 * must be non-null.
	 */
	class LocaleFormName {

		private String _sForm = null;
		private Locale _locale = null;

		public LocaleFormName(Locale locale, String form) {

			_sForm = form;
			_locale = locale;

		}

		public String getForm() {
			return _sForm;
		}

		public void setForm(String form) {
			this._sForm = form;
		}

		public Locale getLocale() {
			return _locale;
		}

		public void setLocale(Locale locale) {
			this._locale = locale;
		}

		/**
		 * Sum of both hashes, consistent with equals comparing both fields.
		 */
		public int hashCode() {
			return _locale.hashCode() + _sForm.hashCode();
		}

		public boolean equals(Object o) {

			if (null == o)
				return false;

			if (!(o instanceof LocaleFormName))
				return false;

			LocaleFormName lF = (LocaleFormName) o;

			if (_locale.equals(lF._locale) && _sForm.equals(lF._sForm))
				return true;

			return false;
		}
	}

}
