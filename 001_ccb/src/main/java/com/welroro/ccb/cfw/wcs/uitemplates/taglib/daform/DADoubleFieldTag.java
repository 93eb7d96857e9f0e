package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;

/**
 * Text field linked to a double data field in the data model.<br> 
 * Loaded using the property.
 */
public class DADoubleFieldTag extends DAFieldTag implements SubTagParentI  {
    /** RCS ID */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DADoubleFieldTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** minimum number of fractional digits to be shown. */    
    private Integer _minimumFractionDigits = null;
    /** maximum number of fractional digits to be shown. */
    private Integer _maximumFractionDigits = null;
    
    /**
     * Set the name of the field.
     * @param pName - The name of the field.
     */
    // javadoc replicated from the class implemented
    public void setName(String pName) {
        // Id is kept equal to name, so any later setName also overwrites an id set earlier.
        super.setName(pName);
        // the name and the id are set to the same value
        setId(pName);
    }
    
    /**
     * Release: cleanup global variables. 
     */
    public void release() {
        super.release();
        // The parent is not cleaned here because super.release() has already run.
        cleanup(false);
    }

    /**
     * Cleanup all the local variables to release memory.
     * @param pbCleanParent - boolean 
     *                      false -> parent should not be cleaned
     *                      true  -> parent should be cleaned
     */
    // javadoc replicated from the class implemented.
    protected void cleanup(boolean pbCleanParent) {
        if (pbCleanParent) {
            super.cleanup(pbCleanParent); 
        }

        // The id is cleared even when the parent is kept, because it was derived from the name.
        setId(null);
        
        // Fraction limits go back to null so the next use takes user-locale defaults again rather
        // than values left from an earlier tag attribute.
        _minimumFractionDigits = null;
        _maximumFractionDigits = null;
    }
    
    // javadoc replicated from the class implemented
    protected String getModelPropertyStringValue() throws JspException {
        Object doubleValue = getModelPropertyValue();
        if (doubleValue != null) {
            try {
                // get number formatting based on user preferences. Obtain min. and max. fraction digits 
                // (may be changed by setters...)
                if (_minimumFractionDigits == null || _maximumFractionDigits == null) {
                    Locale locale = UserPropertiesFacade.instance().getUserLocale();
                    NumberFormat format = NumberFormat.getNumberInstance(locale);
                    
                    if (_minimumFractionDigits == null) {
                        _minimumFractionDigits = format.getMinimumFractionDigits();
                    }
                    if (_maximumFractionDigits == null) {
                        _maximumFractionDigits = format.getMaximumFractionDigits();
                    }
                }
                
                // Runs only for a non-null value; the null case is handled by the parent.
                setMandatoryOptionalState();
                // return the formatted value
                String propertyValue = PropertyConversionUtils.getStringValue(
                        (Double) doubleValue,
                        _minimumFractionDigits.intValue(),
                        _maximumFractionDigits.intValue());
                // in the case of a newly created DataModel, if a value has been set from the JSP page
                // and the underlying datafield is null, use the value specified in the JSP page.
                if (getModelPropertyValue() == null
                    && _value != null
                    && getModelObject() instanceof DataModel
                    && ((DataModel) getModelObject()).isCreated()) {
                    // This branch is inside the non-null check, and getModelPropertyValue is read
                    // again, so the page value is used only if the second read returns null.
                    return _value;
                } else {
                    return propertyValue;
                }
            } catch(UnsupportedPropertyException ex) {
                Log.CFWLogger.severe("PROGRAMMING ERROR: Attempted to access unsupported property '"+getProperty()+"' in model '"+getModelObject().getModelName()+"' at method '"+this.getClass().getName()+".getModelPropertyStringValue()");
                // The error text itself is rendered as the field value instead of failing the
                // page.
                return ex.getLocalizedMessage();
            }
        } else {
            // A null model value is left to the parent's handling.
            return super.getModelPropertyStringValue();
        }
    }

    /**
     * Obtain the value of the minimumFractionDigits.
     * @return String - the minimum number of fractional digits.
     */
    // javadoc replicated from the class implemented
    public String getMinimumFractionDigits() {
        return _minimumFractionDigits == null ? "" : _minimumFractionDigits.toString();
    }

    /**
     * Set the value of the minimumFractionDigits.
     * @param pMinimumFractionDigits - String - the minimum number of fractional digits.
     */
    public void setMinimumFractionDigits(String pMinimumFractionDigits) {
        if (pMinimumFractionDigits == null || "".equals(pMinimumFractionDigits)) {
            this._minimumFractionDigits = null;
        } else {
            // A non-numeric string throws NumberFormatException; null or "" clears the limit so it
            // falls back to the locale.
            this._minimumFractionDigits = Integer.valueOf(pMinimumFractionDigits);
        }
    }

    /**
     * Obtain the value of the maximumFractionDigits.
     * @return String - the maximum number of fractional digits.
     */
    // javadoc replicated from the class implemented
    public String getMaximumFractionDigits() {
        return _maximumFractionDigits == null ? "" : _maximumFractionDigits.toString();
    }

    /**
     * Set the value of the maximumFractionDigits.
     * @param pMaximumFractionDigits - String - the maximum number of fractional digits.
     */
    public void setMaximumFractionDigits(String pMaximumFractionDigits) {
        if (pMaximumFractionDigits == null || "".equals(pMaximumFractionDigits)) {
            this._maximumFractionDigits = null;
        } else {
            // Same rules as the minimum: null or "" falls back to the locale, otherwise parsed as
            // an integer.
            this._maximumFractionDigits = Integer.valueOf(pMaximumFractionDigits);
        }
    }
}
