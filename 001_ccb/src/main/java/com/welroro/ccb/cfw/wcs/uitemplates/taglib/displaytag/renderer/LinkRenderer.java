/*
 * Renders a table cell as an anchor whose target comes from the first available source: the cell's
 * own link, then the column url, then the servlet path when the column has a handler. If none of
 * these is set, a localized exception is thrown. The url and handler routes add an "FW_Delegate"
 * parameter carrying the read model's identifier when it is Identifiable. A request predicate
 * named by the renderer params can replace the anchor with filtered plain text for a row, and a
 * null cell value renders as an empty string.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;

/**
 * Renders a column containing links. Depending on the data stored in the ReadModel object with a
 * key.
 */
public class LinkRenderer extends DefaultColumnRenderer {

  /* Static Data
  *************/
  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/"
          + "displaytag/renderer/LinkRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Renders the cell value as a link built from the cell link, the column url or the column
   * handler.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents,
      PageContext pageContext) throws JspException {
    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);

    // When the model is not a DynaDataModel, the model itself is used for the identifier lookup
    // and the predicate.
    Object readModel = model;

    if (model instanceof DynaDataModel) {
      DynaDataModel dynaModel = (DynaDataModel)model;
      readModel = dynaModel.getReadModel();
    }

    String link = cell.getLink();

    if (link != null) {
      // A link set on the cell is only rewritten; no delegate parameter is added.
      link = HttpResponseUtils.rewriteURL(pageContext, link);
    } else if (column.getUrl() != null) {

      link = column.getUrl();

      // The column url is first treated as an attribute name searched across the JSP scopes; if no
      // attribute is found, the url text is used as it stands.
      Object tempLink = pageContext.findAttribute(link);

      if (tempLink != null) {
        link = tempLink.toString();
      }

      if (readModel instanceof Identifiable) {
        String identifier = ((Identifiable)readModel).getIdentifier().toString();
        link =
            HttpRequestUtils.appendParameter(link, "FW_Delegate", identifier);
      }
      
      link = HttpResponseUtils.rewriteURL(pageContext, link);
    } else if (column.getHandler() != null) {
      ServletRequest request = pageContext.getRequest();

      // The context path is taken from the request, so the servlet link is built only for HTTP
      // requests.
      if (request instanceof HttpServletRequest) {
        link = ((HttpServletRequest)request).getContextPath() + "/SolutionUnitServlet";

        if (readModel instanceof Identifiable) {

          String identifier = ((Identifiable)readModel).getIdentifier().toString();
          link =
              HttpRequestUtils.appendParameter(link, "FW_Delegate", identifier);
        }

        link = HttpResponseUtils.rewriteURL(pageContext, link);
      }
    } else {
      // The message arguments are the renderer class name, the column url (null on this branch)
      // and the attribute name "url".
      String[] args = new String[] {
          getClass().getName(), column.getUrl(), "url"
      };
      throw new LocalizedJspException("Invalid_Attribute_Value_Message", args,
          pageContext);
    }

    StringBuilder buffer = new StringBuilder();

    // A null value yields empty markup, but the link is still resolved first, so a missing link
    // source throws even then.
    if (cell.getValue() != null) {

      // search predicate-based visible Predicate
      // currently this shall be global predicate
      String predicateName = getParams();
      // If the predicate evaluates to false for the row, the filtered value is returned without
      // any anchor. A missing attribute, or one that is not a Predicate, keeps the link.
      if (null != predicateName) {
        Object predicate = pageContext.getRequest().getAttribute(predicateName);
        if (null != predicate && predicate instanceof Predicate) {
          if(!((Predicate)predicate).evaluate(readModel))
              return new RenderingResult(cell.getValue(), HttpResponseUtils.filter(PropertyConversionUtils.getStringValue(cell.getValue())));
        }
      }

      buffer.append("<a href=\"").append(link).append('"');
      // onclick is added only for a handler other than "processPage" and only when a parent tag
      // exists; the cast requires that parent to be a TableTag.
      if ((column.getHandler() != null) && (!"processPage".equals(column.getHandler())) && (getParentTag() != null)) {
        // let the parent table tag build the onclick handler
        TableTag parent = (TableTag)getParentTag();
        buffer.append(" onclick=\"");
        buffer.append(parent.buildLoadAndReplaceDivs(link, column, "Dialog"));
        buffer.append('"');
      }

      if (column.isOpenInNewWindow()) {
        buffer.append(" target=\"_blank\"");
      }

      buffer.append(" class=\"DATblTDALinkTxt\">");
      // The visible text is filtered before output, while the value carried in the result is left
      // raw.
      buffer.append(PropertyConversionUtils.getStringValue(HttpResponseUtils.filter(cell.getValue().toString()))).append("</a>");
    }

    return new RenderingResult(cell.getValue(), buffer.toString());
  }

}
