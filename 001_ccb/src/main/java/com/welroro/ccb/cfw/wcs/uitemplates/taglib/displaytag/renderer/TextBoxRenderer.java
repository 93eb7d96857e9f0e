/*
 * Renders a table cell as an input field. A new TableCellFieldTag is configured with a per-cell
 * field name, the column's property and settings, and the row's ReadModel, and its start-tag HTML
 * is captured. Renderer params adjust the field: skipLocaleFormat turns off locale formatting,
 * readOnlyPredicate names a request attribute that can force display-only mode, and maxLength
 * limits input. The header cell's style is copied onto the input.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellFieldTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.displaytag.model.HeaderCell;

/**
 * This class is resposible for building input box for displaytags
 */
public class TextBoxRenderer extends DefaultColumnRenderer
{
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/TextBoxRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /* (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.DefaultColumnRenderer#renderCell(java.lang.Object, com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column, com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents, javax.servlet.jsp.PageContext)
   */
  @Override
  public RenderingResult renderCell(Object model, TableContents.Column column, TableContents tableContents, PageContext pageContext) throws JspException
  {
    TableRow row = tableContents.getEntry(model);
    TableRow.TableCell cell = row.getCell(column);
    DynaDataModel dynaModel = (DynaDataModel) row.getModel();
    ReadModel readModel = dynaModel.getReadModel();
    
    // Locale formatting stays on unless skipLocaleFormat is "true", in any letter case. A missing
    // param gives false from Boolean.valueOf and so keeps formatting on.
    TableCellFieldTag tag = new TableCellFieldTag(null, cell.getIndex()
    	, !Boolean.valueOf(getParameterValue("skipLocaleFormat"))); // Tag to build input box
    // The field name is TABLE_FIELD_PREFIX, the table id, the row index and the cell index, joined
    // by TABLE_FIELD_NAME_SEPARATOR, so each cell of a table gets its own name.
    StringBuilder fieldName = new StringBuilder();
    fieldName.append(TABLE_FIELD_PREFIX).append(tableContents.getId());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(row.getIndex());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(cell.getIndex());
    tag.setName(fieldName.toString());
    tag.setProperty(column.getProperty());
    tag.setPageContext(pageContext);
    tag.setModelObject(readModel);
    tag.setMandatoryFlag(column.getMandatory() + "");
    tag.setFormDisplayMode(tableContents.getFormDisplayMode());
    tag.setParent(getParentTag());
    if (column.getRenderPath() != null)
    {
      tag.setRenderPath(column.getRenderPath() );
    }
    if (column.getViewName() != null)
    {
      tag.setViewName(column.getViewName());
    }
    // A handler equal to "processPage" is not passed on, so in that case the tag keeps its own
    // handler setting.
    if (column.getHandler() != null && !"processPage".equals(column.getHandler()))
    {
      tag.setHandler(column.getHandler()); 
    }
    if (column.getWidth() != null)
    {
      tag.setWidth(column.getWidth());
    }
    if (column.getDisplayMode() !=null)
    {
      tag.setDisplayMode(column.getDisplayMode()) ;
    }
    // This runs after the column display mode is applied, so a predicate that accepts the row
    // overrides that mode with "D,D,D". A missing attribute or a non-Predicate value is ignored.
    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
    if (readOnlyPredicateStr != null)
    {
      Object readOnlyPredicate = pageContext.getRequest().getAttribute(readOnlyPredicateStr);
      if (readOnlyPredicate instanceof Predicate)
      {
        if (((Predicate) readOnlyPredicate).evaluate(readModel))
        {
          tag.setDisplayMode("D,D,D");
        }
      }
    }
    String maxlength = getParameterValue("maxLength");
    if (maxlength != null)
    {
      tag.setMaxLength(maxlength);
    }
    HeaderCell headerCell = column.getHeaderCell();
    // ObjectUtils.toString turns a missing style into an empty string, which the isEmpty check
    // below then skips.
    String style = ObjectUtils.toString(headerCell.getHtmlAttributes().get("style"));
    // Add style to input field of table display tag based on style specified to the header cell.
    if (!StringUtils.isEmpty(style))
    {
      tag.setStyle(style);
    }

    StringBuffer buffer = new StringBuffer();
    // The row index is passed to the tag again alongside the name. The tag is released right after
    // its HTML is captured, since it exists only for this cell.
    tag.prepareHTMLStartTag(buffer, row.getIndex());
    tag.release();
    return new RenderingResult(cell.getValue(), buffer.toString());
  }
  

}
