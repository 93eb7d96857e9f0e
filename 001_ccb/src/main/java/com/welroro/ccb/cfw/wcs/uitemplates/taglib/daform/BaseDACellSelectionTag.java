/*
 * Builds the HTML option list, read-only text and hidden input for selection controls; subclasses
 * draw the surrounding element. renderOptions gets its choices from a request-scope attribute.
 * That attribute is named by optionModels when the cell is model-connected, or by optionValues,
 * with optional parallel optionKeys, otherwise. It checks their types and writes each choice
 * through one reused OptionTag. The selected choice comes from isOptionChecked and
 * getOptionChecked, which look first at the form cache, then at the bound model property, then at
 * the tag's value. The option attribute fields are per-tag state that release and cleanup set back
 * to their defaults.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Provides common functionality for selection controls.
 */
public abstract class BaseDACellSelectionTag extends com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseDACellPropertyModelTag {
    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseDACellSelectionTag.java, "
            + ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Name of the request-scope attribute holding the model options; it is required only when
     * isModelConnected is true.
     */
    private String _optionModels = null;

    /**
     * Name of the request-scope attribute holding a String[] of localisation keys used as option
     * texts; it is optional, and when set its length must equal the length of the value list.
     */
    private String _optionKeys = null;

    /**
     * Name of the request-scope attribute holding the String[] of option values used when the cell
     * is not model-connected; it is required in that case.
     */
    private String _optionValues = null;

    private boolean _disabled = false;

    public String getOptionModels() {
        return _optionModels;
    }

    public void setOptionModels(String optionModels) {
        _optionModels = optionModels;
    }

    public String getOptionKeys() {
        return _optionKeys;
    }

    public void setOptionKeys(String optionKeys) {
        _optionKeys = optionKeys;
    }

    public String getOptionValues() {
        return _optionValues;
    }

    public void setOptionValues(String optionValues) {
        _optionValues = optionValues;
    }

    public boolean isDisabled() {
        return _disabled;
    }

    public void setDisabled(boolean disabled) {
        _disabled = disabled;
    }

