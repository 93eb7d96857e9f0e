/*
 * Renders a cell as a radio button when the renderer params equal "single", and as a checkbox
 * otherwise, to select its table row. Selection state is read from the TableContents and, in
 * single mode, can also be written to it. The input either calls updateTableSelection with the
 * table id, row index and request token, or calls loadAndReplaceDivs with a built action URL when
 * an action box is configured. Rows the optional predicate rejects render as an empty cell.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * TableSelectionRenderer is a class which displays radio/check boxes based on what is specified in 
 * the params
 * 
 *
 */
public class TableSelectionRenderer extends DefaultColumnRenderer
{
  
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/TableSelectionRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * When null, every row gets an input; otherwise only rows whose ReadModel the predicate accepts
   * get one.
   */
  private Predicate _presentPredicate;
  
  private String _tableId;
  
  private String _actionUrl;
  
  /**
   * False by default. When true, the input calls loadAndReplaceDivs instead of
   * updateTableSelection, and single mode does not preselect a row.
   */
  private boolean _actionBoxAvailable = false;

  /**
   * @param pActionBoxAvailable the _actionBoxAvailable to set
   */
  public void setActionBoxAvailable(boolean pActionBoxAvailable)
  {
    _actionBoxAvailable = pActionBoxAvailable;
  }

  /**
   * @param pTableId to set
   */
  public void setTableId(String pTableId)
  {
    _tableId = pTableId;
  }

  /**
   * @param pActionUrl to set
   */
  public void setActionUrl(String pActionUrl)
  {
    _actionUrl = pActionUrl;
  }
  
  public void setPresentPredicate(Predicate presentPredicate)
  {
    this._presentPredicate = presentPredicate;
  }
  
  @Override
  public RenderingResult renderCell(Object model, TableContents.Column column, TableContents tableContents, PageContext pageContext) throws JspException
  {
   
    TableRow row = tableContents.getEntry(model);
    TableRow.TableCell cell = row.getCell(column);
    
    // The row model must be a DynaDataModel, and below, its ReadModel must be Identifiable; other
    // types fail with a ClassCastException.
    DynaDataModel dynaModel = (DynaDataModel) row.getModel();
    ReadModel readModel = dynaModel.getReadModel();
    String renderParams = getParams();
    boolean selected = false;
    // In single mode without an action box, this row is marked selected through tableContents when
    // no row is selected yet. The checked flag is then taken from the row itself.
    if ("single".equals(renderParams) && !tableContents.hasSelectedRows() && !_actionBoxAvailable)
    {
      selected = true;
      tableContents.setSelected(model, true);
    }
    selected = row.isSelected();
    
    int index = row.getIndex();
    
    StringBuilder buffer = new StringBuilder();
    
    String suToken = pageContext.getRequest().getParameter("SuToken");
    
    if (_presentPredicate == null || _presentPredicate.evaluate(readModel))
    {
      String actionUrl = HttpRequestUtils.appendParameter(_actionUrl, "TableId", _tableId);
      // The URL gets TableId and tableRowIdentifier whichever branch follows, but only the
      // action-box branch uses it.
      actionUrl = HttpRequestUtils.appendParameter(actionUrl, "tableRowIdentifier", ((Identifiable) readModel).getIdentifier().toString());
      String name = "TCB_" + tableContents.getId();
      String type = "single".equals(renderParams) ? "radio" : "checkbox";
      buffer.append("<input class=\"").append(type).append("\" type=\"").append(type).append("\" ");
      // All inputs of a table share the name and id TCB_<tableId> and differ only by value. For
      // example, table orders, row 3 gives name="TCB_orders" value="3".
      buffer.append("name=\"").append(name).append("\" ").append("id=\"").append(name).append("\" ").append("value=\"").append(index).append("\" ");
      if (!_actionBoxAvailable)
      {
        buffer.append("onclick=\"updateTableSelection('")
              .append(tableContents.getId())
              .append("',")
              .append(index);
              // the token comes from the request and is escaped for the script inside the attribute
              buffer.append(",'").append(StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(suToken))).append("'); ");
      }
      else
      {
        // Append table Id and Index as well
        actionUrl = HttpRequestUtils.appendParameter(actionUrl, "tableModelName", tableContents.getId());
        actionUrl = HttpRequestUtils.appendParameter(actionUrl, "row", index);
        buffer.append(" onclick=\"");
        buffer.append(buildLoadAndReplaceDivs(actionUrl, column));
      }
      
      // Closes the onclick attribute opened in either branch, before the optional checked
      // attribute and the self-closing end.
      buffer.append("\"");
      buffer.append(selected ? "checked" : "");
      buffer.append("/>");
    }
    return new RenderingResult(cell.getValue(), buffer.toString());
  }
  
  /**
   * Builds the action-box onclick script, for example
   * loadAndReplaceDivs('url','handleTableActionBox','FW_TableActionButton','view','form','path');return
   * false;. The trailing return false cancels the browser's default click handling.
   */
  public String buildLoadAndReplaceDivs(String pActionUrl, TableContents.Column pColumn)
  {
   
    StringBuilder s = new StringBuilder("loadAndReplaceDivs(");
    s.append("'").append(pActionUrl).append("',");
    s.append("'").append("handleTableActionBox").append("',");
    s.append("'").append("FW_TableActionButton").append("',");
    s.append("'").append(pColumn.getViewName()).append("',");
    s.append("'").append(pColumn.getFormId()).append("',");
    s.append("'").append(pColumn.getRenderPath());
    s.append("'");
    s.append(")");
    s.append(";return false;");
    return s.toString();
  }

}
