package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**---------------------------------------------------------------------------*
 *      Open Java Framework
 *---------------------------------------------------------------------------*/
public class TableHeaderButton extends BaseButtonTag 
{
  /**
   * Serialization identifier for this tag class.
   */
  private static final long serialVersionUID = -7791654681250717121L;
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TableHeaderButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /*****************************************************************************
   * <p> Called only at the beginning of the tag.
   ***************************************************************************** 
   */
  @Override
  public int doStartTag() throws JspException 
  {
    /*
     * have we got a present?
     */
    if (getPresent() != null)
    {
      /*
       * the tag has just a present? Test its value ...
       *
       * have the present a value? 
       */
      if (pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null)
      {
        /*
         * present indicates "Don't want to show". 
         * so release the tag and leave.
         */
        release();
        // No request-scope attribute under the name given by present means the button is hidden:
        // nothing is written and the tag is reset before the body is skipped.
        return SKIP_BODY;
      }
    }
        
    /*
     * Start writing output
     */
    StringBuffer results = new StringBuffer();

    /*
     * add ...
     */
    prepareHTMLStartTag(results);

    /*
     * and write out ...
     */
    HttpResponseUtils.write(pageContext, results.toString());

    // The body is never evaluated; all markup comes from prepareHTMLStartTag.
    return (SKIP_BODY);
  }

  /**-------------------------------------------------------------------------*
   * <p> called for the ending tag.
   *--------------------------------------------------------------------------*
   */
  @Override
  public int doEndTag() throws JspException 
  {
    /*
     * don't show the list or do other processing
     */
    cleanup(true);

    return (EVAL_PAGE);
  }

