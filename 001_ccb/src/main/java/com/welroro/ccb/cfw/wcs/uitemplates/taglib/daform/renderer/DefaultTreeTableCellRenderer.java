package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.displaytag.model.Column;

/**
 * 
 * <p style="text-align: justify;">
 * <b>DESCRIPTION: </b>Default TreeTableCellRenderer used to print the value of a single column.
 *                    Descendants may override the rendering methods to print the cells differently.
 * </p>
 *
 * <b>METHODS DEFINED: </b>
 *         renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pModel) - prepares the table cell
 *         renderHtmlLink(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pModel, String pCurrValue) - prepares a link inside a cell
 *         getStringValue(int pCol, int pRow, TreeTableContents pModel) - to be used by descendants to get back the string value of the table model
 *         renderCellContent(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pModel) - to be used by descendants to render the content of the cell
 *         isCurrencyColumn(int) - checks if the column has currency
 *         getRowStyle()      - to be used by descendants if there is need to change the default row style class. Descendants should overwrite this method
 *         getRowImageStyle() - to be used by descendants if there is need to chage the default row image style. Descendants should overwrite this method
 *         getTableName       - to be used by descendants to get the name associated with the table tag
 */
public class DefaultTreeTableCellRenderer implements TreeTableCellRenderer{
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/DefaultTreeTableCellRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
   /**
    * Link text style alternates by table row: even rows use the first entry, odd rows the second.
    */
   String[] rowLinkTextTypes = new String[] { "DATblTDALinkTxt",
                                              "DATblTDBLinkTxt",
                                            };
   public static final String EMPTY_CELL_VALUE = "--";
   protected final static String EMPTY_CELL = "<span>" + EMPTY_CELL_VALUE + "</span>";
   public static final String FW_TABLE_ROW_ID = "FW_ROW_ID";
   public static final String FW_TABLE_COLUMN_ID = "FW_COL_ID";
   private static final String REGULAR_SPACE = " ";
   
   public String _linkTarget;

   /**
    * a list of Integer objects that represent the indexes of the columns that should be rendered as amounts
    */
   private List<Integer> _amountColumnsList;
   private String _tableName;
   private Tag _parent;
   
   public String _rowStyle = "DATreeTDE";
   public String _rowImageStyle = "DATreeTDEInputImage";
   private String _params;
   
   /**
    * Built lazily from _params on first use and never rebuilt, so setParams after the first lookup
    * has no effect on it.
    */
   private Map<String, String> _paramsMap;
   
   public void setParams(String params) {
       this._params = params;       
   }
   
   public String getParams() {
      return  _params;      
   }
   
