package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Base class for all tags that are used inside a daform form.
 */
public class BaseFormElementTag extends BaseLocalizableTag {
  public static final String WHAT_ID     = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseFormElementTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static final String   XXS       = "XXS";  //$NON-NLS-1$
  public static final String   XS        = "XS";   //$NON-NLS-1$
  public static final String   S         = "S";    //$NON-NLS-1$
  public static final String   M         = "M";    //$NON-NLS-1$
  public static final String   L         = "L";    //$NON-NLS-1$
  public static final String   XL        = "XL";   //$NON-NLS-1$
  public static final String   XXL       = "XXL";  //$NON-NLS-1$

  protected String  _accessKey           = null;
  protected String  _onClick             = null;
  protected String  _onDblClick          = null;
  protected String  _onMouseOver         = null;
  protected String  _onMouseOut          = null;
  protected String  _onMouseMove         = null;
  protected String  _onMouseDown         = null;
  protected String  _onMouseUp           = null;
  protected String  _onKeyDown           = null;
  protected String  _onKeyUp             = null;
  protected String  _onKeyPress          = null;
  protected String  _onSelect            = null;
  protected String  _onChange            = null;
  protected String  _onBlur              = null;
  protected String  _onFocus             = null;
  protected String  _displayMode         = null;
  protected String  _currentDisplayMode  = null;
  protected String  _name                = null;
  protected boolean _isMandatory         = false;
  protected String  _width               = null;
  protected FormCache _formCache         = null;
  protected String  _tabIndex            = null;
  protected boolean _hasFocus            = false;
  protected String  _titleKey            = null;
  // handler method, view and divs to reload of an AJAX action (loadAndReplaceDivs)
  protected String  _handler             = null;
  protected String  _viewName            = null;
  protected String  _renderPath          = null;

  public void setTabIndex(final String tabIndex) {
    _tabIndex = tabIndex;
  }

  public String getTabIndex() {
    return _tabIndex;
  }

  /**
   * setter for the hasFocus-attribute: the element takes the focus when the page is loaded
   */
  public void setHasFocus(final boolean hasFocus) {
    _hasFocus = hasFocus;
  }

  public boolean getHasFocus() {
    return _hasFocus;
  }

  /**
   * setter for the titleKey-attribute: key of the tooltip text in the tag's resource
   */
  public void setTitleKey(final String titleKey) {
    _titleKey = titleKey;
  }

  public String getTitleKey() {
    return _titleKey;
  }

  public void setHandler(final String handler) {
    _handler = handler;
  }

  public String getHandler() {
    return _handler;
  }

  public void setViewName(final String viewName) {
    _viewName = viewName;
  }

  public String getViewName() {
    return _viewName;
  }

  public void setRenderPath(final String renderPath) {
    _renderPath = renderPath;
  }

  public String getRenderPath() {
    return _renderPath;
  }

  /**
   * setter for the accessKey-attribute
   */
  public void setAccessKey(final String accessKey) {
    _accessKey = accessKey;
  }

  /**
   * getter for the accessKey-attribute
   */
  public String getAccessKey() {
    return _accessKey;
  }

  /**
   * setter for the onClick-attribute
   */
  public void setOnClick(final String onClick) {
    _onClick = onClick;
  }

  /**
   * getter for the onClick-attribute
   */
  public String getOnClick() {
    return _onClick;
  }

  /**
   * setter for the onDblClick-attribute
   */
  public void setOnDblClick(final String onDblClick) {
    _onDblClick = onDblClick;
  }

  /**
   * getter for the onDblClick-attribute
   */
  public String getOnDblClick() {
    return _onDblClick;
  }

  /**
   * setter for the onMouseDown-attribute
   */
  public void setOnMouseDown(final String onMouseDown) {
    _onMouseDown = onMouseDown;
  }

  /**
   * getter for the onMouseDown-attribute
   */
  public String getOnMouseDown() {
    return _onMouseDown;
  }

  /**
   * setter for the onMouseUp-attribute
   */
  public void setOnMouseUp(final String onMouseUp) {
    _onMouseUp = onMouseUp;
  }

  /**
   * getter for the onMouseUp-attribute
   */
  public String getOnMouseUp() {
    return _onMouseUp;
  }

  /**
   * setter for the onMouseMove-attribute
   */
  public void setOnMouseMove(final String onMouseMove) {
    _onMouseMove = onMouseMove;
  }

