package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.DisplayModeUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base class for form-related tags.
 */
public class BaseFormTag extends BodyTagSupport {
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseFormTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static String DEFAULT_ACTION_URL = "SolutionUnitServlet"; //$NON-NLS-1$

  protected String     _accept            = null;
  protected String     _acceptCharset     = null;
  protected String     _enctype           = null;
  protected String     _link              = null;
  protected String     _model             = null;
  /**
   * Defaults that cleanup() must restore, since pooled instances keep field values between uses.
   */
  protected String     _method            = "POST";                //$NON-NLS-1$
  protected String     _name              = "form";                //$NON-NLS-1$
  protected String     _onReset           = null;
  protected String     _onSubmit          = null;
  protected String     _target            = null;
  protected String     _url               = null;
  /**
   * WRITE is used when no form name is set or the display mode has not been looked up from the
   * page yet.
   */
  protected String     _formDisplayMode   = "WRITE";               //$NON-NLS-1$
  protected Object     _formModel         = null;

  public static final String FORM_NAME = "FORM_NAME";

  /**
   * Sets the display mode of this form.
   */
  public void setFormDisplayMode(final String formDisplayMode) {
    _formDisplayMode = formDisplayMode;
  }

  /**
   * Sets the name of this form.
   */
  public void setForm(final String form) {
    _name = form;
  }

  /**
   * Gets the name of this form.
   */
  public String getForm() {
    return _name;
  }

  /**
   * getter for the accept-attribute
   */
  public String getAccept() {
    return _accept;
  }

  /**
   * setter for the accept-attribute
   */
  public void setAccept(final String accept) {
    _accept = accept;
  }

  /**
   * getter for the accept-charset-attribute
   */
  public String getAcceptCharset() {
    return _acceptCharset;
  }

  /**
   * setter for the accept-charset-attribute
   */
  public void setAcceptCharset(final String acceptCharset) {
    _acceptCharset = acceptCharset;
  }

  /**
   * Returns the id of the element the form is drawn in: the form's id.
   */
  public String getFormDivId() {
    return getId();
  }

  /**
   * getter for the displayMode-attribute
   */
  public String getFormDisplayMode() {
    return _formDisplayMode;
  }

  /**
   * getter for the enctype-attribute
   */
  public String getEnctype() {
    return _enctype;
  }

  /**
   * setter for the enctype-attribute
   */
  public void setEnctype(final String enctype) {
    _enctype = enctype;
  }

  /**
   * getter for the link-attribute
   */
  public String getLink() {
    return _link;
  }

  /**
   * setter for the link-attribute
   */
  public void setLink(final String link) {
    _link = link;
  }

  /**
   * getter for the method-attribute
   */
  public String getMethod() {
    return _method;
  }

  /**
   * getter for the model-attribute: used to retrieve an object out of the
   * scope. this object is then used to prepare the values for display
   */
  public String getModel() {
    return _model;
  }

  /**
   * setter for the model-attribute: used to retrieve an object out of the
   * scope. this object is then used to prepare the values for display
   */
  public void setModel(final String model) {
    _model = model;
  }

  /**
   * getter for the name-attribute
   */
  public String getName() {
    return _name;
  }

  /**
   * setter for the name-attribute
   */
  public void setName(final String name) {
    _name = name;
  }

  /**
   * getter for the onReset-attribute
   */
  public String getOnReset() {
    return _onReset;
  }

  /**
   * setter for the onReset-attribute
   */
  public void setOnReset(final String onReset) {
    _onReset = onReset;
  }

  /**
   * getter for the onSubmit-attribute
   */
  public String getOnSubmit() {
    return _onSubmit;
  }

  /**
   * setter for the onSubmit-attribute
   */
  public void setOnSubmit(final String onSubmit) {
    _onSubmit = onSubmit;
  }

  /**
   * getter for the target-attribute
   */
  public String getTarget() {
    return _target;
  }

  /**
   * setter for the target-attribute
   */
  public void setTarget(final String target) {
    _target = target;
  }

  /**
   * getter for the url-attribute
   */
  public String getUrl() {
    return _url;
  }

  /**
   * setter for the url-attribute
   */
  public void setUrl(final String url) {
    _url = url;
  }

  /**
   * getter for the formModel
   */
  public Object getFormModel() {
    return _formModel;
  }

  /**
   * initializes the display mode and the model of this form
   */
  protected void initializeFormProperties() throws JspException {
    // The display mode is set before the model, and a missing model aborts the tag with an
    // exception.
    initializeFormDisplayMode();
    initializeFormModel();
  }

  /**
   * initializes the displayMode of this form
   */
  protected void initializeFormDisplayMode() throws JspException {
    // the display mode is looked up by the form name
    if (_name != null) {
      // Overrides any value given through setFormDisplayMode(), but only when the form has a name.
      _formDisplayMode = DisplayModeUtils.getFormDisplayMode(pageContext, _name);
    }
  }