   /**
    * return - the parameters as Map
    */
   public Map<String, String> getParameters(){
      // Parses "key=value;key=value". A pair without "=" maps the key to null, and everything
      // after a second "=" in a pair is dropped. For example, "a=1;b" gives {a=1, b=null}.
      if(_paramsMap == null){
         _paramsMap = new HashMap<String, String>();
         if(_params != null) {
            String[] params = _params.split(";");
            for(String string : params){
               String[] keyvalue = string.split("=");
               if(keyvalue.length > 0){
                  _paramsMap.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : null);
               }
            }
         }         
      }
      return _paramsMap;
   }
   
   public String getParameterValue(String pName) {
      return getParameters().get(pName);
   }
   
	/**
	 * Renders cell content in the default cells (prints out the value of the column).
	 * 
	 * @param pRow
	 *            current row in the HTML table. This may differ a little from the current row in the PresentationTable.
	 * @param pCol
	 *            current column in the HTML table. This may differ a little from the current column in the
	 *            PresentationTable.
	 * @param pOriginalRowNum
	 *            current row in the model table.
	 * @param pBuffer
	 *            the HTML string
	 * @param pPageContext
	 *            PageContext
	 * @param pModel
	 *            the tree table contents
	 * @exception JspException
	 */
	public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
               TreeTableContents pModel)
         throws JspException {
      // On an empty model the opening td is written but no closing one, because the early return
      // skips the final append.
      pBuffer.append("<td class=\"").append(this._rowStyle).append("\">");
      if (isTableContentsEmpty(pModel)) {
         pBuffer.append(EMPTY_CELL);
         return;
      }
      renderCellContent(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pModel);
      pBuffer.append("</td>\n");
   }

	protected void renderCellContent(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer,
	      PageContext pPageContext, TreeTableContents pModel) {
		// A cell becomes a link only when the model has a link for it and displayAsLink agrees.
		// Otherwise the plain value is shown.
		if (pModel.getLink(pCol, pOriginalRowNum) != null && displayAsLink(pCol, pOriginalRowNum, pPageContext, pModel)) {
		   String currValue = getStringValue(pCol, pOriginalRowNum, pModel);
		   renderHtmlLink(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pModel, currValue);
		}
		else {
		   String currValue = null;

		   // Columns with no property name, or an empty one, are never read and show the
		   // empty-cell marker.
		   if (pModel.getPropertyNameArray()[pCol] != null && !"".equals(pModel.getPropertyNameArray()[pCol])) {
            currValue = getStringValue(pCol, pOriginalRowNum, pModel);
         }
		   if (currValue == null || currValue.length() == 0) {
		      currValue = EMPTY_CELL_VALUE;
		   }else if (REGULAR_SPACE.equals(currValue)) {
             currValue = "&nbsp;";
            }else{
		      // Values are filtered before output, whereas the "--" marker and "&nbsp;" are
		      // written raw.
		      currValue = HttpResponseUtils.filter(currValue);		        
         }
		   pBuffer.append("<span>");
		   pBuffer.append(currValue);
		   pBuffer.append("</span>");
		}
	}

    /**
     * The same as renderCell, but the value is taken from the column
     * @param pRow
     * @param pCol
     * @param pOriginalRowNum
     * @param pBuffer
     * @param pPageContext
     * @param pModel
     * @param column
     * @throws JspException
     */
    public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
               TreeTableContents pModel, Column column)
         throws JspException {
        // This variant writes no td element at all. The caller supplies the cell wrapper.
        if (isTableContentsEmpty(pModel)) {
                   pBuffer.append(EMPTY_CELL);
                   return;
                }
        // A row of -1 is mapped to 0, so the alternating link style index stays non-negative.
        if(pRow == -1){
            pRow = 0;
        }
            String currValue = PropertyConversionUtils.getStringValue(column.getValue(true));
            // Negative model rows are never looked up for links and are rendered as plain text.
            if ((pOriginalRowNum >= 0)&&
               (pModel.getLink(pCol, pOriginalRowNum) != null) && displayAsLink(pCol, pOriginalRowNum, pPageContext, pModel)) {
               renderHtmlLink(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pModel, currValue);
        }
        else {
            if (currValue == null || currValue.length() == 0) {
                currValue = EMPTY_CELL_VALUE;
            } else {
                currValue = HttpResponseUtils.filter(currValue);
            }
            pBuffer.append("<span>");
            pBuffer.append(currValue);
            pBuffer.append("</span>");
        }
    }

	/**
	 * Prepares html output for a text printed as a link.
	 *
	 * @param pRow               list row
	 * @param pCol               list col
	 * @param pOriginalRowNum    row number used to get link
	 * @param pBuffer            html buffer
	 * @param pPageContext       the page context
	 * @param pModel             the tree table contents holding the link
	 * @param pCurrValue         string to be displayed
	 */
	protected void renderHtmlLink(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer,
	                              PageContext pPageContext, TreeTableContents pModel, String pCurrValue) {
	   String currValue = pCurrValue;
	   // Requires pRow to be non-negative, since a negative value gives a negative index into the
	   // two-entry style array.
	   String currRowLinkTxtStyle = rowLinkTextTypes[pRow % 2];
	   String currLink = pModel.getLink(pCol, pOriginalRowNum);
	   // The model row number is appended to the link as FW_ROW_ID before the URL is rewritten.
	   currLink = HttpRequestUtils.appendParameter(currLink, FW_TABLE_ROW_ID, Integer.toString(pOriginalRowNum));
	   if (currValue == null || currValue.length() == 0) {
          currValue = EMPTY_CELL_VALUE;
      } else {
          currValue = HttpResponseUtils.filter(currValue);
      }
	   
	   //Rewrite the link URL
      currLink = HttpResponseUtils.rewriteURL(pPageContext, currLink);  
      
	   // After an empty value has become "--", it is shown as plain text rather than an empty
	   // link.
	   if(EMPTY_CELL_VALUE.equalsIgnoreCase(currValue)) {
	      pBuffer.append("<span>");
	      pBuffer.append(currValue);
	      pBuffer.append("</span>");
	   } else
	   if(getLinkTarget() != null){
          pBuffer.append("<a href=\"");
          pBuffer.append(currLink);
          
          pBuffer.append("\" class=\"");
          pBuffer.append(currRowLinkTxtStyle);
          pBuffer.append('"');
          pBuffer.append(" target =\"").append(getLinkTarget());
          
          pBuffer.append("\">");
          pBuffer.append(currValue);
          pBuffer.append("</a>");
	 }else{
	   pBuffer.append("<a href=\"");
       pBuffer.append(currLink);
       pBuffer.append("\" class=\"");
       pBuffer.append(currRowLinkTxtStyle);
       pBuffer.append("\">");
       pBuffer.append(currValue);
       pBuffer.append("</a>");
	 }
	}

	/**
	 * Returns String representation of model object at row, col situated.
	 *
	 * @param pCol  current column
	 * @param pRow  current row
	 * @param pModel  TableModel used for retrieval of object
	 */
	protected String getStringValue(int pCol, int pRow, TreeTableContents pModel) {

	   Object value = pModel.getValue(pCol, pRow);
	   // Only Double and Float values in the listed currency columns are formatted as amounts.
	   // Every other value goes through the generic string conversion.
	   if (value instanceof Double && isCurrencyColumn(pCol)) {
	      return PropertyConversionUtils.convertDoubleToAmountString(((Double)value).doubleValue(), null);
	   }
	   else if (value instanceof Float && isCurrencyColumn(pCol)) {
          return PropertyConversionUtils.convertDoubleToAmountString(((Float)value).doubleValue(), null);
       }
	   else {
	      return PropertyConversionUtils.getStringValue(value);
	   }
	}

    /**
     * If the column has a currency amount in it.
     *
     * @param pIndex  the index of the column
     */
    private boolean isCurrencyColumn(int pIndex) {

        if (null == _amountColumnsList) {
            return false;
        }
        return _amountColumnsList.contains(pIndex);
    }

    /**
     * sets the columns that have currency in them
     */
    public void setCurrencyColumn(List pCurrencyColList) {

        // A null list becomes an empty list, so no column counts as currency.
        if (pCurrencyColList == null) {
            _amountColumnsList = Collections.emptyList();
        }
        else {
            this._amountColumnsList = pCurrencyColList;
        }
    }
    
    
    public void setLinkTarget(String pLinkTarget){
       this._linkTarget = pLinkTarget;
    }
    
    public String getLinkTarget() {
       return this._linkTarget;
    }

    public String getRowStyle(){
        return this._rowStyle;
    }

    public String getRowImageStyle(){
        return this._rowImageStyle;
    }
    
    /**
     * Return true if the table contents is empty, false otherwise.
     *
     * @param  pModel TableContents
     * @return true if the table content is empty, false otherwise.
     */
    protected boolean isTableContentsEmpty(TreeTableContents pModel){
        // Every renderer checks emptiness by row count alone, so any cell of a zero-row table
        // shows "--".
        return pModel.getRowCount() == 0;
    }
    
    /**
     * @param pTableName
     */
    public void setTableName(String pTableName) {
        this._tableName = pTableName;
       
    }

    public String getTableName() {
        return _tableName;
    }
    
   protected boolean displayAsLink(int pCol, int pRow, PageContext pPageContext, TreeTableContents pModel) {
      return pModel.displayTreeLink(pRow);
   }
   
    public void setParent(Tag pTableTag) {
       // Only the first parent tag is kept, and later calls are ignored.
       if(this._parent == null ) {
           this._parent = pTableTag;
       }
       
    }

    public Tag getParent() {
       return this._parent;
    }
}
