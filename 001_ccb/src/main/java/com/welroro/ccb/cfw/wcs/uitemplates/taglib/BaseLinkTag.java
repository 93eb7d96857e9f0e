package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Class BaseLinkTag
 */

public class BaseLinkTag extends BaseLocalizableWithIconTag {

  public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/BaseLinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  // the url will be used
  protected String _url;

  // the link name
  protected String _link;

  private boolean _currentSelection = false;
  private boolean _localizeUrl      = false;
  private LinkModel _linkModel = null;

  /**
   * Gets the URL.
   * @return String
   */
  public String getUrl() {
    return _url;
  }

  /**
   * Sets the URL.
   * @param url URL String.
   */
  public void setUrl(String url) {
    _url = url;
  }

  /**
   * Gets the link.
   * @return String
   */
  public String getLink() {
    return _link;
  }

  /**
   * Sets the link.
   * @param link String link.
   */
  public void setLink(String link) {
    _link = link;
  }

  /**
   * Gets the LinkModel attribute of the BaseLinkTag object
   * @return LinkModel
   */
  public LinkModel getLinkModel() {
    return _linkModel;
  }

  /**
   * Sets the LinkModel attribute of the BaseLinkTag object
   * @param linkModel the LinkModel
   */
  public void setLinkModel( LinkModel linkModel) {
    _linkModel = linkModel;
  }

  /**
   * Sets the localizeUrl attribute.
   * @param localizeUrl boolean
   */
  public void setLocalizeUrl( boolean localizeUrl ) {
    _localizeUrl = localizeUrl;
  }

  /**
   * Gets the localizeUrl attribute.
   * @return boolean
   */
  public boolean isLocalizeUrl() {
    return _localizeUrl;
  }

  /**
   * Sets the currentSelection attribute.
   * @param currentSelection boolean
   */
  public void setCurrentSelection(boolean currentSelection) {
    _currentSelection = currentSelection;
  }

  /**
   * Gets the currentSelection attribute.
   * @return boolean
   */
  public boolean isCurrentSelection() {
    return _currentSelection;
  }