    /**
     * Appends one option element per choice to buffer and throws a LocalizedJspException, built
     * with this tag's id, for any missing attribute or wrongly typed content. Each option,
     * including the placeholder, is configured, rendered and released on the same OptionTag before
     * the next one is set up.
     */
    protected void renderOptions(StringBuffer buffer) throws JspException {
        // Value of option
        String value = null;

        // Option for selection text
        String option = null;

        OptionTag option_tag = null;
        
        // A single OptionTag bound to this page context serves every option written by this call.
        option_tag = new OptionTag();
        option_tag.setPageContext(pageContext);

        //
        // Set up the rest of the relevant options
        //
        if (isModelConnected()) {
            // Model-connected mode: the attribute name must be given, and the request attribute it
            // names must exist and be an array.
            if (getOptionModels() == null) {
                String[] params = {getId(), "optionModels"};
                throw new LocalizedJspException("Attribute_Not_Defined_Message", params, pageContext);
            }

            // Pick up list of possible selectcion values;
            Object optionModels = pageContext.getAttribute(getOptionModels(), PageContext.REQUEST_SCOPE);
            if (optionModels == null) {
                String[] params = {getId(), "optionModels", "javax.servlet.jsp.jspRequest"};
                throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", params, pageContext);
            }
            // Any object array passes this test; element types are checked one by one below, so a
            // String[] fails in the loop rather than here.
            if (!(optionModels instanceof Object[])) {
                String[] params = {getId(), "optionModels", "ReadModel[]"};
                throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
            }

            // Verify list contents is of correct type
            List options = Arrays.asList((Object[])optionModels);
            Object model = null;
            Iterator iterator = options.iterator();
            // Every element must be both a ReadModel and Identifiable; the first element that
            // fails throws, and the expected type in the message shows which of the two it lacks.
            while (iterator.hasNext()) {
                model = iterator.next();
                if (!(model instanceof ReadModel)) {
                    String[] params = {getId(), "optionModels", "ReadModel[]"};
                    throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
                }
                if (!(model instanceof Identifiable)) {
                    String[] params = {getId(), "optionModels", "Identifiable[]"};
                    throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
                }
            }

            // Now drill all options of the model list
            Identifiable[] models = (Identifiable[])options.toArray(new Identifiable[options.size()]);
            for (int i = 0; i < models.length; i++) {
                // The identifier becomes the submitted value and toString the visible text; a
                // model with identifier 42 and text "Gold" gives value 42 and label Gold.
                value = models[i].getIdentifier().toString();
                option = models[i].toString();
                option_tag.setValue(value);
                option_tag.setText(option);
                // Selection is decided per option against the current choice, so with a form cache
                // holding "42" only the option with value 42 is selected.
                option_tag.setSelected(isOptionChecked(value));
                
               
               
                option_tag.prepareHTMLStartTag(buffer);
                
                option_tag.release();
                
            }
            
            // The placeholder is appended only when the bound property has no value, and unless
            // the form cache holds a choice it is marked selected so it is what the browser shows
            // first. It comes after all model options.
            if (getModelPropertyValue() == null) {
                // The model property is null at this point, so the current choice can only come
                // from the form cache; noChoice is true when that is null or empty, so a cached
                // "7" leaves the placeholder unselected.
                boolean noChoice = getOptionChecked() == null || "".equals(getOptionChecked());
                if (isMandatory()) {
                    // null selected value in case of a Mandatory selection a Empty default/starting value must be present
                    option_tag.setKey("MandatorySelection_Key");
                    option_tag.setValue("");
                    option_tag.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
                    option_tag.setSelected(noChoice);
                    option_tag.setDisabled(true);
                    option_tag.prepareHTMLStartTag(buffer);
                    option_tag.release(); 
                  
                } else {
                    // in case of a Non-Mandatory selection a 'No Selection' value must be present
                    option_tag.setKey("NoSelection_Key");
                    option_tag.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
                    option_tag.setSelected(noChoice);
                    
                   
                    option_tag.setValue("");
                  
                    option_tag.prepareHTMLStartTag(buffer);
                  
                    
                    option_tag.release();
                   
                }
            }
        } else { //if(isModelConnected())
            // Value-list mode: optionValues is required, and the request attribute it names must
            // exist and contain only Strings.
            if (getOptionValues() == null) {
                String[] params = {getId(), "optionValues"};
                throw new LocalizedJspException("Attribute_Not_Defined_Message", params, pageContext);
            }

            // Pick up list of possible selectcion values;
            Object optionValues = pageContext.getAttribute(getOptionValues(), PageContext.REQUEST_SCOPE);
            if (optionValues == null) {
                String[] params = {getId(), "optionValues", "javax.servlet.jsp.jspRequest"};
                throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", params, pageContext);
            }
            // Any object array passes here; the loop below rejects the first element that is not a
            // String.
            if (!(optionValues instanceof Object[])) {
                String[] params = {getId(), "optionValues", "String[]"};
                throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
            }

            // Verify list contents is of correct type
            List options = Arrays.asList((Object[])optionValues);
            Object arrayElement = null;
            Iterator iterator = options.iterator();
            while (iterator.hasNext()) {
                arrayElement = iterator.next();
                if (!(arrayElement instanceof String)) {
                    String[] params = {getId(), "optionValues", "String[]"};
                    throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
                }
            }
            String[] valueList = (String[])options.toArray(new String[options.size()]);

            // With keys, each option's text is keyList[i] looked up in getResource(), and values
            // and keys are paired by index.
            if (getOptionKeys() != null) {
                // Pick up list of possible selectcion keys;
                optionValues = pageContext.getAttribute(getOptionKeys(), PageContext.REQUEST_SCOPE);
                if (optionValues == null) {
                    String[] params = {getId(), "optionKeys", "javax.servlet.jsp.jspRequest"};
                    throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", params, pageContext);
                }
                // Unlike optionValues, the keys attribute must really be a String[], not just an
                // Object[] that holds Strings.
                if (!(optionValues instanceof String[])) {
                    String[] params = {getId(), "optionKeys", "String[]"};
                    throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
                }
                String[] keyList = (String[])optionValues;

                // Check is same size as the values lists
                if (keyList.length != valueList.length) {
                    String[] params = {getId(), "optionKeys", "String[" + keyList.length + "]"};
                    throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
                }
                
                for (int i = 0; i < valueList.length; i++) {
                    option_tag.setValue(valueList[i]);
                    option_tag.setKey(keyList[i]);
                    option_tag.setResource(getResource());
                    option_tag.setSelected(isOptionChecked(valueList[i]));
                    option_tag.prepareHTMLStartTag(buffer);
                    option_tag.release();
                   
                }
          
            } else { // if(getOptionKeys() != null)
                // Without keys, only the value and selection state are set on each option.
                for (int i = 0; i < valueList.length; i++) {
                    option_tag.setValue(valueList[i]);
                    option_tag.setSelected(isOptionChecked(valueList[i]));
                    option_tag.prepareHTMLStartTag(buffer);
                    option_tag.release();
                }
            }
        } // if(isModelConnected())
    }

