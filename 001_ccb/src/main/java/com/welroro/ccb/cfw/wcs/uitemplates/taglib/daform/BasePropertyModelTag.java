package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.session.WriteModel;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base tag for form elements bound to a model property; resolves the name, model object and value,
 * and emits the IVP hidden field that carries model, identifier, property, mandatory state and
 * format mask.
 */
public class BasePropertyModelTag extends BaseLabelledFormElementTag
{
    /** For ease of correlating diagnostic traces to modified source code */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BasePropertyModelTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private static final String TRUE = "true";

    private static final String FALSE = "false";

    /**
     * Standard IVP hidden input field field separator
     */
    public static final String HIDDEN_FIELD_SEPARATOR = "#";
    
    /**
     * Token identifying a non-existent mandatory property set 
     */
    public static final String NO_MANDATORY_PROPERTY_SET = "noMandatoryPropSet";
    
    /**
     * Token identifying a non-existent format mask
     */
    public static final String NO_FORMAT_MASK_PROPERTY_SET = "noFormatMaskPropSet";    

    /** Used to store the name of a UIModel in memory */
    protected String _model = null;

    /** Used to store a property name within a UIModel */
    protected String _property = null;
    
    /** Flag used to tie in business logic to a mandatory tag attribute */
    protected String _mandatoryFlag = null;

    /**
     * Used to store the control properties format attribute.
     * Certain entity controls will provide extended format
     * characteristics. 
     */
    protected String _formatMask = null;

    /**
     * The value of the control tag
     */
    protected String _value = null;

    /** Used to store an instance of a modeled ReadModel */
    protected ReadModel _modelObject = null;

    /** Used to store the current format */
    private boolean _isCurrencyFormat = false;

    /** Used to store the current data format */
    private String _dataFormat = null;
    
    /**
     * Flag indicating write hidden data back into model as session expansion
     */
    protected boolean _bWriteToModelIfHidden = true;

