package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * BaseButtonTag provides the attributes and common prepare HTML code for all types of buttons.
 */
public class BaseButtonTag extends BaseFormElementTag {

  public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  // The present button
  private String _present;

  /**
   * Request parameter names used for the standard form buttons.
   */
  public static final String CANCEL_BUTTON_PARAMETER         = "SuCancelButton";
  public static final String CANCEL_ALL_BUTTON_PARAMETER     = "SuCancelAllButton";
  public static final String FINISH_BUTTON_PARAMETER         = "SuFinishButton";
  public static final String NEXT_STEP_BUTTON_PARAMETER      = "SuNextStepButton";
  public static final String OK_BUTTON_PARAMETER             = "SuOkButton";
  public static final String PREVIOUS_STEP_BUTTON_PARAMETER  = "SuPreviousStepButton";
  public static final String RESET_BUTTON_PARAMETER          = "SuResetButton";
  public static final String SUBMIT_BUTTON_PARAMETER         = "SuSubmitButton";

  /**
   * Used when the parent cannot supply separators, so nothing is added around the button.
   */
  protected static final String[] DEFAULT_SEPARATORS = { "", "" };
  /**
   * Non-breaking space entity used to pad short button labels.
   */
  protected static final String BLANK = "&nbsp;";

  // HTML input type of the button
  private String _type = "SUBMIT";

  // Icon
  private String _icon;

  // Disabled
  private boolean _disabled;

  // CSS class of the button, replacing ButtonStandard; icon buttons draw their icon with it
  private String _iconClass;

  // the button closes the dialog it is shown in instead of submitting
  private boolean _closeDialog;

  // second action of a button (handler, view and divs to reload), passed on to loadAndReplaceDivs
  protected String _handlerAlt;
  protected String _viewNameAlt;
  protected String _renderPathAlt;

  public void setIconClass(String iconClass) {
    _iconClass = iconClass;
  }

  public String getIconClass() {
    return _iconClass;
  }

  public void setCloseDialog(boolean closeDialog) {
    _closeDialog = closeDialog;
  }

  public boolean isCloseDialog() {
    return _closeDialog;
  }


  //   **************************************************************************
  //   General attributes
  //   **************************************************************************


  /**
   * Sets the disabled attribute.

   * @param disabled boolean
   */
  public void setDisabled(boolean disabled) {
    _disabled = disabled;
  }


  /**
   * Gets the disabled attribute.

   * @return boolean
   */
  public boolean isDisabled() {
    return _disabled;
  }



  /**
   * Gets the icon attribute.

   * @return String
   */
  public String getIcon() {
    return (_icon);
  }



  /**
   * Gets the type attribute.

   * @return java.lang.String
   */
  public String getType() {
    return (_type);
  }



  /**
   * Sets the icon attribute.

   * @param icon java.lang.String
   */
  public void setIcon(String icon) {
    _icon = icon;
  }



  /**
   * Sets the type attribute.

   * @param type java.lang.String
   */
  public void setType(String type) {
    _type = type;
  }


  //   **************************************************************************
  //   Prepare HTML
  //   **************************************************************************


