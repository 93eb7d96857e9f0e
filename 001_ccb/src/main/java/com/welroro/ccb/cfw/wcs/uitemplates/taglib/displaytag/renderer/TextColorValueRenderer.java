package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import javax.servlet.jsp.JspException;

/**
 * TextColorValueRenderer class is responsible for building the Text color of the value Textual
 * Color is obtained as a result of the <code>getStyleSheetClassName</code> method
 * implementation availed by the drived classes
 * 
 * 
 */
public abstract class TextColorValueRenderer implements ValueRenderer
{
  private static final String SPAN_CLASS_TAG_START = "<span class=\"%s\">";

  private static final String SPAN_CLASS_TAG_END = "</span>";
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ValueRenderer#renderValue(java.lang
   * .Object, java.lang.Object)
   */
  @Override
  public RenderingResult renderValue(Object pModel, Object pValue) throws JspException
  {
    // Values that NullConversion treats as null give the shared null text, matching
    // TextColorColumnRenderer.
    if (NullConversion.isNull(pValue))
    {
      return new RenderingResult(null, NullConversion.STRING_NULL_VALUE);
    }
    else
    {
      String formattedPropertyValue = PropertyConversionUtils.getStringValue(pValue);
      // The model must be a ReadModel; a null class name leaves the value unwrapped.
      String styleClassName = getStyleSheetClassName((ReadModel) pModel);

      if (styleClassName == null)
      {
        return new RenderingResult(pValue, formattedPropertyValue);
      }
      StringBuilder builder = new StringBuilder();
      builder.append(String.format(SPAN_CLASS_TAG_START, styleClassName));
      builder.append(formattedPropertyValue);
      builder.append(SPAN_CLASS_TAG_END);

      return new RenderingResult(pValue, builder.toString());
    }
  }

  /**
   * @param pModel dynamic data model
   * @return class name for a dynamic data model
   */
  public abstract String getStyleSheetClassName(ReadModel pModel);
}
