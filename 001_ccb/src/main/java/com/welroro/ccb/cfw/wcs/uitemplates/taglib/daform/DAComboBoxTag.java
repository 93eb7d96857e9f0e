/*
 * Renders a data-bound drop-down selection as HTML table cells in a JSP page, choosing hidden,
 * read-only or editable output from the current display mode. Option values come from a
 * request-scope Object array named by the optionValues attribute, and optional label keys from a
 * request-scope String array named by optionKeys. The selected entry is found by comparing each
 * option's display string with a value taken from the form cache, the bound model property or the
 * selectedValue attribute. doStartTag runs prepareHTMLStartTag, which calls initialize (form name,
 * field name, model, mandatory state, id, default display mode, optional sorting) before
 * rendering, and doEndTag writes the closing markup and clears state. Option arrays and their
 * derived display strings are cached in fields across these calls, so cleanup must reset them
 * before the tag instance is reused.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Also acts as a parent for nested tags: requestSeparators accepts only button and combobox
 * sub-tags and records that sub-tags are present.
 */
public class DAComboBoxTag extends BaseDACellPropertyModelTag
   implements SubTagParentI
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAComboBoxTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   /**
    * Name of a request-scope attribute holding a String array of resource-bundle keys for the
    * labels; when null, labels are derived from the option values.
    */
   private String _optionKeys       = null; 
   /**
    * Name of the request-scope attribute holding the option value array; the optionValues and
    * optionModels attributes both write this one field.
    */
   private String _optionValues     = null;
   /**
    * Fallback preselection, used only when neither the form cache nor the model supplies a value;
    * in create mode getModelPropertyStringValue also returns it.
    */
   private Object _selectedValue    = null;
   protected String _sort           = null;
   private boolean _hasSubTags      = false;
   /**
    * Shallow clone of the request array, so sorting reorders this copy and leaves the request
    * attribute's order unchanged.
    */
   private Object[] _optionValuesList = null;
   private String[] _optionKeysList = null;
   /**
    * Display value and label arrays are parallel to _optionValuesList: index i of each describes
    * the same option.
    */
   private String[] _displayOptionValuesList = null;
   private String[] _displayOptionLabelsList = null;  
   private boolean _noSelectionItem = true; 
   /**
    * Value submitted for the no-selection item; cleanup restores this default.
    */
   private String _noSelectionItemValue = "NULL_VALUE";
   private String _noSelectionItemKey = null;
   private boolean _filteringEnabled = false;
   /**
    * Form name used in the filtering onChange script; initialize overwrites it from the FORM_NAME
    * page attribute, and sets it to null if that attribute is absent.
    */
   private String _form = "form";

   /**
    * Values of the sort attribute.
    */
   public enum ComboboxSort { ENABLE, DISABLE }
   
   public void setForm(String form)
   {
      _form = form; 
   } 
   
   public String getForm()
   {
      return _form; 
   } 
   
   public String getOptionValues()
   {
      return(_optionValues);
   }

   public void setOptionValues(String optionValues)
   {
      _optionValues = optionValues;
   }
   
   /**
    * Alias of getOptionValues; both accessor pairs share _optionValues.
    */
   public String getOptionModels()
   {
      return(_optionValues);
   }

   public void setOptionModels(String optionValues)
   {
      _optionValues = optionValues;
   }   

   public String getOptionKeys()
   {
      return(_optionKeys);
   }

   public void setOptionKeys(String optionKeys)
   {
      _optionKeys = optionKeys;
   }

   public Object getSelectedValue()
   {
      return(_selectedValue);
   }

   public void setSelectedValue(Object selectedValue)
   {
      _selectedValue = selectedValue;
   }

   /**
    * The value attribute is stored as the selectedValue fallback, not as the base class _value, so
    * form cache and model values still take precedence.
    */
   public void setValue(Object value)
   {
      _selectedValue = value;
   }
    
   /**
    * Only "true" or "false" in any letter case is accepted; any other string raises a localized
    * error naming the tag id, the value and the attribute, and a null value fails at the first
    * equalsIgnoreCase call.
    */
   public void setNoSelectionItem(String value)
      throws JspException
   {
      if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")){
         String[] arguments = {getId(),value,"NoSelectionItem"};
         throw new LocalizedJspException("Invalid_Attribute_Value_Message",arguments,pageContext);
      }
      _noSelectionItem = Boolean.valueOf(value.toLowerCase()).booleanValue();
   }
   
   public String getNoSelectionItem()
   {
      return(String.valueOf(_noSelectionItem));
   }
   
   public String getNoSelectionItemKey()
   {
      return(_noSelectionItemKey);
   }

   public void setNoSelectionItemKey(String noSelectionItemKey)
   {
      _noSelectionItemKey = noSelectionItemKey;
   }
   
   /**
    * Decides whether renderOptions adds a no-selection item ahead of the options when an option is
    * already selected.
    */
   public boolean isNoSelection()
   {
      return(_noSelectionItem);
   }
   
   public void setNoSelectionItemValue(String noSelectionItemValue)
   {
      _noSelectionItemValue = noSelectionItemValue;
   }
      
   public String getNoSelectionItemValue()
   {
      return(_noSelectionItemValue);
   }
   
   public boolean isFilteringEnabled()
   {
      return _filteringEnabled;
   }
   
   /**
    * When true, the select submits its form on change, a noscript submit button is added, and the
    * end tag writes a hidden "_submitted" field.
    */
   public void setEnableFiltering(boolean bValue)
   {
      _filteringEnabled = bValue;
   }

   /**
    * Loads the option values once and caches them until cleanup; if the request attribute is
    * missing, an empty array is cached and no options are rendered.
    */
   protected Object[] getOptionValuesList() 
   {
      if(_optionValuesList != null)
         return(_optionValuesList);

      // Fetch the entire collection from request scope;
      Object[] items = (Object[])pageContext.getAttribute(getOptionValues(), 
                                                          PageContext.REQUEST_SCOPE);
      if(items != null) {
         // Clone the items from request scope to local values list;
         _optionValuesList = items.clone();
      } 
      else {
         // Initialize the values list as an empty collection;
         _optionValuesList = new Object[0]; 
      } 
        
      return(_optionValuesList);
   }  

   /**
    * Returns null and logs at SEVERE when the keys attribute is missing, is not a String array, or
    * differs in length from the values; callers then fall back to labels built from values.
    * Example: three values and two keys gives null. When no optionKeys attribute is set, the
    * cached field is returned unchanged.
    */
   protected String[] getOptionKeysList() 
   {
      String[] items = null;

      if(getOptionKeys() != null) 
      {
         Object itemsObj = pageContext.getAttribute(getOptionKeys(),
                                                   PageContext.REQUEST_SCOPE);
         if(itemsObj == null) {
            if(Log.CFWLogger.isLoggable(Level.SEVERE))
               Log.CFWLogger.severe("" +
                  "TagError in " + getId() +  ": " +
                  "The specified request scope attribute for the optionKeys is not defined");
            return(null);
         }

         if(!(itemsObj instanceof String[])) {
            if(Log.CFWLogger.isLoggable(Level.SEVERE))
               Log.CFWLogger.severe("" +
                  "TagError in " + getId() +  ": " +
                  "The specified request scope attribute for the optionKeys is not associated with a" +
                  " string array");
            return(null);
         }

         items = (String[])itemsObj;
         // The length check keeps keys index-aligned with values, and it triggers loading of the
         // value list if that has not happened yet.
         if(items.length == getOptionValuesList().length){
            _optionKeysList = items;
         }
         else{
               if(Log.CFWLogger.isLoggable(Level.SEVERE))
                  Log.CFWLogger.severe("" +
                     "TagError in " + getId() +  ": " +
                     "The optionKeysList has not the appropriate size");
            return(null);
         } 
      } 
        
      return(_optionKeysList);
   }
   
   public boolean hasSubTags()
   {
      return _hasSubTags;
   }
   
   public void setHasSubTags(boolean bHasTag)
   {
      _hasSubTags = bHasTag;
   }
   
   /**
    * The button separator pair is "" and a non-breaking space; the combobox pair closes a span and
    * opens a hidden one. Any other sub-tag type raises Invalid_SubTag_Message with both tag ids.
    */
   public String[] requestSeparators(TagSupport subTag)
      throws JspException 
   { 
      if(subTag instanceof BaseButtonTag)
      {
         setHasSubTags(true);
         String separators[] = {"", "&nbsp;"};
         return(separators);
      } 
      else 
         if (subTag instanceof ComboBoxTag) 
         {
            setHasSubTags(true);
            String separators[] = {"</SPAN>&nbsp;", "<SPAN STYLE=\"display:none\"></SPAN>"};
            return(separators);
         }
            
      String[] arguments = {getId(),subTag.getId()};
      throw new LocalizedJspException("Invalid_SubTag_Message",arguments,pageContext);
   }

   public void prepareHTMLStartTag(StringBuffer html)
      throws JspException
   {
      // Must run first: it sets the name, model, id and mandatory state and may sort the options,
      // and every later index lookup depends on that order.
      initialize();
      
      // Modes N and H span the whole row with no label; mode H also writes a hidden input holding
      // the selected display value, plus the base hidden field when _bWriteToModelIfHidden is set.
      if (getCurrentDisplayMode().equals("N")||getCurrentDisplayMode().equals("H"))
      {
         // Take the whole space 
         setDoubleColSpan(2);
         setSingleColSpan(5); 
         prepareHTMLCellStart(html);
         if (getCurrentDisplayMode().equals("H"))
         {
            // Render hidden fields;
            renderHiddenStartTag(html); 
            
            if(_bWriteToModelIfHidden)
            {
               prepareHTMLHiddenField(html);
            }           
         }
         return;
      }
      
      // All other modes render a left label cell (column span 1) and a content cell (single column
      // span 4).
      setSingleColSpan(4);
      setDoubleColSpan(1);
      
      setLabelAlign("LEFT");
      
      // Render label;
      prepareHTMLLabelLeft(html);
      
      // render contents cell start;
      prepareHTMLCellStart(html);
      
      // render readonly field;
      if (getCurrentDisplayMode().equals("D"))
      {
         // Read-only mode stops here, before the nobr/DIV wrapper, so no select or hidden field is
         // written.
         renderReadOnlyStartTag(html);
         return;
      }
      
      // Editable components;
      html.append("<nobr><DIV CLASS=\"SelectDdlDIV\">\n");
      
      // Render form selection tag;
      renderSelectionTag(html); 
      
      prepareHTMLHiddenField(html);
      
      if(_filteringEnabled)
      {
         html.append("<noscript>\n");
         // Append a submit button to support onChange action in non-js situation.
         SubmitButtonTag button = new SubmitButtonTag();
         // The button key strips a trailing "_Key" or "_key" before adding the suffix. Example:
         // "country_Key" and "country" both become "country_filterButton_Key".
         String key = getKey();
         if(key.endsWith("_Key"))
            key = key.substring(0, key.lastIndexOf("_Key") );
         else if (key.endsWith("_key"))
            key = key.substring(0, key.lastIndexOf("_key") );
         button.setKey(key + "_filterButton_Key");  
         button.setName(getName() + "_filterButton");   
         button.setDisplayMode(getDisplayMode());
         button.setPageContext(pageContext);
         button.setParent(this);
         button.setPresent("true");
         button.prepareHTMLStartTag(html);
         // The button is a temporary instance created here rather than by the page, so it is
         // released right after rendering its markup.
         button.release();
         html.append("</noscript>\n");
      }
   }    

   public void prepareHTMLEndTag(StringBuffer html) 
      throws JspException
   {
      // error rendering;
      if(getCurrentDisplayMode().equals("E") || getCurrentDisplayMode().equals("D")) {
         // Error messages are written only in modes E and D.
         prepareHTMLScreenElementErrorMessages(html);
      }  
      
      if(getCurrentDisplayMode().equals("E"))
         html.append("</DIV>\n");
         
      html.append("</nobr>");
                  
      // End contents cell;
      prepareHTMLCellEnd(html);   
      
      if(_filteringEnabled)
      {
         // The onChange script built in renderSelectionTag refers to "<name>_submitted", so this
         // field's name must keep the same suffix.
         html.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
         html.append(getName());
         html.append("_submitted\" value=\"\"/>");
      }
   }

   protected void initialize()
      throws JspException
   {
      // PageContext.getAttribute with one argument reads page scope.
      setForm((String)pageContext.getAttribute("FORM_NAME"));
      
      // Initialize name;  // call BaseCellPropertyModelTag method;
      initializeName();
      
      // Initialize model;  // call BaseModelTag method;
      initializeModelObject();
      
      // Initialize mandatory state;
      initializeMandatoryState();

      // Set tag id; // Do after field initialization in case derived from field name;
      if(getId() == null)
      {
         // The id gets its name suffix only after initializeName, so the name must be set first.
         // Example: no id and name "country" give "DAComboBoxTag(country)"; an id "cb" gives
         // "cb(country)".
         setId("DAComboBoxTag");
      }
      setId(getId() + "(" + getName() + ")");
      
      if(getDisplayMode() == null)
         setDisplayMode("E,E,D");
         
      // Sorting happens here, before rendering, so every later array index refers to the sorted
      // order.
      if(isSortingEnabled())
         sortEntries();
   }

   // Render hidden fields;
   protected void renderHiddenStartTag(StringBuffer html)
      throws JspException
   {
      // Writes the selected option's escaped display value, or an empty value when no option
      // matches.
      html.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
      html.append(getName());
      html.append("\" VALUE=\"");
      if(getSelectedOptionIndex() > -1)
         html.append(escapeHtml(getDisplayOptionValuesList()[getSelectedOptionIndex()]));
      else
         html.append("");
      html.append("\">\n");
   }
    
   // Render the read only field;
   protected void renderReadOnlyStartTag(StringBuffer html)
      throws JspException
   {
      // Shows the escaped label of the selected option; with no match it shows localized
      // no-selection text even if the no-selection item is turned off.
      html.append("<SPAN CLASS=\"DADataReadOnly\">");
      int index = getSelectedOptionIndex();
      if(index >= 0)
      {
         // Render the appropriate display label array;
         html.append(escapeHtml(getDisplayOptionLabelsList()[index]));
      }
      else 
      {
         String noSelectionText = null;
         // render no selection item anyway for read only field;
         if( getNoSelectionItemKey() != null)
         {
            // A custom key is resolved in the tag's own resource bundle; otherwise NoSelection_Key
            // is read from the framework's interface bundle.
            noSelectionText = 
               WebLocalizationManager.getLocalizedText(
                  pageContext, "none", getNoSelectionItemKey(), getResource(), null);
         } 
         else {
               noSelectionText = 
                  WebLocalizationManager.getLocalizedText( pageContext, "none", "NoSelection_Key", 
                                                  "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle", null); 
              }
         html.append(noSelectionText);
      } 
      html.append("</SPAN>\n");
   }

   /**
    * Replaces the five HTML-special characters with entities. Example: a<b & "c" becomes a&lt;b
    * &amp; &quot;c&quot;. A null input returns null, which StringBuffer.append writes as the text
    * "null".
    */
   private static String escapeHtml(String text)
   {
      if(text == null)
         return null;
      StringBuffer sb = new StringBuffer(text.length() + 16);
      for(int i = 0; i < text.length(); i ++)
      {
         char c = text.charAt(i);
         switch(c)
         {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&#39;");  break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }

   // Render form selection tag;
   protected void renderSelectionTag(StringBuffer html)
      throws JspException
   {
      html.append("<SELECT SIZE=\"1\" NAME=\"").append(getName()).append("\"");
      // The filtering handler is set before prepareEventHandlers writes the attributes, and it
      // replaces any onChange given on the tag. Example: form "form" and name "country" give
      // submit_selected('form','country_submitted').
      if(_filteringEnabled)
      {
         StringBuffer onChange = new StringBuffer(40);
         onChange.append("submit_selected('");
         onChange.append(_form);
         onChange.append("','");
         onChange.append(getName());
         onChange.append("_submitted')");
         setOnChange(onChange.toString());
      }  
      prepareEventHandlers(html);
      // getSelectionClass may raise an error for an unsupported width.
      html.append(" CLASS=\"").append(getSelectionClass()).append("\">\n");
      
      renderOptions(html);
      
      html.append(" </SELECT>");
   }

   // Render combobox options
   protected void renderOptions(StringBuffer html)
      throws JspException
   {
      // Call OptionTag to do the rendering.
      OptionTag option = new OptionTag();
      // One OptionTag instance is reused for every item, and it is released after each render so
      // no state carries over to the next option.
      option.setPageContext(pageContext);
      if(getSelectedOptionIndex() == -1)
      {
         // With no match and a mandatory field, a disabled, selected prompt is added only when
         // more than one option exists; with zero or one option nothing is added before the list.
         if(isMandatory())
         {
            // render mandatory selection item
            if(getOptionValuesList().length > 1){
               // render mandatory selection if there are multiple options available
               option.setKey( "MandatorySelection_Key" );
               // The prompt always uses the fixed value "NULL_VALUE", not _noSelectionItemValue.
               option.setValue( "NULL_VALUE" );
               option.setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
               option.setSelected(true);
               option.setDisabled(true);
               // Render option;
               option.prepareHTMLStartTag(html);
               option.release();
            } 
         }

         else
         {
            // With no match and a non-mandatory field, the no-selection item is always added as
            // the selected entry, whatever the noSelectionItem attribute says.
            if(getNoSelectionItemKey() == null)
            {
               option.setKey("NoSelection_Key");
               option.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");      
            }
            else
            {
               option.setKey(getNoSelectionItemKey());
               option.setResource(getResource());
            }

            option.setSelected(true);
            option.setValue(_noSelectionItemValue);
            // Render option;
            option.prepareHTMLStartTag(html);
            option.release();
         }         
      }
      else if(!isMandatory() && isNoSelection())
      {
         // render no selection items;    
         if(getNoSelectionItemKey() == null) 
         {
            option.setKey( "NoSelection_Key" );
            option.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
         }
         else 
         {
            option.setKey(getNoSelectionItemKey());
            option.setResource(getResource());
         }    
         option.setSelected(true);
         option.setValue(_noSelectionItemValue);
         // Render option;
         option.prepareHTMLStartTag(html);
         option.release();
      }
            
      // Value and label arrays are read by the same index. getSelectedOptionIndex is called again
      // for each option, but it returns the same index because _value stays set after the first
      // call.
      int count = getDisplayOptionValuesList().length;
        
      for(int i = 0; i < count; i ++)
      {
         option.setValue(getDisplayOptionValuesList()[i]);
                
         option.setText(getDisplayOptionLabelsList()[i]);
         option.setSelected(getSelectedOptionIndex() == i);

         // Render option;
         option.prepareHTMLStartTag(html);
         option.release();
      }
   }

   // Compute what option item should be selected and rendered as selected;
   protected int getSelectedOptionIndex()
      throws JspException
   {
      // Precedence is form cache, then model property, then selectedValue. A non-null form cache
      // string replaces _value on every call.
      if(isFormCachePresent())
      {
         String sValue = getFormCache().getPropertyStringValue(getName());
         if (sValue != null)
         {  
            _value = sValue; // this will overwrite anything specified via value attribute; 
         }
      }
      // Retrieve the value property from model object;
      if(_value == null)
      {
         
         if(_modelObject != null)
         {
            Object modelValue = getModelPropertyValue();
            
            // Identifiable values are matched by the string form of their identifier, and SVLMoney
            // values by their currency code.
            if(modelValue instanceof Identifiable) {
               // Take the model primary key value as the value for select item;
               _value = ((Identifiable)modelValue).getIdentifier().toString();
               
            } else { 
               if ( modelValue instanceof SVLMoney ) {
                  // Take the currency code as the value;
                   _value = ((SVLMoney) modelValue).getCurrencyCode();
               }
               else {
                  _value = getModelPropertyStringValue();
               } 
            } 
         } 
        
         // If still no value fetched from model and a selectVale is explicitly specified, 
         // then verify whether or not the selectedValue is an appropriate initiated value.
         if((_value==null || _value.equals("")) && getSelectedValue() != null)
         {
            // Verify if the selectedValue initialized by user is of the appropriate predefined type;
            if(!isModelConnected() || getPropertyType().isInstance(getSelectedValue())) 
            {
               if(getSelectedValue() instanceof Identifiable) {
                  // Take the model primary key value as the value for select item;
                  _value = ((Identifiable)getSelectedValue()).getIdentifier().toString();

               } else if(getSelectedValue() instanceof SVLDate || getSelectedValue() instanceof SVLDateTime) {
                  _value = PropertyConversionUtils.getStringValue(getSelectedValue());
               } else { 
                    _value = PropertyConversionUtils.getStringValue(getSelectedValue());
               }
            } 
            else{   
               if(Log.CFWLogger.isLoggable(Level.SEVERE))
                  Log.CFWLogger.severe("" +
                     "TagError in " + getId() +  ": " +
                     "The specified selectedValue is not of the appropriate type");
               return(-1);
            }
         }
      }  
      
      // Linear search by string equality that returns the first match. Example: display values
      // ["A","B","C"] and _value "B" give 1; a value with no match gives -1.
      if(_value != null) {
         // Cheack which selection option sould be selected as default;
         String[] valueList = getDisplayOptionValuesList(); // get the entire option value list for search;
         int valueListLength = valueList.length;
         
         for(int i=0; i < valueListLength; i ++)
         {
            if(valueList[i].equals(_value))
               return(i);
         }
      }
      return(-1); 
   }

   private void initializeMandatoryState()
      throws LocalizedJspException
   {
      // An explicit mandatory flag wins, and any string other than "true" in any letter case means
      // not mandatory. Otherwise, for a connected model, the property metadata decides; null
      // metadata leaves the state unchanged, and an unsupported property raises a localized error
      // with the model and property names.
      if(isModelConnected())
      {
         if(getMandatoryFlag() != null) 
            setIsMandatory(Boolean.valueOf(getMandatoryFlag()).booleanValue());
         else 
         {   
            // Query the model class for isMandatory and PropertyType;
            try{
               PropertyData param = getModelObject().getPropertyData(getProperty());
               if (param != null)
                  setIsMandatory(param.isMandatory());
            }
            catch(UnsupportedPropertyException ex) {
               String[] arguments = {getModelObject().getModelName(), getProperty()};
               throw new LocalizedJspException( "UnsupportedProperty_Message",arguments,pageContext);
            } 
         } 
      } 
      else { // model disconnected;
           // With no model and no flag, the inherited mandatory state is kept.
           if(getMandatoryFlag() != null) 
              setIsMandatory(Boolean.valueOf(getMandatoryFlag()).booleanValue());
        }
   }

   // Construct the display value array from the option values;
   private String[] getDisplayOptionValuesList() 
      throws LocalizedJspException
   {
      // The display values are computed once and cached until cleanup or a keyed sort, so later changes to the
      // option source are not seen during the same tag use.
      if(_displayOptionValuesList == null)
      {
         int length = getOptionValuesList().length;
         _displayOptionValuesList = new String[length];
         for(int i = 0; i < length; i ++)
         {
            Object o = getOptionValuesList()[i];
            // Identifiable options use the value of their single-entry key map. Example: key
            // {ID=42} gives "42". A composite key raises an error when the model is connected and
            // falls back to the identifier's string form when it is not.
            if(o instanceof Identifiable){
              
               Map key= (Map)((Identifiable)o).getIdentifier().getKey();
               
              if(key.size() == 1){
               Iterator iterator = key.values().iterator();
               while(iterator.hasNext()){
                  Object depValue = iterator.next();
                  
               _displayOptionValuesList[i]= PropertyConversionUtils.getStringValue(depValue);
               }
               }
               else{
                 if(isModelConnected()){
               throw new LocalizedJspException( "InvalidIdentifier_Message",
                     new String[]{"Composite Primary key for"+getModelObject().getModelName()+getProperty()},
                     pageContext);
                  }
                  else {                    
                  _displayOptionValuesList[i] =((Identifiable)o).getIdentifier().toString();
                  
               }
             }
               
            } else if(o instanceof SVLDate || o instanceof SVLDateTime) {
               // Dates and every other type both go through
               // PropertyConversionUtils.getStringValue.
               _displayOptionValuesList[i] = PropertyConversionUtils.getStringValue(o);
            } else {
               _displayOptionValuesList[i] = PropertyConversionUtils.getStringValue(o);
               
            }
         }
      } 
      
      return(_displayOptionValuesList);
   }

   // Construct the display label array;
   private String[] getDisplayOptionLabelsList() 
      throws LocalizedJspException
   {
      if(_displayOptionLabelsList == null)
      {
         int length = getOptionValuesList().length;
         _displayOptionLabelsList = new String[length];
         // When a keys list is available, each label is looked up in the tag's resource bundle,
         // and the key itself is passed as the fallback text. Otherwise Identifiable options use
         // their own string conversion and every other option reuses its display value.
         if(getOptionKeysList() != null)
         {
            for(int i = 0; i < getOptionKeysList().length; i ++) 
            {
               // Use keys inputted by user to fetch the labels from resource bundle;
               String label = getOptionKeysList()[i];
               _displayOptionLabelsList[i] =WebLocalizationManager.getRawLocalizedText(pageContext.getRequest(),label, label, getResource(), null); 
            }
         } 
         else {
                 for(int i = 0; i < length; i ++)
                 {
                    Object o = getOptionValuesList()[i];
                    if(o instanceof Identifiable) 
                    {  
                 _displayOptionLabelsList[i]=PropertyConversionUtils.getStringValue(o);
                    }
               else
               {                     
                   _displayOptionLabelsList[i] = getDisplayOptionValuesList()[i] ;
               } 
            }
         } 
      } 
      return(_displayOptionLabelsList);
   }
   
   /**
    * Returns null for a disconnected model; the caller at the selectedValue check never calls it
    * in that case.
    */
   private Class getPropertyType()
      throws LocalizedJspException
   {
      if( isModelConnected() )
      {
         try {
            // Query the model for the property type;
            return getModelObject().getPropertyData(getProperty()).getPropertyType();
         } 
         catch( UnsupportedPropertyException ex ) {
            String[] arguments = {getModelObject().getModelName(), getProperty()};
            throw new LocalizedJspException( "UnsupportedProperty_Message",arguments,pageContext);
         } 
      }
      return null; 
   }

   protected String getSelectionClass() 
      throws JspException
   {
      // A missing width defaults to M and is recorded on the tag, so later calls skip this branch.
      if(getWidth() == null)
      {
         setWidth("M");
         return("SelectDdlM");
      }      
      // isSizeValid compares case-sensitively, so widths must be upper case; for example "m"
      // raises the error even though the lookup below ignores case.
      if(!isSizeValid())
      {
         String[] arguments = {getId()+"."+getName(),getWidth(),"width"};
         throw new LocalizedJspException("Invalid_Attribute_Value_Message",arguments,pageContext);
      } 
      
      if(getWidth().equalsIgnoreCase("XXS")) 
      {
         return("SelectDdlXXS");
      }
      else if(getWidth().equalsIgnoreCase("XS")) 
      {
         return("SelectDdlXS");
      }
      else if(getWidth().equalsIgnoreCase("S")) 
      {
         return("SelectDdlS");
      } 
      else if(getWidth().equalsIgnoreCase("M")) 
      {
         return("SelectDdlM");
      }
      else if(getWidth().equalsIgnoreCase("L")) 
      {
         return("SelectDdlL");
      }
      else if(getWidth().equalsIgnoreCase("XL")) 
      {
         return("SelectDdlXL");
      } 
      else if(getWidth().equalsIgnoreCase("XXL")) 
      {
         return("SelectDdlXXL");
      } 
      
      // Else throw an error;
      String[] arguments = {getId(),getWidth(),"width"};
      throw new LocalizedJspException("Invalid_Attribute_Value_Message",arguments,pageContext);
   }

   // Write the start markup;
   public int doStartTag()
      throws JspException
   {
      String result = null;
    
      StringBuffer html = new StringBuffer(150);
      prepareHTMLStartTag(html);
      result = html.toString();
      HttpResponseUtils.write(pageContext,result);
      // Evaluate the body content;
      return EVAL_BODY_INCLUDE;
   }

   // Write the end markup;
   public int doEndTag() 
      throws JspException
   {
      StringBuffer html = new StringBuffer();
      prepareHTMLEndTag(html);
      String result = html.toString();
      HttpResponseUtils.write(pageContext, result);
      // Release state variables
      cleanup(true);
      return(Tag.EVAL_PAGE);
   }

   public void release()
   {
      // Calls cleanup to clear state;
      super.release();
      // Passes false so that only this class's fields are reset here; base state is left to
      // super.release.
      cleanup(false);
   }

   /**
    * Restores every field to its declared default except _form, which initialize sets again on the
    * next use.
    */
   protected void cleanup(boolean bComplete)
   {
      if(bComplete)
         super.cleanup(bComplete);
    
      _hasSubTags = false;
    
      _optionKeys = null;
      _optionValues = null;
      _selectedValue = null;
      _optionKeysList = null;
      _optionValuesList = null;
      _displayOptionLabelsList = null;
      _displayOptionValuesList = null;
      _noSelectionItem = true;
      _noSelectionItemValue = "NULL_VALUE";
      _sort = null;
      _noSelectionItemKey = null;
      _filteringEnabled = false;
   }

   protected boolean isSizeValid()
   {
      // M and smaller are always allowed; L, XL and XXL are allowed only when the tag sits inside
      // a SingleColTag.
      if(getWidth().equals("XXS") || getWidth().equals("XS") || getWidth().equals("S") || getWidth().equals("M"))
         return(true);


      if(getWidth().equals("L") || getWidth().equals("XL") || getWidth().equals("XXL"))
      {
         if(HttpResponseUtils.hasAnchestor(this,SingleColTag.class))
            return(true);
      }
      return(false);
   }

   /**
    * Loads the option values and keys from the request scope.
    */
   protected void initializeOptionValuesAndKeys()
   {
      // Loading the keys also loads the values, because of the length check.
      getOptionValuesList();
      getOptionKeysList();
   }

   /**
    * Sorting is on unless the sort attribute is DISABLE.
    */
   protected boolean isSortingEnabled()
   {
      // A null sort also enables sorting, since equalsIgnoreCase(null) returns false.
      return !ComboboxSort.DISABLE.name().equalsIgnoreCase(getSort());
   }

   protected void sortEntries()
      throws LocalizedJspException
   {
      // Without keys, the cloned values are sorted by natural order, so they must be mutually
      // Comparable, or Arrays.sort throws ClassCastException; labels and display values are built
      // afterwards in sorted order.
      if(getOptionKeys() == null)
      {
         getOptionValuesList();
         Arrays.sort(_optionValuesList);
      } 
      else{
            // With keys, the labels are resolved in the original order, then each [label, value]
            // pair is sorted together so that every label stays with its value.
            int length = getOptionValuesList().length;   

            Object[] psArray = new Object[length];
            for(int i = 0; i < length; i ++) 
            {
              // Pair each label with its option value;
              String label = getDisplayOptionLabelsList()[i]; 
              Object opValue= getOptionValuesList()[i];
              Object[] pair =new Object[2];
              pair[0] = label; 
              pair[1] = opValue;
              psArray[i] = pair;    
            }

         Arrays.sort(psArray, new TableTagComparator());

         // The sorted pairs are written back into the cached label and value arrays in place.
         for(int i = 0; i < psArray.length; i ++) {
             Object[] pair = (Object[])psArray[i];
            _displayOptionLabelsList[i]= (String)pair[0];  
            _optionValuesList[i] = pair[1];
         }
         // Display values may have been cached from the unsorted order; rebuild them on next use.
         _displayOptionValuesList = null;
      }
   }
   
    public String getSort()
   {
      return _sort;
   }

   public void setSort(String sort)
      throws LocalizedJspException
   {
      // Only ENABLE or DISABLE in any letter case is accepted; null or any other value raises a
      // localized error.
      if(!"ENABLE".equalsIgnoreCase(sort) && !"DISABLE".equalsIgnoreCase(sort))
      {
         String[] arguments = {getId(),sort,"sort"};
         throw new LocalizedJspException("Invalid_Attribute_Value_Message",arguments,pageContext);
      }

      _sort = sort;
   } 
   
   /**
    * Get the model's string-value for the specified property; 
    */
   protected String getModelPropertyStringValue() throws JspException
   {
      // In create mode, with no model value, a selectedValue and a DataModel that reports
      // isCreated, the selectedValue's string form is used instead of the base lookup.
      if( (getModelPropertyValue() == null) && (_selectedValue != null) && (getModelObject() instanceof DataModel) && 
          (((DataModel)getModelObject()).isCreated()) ) 
      {
         // create mode
         return PropertyConversionUtils.getStringValue( _selectedValue );
      }
      return(super.getModelPropertyStringValue());
   }
}
