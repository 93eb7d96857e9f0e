package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <p style="text-align: justify;">
 * <b>DESCRIPTION: </b>Tree cell renderer that prints an icon instead of the strig value of the table.
 * </p>
 */
public class IconCellTreeRenderer extends DefaultTreeTableCellRenderer{
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/IconCellTreeRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";                                           
   
   public static final String[] ROW_TYPES = new String[] { "DATblTDAIc", "DATblTDBIc" };   
   public static final String ICON_CLASS = "DATblTDIcon";
   
   private String _iconName;
   
   /**
    * Tree cell renderer that prints an icon instead of the strig value of the table.
    */
   public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pModel) throws JspException {
      // A null icon falls back to the default text rendering for this cell.
      String icon = getIcon(pRow, pCol, pOriginalRowNum, pPageContext, pModel);
      if (icon == null) {
         super.renderCell(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pModel);
         return;
      }
      // Cell style alternates by row parity, so pRow must be non-negative.
      String currRowStyle = ROW_TYPES[pRow % 2];
      String cellStyle = ICON_CLASS;
      pBuffer.append("<td class=\"").append(currRowStyle).append("\" style = \"text-align: center\">");
      // Emptiness is checked only after getIcon and after the opening td has been written. On an
      // empty model that td is left unclosed.
      if (isTableContentsEmpty(pModel)) {
         pBuffer.append(EMPTY_CELL);
         return;
      }
      String width = getWidth(pRow, pCol, pOriginalRowNum, pPageContext,pModel);
      if (width != null) {
         // When a width is given, the graph style replaces the icon style.
         cellStyle="DATblTDGraph";
      }

      pBuffer.append(getHTMLIconText(cellStyle, pPageContext, icon, getAltText(pCol, pOriginalRowNum, pPageContext, pModel), width));
      // Closes a span that getHTMLIconText never opens.
      pBuffer.append("</span></td>\n");
   }
   
   /**
    * Gets the icon name which will be printed out.
    *
    * @param pRow  current row
    * @param pCol  current column
    * @param pOriginalRowNum  current original row
    * @param pPageContext the current page context
    * @param pModel tabl model
    * @return the name of the icon to be displayed, or null to render the plain value.
    */
   public String getIcon(int pRow, int pCol, int pOriginalRowNum, PageContext pPageContext, TreeTableContents pModel){
      return _iconName;
   }
   
   
   /**
    * A method which allows to make the width of the icon image
    * different for different cells.
    *
    * @param pRow  current row
    * @param pCol  current column
    * @param pOriginalRowNum  current original row
    * @param pPageContext  current page context
    * @param pModel table model
    */
   public String getWidth(int pRow, int pCol, int pOriginalRowNum, PageContext pPageContext, TreeTableContents pModel){
       return null;
   }

   
   /**
    *Convenience method which can be called to get the html text for an icon
    */
   private String getHTMLIconText(String pStyleClass, PageContext pageContext, String pIcon, String pAltText, String pWidth) {

       StringBuilder results = new StringBuilder();
       // Alt text is filtered once here and reused for both alt and title.
       String altText = pAltText != null ? HttpResponseUtils.filter(pAltText) : null;

       results.append("<img ");

       if (pIcon != null) {
           results.append(" src=\"");
           Locale locale = UserPropertiesFacade.instance().getUserLocale();
           // The icon name is resolved through localization using the current user's locale.
           String localizedIcon = WebLocalizationManager.getLocalizedName(pIcon, locale,pageContext.getServletContext());
           results.append(localizedIcon);
           results.append('"');
       }
       if (altText != null) {
           results.append(" alt=\"");
           results.append(altText);
           results.append('"');
           results.append(" title=\"").append(altText).append('"');
       }

       if (pWidth != null) {
          results.append(" width=\"");
          results.append(pWidth);
          results.append('"');
     }

       if (pStyleClass != null) {
          results.append(" class = \"");
          results.append(pStyleClass);
          results.append('"');
       }
      
       results.append('>');
       // The alt text is repeated as visible text after the image only for sized (graph) icons.
       if (altText != null && pWidth != null) {
          results.append("&nbsp;");
          results.append(altText);
      }

       

       return results.toString();
   }

   
   /**
   * Convenience method which can be called to get the string value of
   * the column
   */
  protected String getAltText(int pCol,int pOriginalRow,PageContext pPageContext, TreeTableContents pTableContent){
       // The alt text is the cell's string value, so currency columns get their amount formatting.
       return getStringValue(pCol, pOriginalRow, pTableContent);
  }


public void setIconName(String pIconName) {
    this._iconName = pIconName;
}
   
   
   
}
