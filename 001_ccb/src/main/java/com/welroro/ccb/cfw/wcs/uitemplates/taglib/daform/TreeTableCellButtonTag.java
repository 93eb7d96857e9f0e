package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**---------------------------------------------------------------------------*
 *      Open Java Framework Generators
 *---------------------------------------------------------------------------*/
public class TreeTableCellButtonTag extends IconButtonTag 
{
  private static final long serialVersionUID = -5745102785123042409L;
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/TreeTableCellButtonTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Set by the constructor and cleared in cleanup, so the button does not keep its table after the
   * tag ends.
   */
  private TreeTableTag _parentTable;
  private int _rowNum;

  /*****************************************************************************
   * <p> Returns the reference to the parent of this button.
   * 
   * @return   the reference to the parent table of this button.
   ***************************************************************************** 
   */
  public TreeTableTag getParentTree()
  {
    return _parentTable;
  }
  
  /**-------------------------------------------------------------------------*
   * <p> constructor.
   *--------------------------------------------------------------------------*
   *
   * @param pParentTable parent table of button
   * @param pResourceBundle  resource bundle
   * @param pRowNum current index of row
   */
  public TreeTableCellButtonTag(TreeTableTag pParentTable, String pResourceBundle, int pRowNum)
  {
    super();
    _parentTable = pParentTable;
    _rowNum = pRowNum;
    // The resource bundle comes from the creating table, not from a tag attribute.
    _resource = pResourceBundle;
  }
  
  //----------------------------------------------------------------------------
  // Overriden methods
  //----------------------------------------------------------------------------
  
  /*****************************************************************************
   * <p> called to initialize default parameters, common to all buttons.
   ***************************************************************************** 
   */
  @Override
  public void initialize()
  {
    /*
     * if no name is given, derive it from the parent table's name
     * and the row number
     */
    String name = "CellButton";
    if (getParentTree() != null)
    {
      // Example: table named "T1" and row 3 give "CellButton_T1_3". Without a parent table the
      // name is just "CellButton". The derived name is used only when no name was set.
      name += "_" + getParentTree().getName() + "_" + _rowNum;
    }
    if (getName() == null)
    {
      setName(name);
    }
    /*
     * by default, use an Icon Button here
     */
    setIcon("webresources/icons/edit.gif");
    setIconClass("DATblTDButton");
  }

  /**-------------------------------------------------------------------------*
   * <p> Renders the HTML for the button starting tag.
   * 
   * @param pResults   where to output the text ...
   * @exception        if something goes wrong ...
   *--------------------------------------------------------------------------*
   */
  @Override
  public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
  {
    /*
     * build the onClick handler opening the dialog
     */
    String title = WebLocalizationManager.getLocalizedText(pageContext, "", "Dialog_Title_Key", getResource(), null);
    if ("".equals(title))
    {
      title = WebLocalizationManager.getLocalizedText(pageContext, "Dialog", getName()+"_dialog_Key", getResource(), null);
    }
    String onClick = getOnClick();
    // An existing onClick is kept and the dialog call is appended after it.
    if (onClick != null)
    {
      onClick += buildLoadAndReplaceDivs(getName(), title);
      setOnClick(onClick);
    }
    else
    {
      setOnClick(buildLoadAndReplaceDivs(getName(), title));
    }
    // The handler must be set before delegating, because the superclass renders the event
    // attributes.
    super.prepareHTMLStartTag(pResults);
  }
  
  /**-------------------------------------------------------------------------*
   * <p> Cleanup for TreeTableCellButtonTag.
   * 
   * @param pbCleanParent cleanup of parent ?
   *--------------------------------------------------------------------------*
   */
  @Override
  protected void cleanup(boolean pbCleanParent)
  {
    if (pbCleanParent)
    {
      super.cleanup(pbCleanParent);
    }
    // Cleared for either argument value, so no row model or table reference survives cleanup.
    _model = null;
    _parentTable = null;
  }