  /**
   * Overrides base tag method to provide specialized functionality for getting the Start Tag for this tag.
   *
   * @return int
   * @exception JspException
   */
  public int doStartTag() throws JspException {
    StringBuffer buf = new StringBuffer();
    // The whole anchor, body included, is written at start; the returned EVAL_BODY_INCLUDE adds
    // any JSP body after the closing A tag.
    prepareHTMLLinkTag( buf );
    HttpResponseUtils.write( pageContext, buf.toString() );
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Method doEndTag.
   * @return int
   * @throws JspException
   */
  public int doEndTag() throws JspException {
    // Passing true also clears the superclass state, so a pooled tag instance starts the next use
    // without this use's url, link or model.
    cleanup(true);
    return EVAL_PAGE;
  }

  /**
   * Method release.
   */
  public void release() {
    super.release();
    // Passes false because super.release() has already run and cleared the superclass.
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
    _url = null;
    _link = null;
    _currentSelection = false;
    _localizeUrl = false;
    _linkModel = null;
  }

  /**
   * if link is defined in the request scope it gets link information and makes an HTMLLink message from it
   * @exception JspException
   */
  protected void initializeLinkFromLinkAttribute() throws JspException {

    // The link attribute names a request-scope attribute; its value may be a URL string or a
    // LinkModel, and any other type is ignored.
    Object value = pageContext.getAttribute( _link, PageContext.REQUEST_SCOPE );

    if ( value == null ) {
      // Message arguments are the tag id, the missing attribute name and the scope it was looked
      // up in.
      String[] key = {getId(), getLink(), "javax.servlet.jsp.jspRequest"};

      throw new LocalizedJspException( "Scope_Attribute_Not_Defined_Message", key, pageContext );
    }

    if ( value instanceof String ) {
      setUrl( (String) value );
    }

    if ( value instanceof LinkModel ) {
      setLinkModel( (LinkModel) value );
    }
  }


  /**
   * @param linkModel LinkModel
   * @exception JspException
   */
  public void initializeAttributesFromLinkModel( LinkModel linkModel ) throws JspException {
    // Model values overwrite any url, selection and localizeUrl set directly on the tag.
    setUrl( linkModel.getUrlString() );
    setCurrentSelection( linkModel.isCurrent() );
    setLocalizeUrl( linkModel.isLocalizeUrl() );
    // With an icon the model's key, resource and args go to the icon; otherwise they go to the
    // link text.
    if ( _icon == null ) {
      setKey(linkModel.getKey());
      setResource(linkModel.getResource());
      if (linkModel.getArgs()!=null) {
        for (int i=0; i<linkModel.getArgs().length; i++) {
          // Args are copied into the existing array, so the model must not hold more args than
          // that array can take.
          _args[i]=linkModel.getArgs()[i];
        }
      }
    } else {
       setIconKey(linkModel.getKey());
      setIconResource(linkModel.getResource());
      if (linkModel.getArgs()!=null) {
        for (int i=0; i<linkModel.getArgs().length; i++) {
          _iconArgs[i]=linkModel.getArgs()[i];
        }
      }
    }

  }


  /**
   * Method prepareHTMLLinkTag.
   *
   * @param textBuffer
   * @exception JspException
   */
  public void prepareHTMLLinkTag(StringBuffer textBuffer) throws JspException {

    // Must run first: it resolves the link attribute and the model, and the model decides the
    // current-selection branch.
    initializeLink();

    if (isCurrentSelection()) {
      prepareHTMLCurrentLinkTag(textBuffer);
    } else {
      buildLink( textBuffer );
    }

  }

  /**
   * Method prepareHTMLLinkBody
   *
   * @param textBuffer
   * @exception JspException
   */
  protected void prepareHTMLLinkBody(StringBuffer textBuffer) throws JspException {

    // The icon wins over the key; with neither, the anchor body stays empty.
    if (_icon!=null) {
        String imgTag = getHTMLIconTag();
        textBuffer.append(imgTag);                 // Adding icon tag
    } else if  (getKey() != null ) {
      String localizedMessage = getLocalizedText();
      textBuffer.append(localizedMessage);
    }
    // link has not key or icon defined  already  has been printed a severe

    }

  /**
   * Method prepareHTMLCurrentLinkTag.
   * @param b
   */
  public void prepareHTMLCurrentLinkTag(StringBuffer b) throws JspException{
    buildLink( b );
  }


  /**
   * Appends the HTML anchor for this link to the buffer.
   * @param b
   */
  protected void buildLink(StringBuffer b) throws JspException {

    // Sanity Check
    if (_url == null) {
      // A missing url is logged and rendered as an empty HREF rather than failing the page.
      Log.CFWLogger.severe("Tag Error in " + this.getId() + ": No url defined");
      setUrl("");
    }

    // Building Link
    b.append("<A ");

    // Localization runs before URL rewriting, so the rewritten URL carries the localized name;
    // both change _url in place.
    if (isLocalizeUrl()) {
      Locale locale = UserPropertiesFacade.instance().getUserLocale();
      _url = WebLocalizationManager.getLocalizedName( _url, locale, pageContext.getServletContext());
    }
    // Only links with a model that open in the same window are rewritten; without a model the URL
    // is written as is.
    if (getLinkModel()!=null && (!getLinkModel().isOpenedInNewWindow())) {
      _url = HttpResponseUtils.rewriteURL(this.pageContext, _url);
    }

    b.append("HREF=\"");
    b.append(_url);
    b.append("\"");

    if (getLinkModel()!=null && (getLinkModel().isOpenedInNewWindow()) ) {
    b.append(" TARGET=\"_blank\"");
    }
    b =  appendStyleClass(b);

    b.append('>');
    prepareHTMLLinkBody(b);
    b.append("</A>\n");
}

  /**
   * Method appendStyleClass.
   * @param b
   * @return StringBuffer
   */
  protected StringBuffer appendStyleClass(StringBuffer b) {
    if (_styleClass!=null) {
    b.append(" CLASS = \"");
    b.append(_styleClass);
    b.append('"');
    }
    return b;
  }

  /**
   * Method initializeLink.
   * @exception JspException
   */
  protected void initializeLink() throws JspException {


    // A default id keeps log and error messages meaningful when the page sets none.
    if (this.getId() == null) {
      this.setId("BaseLinkTag");
    }

    if ( _link != null ) {
      initializeLinkFromLinkAttribute();
    }

    if ( _linkModel != null ) {
      this.initializeAttributesFromLinkModel( _linkModel );
    }

    // Only logged; rendering continues with an empty link body.
    if (this.getIcon() == null && this.getKey() == null) {
      Log.CFWLogger.severe("Tag Error in " + this.getId() + ": No key or icon defined");
    }
  }

}
