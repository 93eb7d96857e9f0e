package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.servicelayer.model.SimpleDataModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.common.conversion.BestPresentationResult;
import com.welroro.ccb.common.conversion.UoMConverter;
import com.welroro.ccb.common.conversion.UoMI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

/**---------------------------------------------------------------------------*
 *      Open Java Generators 
 *---------------------------------------------------------------------------*/
public class VolumeTag extends BaseFieldTag 
{
  private static final long serialVersionUID = 1L;
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/VolumeTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
  /**
   * Unit conversion instance; marked transient so it is not part of the tag's serialized state.
   */
  protected transient UoMConverter _converter = UoMConverter.getInstance();
  
  // width of the unit selection list
  private String _unitWidth = "XS";
   
  /**-------------------------------------------------------------------------*
   * <p> Access methods ...
   *--------------------------------------------------------------------------*
   */
  public void setUnitWidth(String pValue)
  {
    // "XS" and "S" are recognized; any other value renders as "XS" (see getUnitSelectionClass).
    _unitWidth = pValue;
  }
  
  public String getUnitWidth()
  {
    return _unitWidth;
  }
  
  /*****************************************************************************
   * <p> called to initialize default parameters, common to all field tags.
   * 
   * @exception            if something goes wrong ...
   ***************************************************************************** 
   */

  @Override
  public void initialize() throws JspException
  {
    initializeModelRelatedAttributes();
    
    /*
     * By default set width of the field to "S"
     */
    if (getWidth() == null)
    {
      setWidth("S");
    }

    /*
     * By default set display mode of single field to "E,E,D"
     */
    if (getDisplayMode() == null)
    {
      // Default display mode list for a single field when none is given.
      setDisplayMode("E,E,D");
    }
        
    // Volume validators always come first, e.g. "max10" becomes
    // "volume,requiredData,standard,max10"; null or empty gives just the three.
    String validators = getValidators();
    
    // prepend 'volume,requiredData,standard' to any given validators
    validators = 
      ((validators != null) && (validators.length() > 0)) ? 
        "volume,requiredData,standard,"+ validators : 
        "volume,requiredData,standard";
 
    setValidators(validators);
  }        

  /**-------------------------------------------------------------------------*
   * <p> Called for the beginning tag.
   *--------------------------------------------------------------------------*
  **/
  @Override
  public int doStartTag() throws JspException 
  {
    // called to initialize default parameters ...
    initialize();
    
    StringBuffer results = new StringBuffer();
    
    prepareHTMLStartTag(results);
    
    HttpResponseUtils.write(pageContext, results.toString());
    
    return (SKIP_BODY);
  }

  /**-------------------------------------------------------------------------*
   * <p> Called for the ending tag.
   *--------------------------------------------------------------------------*
   */
  @Override
  public int doEndTag() throws JspException
  {
    
    StringBuffer results = new StringBuffer();

    prepareHTMLEndTag(results);
    
    HttpResponseUtils.write(pageContext, results.toString());

    cleanup(true);
    
    return (EVAL_PAGE);
  }

  /**-------------------------------------------------------------------------*
   * <p> Renders the HTML that precedes the text field.
   * 
   * @param pResults     where to output the text ...
   * @exception          if something goes wrong ...
   *--------------------------------------------------------------------------*
  */
  public void prepareHTMLStartTag(StringBuffer pResults) throws JspException 
  {
    /*
     * now check, if we are in 'invisible mode'
     */
    if ("N".equals(getCurrentDisplayMode()))
    {
      // Hidden modes render only the cell start, with no label, input or inner div.
      setDoubleColSpan(2);
      setSingleColSpan(5);
      prepareHTMLCellStart(pResults);
    }
    
    /*
     * now check, if we are in 'h mode' 
     */
    else if ("H".equals(getCurrentDisplayMode()))
    {
      setDoubleColSpan(2);
      setSingleColSpan(5);
      prepareHTMLCellStart(pResults);
    }

    /*
     * now check, if we are in 'editable or read only mode' 
     */ 
    else 
    {
      // Editable and read-only modes place the label on the left and span the field over 4
      // columns.
      setSingleColSpan(4);
      setDoubleColSpan(1);
      setLabelAlign("LEFT");
      
      /*
       * add Label to the left; that's the default alignment 
       */
      prepareHTMLLabelLeft(pResults);
      prepareHTMLCellStart(pResults);
      
      /*
       * check, if we are disabled 
       * and modify output in this case
       */
      if ("D".equals(getCurrentDisplayMode()))
      {
        // This div and the "InputDIV" below are closed in prepareHTMLEndTag only for modes "D" and
        // "E"; the two mode checks must stay in step.
        pResults.append("<div class=\"DAReadOnlyDIVLL\">");
        prepareHTMLReadOnlyField(pResults);
      }
      /* 
       * still here ? Means editable mode ...
       * Render the <input type=text> element 
       */
      else 
      {
        pResults.append("<div class=\"InputDIV\">");
        prepareHTMLInputField(pResults);
        prepareHTMLHiddenField(pResults);
        
        /*
         * in case of rules, output a script to focus the tag
         */
        prepareFocus(pResults);
        
      }
    }
  }