  /**
   * getter for the onMouseMove-attribute
   */
  public String getOnMouseMove() {
    return _onMouseMove;
  }

  /**
   * setter for the onMouseOver-attribute
   */
  public void setOnMouseOver(final String onMouseOver) {
    _onMouseOver = onMouseOver;
  }

  /**
   * getter for the onMouseOver-attribute
   */
  public String getOnMouseOver() {
    return _onMouseOver;
  }

  /**
   * setter for the onMouseOut-attribute
   */
  public void setOnMouseOut(final String onMouseOut) {
    _onMouseOut = onMouseOut;
  }

  /**
   * getter for the onMouseOut-attribute
   */
  public String getOnMouseOut() {
    return _onMouseOut;
  }

  /**
   * setter for the onKeyDown-attribute
   */
  public void setOnKeyDown(final String onKeyDown) {
    _onKeyDown = onKeyDown;
  }

  /**
   * getter for the onKeyDown-attribute
   */
  public String getOnKeyDown() {
    return _onKeyDown;
  }

  /**
   * setter for the onKeyUp-attribute
   */
  public void setOnKeyUp(final String onKeyUp) {
    _onKeyUp = onKeyUp;
  }

  /**
   * getter for the onKeyUp-attribute
   */
  public String getOnKeyUp() {
    return _onKeyUp;
  }

  /**
   * setter for the onKeyPress-attribute
   */
  public void setOnKeyPress(final String onKeyPress) {
    _onKeyPress = onKeyPress;
  }

  /**
   * getter for the onKeyPress-attribute
   */
  public String getOnKeyPress() {
    return _onKeyPress;
  }

  /**
   * setter for the onChange-attribute
   */
  public void setOnChange(final String onChange) {
    _onChange = onChange;
  }

  /**
   * getter for the onChange-attribute
   */
  public String getOnChange() {
    return _onChange;
  }

  /**
   * setter for the onSelect-attribute
   */
  public void setOnSelect(final String onSelect) {
    _onSelect = onSelect;
  }

  /**
   * getter for the onSelect-attribute
   */
  public String getOnSelect() {
    return _onSelect;
  }

  /**
   * setter for the onBlur-attribute
   */
  public void setOnBlur(final String onBlur) {
    _onBlur = onBlur;
  }

  /**
   * getter for the onBlur-attribute
   */
  public String getOnBlur() {
    return _onBlur;
  }

  /**
   * setter for the onFocus-attribute
   */
  public void setOnFocus(final String onFocus) {
    _onFocus = onFocus;
  }

  /**
   * getter for the onFocus-attribute
   */
  public String getOnFocus() {
    return _onFocus;
  }

  /**
   * Setter for the displayMode-attribute.
   */
  public void setDisplayMode(final String displayMode) throws JspException {
    // Upper-cases the value, so any case is accepted on the tag; a null value throws
    // NullPointerException.
    _displayMode = displayMode.toUpperCase();
  }

  /**
   * getter for the displayMode-attribute
   */
  public String getDisplayMode() {
    return _displayMode;
  }

  /**
   * Setter for the name-attribute.
   */
  public void setName(final String name) {
    _name = name;
  }

  /**
   * getter for the name-attribute
   */
  public String getName() {
    return _name;
  }

  /**
   * Returns true if the form field is valid.
   */
  public boolean isValid() {
    // An element without a name cannot be looked up in the form cache, so it always counts as
    // valid.
    if (getName() == null) {
      return true;
    }

    // With no form cache in the request there are no recorded errors, so the field counts as
    // valid.
    if (getFormCache() == null) {
      return true;
    }

    // Valid only when the cache holds no error messages for this field name.
    return getFormCache().getFieldErrorMessages(getName()) == null;
  }

  /**
   * Tells if the field is mandatory.
   */
  public boolean isMandatory() {
    return _isMandatory;
  }

  /**
   * Sets the isMandatory attribute
   */
  public void setIsMandatory(final boolean mandatory) {
    _isMandatory = mandatory;
  }

  /**
   * getter for the width-attribute
   */
  public String getWidth() {
    return _width;
  }

  /**
   * setter for the width-attribute
   */
  public void setWidth(final String width) {
    // Upper-cased so the size constants (XXS..XXL) match whatever case the page used; a null width
    // throws NullPointerException.
    _width = width.toUpperCase();
  }

