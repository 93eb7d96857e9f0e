package com.welroro.ccb.cfw.wcs.license;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfwutil.ModelUtilsI;
import com.welroro.ccb.func.config.annotation.Mandatory;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Default implementation of the the functional license checker interface.
 * Implements generically the behaviour to check license enablement.
 */
@Component(value="licenseChecker")
public class CFWLicenseCheckerImpl implements LicenseChecker {

	/**
	 * Injected through the setter below. Calling isLicenseEnabled before injection throws a
	 * NullPointerException.
	 */
	private ModelUtilsI _modelUtils;
	
	/** Pick up the license model name from application settings */		
	private static final String LICENSE_MODEL_NAME =
		ApplicationSettings.instance().getAttribute("LicenseModel", "LicenseCheckModel"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/** Pick up the license propery name from application settings */		
	private static final String LICENSE_PROPERTY_NAME =
		ApplicationSettings.instance().getAttribute("LicensePropertyName", "FEATURE_IS_VALID"); //$NON-NLS-1$ //$NON-NLS-2$

	public ModelUtilsI getModelUtils() {
		return _modelUtils;
	}

	@Resource
	@Mandatory
	public void setModelUtils(ModelUtilsI pModelUtils) {
		_modelUtils = pModelUtils;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean isLicenseEnabled(String pLicense) {
		
		// Stays false when nothing is loaded, when the list is empty or when the first entry is
		// not a ReadModel.
		boolean result = false;
		// The license string is the key for loading the model. Only the first loaded entry is
		// looked at, and any extra entries are ignored.
		List<Object> models = _modelUtils.loadAll(LICENSE_MODEL_NAME, pLicense);
		if (models != null && models.size() > 0 && models.get(0) instanceof ReadModel) {
			// Only a property value equal to Boolean.TRUE enables the license; a null value, a
			// missing property or a "true" string all count as disabled.
			result = Boolean.TRUE.equals((((ReadModel) models.get(0)).getPropertyValue(LICENSE_PROPERTY_NAME)));
		}
		
		return result;
	}
	
}