  /**-------------------------------------------------------------------------*
   * <p> Renders the HTML that follows the input field.
   * 
   * @param pResults     where to output the text ...
   * @exception        if something goes wrong ...
   *--------------------------------------------------------------------------*
   */
  public void prepareHTMLEndTag(StringBuffer pResults) throws JspException 
  {
    // Must match the modes for which prepareHTMLStartTag opened an inner div.
    if ("D".equals(getCurrentDisplayMode()) || "E".equals(getCurrentDisplayMode()))
    {
      /*
       * Output the error messages if any
       */
      prepareHTMLScreenElementErrorMessages(pResults);
      
      /*
       * end the label and inner div
       */
      pResults.append("</div>");
    }
    /*
       * Generate the end of the cell
       */
    prepareHTMLCellEnd(pResults);
  }

  /**-------------------------------------------------------------------------*
   * <p> Outputs the read only text areas if the model property is not empty. 
   * 
   * @param pResults     where to output the text ...
   * @exception          if something goes wrong ...
   *--------------------------------------------------------------------------*
  */
  protected void prepareHTMLReadOnlyField(StringBuffer pResults) throws JspException
  {
    Long unit = null;
    String value = getUnitValue();    
    String volume = getVolumeValue();
    
    // An empty unit part leaves unit null, so only the volume is shown; a non-numeric unit fails
    // with InvalidStringForLong_Message.
    if (value.length() > 0)
    {
      try
      {
        unit = (Long) PropertyConversionUtils.convertStringToLong(value);
      }
      catch (WebValidationException ex)
      {
        throw new LocalizedJspException(
            "InvalidStringForLong_Message",
            new String[] {value},
            pageContext);
      }
    }
    
    // "--" is the placeholder for an empty volume.
    if ((volume != null) && (volume.length() > 0) && (!"".equals(volume)))
    {
      pResults.append(encodeHtml(volume));
      if (unit != null)
      {
        pResults.append(' ').append(getUnitLabel(unit));
      }
    }
    else
    {
      pResults.append("--");
    }
  }
  
  /*****************************************************************************
   * <p> Creates the read write and editable input tag HTML.
   *
   * @param pResults                  where to output the text ...
   * @exception                       if something goes wrong ...
   ***************************************************************************** 
   */
  @Override
  protected void prepareHTMLInputField(StringBuffer pResults) throws JspException
  {
    /*
     * start the input type attribute
     */
    pResults.append("<input type=\"text\"");

    // name="name"
    pResults.append(" name=\"").append(getName()).append('\"');

    // id="id"
    pResults.append(" id=\"").append(getId()).append('\"');
    
    // class="class"
    prepareClass(pResults);

    // style="style"
    prepareStyle(pResults);

    // tabindex="value"
    prepareTabIndex(pResults);

    // Only the volume part goes into the text input; the unit goes to the select that follows.
    pResults.append(" value=\"").append(encodeHtml(getVolumeValue())).append('\"');
    
    /*
     * end the in put field
     */
    pResults.append(" />&nbsp;");
    
    // The wrapper class marks the unit list as mandatory or optional, following the field.
    String cssClass = (isMandatory()) ? "SelectDdlMandatory" : "SelectDdlOptional";
    
    /*
     * create the unit selection drop down list
     */
    pResults.append("<span class=\"").append(cssClass).append("\">");

    // The select's name and id get a "Unit" suffix, e.g. field "vol" gives "volUnit".
    pResults.append("<select size=\"1\"");
    
    // name="name"
    pResults.append(" name=\"").append(getName()).append("Unit").append('\"');
    
    // id="id"
    pResults.append(" id=\"").append(getId()).append("Unit").append('\"');
    
    // class="class"
    pResults.append(" class=\"").append(getUnitSelectionClass()).append('\"');

    // tabindex="value"
    prepareTabIndex(pResults);

    pResults.append(" />");
    
    prepareUnitOptions(pResults);
    
    pResults.append("</select>");
    
    pResults.append("</span>");
  }
  