  /**
   * Tests if the FormCache is accessible.
   */
  protected boolean isFormCachePresent() {
    // Checks the request attribute directly and does not fill _formCache, unlike getFormCache().
    if (pageContext.getAttribute("FW_PageFormCache",
        PageContext.REQUEST_SCOPE) != null) {
      return true;
    }

    return false;
  }

  /**
   * Access the FormCache.
   */
  protected FormCache getFormCache() {
    // The cache is fetched from the request once and then kept until cleanup() clears it.
    if (_formCache != null) {
      return _formCache;
    }

    Object attribute = pageContext.getAttribute("FW_PageFormCache",
        PageContext.REQUEST_SCOPE);

    // A missing attribute leaves _formCache null, so the next call looks it up again.
    if (attribute != null) {
      _formCache = (FormCache) attribute;
    }

    return _formCache;
  }

  /**
   * Release all allocated resources.
   */
  @Override
  public void release() {
    // release() passes false, so the superclass cleanup() is not run a second time after
    // super.release().
    super.release();
    cleanup(false);
  }

  /**
   * Empties all instance variables that hold original optional attributes of
   * the tag. This is necessary because tag instances may be reused in a
   * containers pool.
   */
  protected void cleanup(final boolean cleanupSuper) {
    // Callers that reset the tag between uses pass true so the superclass's own fields are cleared
    // as well.
    if (cleanupSuper == true) {
      super.cleanup();
    }

    _accessKey = null;
    _onClick = null;
    _onDblClick = null;
    _onMouseOver = null;
    _onMouseOut = null;
    _onMouseMove = null;
    _onMouseDown = null;
    _onMouseUp = null;
    _onKeyDown = null;
    _onKeyUp = null;
    _onKeyPress = null;
    _onSelect = null;
    _onChange = null;
    _onBlur = null;
    _onFocus = null;
    _name = null;
    _isMandatory = false;
    _width = null;
    _displayMode = null;
    // Must be cleared with _displayMode, because getCurrentDisplayMode() caches its result and
    // would otherwise return the previous use's mode.
    _currentDisplayMode = null;
    _formCache = null;
    _tabIndex = null;
    _hasFocus = false;
    _titleKey = null;
    _handler = null;
    _viewName = null;
    _renderPath = null;
  }

  /**
   * Returns the display mode of the current element (D, E, H or N), which is
   * computed out of the specified _displayMode (defaulting to E if not set)
   * and the current displayMode of the enclosing form.
   */
  public String getCurrentDisplayMode() throws JspException {
    // The mode is computed once per tag use and cached; cleanup() resets it.
    if (_currentDisplayMode == null) {
      String formDisplayMode = getFormDisplayMode();
      // With no displayMode attribute the element is editable ('E') whatever the form's mode.
      char specifiedDisplayMode = 'E';

      if (_displayMode != null) {
        // Needs at least 5 characters so that charAt(4) is valid, for example "E/D/D": create E,
        // write D, read D.
        if (_displayMode.length() < 5) {
          final String[] messageArgs = { getId(), getDisplayMode(),
              "displayMode" }; //$NON-NLS-1$

          throw new LocalizedJspException(
              "Invalid_Attribute_Value_Message", messageArgs, pageContext);
        }

        // characters 0, 2 and 4 hold the modes for CREATE, WRITE and READ
        char specifiedCreateDisplayMode = _displayMode.charAt(0);
        char specifiedWriteDisplayMode = _displayMode.charAt(2);
        char specifiedReadDisplayMode = _displayMode.charAt(4);

        // A form mode other than CREATE, WRITE or READ keeps the default 'E' even when
        // _displayMode is set.
        if (formDisplayMode.equals("CREATE")) {
          specifiedDisplayMode = specifiedCreateDisplayMode;
        }

        if (formDisplayMode.equals("WRITE")) {
          specifiedDisplayMode = specifiedWriteDisplayMode;
        }

        if (formDisplayMode.equals("READ")) {
          specifiedDisplayMode = specifiedReadDisplayMode;
        }
      }

      // Only H, N, E and D are accepted, in either case; any other character in the chosen
      // position is rejected.
      switch (Character.toUpperCase(specifiedDisplayMode)) {
      case 'H':
        _currentDisplayMode = "H";

        break;

      case 'N':
        _currentDisplayMode = "N";

        break;

      case 'E':
        _currentDisplayMode = "E";

        break;

      case 'D':
        _currentDisplayMode = "D";

        break;

      default:
        final String[] messageArgs = { getId(), getDisplayMode(),
            "displayMode" }; //$NON-NLS-1$

        throw new LocalizedJspException(
            "Invalid_Attribute_Value_Message", messageArgs, pageContext);
      }
    }

    return _currentDisplayMode;
  }