    /**
     * Simple Bean Accessor method
     * 
     * @param model attribute from JSPML
     */
    public void setModel(String model)
    {
        this._model = model;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @return this UIModel
     */
    public String getModel()
    {
        return this._model;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @param property This ReadModel's associated field
     */
    public void setProperty(String property)
    {
        this._property = property;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @return property
     */
    public String getProperty()
    {
        return this._property;
    }

    /**
     * Setter for mandatory attribute
     * 
     * @param mandatoryFlag mandatoryFlag mandatory flag
     * @throws JspException
     */
    public void setMandatoryFlag(String mandatoryFlag)
        throws JspException
    {
        // Only "true" or "false" are accepted, in any case; anything else fails the page with a
        // localized error. A null flag throws a NullPointerException here.
        if (!mandatoryFlag.equalsIgnoreCase(BasePropertyModelTag.TRUE) && !mandatoryFlag.equalsIgnoreCase(BasePropertyModelTag.FALSE))
        {
            String msgArgs[] =
            {
                this.getId(), mandatoryFlag, "mandatoryFlag"
            };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", msgArgs, this.pageContext);
        }
        // Stored lower-cased so the hidden field always carries "true" or "false", whatever case
        // the page used.
        this._mandatoryFlag = mandatoryFlag.toLowerCase();
        this.setIsMandatory(Boolean.valueOf(this._mandatoryFlag));
    }

    /**
     * Getter for mandatory attribute
     * 
     * @return mandatory mandatory flag
     */
    public String getMandatoryFlag()
    {
        return this._mandatoryFlag;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @return value
     */
    public String getValue()
    {
        return this._value;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @param value _value
     */
    public void setValue(String value)
    {
        this._value = value;
    }

    /**
     * Release resources associated with this Tag handler (BeanTag)
     */
    public void release()
    {
        super.release();
        // Passing false leaves the superclass cleanup to super.release(), so it does not run
        // twice.
        this.cleanup(false);
    }

    /** reset instance variables */
    protected void cleanup(boolean bGenerate)
    {
        // Superclass state is reset only at the end of a render; on release the superclass has
        // already cleaned itself.
        if (bGenerate)
            super.cleanup(bGenerate);
        this._model = null;
        this._modelObject = null;
        this._property = null;
        this._mandatoryFlag = null;
        this._value = null;
        this._dataFormat = null;
        this._isCurrencyFormat = false;
        this._formatMask = null;
        // Back to the default, so a reused handler writes hidden data unless the next page turns
        // it off again.
        this._bWriteToModelIfHidden = true;
    }

    public void prepareHTMLValue(StringBuffer sbuffer)
        throws JspException
    {

        // The value is filtered before it is appended to the HTML.
        String tmpValue = HttpResponseUtils.filter(this.getValue());

        if (tmpValue != null && !tmpValue.equals(""))
        {
            sbuffer.append(tmpValue);

        }
        else if ("D".equals(this.getCurrentDisplayMode()) && "".equals(this.getValue()))
        {
            sbuffer.append("--");
        }
        else
        {
            sbuffer.append("");
        }
    }

    /**
     * Assemble/resolve all model attributes of this sub class prior to rendering
     * 
     * @throws JspException
     */
    protected void initializeModelRelatedAttributes()
        throws JspException
    {
        // Order matters: the value lookup reads the form cache by name and needs the model object,
        // so name and model come first.
        this.initializeName();
        this.initializeModelObject();
        this.initializeValue();
    }

    /**
     * Assemble the name attribute from the model and property definitions
     * 
     * @throws JspException
     */
    protected void initializeName()
        throws JspException
    {
        /*
         * Not set in base, default to property
         */
        if (this._name == null)
        {
            // Without an explicit name the property name is used, so form cache keys and the IVP_
            // field name match the property.
            if (this._property != null)
                this._name = this._property;
        }

        /*
         * If still no name, attribute is missing
         */
        if (this._name == null)
        {
            String msgArgs[] =
            {
                this.getId(), "name"
            };
            throw new LocalizedJspException("Attribute_Not_Defined_Message", msgArgs, this.pageContext);
        }
    }

    /**
     * Resolve the modeled object associated with this tag
     * 
     * @throws JspException
     */
    protected void initializeModelObject()
        throws JspException
    {
        // A tag with no property is not bound to a model, even when a model name is given.
        if (this.getProperty() == null)
        {
            this.setModelObject(null);
            return;
        }
        
        // A named model is looked up in request scope first, then in the current solution unit
        // context; it must exist and be a ReadModel.
        if (this.getModel() != null)
        {
            // Look for model in request scope, if not found in solution unit context
            Object modelObject = this.pageContext.getAttribute(this._model, PageContext.REQUEST_SCOPE);
            if (modelObject == null)
            {
                modelObject = SolutionUnitContext.getCurrent().getAttribute(this._model);
            }
            
            if (modelObject == null)
            {
                String msgArgs[] =
                {
                    this.getId(), this._model, PageContext.REQUEST
                };
                throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", msgArgs, this.pageContext);
            }
            
            if (!(modelObject instanceof ReadModel))
            {
                String msgArgs[] =
                {
                    this.getId(), this._model, "ReadModel"
                };
                throw new LocalizedJspException("Invalid_Object_Type_Message", msgArgs, this.pageContext);
            }
            this.setModelObject((ReadModel) modelObject);
        }
        // With no model name, the tag falls back to the model of the enclosing form tag.
        if (this.getModel() == null)
        {
            Object formModel = this.getFormModelFromParent();
            if (formModel == null)
            {
                String msgArgs[] =
                {
                    this.getId(), "formModel"
                };
                throw new LocalizedJspException("Property_Not_Defined_Message", msgArgs, this.pageContext);
            }
            if (!(formModel instanceof ReadModel))
            {
                String msgArgs[] =
                {
                    this.getId(), "formModel", "ReadModel"
                };
                throw new LocalizedJspException("Invalid_Type_Message", msgArgs, this.pageContext);
            }
            this.setModelObject((ReadModel) formModel);
        }
    }

    /**
     * Assemble the value for this model property, preferably from form cache
     * 
     * @throws JspException
     */
    @SuppressWarnings("synthetic-access")
    protected void initializeValue()
        throws JspException
    {
        // Is there a form cache with values in it ?
        if (this.isFormCachePresent())
        {
            // The mandatory state is set here too, because the early return on a cached value
            // skips getModelPropertyStringValue.
            if (this.getModelObject() != null)
            {
                try
                {
                    this.setMandatoryOptionalState();
                }
                catch (UnsupportedPropertyException e)
                {
                    Log.CFWLogger.severe(
                        "PROGRAMMING ERROR: Attempted to access unsupported property '" +
                        this.getProperty() + "' in model '" +
                        this.getModelObject().getModelName() + "' at method '" +
                        this.getClass().getName() + ".getModelPropertyStringValue()");
                }
            }
            // A value from the form cache, such as earlier user input, wins over the model's
            // value.
            String value = this.getFormCache().getPropertyStringValue(this.getName());
            if (value != null)
            {
                this.setValue(value);
                return;
            }
        }

        if (this._modelObject != null)
        {
            this.setValue(this.getModelPropertyStringValue());
        }
        // If no value was found, go with empty value
        if (this._value == null)
            this.setValue("");
    }
    
    /**
     * 
     * Getter for bean property, returns the property value
     * Of the properties defined in this._property and resolved
     * in this._model
     * 
     * @return Object "aPropertyObj"
     * @throws JspException
     */ 
    protected Object getModelPropertyValue() throws JspException
    {
    	// Unlike the string variant, an unsupported property here fails the page instead of being
    	// logged.
    	Object aPropertyObj = null;
        if (this.getModelObject() == null)
        {
            String msgArgs[] =
            {
                this.getId(), "modelObject"
            };
            throw new LocalizedJspException("Property_Not_Defined_Message", msgArgs, this.pageContext);
        }
        try
        {
        	aPropertyObj = this.getModelObject().getPropertyValue(this.getProperty());
        	return aPropertyObj;
        }
        catch (UnsupportedPropertyException e)
        {
            String msgArgs[] =
            {
                this.getId(), this.getProperty(), this.getModelObject().getModelName()
            };
            throw new LocalizedJspException("UnsupportedProperty_Message", msgArgs, this.pageContext);
        }
    }
    
    /**
     * True if the property for modeled value is writeable.
     * This method is used by HTML Renderers to determine if a field
     * can be classified as read/write or read-only.
     * 
     * @return boolean
     */
    protected boolean isWriteable(){ 
    	
    	// With no model, the field is treated as writable. With a model, it is writable only if it
    	// is a WriteModel and the property data says so.
    	if (this.getModelObject()!=null)
    	{
    		if (this.getModelObject() instanceof WriteModel)
    	    {
    			PropertyData propData=null;
        		try {
    				propData = this.getModelObject().getPropertyData(this.getProperty());
    			} catch (UnsupportedPropertyException e) {
    				Log.CFWLogger.severe("PROGRAMMING ERROR: Attempted to access unsupported property '"
                            + this.getProperty()
                            + "' in model '"
                            + this.getModelObject().getModelName()
                            + "' at method '"
                            + this.getClass().getName() + ".getModelPropertyStringValue()");
    				// An unsupported property makes the field read-only instead of failing the
    				// page.
    				return false;
    			}
    			
    			if (propData!=null){
    				return propData.isWriteable();
    			}else{
    				return false;
    			}
	    	}
    	    else
    	    {
    		    return false;
    	    }
    	}
    	else
    	{
    		return true;
    	}
    }

    /**
     * Returns a string representation of this model property's value
     * 
     * @return String property
     * @throws JspException
     */
    @SuppressWarnings("synthetic-access")
    protected String getModelPropertyStringValue()
        throws JspException
    {
        if (this.getModelObject() == null)
        {
            String msgArgs[] =
            {
                this.getId(), "modelObject"
            };
            throw new LocalizedJspException("Property_Not_Defined_Message", msgArgs, this.pageContext);
        }
        try
        {
            // Runs first so the mandatory flag is settled before the hidden field is built from
            // it.
            this.setMandatoryOptionalState();

            Object propValue  = null;
            // If this is currency format and we have
            // a double or float value for the property,
            // format it appropriately.
            if (this._isCurrencyFormat){
                propValue = this.getModelObject().getPropertyValue(this.getProperty());
                if (propValue  instanceof Double  || propValue instanceof Float){
                    // A Float is widened to a Double before it is formatted.
                    return PropertyConversionUtils.convertDoubleToAmountString(Double.valueOf(((Number) propValue).doubleValue()),null);
                }
             }
            String propValueStr = PropertyConversionUtils.getPropertyStringValue(this.getProperty(), this.getModelObject());
            // Keeps a pre-loaded tag value for a newly created model without a property value
            if(this.getModelPropertyValue() == null && this._value != null && this.getModelObject() instanceof DataModel && (((DataModel)this.getModelObject()).isCreated())){
            	return this._value;
            }

            return propValueStr;
        }
        catch (UnsupportedPropertyException e)
        {
            Log.CFWLogger.severe("PROGRAMMING ERROR: Attempted to access unsupported property '" +
                    this.getProperty() + "' in model '" +
                    this.getModelObject().getModelName() + "' at method '" +
                    this.getClass().getName() + ".getModelPropertyStringValue()");

            // An unsupported property is logged and renders as an empty value, so the page still
            // completes.
            return "";
        }

    }

    protected Object getFormModelFromParent()
        throws JspException
    {
        // The cast is to DAFormTag, so any other BaseFormTag ancestor throws ClassCastException.
        // With no form ancestor, the page fails with a nesting error.
        BaseFormTag formTag = (DAFormTag) TagSupport.findAncestorWithClass(this, BaseFormTag.class);
        if (formTag == null)
        {
            String msgArgs[] =
            {
                this.getId(), "DAWorkflowTag, DAFormTag"
            };
            throw new LocalizedJspException("Invalid_Nesting_Error_Message", msgArgs, this.pageContext);
        }
        return formTag.getFormModel();
    }

    /**
     * Simple Bean Accessor method
     * 
     * @return _modelObject The instance of _model
     */
    protected ReadModel getModelObject()
    {
        return this._modelObject;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @param modelObject
     *            Set the instance of _model
     */
    protected void setModelObject(ReadModel modelObject)
    {
        this._modelObject = modelObject;
    }

    /**
     * Create a hidden-field capturing field input
     * 
     * @param sbuffer is the HTML destination
     * @throws JspException
     */
    protected void prepareHTMLHiddenField(StringBuffer sbuffer)
        throws JspException
    {

    	// With no display mode, no hidden field is written.
    	if (this.getCurrentDisplayMode() == null){
    	    return;	
    	}
    	
        // The only case skipped is mode "H" with writing to the model turned off. The "E" check
        // can never change the result, since mode "H" already rules out "E".
        if ( ! this.getCurrentDisplayMode().equals("E") && ! this._bWriteToModelIfHidden && this.getCurrentDisplayMode().equals("H") ) {
            return;
        }

        String fieldValue = this.buildHiddenFieldValue();
        // The field name is "IVP_" plus the element name, for example "IVP_city" for a field named
        // "city".
        sbuffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"").append("IVP_").append(this.getName()).append("\" VALUE=\"").append(
            fieldValue).append("\"/>");


    }

    protected boolean isModelConnected()
    {
        if (this.getProperty() != null)
            return true;
        return false;
    }

    protected void setMandatoryOptionalState()
    {
        // An explicit tag attribute overrides the model's mandatory metadata.
        if (this.getMandatoryFlag() != null)
        {
            this.setIsMandatory(Boolean.valueOf(this.getMandatoryFlag()));
        }
        else
        {
            // The caller must ensure a model object exists, or this throws NullPointerException.
            // UnsupportedPropertyException propagates to the caller.
            PropertyData propData = this.getModelObject().getPropertyData(this.getProperty());

            if (propData != null)
            {
                boolean bMandatory = propData.isMandatory();

                this.setIsMandatory(bMandatory);
                if (bMandatory)
                    this._mandatoryFlag = BasePropertyModelTag.TRUE;
                else
                    this._mandatoryFlag = BasePropertyModelTag.FALSE;
            }
        }
    }

    /*
     * Builds the IVP hidden field value, separated by HIDDEN_FIELD_SEPARATOR:
     * modelName, identifier, property, mandatory state and format mask, or
     * the no-model-connection token, mandatory state and format mask.
     */
    protected String buildHiddenFieldValue()
        throws JspException
    {
        StringBuffer result = new StringBuffer();

        // Example of a bound field: "Customer#42#city#true#noFormatMaskPropSet", assuming an
        // identifier whose string form is "42".
        if (this.getProperty() != null && this.getModelObject() != null)
        {
            if (this.getModelObject() instanceof Identifiable)
            {
                String modelName = this.getModelObject().getModelName();
                Identifier id = ((Identifiable) this.getModelObject()).getIdentifier();

                result.append(modelName);
                result.append(HIDDEN_FIELD_SEPARATOR);
                result.append(id.toString());
                result.append(HIDDEN_FIELD_SEPARATOR);
                result.append(this.getProperty());
                result.append(HIDDEN_FIELD_SEPARATOR);
          
                // The mandatory flag is null when neither the attribute nor the property data set
                // it.
                if (this.getMandatoryFlag() == null) {
                    result.append(BasePropertyModelTag.NO_MANDATORY_PROPERTY_SET);
                } else {
                    result.append(this.getMandatoryFlag());
                }
                
                result.append(HIDDEN_FIELD_SEPARATOR);
                if (null != this._formatMask){
                    // A mask containing '#' would break the separator-split field, so it is
                    // rejected.
                    if (this._formatMask.indexOf('#') >= 0){
                        String msgArgs[] =
                        {
                            this.getId(), this._formatMask, "formatMask"
                        };
                        throw new LocalizedJspException("Invalid_Attribute_Value_Message", msgArgs, this.pageContext);
                    }
                    result.append(this._formatMask);
                }else{
                    result.append(BasePropertyModelTag.NO_FORMAT_MASK_PROPERTY_SET);
                }
                
                
            }
            else
            {
                String msgArgs[] =
                {
                    this.getId(), this.getModelObject().getModelName(), "Identifiable"
                };
                // A bound model must be Identifiable, because the identifier is part of the field
                // value.
                throw new LocalizedJspException("Invalid_Type_Message", msgArgs, this.pageContext);
            }
        }
        else
        {
            result.append("IVP_No_Model_Connection");
    
            result.append(HIDDEN_FIELD_SEPARATOR);
            // Unlike the bound branch, a null flag is written here as the text "null", not as the
            // token.
            result.append(this.getMandatoryFlag());
            result.append(HIDDEN_FIELD_SEPARATOR);
            if (null != this._formatMask){
                if (this._formatMask.indexOf('#') >= 0){
                    String msgArgs[] =
                    {
                        this.getId(), this._formatMask, "formatMask"
                    };
                    throw new LocalizedJspException("Invalid_Attribute_Value_Message", msgArgs, this.pageContext);
                }
                result.append(this._formatMask);
            }else{
                result.append(BasePropertyModelTag.NO_FORMAT_MASK_PROPERTY_SET);
            }
            
        }

        return result.toString();
    }

    public void setDataFormat(String dataFormat)
    {

        // The stored format is trimmed, but the currency check below tests the untrimmed argument.
        // The currency flag is never reset here; only cleanup clears it.
        this._dataFormat = dataFormat != null ? dataFormat.trim() : null;
        if ("CURRENCY".equalsIgnoreCase(dataFormat))
        {
            // set up control to handle numeric amounts.
            this._isCurrencyFormat = true;
        }
    }

    protected boolean isCurrencyFormat()
    {

        return this._isCurrencyFormat;
    }
    
    public String getFormatMask() {
         return this._formatMask;
    }

    public void setFormatMask(String formatMask) {
        this._formatMask = formatMask;
    }

    public boolean isWriteToModelIfHidden() {
        return this._bWriteToModelIfHidden;
    }

    public void setWriteToModelIfHidden(boolean bWriteToModelIfHidden) {
        this._bWriteToModelIfHidden = bWriteToModelIfHidden;
    }
}