  /**
   * Appends the HTML input element of the button to the buffer.

   * @param textBuffer java.lang.StringBuffer
   * @exception javax.servlet.jsp.JspException The exception description.
   */
  public void prepareHTMLStartTag(StringBuffer textBuffer)
     throws JspException {

    if (this.getId() == null) {
      this.setId("BaseButtonTag");
    }

    String buttonType = this.getType();
    // Fails if getLocalizedText returns null, because renderValue calls value.length().
    String buttonValue = renderValue(this.getLocalizedText());
    String image = this.getIcon();

    // cleanup sets _type to null, so the default is restored here.
    if (buttonType == null) {
      buttonType = "SUBMIT";
    }

    if (image != null) {
      // Injects the SRC attribute into the TYPE value, giving TYPE="IMAGE" SRC="...".
      buttonType = "IMAGE\" SRC=\"" + image;
    }

    // Display mode "N" renders nothing at all, including the separators.
    if (this.getCurrentDisplayMode().equals("N")) {
      return;
    }

    if (this.getCurrentDisplayMode().equals("D")) {
      this.setDisabled(true);
    }

    // Verifying ButtonArea separators
    Tag parentTag = this.getParent();
    String[] separators;

    // A SubTagParentI parent chooses the separators, for example a button area placing each button
    // in its own cell.
    if (parentTag instanceof SubTagParentI) {
      separators = ((SubTagParentI) parentTag).requestSeparators(this);
    } else {
      separators = DEFAULT_SEPARATORS;
    }

    // Start Tag
    textBuffer.append(separators[0]);
    textBuffer.append("<INPUT TYPE=\"").append(buttonType)
              .append("\" VALUE=\"").append(buttonValue)
              .append('"');

    this.prepareName(textBuffer);
    this.prepareTitle(textBuffer);
    this.prepareEventHandlers(textBuffer);

    if (this.isDisabled()) {
      textBuffer.append(" DISABLED");
    }

    textBuffer.append(" CLASS=\"").append(_iconClass != null ? _iconClass : "ButtonStandard").append("\">");
    textBuffer.append(separators[1]);
  }

  /**
   * Gets the currentDisplayMode value.

   */

  public String getCurrentDisplayMode() throws JspException {

    // A mode cached from the parent is reused; a mode set on the tag itself is resolved by the
    // superclass on each call.
    if (_currentDisplayMode == null) {
      if (this.getDisplayMode() != null) {
        // Buttons may not declare "H" in their display mode.
        if (this.getDisplayMode().indexOf("H") > -1) {
          String[] key = {this.getId(), "H"};

          throw new LocalizedJspException("Invalid_DisplayMode_Message", key,
                                          pageContext);
        } else {
          return super.getCurrentDisplayMode();
        }
      } else {
        // Without its own mode a button inherits the mode of the nearest enclosing form element.
        BaseFormElementTag tmpParent = (BaseFormElementTag) findAncestorWithClass(this,
                                                                                  BaseFormElementTag.class);

        if (tmpParent == null) {
          // With no such ancestor the button falls back to the mode list "E,E,D".
          this.setDisplayMode("E,E,D");

          return super.getCurrentDisplayMode();
        }

        _currentDisplayMode = tmpParent.getCurrentDisplayMode();

        // Translates the parent's "H" to "N", so the button is not rendered.
        if (_currentDisplayMode.equals("H")) {
          _currentDisplayMode = "N";
        }
      }
    }

    return _currentDisplayMode;
  }

  /**
   * Gets the value that will be rendered on the button.

   * @return java.lang.String value
   * @param value java.lang.String
   */
  protected String renderValue(String value) {
    // Labels shorter than 7 characters are centred with &nbsp; padding; the extra odd blank goes
    // after. Example: "OK" gives padding 5, 2 before and 3 after.
    if (value.length() < 7) {                                                         // length 7 button has a fixed length.
      int padding = 7 - value.length();
      int prefixInt = padding / 2;
      int sufixInt = 7 - value.length() - prefixInt;
      // Capacity is the final length: padding times the 6 characters of BLANK plus the label
      // length.
      StringBuffer buf = new StringBuffer((padding * BLANK.length()) + value.length());

      // prefix
      for (int i = 0; i < prefixInt; i++) {
        buf.append(BLANK);
      }

      // value text
      buf.append(value);

      // sufix
      for (int i = 0; i < sufixInt; i++) {
        buf.append(BLANK);
      }

      return buf.toString();
    } else {
      return value;
    }
  }

  public String getPresent() {
    return _present;
  }

  public void setPresent( String present) {
    _present = present;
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
    _icon = null;
    _type = null;
    _present = null;
    _disabled = false;
    _iconClass = null;
    _closeDialog = false;
    _handlerAlt = null;
    _viewNameAlt = null;
    _renderPathAlt = null;
  }
}
