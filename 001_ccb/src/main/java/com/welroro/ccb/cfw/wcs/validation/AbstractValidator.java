/*
 * Supplies default ValidatorI behaviour for subclasses to override. Both validate methods and
 * getEmptyValue return null, every property counts as requiring validation, and formatting falls
 * back to toString.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.Locale;

/**
 * This abstract validator converts a mock String to a concrete dataobject (e.g. Money).
 *
 * 
 * 
 */
public abstract class AbstractValidator implements ValidatorI
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/AbstractValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public Object validate(String value, Boolean lenient) throws ValidatorException
    {
    	return null;
    }    

    public Object validate(String value, Locale locale, Boolean lenient)
       throws ValidatorException 
    {
    	return null;
    }    

    public Object getEmptyValue()
    {
    	return null;
    }

	public boolean isValidationRequired(
		String propertyName, ReadModel aReadModel,
		String isolatedParamName, String wrappedParamName)
    	throws ValidatorException
    {
    	// A subclass that does not override this has every property it sees validated.
    	return true;
    }
    
    public String parseToString(Object obj)
    {
        // Delegates with the user's locale, so a subclass that overrides only the locale form
        // changes this form too.
        return parseToString(obj, UserPropertiesFacade.instance().getUserLocale());
    }

    public String parseToString(Object obj, Locale locale)
    {
        return obj.toString();
    }
    
}