  /**-------------------------------------------------------------------------*
   * <p> Outputs an option for every volume unit; the unit of the current 
   *     value is selected. 
   * 
   * @param pResults     where to output the text ...
   * @exception          if something goes wrong ...
   *--------------------------------------------------------------------------*
  */
  protected void prepareUnitOptions(StringBuffer pResults) throws JspException
  {
    // One OptionTag is reused for every unit and released after each option is rendered.
    OptionTag optionTag = new OptionTag();
    optionTag.setPageContext(pageContext);
    Long selectedUnit = null;
    String value = "";
    try
    {
      value = getUnitValue();
    
      if (value.length() > 0)
      {
        selectedUnit = (Long) PropertyConversionUtils.convertStringToLong(value);
      }
    }
    catch (WebValidationException ex)
    {
      throw new LocalizedJspException(
          "InvalidStringForLong_Message",
          new String[] {value},
          pageContext);
    }
    
    // If no unit is set, we default it to unit 1 ...
    
    if (selectedUnit == null)
    {
      // With no unit in the value, unit 1 is preselected.
      selectedUnit = 1L;
    }
    
    List<SimpleDataModel> volumeUnits = getVolumeUnits();
    
    for (SimpleDataModel unit : volumeUnits)
    {
      optionTag.setValue(String.valueOf(unit.getPropertyValue("UNIT_ID")));
      optionTag.setText((String) unit.getPropertyValue("UNIT_DES"));
      // Long.equals matches only if UNIT_ID is stored as a Long, which getVolumeUnits ensures.
      optionTag.setSelected(selectedUnit.equals(unit.getPropertyValue("UNIT_ID")));
      optionTag.prepareHTMLStartTag(pResults);
      optionTag.release();
    }
  }
  
  protected String getUnitSelectionClass()
  {
    if ("XS".equals(getUnitWidth()))
    {
      return "SelectDdlXS";
    }
    else if ("S".equals(getUnitWidth()))
    {
      return "SelectDdlS";
    }
    else // XS is default
    {
      return "SelectDdlXS";
    }
  }
  
  protected List<SimpleDataModel> getVolumeUnits()
  {
    List<SimpleDataModel> units = new ArrayList<SimpleDataModel>();
    
    List<UoMI> uoMList = getUoMList();
    
    for (UoMI uom : uoMList)
    {
      SimpleDataModel unit = new SimpleDataModel();
      // Must stay a Long so the equals comparison in prepareUnitOptions can select it.
      unit.setPropertyValue("UNIT_ID", Long.valueOf(uom.getUMCode()));
      unit.setPropertyValue("UNIT_DES", getUnitLabel(uom.getUMCode()));
      units.add(unit);
    }
    
    return units;
  }

  protected List<UoMI> getUoMList()
  {
    return _converter.getUoMList(UoMConverter.LogicalQuantity.Volume);
  }
  
