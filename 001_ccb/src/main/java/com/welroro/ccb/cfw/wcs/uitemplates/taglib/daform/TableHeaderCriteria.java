/*
 * Renders a filter-criteria summary as one div of label and value span pairs. The div is opened in
 * doStartTag and closed in doEndTag. The key and value lists are matched by index: each key is
 * localized into a label with a trailing colon and paired with the value at the same position. The
 * tag body is skipped, so the div's content comes only from these lists.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**---------------------------------------------------------------------------*
 *      Open Java Framework
 *---------------------------------------------------------------------------*/
public class TableHeaderCriteria extends BaseLocalizableTag 
{
  private static final long serialVersionUID = -2996920051719891828L;
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableHeaderCriteria.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  /**
   * Resource keys for the labels; matched by index with _attributeValueList.
   */
  private ArrayList<String> _attributeKeyList;
  private ArrayList<String> _attributeValueList;
  /*
     * Access methods ...
     */
  public ArrayList<String> getAttributeKeyList() 
  { 
    return _attributeKeyList; 
  }
  public void setAttributeKeyList(ArrayList<String> keyList) 
  { 
    _attributeKeyList = keyList; 
  }
  public ArrayList<String> getAttributeValueList()
  { 
    return _attributeValueList; 
  }
  public void setAttributeValueList(ArrayList<String> valueList) 
  { 
    _attributeValueList = valueList; 
  }

  /*****************************************************************************
   * <p> Called only at the beginning of the tag.
   ***************************************************************************** 
   */
  @Override
  public int doStartTag() throws JspException 
  {
    /*
     * have we got an id?
     */
  	if (getId() == null)
  	{
  		// A fallback id applied when none was given.
  		setId("TableCriteriaHeader");
  	}
  	
  	
  	StringBuffer buffer = new StringBuffer();

  	buffer.append("<div class=\"DATblFilterCriteriaArea\">");
  	// The div stays open here and is closed only by doEndTag.
  	prepareHTMLText(buffer);
    /*
     * write out ...
     */
    HttpResponseUtils.write(pageContext, buffer.toString());

    // Skipping the body means nothing between the start and end tags reaches the output.
    return (SKIP_BODY);
  }

  /**-------------------------------------------------------------------------*
   * <p> Renders the HTML text lines.
   * 
   * @param pResults                     where to output the text ...
   *--------------------------------------------------------------------------*
   */
  @Override
  public void prepareHTMLText(StringBuffer pResults) 
  {
    // A null key list renders nothing, leaving an empty div.
    if (getAttributeKeyList() != null)
    {
      // The value list must hold at least as many entries as the key list, because index i is read
      // from both; a shorter value list throws.
      for (int i = 0; i < getAttributeKeyList().size(); i++) 
      {
        pResults.append("<span class=\"TblCriteriaHdrLbl\">").append(getLocalizedText(getAttributeKeyList().get(i))).append(':').append("</span>");
        // The value is appended as given, with no localization or HTML encoding.
        pResults.append("<span class=\"TblCriteriaHdrLTxt\">").append(getAttributeValueList().get(i)).append("</span>");
      }
    }
  }

  /**-------------------------------------------------------------------------*
   * <p> called for the ending tag.
   *--------------------------------------------------------------------------*
   */
  @Override
  public int doEndTag() throws JspException 
  {
    StringBuilder buffer = new StringBuilder("</div>");
  	HttpResponseUtils.write(pageContext, buffer.toString());

    cleanup(true);

    return (EVAL_PAGE);
  }

  /**-------------------------------------------------------------------------*
   * <p> Release any acquired resources.
   *--------------------------------------------------------------------------*
   */
  @Override
  public void release()
  {
    super.release();
  }

  /**-------------------------------------------------------------------------*
   * <p> Cleanup for TableHeaderCriteria.
   * 
   * @param pbCleanParent      cleanup for Parent ?
   *--------------------------------------------------------------------------*
   */
  protected void cleanup(boolean pbCleanParent)
  {
    // With false nothing is done; release does not call this method.
    if (pbCleanParent)
    {
      super.cleanup();
    }
  }
}
