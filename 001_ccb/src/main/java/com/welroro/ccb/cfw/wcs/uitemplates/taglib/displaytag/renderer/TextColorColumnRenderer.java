package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Abstract TextColorColumnRenderer class is responsible for building the Text color for a table
 * column. Textual Color is obtained as a result of the <code>getColumnStyleSheetClassName</code>
 * method implementation availed by the drived classes
 * 
 */
public abstract  class TextColorColumnRenderer extends DefaultColumnRenderer
{
  /**
   * The class name is inserted unescaped into the attribute.
   */
  private static final String SPAN_CLASS_TAG_START = "<span class=\"%s\">";

  private static final String SPAN_CLASS_TAG_END = "</span>";
  
  @Override
  public RenderingResult renderCell(Object pModel, TableContents.Column pColumn, TableContents pTableContents, PageContext pPageContext)
                                                                                                                           throws JspException
  {
    
    TableRow row = pTableContents.getEntry(pModel);
    TableRow.TableCell cell = row.getCell(pColumn);
    Object cellValue = cell.getValue();
    
    if (cellValue == null)
    {
      // Null cells show the shared null text and carry no original object.
      return new RenderingResult(null, NullConversion.STRING_NULL_VALUE);
    }
    
    String formattedPropertyValue = PropertyConversionUtils.getStringValue(cellValue);
    // The model must be a ReadModel; a null class name means plain text without a span.
    String tableRowClassName = getColumnStyleSheetClassName((ReadModel) pModel, pColumn);
      
    if (tableRowClassName == null)
    {
      return new RenderingResult(cellValue, formattedPropertyValue);
    }
    StringBuilder builder = new StringBuilder(); 
    // For class "red" and value 5 this gives <span class="red">5</span>.
    builder.append(String.format(SPAN_CLASS_TAG_START, tableRowClassName));
    builder.append(formattedPropertyValue);
    builder.append(SPAN_CLASS_TAG_END);
    
    return new RenderingResult(cellValue, builder.toString());
  }

  /**
   * @param pModel dynamic data model
   * @param pColumn table column
   * @return class name for a dynamic data model table row and a table column
   */
  public abstract String getColumnStyleSheetClassName(ReadModel pModel, TableContents.Column pColumn);

}
