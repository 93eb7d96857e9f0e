package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * <definition>
 * <tagname>DaSCell</tagname>
 * <tagclass>com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseDACellElementTag</tagclass>
 * <tagtype>CF</tagtype>
 * <tagdescription>Class BaseDACellElementTag</tagdescription>
 * <tagbodycontent>JSP</tagbodycontent>
 * </definition>
 * <attribute>
 * <attributename>singleColSpan</attributename>
 * <attributedescription></attributedescription>
 * <attributetype>required</attributetype>
 * </attribute>
 * <attribute>
 * <attributename>doubleColSpan</attributename>
 * <attributedescription></attributedescription>
 * <attributetype>required</attributetype>
 * </attribute>
 */

public class BaseDACellElementTag extends BaseLabelledFormElementTag {
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseDACellElementTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  // If this value is 0, then it not will be considered. Something like 0 is "invisible span"

  protected int _singleColSpan = 0;                  // Single column span
  protected int _doubleColSpan = 0;                  // Double column span
  /**
   * Sets the singleColSpan attribute.
   * @param singleColSpan int
   */
  public void setSingleColSpan(int singleColSpan) {
    _singleColSpan = singleColSpan;
  }

  /**
   * Sets the doubleColSpan attribute.
   * @param doubleColSpan int
   */
  public void setDoubleColSpan(int doubleColSpan) {
    _doubleColSpan = doubleColSpan;
  }

  /**
   * Appends the opening table cell of this element to the buffer.
   *
   * @param textBuffer java.lang.StringBuffer
   * @exception javax.servlet.jsp.JspException The exception description.
   */
  public void prepareHTMLCellStart(StringBuffer textBuffer)
     throws JspException {
    // Default
    if (this.getId() == null) {
      this.setId("BaseDACellElementTag");
    }
    String cellClass;
    int colSpan;

    // Single columns take precedence when the cell is nested in both kinds of column.
    if (HttpResponseUtils.hasAnchestor(this, SingleColTag.class)) {
      cellClass = "DAColDataSpan";
      colSpan = _singleColSpan;
    } else if (HttpResponseUtils.hasAnchestor(this, DoubleColTag.class)) {
      cellClass = "DAColData";
      colSpan = _doubleColSpan;
    } else {
      // Message arguments are this tag's id and the allowed enclosing tags.
      String[] key = {this.getId(), "SingleColTag, ColTag"};

      throw new LocalizedJspException("Invalid_Nesting_Message", key,
                                      pageContext);
    }

    textBuffer.append("<TD VALIGN=\"TOP\" CLASS=\"");
    textBuffer.append(cellClass);
    textBuffer.append("\" COLSPAN=\"");
    // The span comes from the matching column type, so only one of the two span values applies to
    // each cell.
    textBuffer.append(colSpan);
    textBuffer.append("\"");

    textBuffer.append(">\n");

  }

  /**
   * Appends the closing table cell to the buffer.
   * @param textBuffer java.lang.StringBuffer
   */
  public void prepareHTMLCellEnd(StringBuffer textBuffer) {
    textBuffer.append("</TD>\n");
  }

  /**
   * The default processing is to check the appropriate model object and prepare any error messages.
   * This method is intended to be overridden by subclasses to get at the error messages.
   * @param textBuffer java.lang.StringBuffer
   */
  public void prepareHTMLScreenElementErrorMessages(StringBuffer textBuffer)
     throws JspException {

    // Valid elements render no error markup.
    if ( this.isValid() ) {
      return; // Nothing here
    }

    if ( (getFormCache() != null) && (getName() != null) ) {
      // A temporary error tag renders the messages for this field name and is released right
      // after, so it never outlives this call.
      ErrorAddOnTag errorBoundryTag = new ErrorAddOnTag();
      errorBoundryTag.setParent( this );
      errorBoundryTag.setPageContext( this.pageContext );
      errorBoundryTag.setName( getName() );
      errorBoundryTag.prepareHTMLStartTag(textBuffer);
      errorBoundryTag.release();
      errorBoundryTag = null;
    }

  }



  /**
   * Method release.
   */
  public void release() {
    super.release();
    cleanup(false);
    }

  /**
   * Method cleanup.
   * @param cleanSuper
   */
  protected void cleanup(boolean cleanSuper) {
    if (cleanSuper) {
      super.cleanup(cleanSuper);
    }
    _singleColSpan = 0;
    _doubleColSpan = 0;
  }


}