    /**
     * Tests option against the current choice in priority order: the form cache's string for
     * getName(), then the identifier of the bound model property, then the tag's value. When a
     * form cache exists, its answer is final even if it holds nothing for the name; for example,
     * option "3" against a cached null returns false without looking at the model.
     */
    protected boolean isOptionChecked(String option) throws JspException {
        // get the FormCache
        if (isFormCachePresent()) { // if(isFormCachePresent())
            FormCache fcache = getFormCache();
            if (fcache != null) { // if(fcache != null)
                return option.equals(fcache.getPropertyStringValue(getName()));
            } 
            }
        //
        // Set up the relevant options
        //
        if (isModelConnected()) { // if(isModelConnected())
            Object modelValue = getModelPropertyValue();
            if (modelValue == null) {
                // A null model property means no model option is selected.
                return false;
            }
            // A bound property that is not Identifiable cannot be compared by identifier, so it is
            // rejected as an invalid type.
            if (!(modelValue instanceof Identifiable)) {
                String[] params = {getId(), "property", "Identifiable"};
                throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
            }
            return option.equals(((Identifiable)modelValue).getIdentifier().toString());
        } else { //if(isModelConnected())
            if (getValue() != null) {
                return getValue().equals(option);
            }
            return false;
        } 
      
    }

    /**
     * Returns the current choice using the same priority as isOptionChecked: form cache, then
     * model property, then tag value. In model mode it returns the property's toString rather than
     * its identifier, and null means there is no choice.
     */
    protected String getOptionChecked() throws JspException {
        // get the FormCache
        if (isFormCachePresent()) { // if(isFormCachePresent())
            FormCache fcache = getFormCache();
            if (fcache != null) { // if(fcache != null)
                return fcache.getPropertyStringValue(getName());
            } 
            }
        //
        // Set up the relevant options
        //
        if (isModelConnected()) { // if(isModelConnected())
            Object modelValue = getModelPropertyValue();
            if (modelValue == null) {
                return null;
            }
            if (!(modelValue instanceof Identifiable)) {
                String[] params = {getId(), "property", "Identifiable"};
                throw new LocalizedJspException("Invalid_Type_Message", params, pageContext);
            }
            return modelValue.toString();
        } else { //if(isModelConnected())
            if (getValue() != null) {
                return getValue();
            }
            return null;
        } 
       
    }

    /**
     * Maps the width attribute to a CSS class without regard to case, so "xl" gives SelectDdlXL. A
     * null width is first set to M, and that setting stays on the tag. Any other value, for
     * example XXS, throws an invalid-attribute exception.
     */
    protected String getSelectionClass() throws JspException {
        if (getWidth() == null) {
            setWidth("M");
        }
        if (getWidth().equalsIgnoreCase("XS")) {
            return "SelectDdlXS";
        }
        if (getWidth().equalsIgnoreCase("S")) {
            return "SelectDdlS";
        }
        if (getWidth().equalsIgnoreCase("M")) {
            return "SelectDdlM";
        }
        if (getWidth().equalsIgnoreCase("L")) {
            return "SelectDdlL";
        }
        if (getWidth().equalsIgnoreCase("XL")) {
            return "SelectDdlXL";
        }
        if (getWidth().equalsIgnoreCase("XXL")) {
            return "SelectDdlXXL";
        }
        {
            String[] params = {getId(), getWidth(), "width"};
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
        }
    }

    /**
     * Read-only rendering is a SPAN holding the HTML-filtered current choice, or the localised
     * NoSelection_Key text when there is no choice.
     */
    protected void renderReadOnlyStartTag(StringBuffer buffer) throws JspException {
        buffer.append("<SPAN CLASS=\"DADataReadOnly\">");
        String optionChecked = getOptionChecked();
        if (optionChecked != null) {
            buffer.append(HttpResponseUtils.filter(optionChecked));
        } else {
            buffer.append(WebLocalizationManager.getLocalizedText(pageContext, "none", "NoSelection_Key", "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle", null));
        }
        buffer.append("</SPAN>\n");
    }

    protected void renderHiddenStartTag(StringBuffer buffer) throws JspException {

        buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
        buffer.append(getName());
        buffer.append("\" VALUE=\"");
        // The model property is read directly only when the cell is model-connected and no form
        // cache is in use, so a cached form value wins over the model.
        Object modelValue = isModelConnected() && !(isFormCachePresent() && getFormCache() != null) ? getModelPropertyValue() : null;
        // An Identifiable property yields its identifier, matching the option values written by
        // renderOptions; otherwise getOptionChecked supplies the value.
        String optionChecked = modelValue instanceof Identifiable ? ((Identifiable)modelValue).getIdentifier().toString() : getOptionChecked();
        if (optionChecked != null) {
            // The value is filtered before it is written into the VALUE attribute.
            buffer.append(HttpResponseUtils.filter(optionChecked));
        } else {
            buffer.append("");
        }
        buffer.append("\">\n");
    }

    /**
     * Runs the parent's release first and then clears only this class's fields, so cleanup is
     * called with false to skip the parent's cleanup.
     */
    public void release() {
        super.release();
        cleanup(false);
    }

    /**
     * doSuper chains to the parent's cleanup before this class's option attributes and the
     * disabled flag are reset to their defaults.
     */
    protected void cleanup(boolean doSuper) {
        if (doSuper) {
            super.cleanup(doSuper);
        }

        _optionModels = null;
        _optionKeys = null;
        _optionValues = null;
        _disabled = false;
    }

}