  /*****************************************************************************
   * <p> Renders the params for the loadAndReplaceDivs method.
   * 
   * @param pActionUrl      action url name (used for transformer's action 
   *                        transformation)
   * @param pButtonName       name of the button
   * @param pDialogTitle    title of the dialog to be opened
   * 
   * @return   String to be appended by the calling method to the existing onClick 
   *           value
   * @exception                          if something goes wrong ...
   ***************************************************************************** 
   */
  @Override
  public String buildLoadAndReplaceDivs(String pActionUrl, String pButtonName, String pDialogTitle) throws JspException
  {
    /*
     * prepare parameters for loadAndReplaceDivs ...
     */
    StringBuilder s = new StringBuilder("loadAndReplaceDivs('").append(pActionUrl);

    // The argument order is fixed: action url, handler, button name, view name, form name, render
    // path, optional title, then the optional alternate triple.
    s.append("','").append(_handler);

    if (pButtonName != null)
    {
      s.append("','").append(pButtonName);
    }
    else
    {
      // A missing name is passed as the literal text 'null' so that the later arguments keep their
      // positions.
      s.append("','").append("null");
    }

    String formName = null;
    BaseFormTag parentForm = (BaseFormTag)this.getParent(BaseFormTag.class);
    if (parentForm != null)
    {
      formName = parentForm.getId();
    }

    // With no enclosing BaseFormTag, formName is null and is written as 'null'. Example result:
    // loadAndReplaceDivs('u','h','b','v','f','r','t');return false;
    s.append("','").append(_viewName).append("','").append(formName).append("','").append(_renderPath);

    if (pDialogTitle != null)
    {
      s.append("','").append(pDialogTitle);
    }

    s.append('\'');

    /*
     * add nav action
     */
    if ((_handlerAlt != null)|| (_viewNameAlt != null) || (_renderPathAlt != null))
    {
      // Added when any one of the three alternates is set; unset alternates are written as 'null'.
      s.append(",'").append(_handlerAlt).append("','").append(_viewNameAlt).append("','").append(_renderPathAlt).append('\'');
    }

    // "return false" keeps the browser from also submitting the form.
    s.append(");return false;");
    return s.toString();
  }
  
  /*****************************************************************************
   * <p> Called only at the beginning of the tag.
   ***************************************************************************** 
   */
  @Override
  public int doStartTag() throws JspException 
  {
    // Runs before the present check, so the name and icon are set even for a button that is then
    // skipped.
    initialize();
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
     * don't do any more processing
     */
    cleanup(true);
    return (EVAL_PAGE);
  }

  /**-------------------------------------------------------------------------*
   * <p> Returns the action url. If a row model is set, its identifier is 
   *     appended to the url.
   * 
   *  @return   String action url
   *  @exception                          if something goes wrong ...
   *--------------------------------------------------------------------------*
   */
  @Override
  public String getActionUrl() throws JspException
  {
    String url = super.getActionUrl();
    if (_model != null)
    {
      // The row model must implement Identifiable, or the cast throws ClassCastException. Its
      // identifier travels as the parameter tableRowIdentifier.
      Identifier identifier = ((Identifiable)_model).getIdentifier();
      url = HttpRequestUtils.appendParameter(url, "tableRowIdentifier", identifier.toString());
    }
    return url;
  }
  
  /*****************************************************************************
   * <p> Return the current display mode, taken from the parent table.
   * 
   * @return the current display mode.
   * @exception                          if something goes wrong ...
   ***************************************************************************** 
   */
  @Override
  public String getCurrentDisplayMode() throws JspException
  {
    // Resolved once from the parent table and then reused from _currentDisplayMode.
    if (_currentDisplayMode == null)
    {
      if (_parentTable == null)
      {
        String[] args = { getId(), "TreeTableCellButtonTag" };
        // Without a parent table the mode cannot be resolved; the error names this tag's id and
        // class.
        throw new LocalizedJspException(
            "Invalid_Nesting_Message", args, pageContext);
      }
      _currentDisplayMode = _parentTable.getCurrentDisplayMode();
    }
    return _currentDisplayMode;
  }
  
}
