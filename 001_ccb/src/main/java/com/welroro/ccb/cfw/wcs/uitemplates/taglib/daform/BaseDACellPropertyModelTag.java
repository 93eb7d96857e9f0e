package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import javax.servlet.jsp.JspException;

/**
 * <definition>
 * <tagname>DaPCell</tagname>
 * <tagclass>com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseDACellPropertyModelTag</tagclass>
 * <tagtype>CF</tagtype>
 * <tagdescription>Presentation Cell that takes a Property Model - This is the base class. Each form element has it's own BaseDACell. Note that Double Cells span only the first Cell group in a DA page, but single cells span as many cell groups as necessary.  This class is a wrapper for com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseDACellElementTag</tagdescription>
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
 * <attribute>
 * <attributename>propertyModel</attributename>
 * <attributedescription></attributedescription>
 * <attributetype>required</attributetype>
 * </attribute>

 */

public class BaseDACellPropertyModelTag extends BasePropertyModelTag {
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseDACellPropertyModelTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  // If this value is 0, then it not will be considered. Something like 0 is "invisible span"

  protected int _singleColSpan = 0;                    // Single column span
  protected int _doubleColSpan = 0;                     // Double column span
  protected String _style = null;                       // inline CSS style of the input
  protected String _validators = null;                  // comma separated validator names

  public void setStyle(String style) {
    _style = style;
  }

  public String getStyle() {
    return _style;
  }

  public void setValidators(String validators) {
    _validators = validators;
  }

  public String getValidators() {
    return _validators;
  }

  /**
   * CSS class of the input: the styleClass given on the tag.
   * @return String
   */
  public String getCssClass() {
    return getStyleClass();
  }

  /**
   * Appends the class attribute, if there is a CSS class.
   */
  protected void prepareClass(StringBuffer textBuffer) {
    String cssClass = getCssClass();
    if (cssClass != null) {
      textBuffer.append(" class=\"").append(cssClass).append('"');
    }
  }

  /**
   * Appends the style attribute, if a style is set.
   */
  protected void prepareStyle(StringBuffer textBuffer) {
    if (_style != null) {
      textBuffer.append(" style=\"").append(_style).append('"');
    }
  }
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
   * Appends the opening table cell to the buffer via the wrapped cell element tag.
   *
   * @param textBuffer java.lang.StringBuffer
   * @exception javax.servlet.jsp.JspException The exception description.
   */
  protected void prepareHTMLCellStart(StringBuffer textBuffer) throws JspException {
    // Re-synchronised before every use so the wrapped tag sees this tag's current page, parent,
    // name and spans.
    this.initializeBaseDACellElementTag();
    _baseDACellElementTag.prepareHTMLCellStart(textBuffer);
  }


  /**
   * Appends the closing table cell to the buffer via the wrapped cell element tag.
   * @param textBuffer java.lang.StringBuffer
   */
  protected void prepareHTMLCellEnd(StringBuffer textBuffer) {
    this.initializeBaseDACellElementTag();
    _baseDACellElementTag.prepareHTMLCellEnd(textBuffer);
  }

  /**
   * Appends the error messages via the wrapped cell element tag.
   *
   * @param textBuffer java.lang.StringBuffer
   */
  protected void prepareHTMLScreenElementErrorMessages(StringBuffer textBuffer) throws JspException {
    this.initializeBaseDACellElementTag();
    _baseDACellElementTag.prepareHTMLScreenElementErrorMessages(textBuffer);
  }

  /**
   * Gives the wrapped tag this tag's parent, not this tag, so its ancestor lookups find the same
   * enclosing column tag this tag is in.
   */
  private void initializeBaseDACellElementTag() {
    _baseDACellElementTag.setPageContext(pageContext);
    _baseDACellElementTag.setParent(this.getParent());
    _baseDACellElementTag.setName(this.getName());
    _baseDACellElementTag.setSingleColSpan(this._singleColSpan);
    _baseDACellElementTag.setDoubleColSpan(this._doubleColSpan);
  }

  /**
   * One wrapped cell tag is kept per instance and reused across calls and pooled uses.
   */
  protected BaseDACellElementTag _baseDACellElementTag = new BaseDACellElementTag();

  /**
   * Method release.
   */
  public void release() {
    super.release();
    // Releases the wrapped tag too; unlike cleanup, this tag's own span fields are not reset here.
    if (_baseDACellElementTag != null) {
    _baseDACellElementTag.release();
    }
	}

  /**
   * Method cleanup.
   * @param cleanSuper
   */
  protected void cleanup(boolean cleanSuper) {
    if (cleanSuper) {
      super.cleanup(cleanSuper);
      // The wrapped tag is only cleaned when cleanSuper is true; its spans are reset anyway on the
      // next sync.
      if (_baseDACellElementTag != null) {
        _baseDACellElementTag.cleanup(cleanSuper);
      }
    }
    _singleColSpan = 0;
    _doubleColSpan = 0;
    _style = null;
    _validators = null;
  }


}