  /**
   * initializes the model of this form.
   * <p>
   * It is retrieved out of the request scope, or else out of the current solution unit
   * context, using the 'model'-attribute as key
   */
  protected void initializeFormModel() throws JspException {
    if (_model != null) {
      // The request scope is searched first and the solution unit context second; the first
      // non-null value wins.
      _formModel = pageContext.getAttribute(_model, PageContext.REQUEST_SCOPE);

      if (_formModel == null) {
        _formModel = SolutionUnitContext.getCurrent().getAttribute(_model);
      }

      // A 'model' attribute that names no object in either place is an error, not an empty model.
      if (_formModel == null) {
        final String [] messageArgs = { getId(), getModel(), "javax.servlet.jsp.jspRequest" };
        throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", messageArgs, pageContext);
      }
    }
  }

  /**
   * prepares the HTML code for the beginning of the tag
   */
  protected void prepareHTMLStartTag(final StringBuffer htmlFragment) throws JspException {
    // Gives error messages an id when the page did not set one; the id stays for later uses of the
    // instance.
    if (getId() == null) {
      setId("BaseFormTag");
    }

    htmlFragment.append("<FORM "); //$NON-NLS-1$

    prepareFormAction(htmlFragment);

    if (_name != null) {
      htmlFragment.append(" NAME=\""); //$NON-NLS-1$
      htmlFragment.append(_name);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    htmlFragment.append(" METHOD=\""); //$NON-NLS-1$
    htmlFragment.append(_method);
    htmlFragment.append("\""); //$NON-NLS-1$

    if (_accept != null) {
      htmlFragment.append(" ACCEPT=\""); //$NON-NLS-1$
      htmlFragment.append(_accept);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_acceptCharset != null) {
      htmlFragment.append(" ACCEPT-CHARSET=\""); //$NON-NLS-1$
      htmlFragment.append(_acceptCharset);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_enctype != null) {
      htmlFragment.append(" ENCTYPE=\""); //$NON-NLS-1$
      htmlFragment.append(_enctype);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_target != null) {
      htmlFragment.append(" TARGET=\""); //$NON-NLS-1$
      htmlFragment.append(_target);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onReset != null) {
      htmlFragment.append(" ONRESET=\""); //$NON-NLS-1$
      htmlFragment.append(_onReset);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    if (_onSubmit != null) {
      htmlFragment.append(" ONSUBMIT=\""); //$NON-NLS-1$
      htmlFragment.append(_onSubmit);
      htmlFragment.append("\""); //$NON-NLS-1$
    }

    htmlFragment.append(">\n"); //$NON-NLS-1$
  }

  /**
   * prepares the HTML code for the end of the tag
   */
  protected void prepareHTMLEndTag(final StringBuffer htmlFragment) {
    htmlFragment.append("</FORM>\n"); //$NON-NLS-1$
  }

  /**
   * Prepares the form's ACTION portion.
   */
  protected void prepareFormAction(final StringBuffer htmlFragment) throws JspException {
    // The form name is stored in page scope and, when a session exists, in the session so later
    // requests can read it.
    pageContext.setAttribute(FORM_NAME, getName());

    HttpSession session = pageContext.getSession();
    
    if (session != null) {
    	session.setAttribute(FORM_NAME, getName());
    }
    
    // Precedence for the action: a String 'link' request attribute, then the 'url' attribute, then
    // DEFAULT_ACTION_URL.
    String actionUrl = DEFAULT_ACTION_URL;

    htmlFragment.append(" ACTION=\"");

    // does the url-attribute exist ?
    if (_url != null) {
      actionUrl = _url;
    }

    // does the link-attribute exist ?
    if (_link != null) {
      // is the linked object present in the request scope ?
      Object attribute = pageContext.getAttribute(_link, PageContext.REQUEST_SCOPE);

      // A 'link' that names no request attribute is an error; a non-String attribute is ignored
      // and the url or default is used.
      if (attribute == null) {
        String [] messageArgs = { getId(), _link, "javax.servlet.jsp.jspRequest" };
        throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", messageArgs, pageContext);
      }

      if (attribute instanceof String) {
        actionUrl = (String) attribute;
      }
    }

    // The URL is rewritten before SuStepToken is appended, so the token is added to the rewritten
    // URL.
    String rewrittenUrl = HttpResponseUtils.rewriteURL(pageContext, actionUrl);

    // does this form belong to a sensitive form ?
    String sensitiveTxAccessUrl = (String) pageContext.getAttribute("FW_IsSensitiveForm",
                                    PageContext.REQUEST_SCOPE);

    // Only forms flagged through the FW_IsSensitiveForm request attribute carry the SuStepToken
    // parameter.
    if (sensitiveTxAccessUrl != null) {
      rewrittenUrl = HttpRequestUtils.appendParameter(rewrittenUrl, "SuStepToken", sensitiveTxAccessUrl);
    }

    htmlFragment.append(rewrittenUrl);
    htmlFragment.append("\"");
  }

  /**
   * Releases all allocated resources.
   */
  @Override
  public void release() {
    super.release();
    cleanup();
  }

  /**
   * Empties all instance variables that hold original optional attributes of the
   * tag.
   * This is necessary because tag instances may be reused in a containers pool
   */
  protected void cleanup() {
    _accept = null;
    _acceptCharset = null;
    _enctype = null;
    _link = null;
    _model = null;
    _method = "POST";
    // Restores the constructor defaults, not null, so METHOD and NAME are still written for a
    // pooled instance.
    _name = "form";
    _onReset = null;
    _onSubmit = null;
    _target = null;
    _url = null;
    _formDisplayMode = "WRITE";
    _formModel = null;
  }
}
