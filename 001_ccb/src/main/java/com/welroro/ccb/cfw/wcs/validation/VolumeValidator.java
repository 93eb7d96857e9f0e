package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.common.conversion.UoMConverter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Default validator for screen fields of type VOLUME.
 * The value is expected in the form "volume:unit", where the unit is the id
 * of a unit of measure. The value is converted into the internal unit of measure.
 * 
 * @see WebValidatorI#validate(javax.servlet.http.HttpServletRequest, List,
 *      String, ReadModel, Boolean)
 */
public class VolumeValidator extends AbstractValidator implements WebValidatorI
{

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/VolumeValidator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * @see WebValidatorI#validate(javax.servlet.http.HttpServletRequest, List,
     *      String, ReadModel, Boolean)
     */
    public Object validate(HttpServletRequest pRequest, List<Object> pFieldData,
                         String pPropertyName, ReadModel pModel,
                         Boolean pIsValidationRestricted)
        throws ValidatorException
    {
        // Slot 1 holds the submitted string and is overwritten below with the converted value.
        String fieldValue = (String) pFieldData.get(1);

        Long volume = convertToInternalUoM(fieldValue, pIsValidationRestricted);
        pFieldData.set(1, (volume != null)? PropertyConversionUtils.getStringValue(volume) : "");
        return (volume != null)? volume : "";
    }

    /**
     * Validates the syntax of a volume value and converts into a Long and internal UoM.
     * 
     * @param pVolume The volume value to validate.
     * @param pIsValidationRestricted Flag to indicate that validation is restricted
     * @return Volume in the internal UoM, or <code>null</code> for an empty value or an
     *         invalid value with restricted validation.
     * @throws ValidatorException Exception in case of an invalid or too large value
     *                            without restricted validation
     */
    protected Long convertToInternalUoM(String pVolume, Boolean pIsValidationRestricted)
        throws ValidatorException
    {
        // A value without a unit part keeps unit id 0.
        Double volumeValue = 0.0;
        Long unitValue = 0L;
        // A blank volume part makes the whole value empty whatever the unit, so " :5" gives null.
        if (pVolume != null && pVolume.length() > 0 && !pVolume.startsWith(" :"))
        {
            // Parse string value
            List<String> subvalues = Arrays.asList(pVolume.split(":"));
            // Only the first two parts are read; anything after the unit is ignored.
            Iterator<String> iterator = subvalues.iterator();
            String subvalue = "";
            try
            {
                if (iterator.hasNext())
                {
                    // Validate volume
                    subvalue = iterator.next();
                    if (!" ".equals(subvalue))
                    {
                        volumeValue = PropertyConversionUtils.convertStringToDouble(subvalue);
                        // Negative volumes follow the restricted-validation rule directly: null
                        // when restricted, otherwise an error.
                        if(volumeValue < 0){
                            if (pIsValidationRestricted) return null;
                            else throw new ValidatorException(new WebValidationException("InvalidStringForVolume_Message",new String[] { subvalue }));
                        }
                    }
                }
                // Validate unit
                if (iterator.hasNext())
                {
                    subvalue = iterator.next();
                    // The unit part must be a decimal id; Long.valueOf throws
                    // NumberFormatException for anything else, and the catch below does not handle
                    // it.
                    unitValue = Long.valueOf(subvalue);
                }
                
            }catch(WebValidationException e){
            	
            	// A volume that fails to parse is always reported, even under restricted
            	// validation.
            	throw new ValidatorException(e);
            	
            }
            UoMConverter converter = UoMConverter.getInstance();
            // Now convert the value into the internal unit
            long result = converter.convertToInternal(unitValue.longValue(), volumeValue.doubleValue());

            // A negative result means the value overflowed
            if (result < 0)
            {
                // With restricted validation an overflow gives null, which validate stores as "".
                if (pIsValidationRestricted)
                    return null;
                else
                    throw new ValidatorException(new WebValidationException("MaxValueExceeded_Message"));
            }
            return result;
        }
        else // empty string or blank returned from browser
        {
            return null;
        }
    }

    /**
     * @see AbstractValidator#isValidationRequired(String, ReadModel,
     *      String, String)
     */
    public boolean isValidationRequired(String pPropertyName, ReadModel pModel,
                                        String pFieldName, String pStringValue)
        throws ValidatorException
    {
        // For blank and empty string no validation is required
        if(!"".equals(pStringValue) && pStringValue != null && !"NULL_VALUE".equals(pStringValue)){
        	// Only non-empty values other than the "NULL_VALUE" marker reach the superclass check.
        	return super.isValidationRequired(pPropertyName, pModel,
					pFieldName, pStringValue);
        }
		return false;
    }

}