  /**
   * Returns the display mode (CREATE, WRITE or READ) of the enclosing form.
   */
  protected String getFormDisplayMode() throws JspException {
    BaseFormTag appropriateParent = (BaseFormTag) findAncestorWithClass(
        this, BaseFormTag.class);

    // The element must be nested in a BaseFormTag, since the form's mode decides which part of
    // _displayMode applies.
    if (appropriateParent == null) {
      final String[] messageArgs = { getId(),
          "DAWorkflowTag, DAFormTag" }; //$NON-NLS-1$

      throw new LocalizedJspException("Invalid_Nesting_Message", //$NON-NLS-1$
          messageArgs, pageContext);
    }

    return appropriateParent.getFormDisplayMode();
  }

  /**
   * Returns the id of the enclosing form, or null.
   */
  public String getParentFormId() {
    BaseFormTag parentForm = (BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);
    return parentForm != null ? parentForm.getId() : null;
  }

  /**
   * Prepares the HTML for a fixed title attribute.
   */
  protected String prepareTitle() {
    // The title is a fixed literal, so the null branch below is never reached.
    String title = "Gibts nicht";

    if (title != null) {
      StringBuffer htmlFragment = new StringBuffer();
      htmlFragment.append(" title=\""); //$NON-NLS-1$
      htmlFragment.append(title);
      htmlFragment.append("\""); //$NON-NLS-1$

      return htmlFragment.toString();
    }

    return null;
  }

  /**
   * Appends the title attribute with the localized text of the titleKey, if one is set.
   */
  protected void prepareTitle(final StringBuffer htmlFragment) {
    if (_titleKey != null) {
      htmlFragment.append(" title=\"").append(WebLocalizationManager.getLocalizedText(
          pageContext, _titleKey, _titleKey, getResource(), null)).append('"');
    }
  }

  /**
   * Appends the id attribute, if an id is set.
   */
  protected void prepareId(final StringBuffer htmlFragment) {
    if (getId() != null) {
      htmlFragment.append(" id=\"").append(getId()).append('"');
    }
  }

  /**
   * Appends the tabindex attribute, if a tab index is set.
   */
  protected void prepareTabIndex(final StringBuffer htmlFragment) {
    if (_tabIndex != null) {
      htmlFragment.append(" tabindex=\"").append(_tabIndex).append('"');
    }
  }

  /**
   * Appends a script giving this element (found by name, else by id) the focus, if hasFocus is set.
   */
  protected void prepareFocus(final StringBuffer htmlFragment) {
    if (_hasFocus) {
      htmlFragment.append("<script type=\"text/javascript\">var e = ").append(getName() != null
          ? "document.getElementsByName('" + getName() + "')[0]" : "document.getElementById('" + getId() + "')")
          .append("; if (e) e.focus();</script>");
    }
  }

  /**
   * The URL the AJAX action of this element is posted to.
   */
  public String getActionUrl() throws JspException {
    return HttpRequestUtils.buildActionURL(pageContext, getId(), null, null);
  }

  /**
   * Builds the loadAndReplaceDivs call that posts the form to the action URL for the handler.
   *
   * @param pButtonName  name of the pressed element, sent as request parameter
   * @param pDialogTitle title of the dialog the view opens in, or null
   */
  public String buildLoadAndReplaceDivs(final String pButtonName, final String pDialogTitle) throws JspException {
    return buildLoadAndReplaceDivs(getActionUrl(), pButtonName, pDialogTitle);
  }

  public String buildLoadAndReplaceDivs(final String pActionUrl, final String pButtonName, final String pDialogTitle) throws JspException {
    return buildLoadAndReplaceDivs(pActionUrl, pButtonName, _handler, pDialogTitle);
  }

  /**
   * Builds loadAndReplaceDivs('url','handler','button','view','form','renderPath'[,'title']);return false;
   */
  public String buildLoadAndReplaceDivs(final String pActionUrl, final String pButtonName, final String pHandler,
      final String pDialogTitle) throws JspException {
    StringBuilder s = new StringBuilder("loadAndReplaceDivs('").append(pActionUrl);
    s.append("','").append(pHandler).append("','").append(pButtonName).append("','").append(_viewName);
    s.append("','").append(getParentFormId()).append("','").append(_renderPath);
    if (pDialogTitle != null) {
      s.append("','").append(pDialogTitle);
    }
    s.append("');return false;");
    return s.toString();
  }