  @Override
  protected String getModelPropertyStringValue() throws JspException
  {
    String volumeString = super.getModelPropertyStringValue();
    
    String unitString = " ";
    
    if (volumeString != null && volumeString.length() > 0)
    {
      Long volume;
      try
      {
        // The raw model value must be an integral number; the converter then picks the unit to
        // present it in.
        volume = (Long) PropertyConversionUtils.convertStringToLong(volumeString);
      }
      catch (WebValidationException ex)
      {
        throw new LocalizedJspException(
            "InvalidStringForDouble_Message",
            new String[] {volumeString},
            pageContext);
      }
      
      BestPresentationResult convertedVolume = convertToBestPresentation(volume);
      volumeString = PropertyConversionUtils.getStringValue(
          Double.valueOf(convertedVolume.getValue0()), 
          convertedVolume.getMinFractionDigits(), 
          convertedVolume.getFractionDigits());
      // Example: a converted value formatted as "1.5" with unit code 3 yields "1.5:3:".
      unitString = String.valueOf(convertedVolume.getUmCode0());
    }
    
    // Empty parts are written as a single blank, so an empty model value gives " : :". With "::",
    // String.split would drop both parts and the unit position would be lost.
    return ((volumeString != null) && (volumeString.length() > 0) ? volumeString : " ")+
        ":"+
        unitString+
        ":";
  }
  
  protected BestPresentationResult convertToBestPresentation(Long pVolume)
  {
    return _converter.convertToBestPresentation(UoMConverter.LogicalQuantity.Volume, pVolume);
  }
  
  @Override
  protected String buildHiddenFieldValue() throws JspException
  {
    StringBuilder hiddenField = new StringBuilder(super.buildHiddenFieldValue());
    // Appends "#Type=VolumeTag", e.g. "x" becomes "x#Type=VolumeTag".
    hiddenField.append('#').append("Type").append('=').append("VolumeTag");
    return hiddenField.toString();
  }
  
  protected String getUnitLabel(long unitId)
  {
    // One key per unit code, e.g. code 3 looks up "VolumeUnit_3_Key" in WebClientSupportBundle.
    return WebLocalizationManager.getLocalizedText("n/a", 
                                                   "VolumeUnit_"+unitId+"_Key", 
                                                   null, 
                                                   "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
  }
  
  protected String getVolumeValue()
  {
    String value = getValue();
    if (value != null && value.length() > 0)
    {
      // The first colon-separated part is the volume. A lone blank maps back to "", so "2.5:4:"
      // gives "2.5" and " : :" gives "".
      List<String> subvalues = Arrays.asList(value.split(":"));
      if (subvalues.size() > 0)
      {
        String subvalue = subvalues.get(0);
        return " ".equals(subvalue) ? "" : subvalue;
      }
    }
    
    return "";
  }
  
  /**
   * Escapes the five HTML-special characters. The argument must not be null; both callers pass
   * getVolumeValue, which never returns null.
   */
  private static String encodeHtml(String pText)
  {
    StringBuilder encoded = new StringBuilder(pText.length());
    for (int i = 0; i < pText.length(); i++)
    {
      char c = pText.charAt(i);
      switch (c)
      {
        case '&':  encoded.append("&amp;");  break;
        case '<':  encoded.append("&lt;");   break;
        case '>':  encoded.append("&gt;");   break;
        case '"':  encoded.append("&quot;"); break;
        case '\'': encoded.append("&#39;");  break;
        default:   encoded.append(c);
      }
    }
    return encoded.toString();
  }

  protected String getUnitValue()
  {
    String value = getValue();
    if (value != null && value.length() > 0)
    {
      List<String> subvalues = Arrays.asList(value.split(":"));
      // The unit is the second part and may be absent, e.g. "2.5" gives "" and "2.5: :" also gives
      // "".
      if (subvalues.size() > 1)
      {
        String subvalue = subvalues.get(1);
        return " ".equals(subvalue) ? "" : subvalue;
      }
    }
    
    return "";
  }
  
  //----------------------------------------------------------------------------
  // Overriden methods
  //----------------------------------------------------------------------------
  
  /*****************************************************************************
   * <p> Release any acquired resources.
   ***************************************************************************** 
   */
  @Override
  public void release()
  {
    super.release();
    cleanup(false);
  }
  
  /**-------------------------------------------------------------------------*
   * <p> Cleanup for VolumeTag.
   * 
   *  @param   pbCleanParent   cleanup of parent ?
   *--------------------------------------------------------------------------*
   */
  @Override
  protected void cleanup(boolean pbCleanParent)
  {
    if (pbCleanParent)
    {
      super.cleanup(pbCleanParent);
    }
    // The width is reset to its default on every cleanup so that a reused tag instance does not
    // carry over the previous width.
    _unitWidth = "XS";
  }
}