  /**-------------------------------------------------------------------------*
   * <p> Renders the HTML for the table header button.
   * 
   * @param pResults                     where to output the text ...
   * @exception                          if something goes wrong ...
   *--------------------------------------------------------------------------*
   */
  @Override
  public void prepareHTMLStartTag(StringBuffer pResults) throws JspException 
  {
    /*
     * output "<input type="submit" "
     */
    setType("submit");
    /*
     * set standard attributes if not already set ...
     *
     * set undefined ones of key and resource parameters with given/default values 
     */

    if (getKey() == null)
    {
      // Key and resource are defaulted together so that the default key is looked up in its own
      // bundle. A key given without a resource falls through to the request-based default below.
      setKey("SubmitButton_Key");
      setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
    }

    /*
     * by default, set name to "SuSubmitButton" if 
     *  no name is given
     */
    if (getName() == null)
    {
      setName("SuSubmitButton");
    }

    /*
     * set default for resource
     */
    if (getResource() == null)
    { 
      // Reached only when a key was given but no resource; the bundle name then comes from the
      // request attribute FW_ResourceFile.
      setResource((String)pageContext.getRequest().getAttribute("FW_ResourceFile"));
    }

    /*
     * tell Javascript : "Please render a pressed Button"
     */
    setOnMouseDown("pressButton('" + getId() + "');");

    /*
     * does this page contain a contentpane element?
     */
    String hasParentContentPane = pageContext.getRequest().getParameter("contentPane");
    if (hasParentContentPane == null)
    {
      // The key-press handler is attached only when the request carries no contentPane parameter.
      setOnKeyPress( "handleButtonEvent('" + getId() + "', event)\""); /* handle Prev page, next page */
    }

    /*
     * in case of an action 
     */
    if ((_handler != null) && ((_onClick == null) || (!"processPage".equals(_handler))) && (!isCloseDialog()))
    {
      /*
       * optional onClick is set by transformer
       * a default onClick event handler is built: loadAndReplaceDivs
       *
       * prepare parameters for loadAndReplaceDiv ...
       * 1. fetch title
       */
      String title = WebLocalizationManager.getLocalizedText(pageContext, "", "Dialog_Title_Key", getResource(), null);
      /*
       * try to fetch title from JSP
       */
      if ("".equals(title))
      {
        // The fallback title key is built from the button name, e.g. name "SuSubmitButton" looks
        // up "SuSubmitButton_dialog_Key".
        title = WebLocalizationManager.getLocalizedText(pageContext, "Dialog", getName()+"_dialog_Key", getResource(), null);
      }

      /*
       * 2. assemble parameter chain
       */
      String onClick = getOnClick();

      // An onClick set earlier is kept and the loadAndReplaceDivs call is appended after it, so
      // the earlier script runs first.
      if (onClick != null)
      {
        onClick += buildLoadAndReplaceDivs(getName(), title);
        setOnClick(onClick);
      }
      else
      {
        setOnClick(buildLoadAndReplaceDivs(getName(), title));
      }
    }

    /*
     * is a CloseDialog action requested?
     * add onClick event 'hideDialog()'
     */
    if (isCloseDialog())
    {
      // A close-dialog button replaces any onClick built above; "return false" stops the form
      // submit.
      StringBuilder s = new StringBuilder("hideDialog(); return false;");
      setOnClick(s.toString());
    }

    /*
     * get the id from BaseButtonTag if null
     */
    if (getId() == null)
    {
      setId("BaseButtonTag");
    }

    /*
     * get the attributes known, all already set ...
     */
    String type = getType();
    String value = renderValue(getLocalizedText());
    String icon = getIcon();

    /*
     * let's build button ...
     */
    if (type == null)
    {
      type = "submit";
    }

    if (icon != null)
    {
      // An icon turns the input into an image input by carrying src inside the type value, e.g.
      // icon "a.gif" renders type="image" src="a.gif".
      type = "image\" src=\"" + icon;
    }

    /*
     * now check, if we are in 'invisible mode'
     */
    if ("N".equals(getCurrentDisplayMode()))
    {
      return;
    }

    /*
     * check, if we are disabled 
     * and modify output in this case
     */
    if ("D".equals(getCurrentDisplayMode()))
    {
      setDisabled(true);
    }

    /*
     * to get separators, the parent must be a SubTagParentI ...
     */
    Tag tmpParentTag = getParent();
    // Without a SubTagParentI parent the default separators apply; only the first separator is
    // written here.
    String[] separators = DEFAULT_SEPARATORS;
    if (tmpParentTag instanceof SubTagParentI)
    {
      SubTagParentI parentTag = (SubTagParentI)tmpParentTag;
      separators = parentTag.requestSeparators(this);
    }

    /* 
     * Render the <input> element
     */
    pResults.append(separators[0]);

    /*
     * <div class="DATblHeaderFilterButton">
     */
    pResults.append("<div class=\"DATblHeaderFilterButton\">");

    /*
     * input type attribute : output "value="
     */
    pResults.append("<input type=\"");
    pResults.append(type);
    pResults.append("\" value=\"");
    pResults.append(value);
    pResults.append('\"');

    // name="name"
    prepareName(pResults);

    // id="id"
    prepareId(pResults);

    // title="title"
    prepareTitle(pResults);

    // tabindex="value"
    prepareTabIndex(pResults);

    // event handlers
    prepareEventHandlers(pResults);

    // disabled="disabled"
    if (isDisabled())
    {
      pResults.append(" disabled");
    }

    // allow to override class from base class
    if (getIconClass() == null) 
    {
		      // Used when no icon class was given; an icon class replaces this class entirely.
		      pResults.append(" class=\"TableHeaderFilterButton\" />");
    } 
    else 
    {
      pResults.append(" class=\"").append(getIconClass()).append("\" /" + ">");
    }

    /*
     * in case of rules, output a script to focus the tag
     */
    prepareFocus(pResults);
	  
    /*
     * </div>
     */
    pResults.append("</div>");
  }

  /**-------------------------------------------------------------------------*
   * <p> Release any acquired resources.
   *--------------------------------------------------------------------------*
   */
  @Override
  public void release()
  {
    super.release();
    // Passes false so parent cleanup is skipped; the full parent cleanup happens only through
    // doEndTag.
    cleanup(false);
  }

  /**-------------------------------------------------------------------------*
   * <p> Gets the current Display Mode.
   *--------------------------------------------------------------------------*
   */
  @Override
  public String getCurrentDisplayMode() throws JspException
  {
    // Always editable, so the "N" and "D" branches in prepareHTMLStartTag take effect only in a
    // subclass that overrides this.
    return "E";
  }

  /**-------------------------------------------------------------------------*
   * <p> Cleanup for TableHeaderButton.
   * 
   * @param pbCleanParent   cleanup of parent ?
   *--------------------------------------------------------------------------*
   */
  @Override
  protected void cleanup(boolean pbCleanParent)
  {
    if (pbCleanParent)
    {
      super.cleanup(pbCleanParent);
    }
  }
}