  /**
   * Used to prepare the HTML for the accessKey attribute.
   */
  protected void prepareAccessKey(final StringBuffer htmlFragment) {
    if (_accessKey != null) {
      htmlFragment.append(" ACCESSKEY=\""); //$NON-NLS-1$
      htmlFragment.append(_accessKey);
      htmlFragment.append("\""); //$NON-NLS-1$
    }
  }

  /**
   * Used to prepare the HTML for the name attribute.
   */
  protected void prepareName(final StringBuffer htmlFragment) {
    if (_name != null) {
      htmlFragment.append(" NAME=\""); //$NON-NLS-1$
      htmlFragment.append(_name);
      htmlFragment.append("\""); //$NON-NLS-1$
    }
  }

  /**
   * Wrapper. Used to prepare the HTML for the event handlers.
   */
  protected void prepareEventHandlers(final StringBuffer htmlFragment) {
    // Attributes are written in this order: mouse, key, text, then focus handlers.
    prepareMouseEvents(htmlFragment);
    prepareKeyEvents(htmlFragment);
    prepareTextEvents(htmlFragment);
    prepareFocusEvents(htmlFragment);
  }

  /**
   * Used to prepare the HTML for the mouse event handlers.
   */
  protected void prepareMouseEvents(final StringBuffer htmlFragment) {
      // Handler values are written between double quotes without escaping, so a value containing
      // '"' ends the attribute early.
      if (_onClick != null) {
          htmlFragment.append(" onclick=\""); //$NON-NLS-1$
          htmlFragment.append(_onClick);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onDblClick != null) {
          htmlFragment.append(" ondblclick=\""); //$NON-NLS-1$
          htmlFragment.append(_onDblClick);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onMouseOver != null) {
          htmlFragment.append(" onmouseover=\""); //$NON-NLS-1$
          htmlFragment.append(_onMouseOver);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onMouseOut != null) {
          htmlFragment.append(" onmouseout=\""); //$NON-NLS-1$
          htmlFragment.append(_onMouseOut);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onMouseMove != null) {
          htmlFragment.append(" onmousemove=\""); //$NON-NLS-1$
          htmlFragment.append(_onMouseMove);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onMouseDown != null) {
          htmlFragment.append(" onmousedown=\""); //$NON-NLS-1$
          htmlFragment.append(_onMouseDown);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
      if (_onMouseUp != null) {
          htmlFragment.append(" onmouseup=\""); //$NON-NLS-1$
          htmlFragment.append(_onMouseUp);
          htmlFragment.append("\""); //$NON-NLS-1$
      }
  }

  /**
   * Used to prepare the HTML for the key event handlers.
   */
  protected void prepareKeyEvents(final StringBuffer htmlFragment) {
    if (_onKeyDown != null) {
      htmlFragment.append(" onkeydown=\""); //$NON-NLS-1$
      htmlFragment.append(_onKeyDown);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onKeyUp != null) {
      htmlFragment.append(" onkeyup=\""); //$NON-NLS-1$
      htmlFragment.append(_onKeyUp);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onKeyPress != null) {
      htmlFragment.append(" onkeypress=\""); //$NON-NLS-1$
      htmlFragment.append(_onKeyPress);
      htmlFragment.append("\""); //$NON-NLS-1$
    }
  }

  /**
   * Used to prepare the HTML for the text event handlers.
   */
  private void prepareTextEvents(final StringBuffer htmlFragment) {
    if (_onSelect != null) {
      htmlFragment.append(" onselect=\""); //$NON-NLS-1$
      htmlFragment.append(_onSelect);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onChange != null) {
      htmlFragment.append(" onchange=\""); //$NON-NLS-1$
      htmlFragment.append(_onChange);
      htmlFragment.append("\""); //$NON-NLS-1$
    }
  }

  /**
   * Used to prepare the HTML for the focus event handlers.
   */
  protected void prepareFocusEvents(final StringBuffer htmlFragment) {
    if (_onBlur != null) {
      htmlFragment.append(" onblur=\""); //$NON-NLS-1$
      htmlFragment.append(_onBlur);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onFocus != null) {
      htmlFragment.append(" onfocus=\""); //$NON-NLS-1$
      htmlFragment.append(_onFocus);
      htmlFragment.append("\""); //$NON-NLS-1$
    }
  }
}
