/*
 * Checks a submitted text field against the maximum string length stored for its property in the
 * read model. The caller first asks isValidationRequired, which filters out empty, null and
 * "NULL_VALUE" inputs and needs a model. Then validate reads the value from slot 1 of the field
 * data and throws a ValidatorException when it is too long. Both methods turn an unknown property
 * into a ValidatorException that names the model and the property.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The FieldLengthValidator checks the inputed value against the
 * max. length of the property.
 *      
 * @see AbstractValidator.
 */
public class FieldLengthValidator extends AbstractValidator implements WebValidatorI
{

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/FieldLengthValidator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    // Constants
    // Error messages
    protected static final String MAX_LENGTH_EXCEEDED_MESSAGE = "MaxLengthExceeded_Message";
    /**
     * Message key used with two arguments, the model name first and then the property name.
     */
    protected static final String UNSUPPORTED_PROPERTY_MESSAGE = "UnsupportedProperty_Message";
    
    /**
     * @see WebValidatorI#validate(HttpServletRequest, List, String,
     *      ReadModel, Boolean)
     */
    public Object validate(HttpServletRequest pRequest, List<Object> pFieldData,
                         String pPropertyName, ReadModel pModel,
                         Boolean pIsValidationRestricted)
        throws ValidatorException
    {
       int maxLength = 0;
       PropertyData propData = null;
       try
       {
           // Without a model no maximum is known, so the value passes unchecked and null is
           // returned.
           if(pModel != null)
           {
               propData = pModel.getPropertyData(pPropertyName);
               maxLength = propData.getStringMaxLength();
               String fieldValue = (String) pFieldData.get(1);
                
               // A maximum of zero or less counts as no limit here. For example, with a maximum of
               // 10 an 11-character value throws MaxLengthExceeded_Message with the argument "10",
               // while a 10-character value passes.
               if (null != fieldValue && maxLength > 0 && fieldValue != "NULL_VALUE")
               {
                    if (fieldValue.length() > maxLength)
                   		throw new ValidatorException(new WebValidationException(MAX_LENGTH_EXCEEDED_MESSAGE,
                                                                       		      new String[] { String.valueOf(maxLength) }));
               }
           }
       }
       catch (UnsupportedPropertyException ex)
       {
           throw new ValidatorException(new WebValidationException(UNSUPPORTED_PROPERTY_MESSAGE,
                                                             new String[] { pModel.getModelName(), pPropertyName }));
       }
       
       // The field data is left unchanged, and null is returned whether or not the check ran.
       return null;  // nothing to return to caller
    }
    
    /**
     * @see AbstractValidator#isValidationRequired(String, ReadModel,
     *      String, String)
     */
    public boolean isValidationRequired(String pPropertyName, ReadModel pModel,
                                        String pFieldName, String pStringValue)
        throws ValidatorException
    {
        int maxLength = 0;
        PropertyData propData = null;
        
        // These are the inputs that need no check. They are tested before the model lookup, so
        // they never raise an unsupported-property error.
        if("".equals(pStringValue) || pStringValue == null || "NULL_VALUE".equals(pStringValue)){
        	return false;
        }
        try
        {
            if(pModel != null)
            {
                propData = pModel.getPropertyData(pPropertyName);
                maxLength = propData.getStringMaxLength();
                
                // Any non-negative maximum, zero included, marks the field for validation, even
                // though validate only compares against a maximum above zero.
                if (maxLength >= 0)
                {
                    return true;
                }
            }
        }
        catch (UnsupportedPropertyException ex)
        {
            throw new ValidatorException(new WebValidationException(UNSUPPORTED_PROPERTY_MESSAGE,
                                                              new String[] {
                                                                  pModel.getModelName(), pPropertyName }));
        }
        // Reached when there is no model or the maximum is negative.
        return false;
    }
    
}
