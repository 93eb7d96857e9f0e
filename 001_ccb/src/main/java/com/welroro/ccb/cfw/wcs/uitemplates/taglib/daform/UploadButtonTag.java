package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**---------------------------------------------------------------------------*
 *      Open Java Generators 
 *---------------------------------------------------------------------------*/
public class UploadButtonTag extends BaseButtonTag 
{
  private static final long serialVersionUID = 1L;
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/UploadButtonTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  public static final String UPLOAD_BUTTON_KEY = "UploadButton_Key";
  public static final String UPLOAD_BUTTON_ID = "UploadButtonTag_Id";
  /**
   * The name is always forced to this value and overrides any given name; the id and key are only
   * defaults.
   */
  public static final String UPLOAD_BUTTON_NAME = "FW_UploadButtonTag";

  /*****************************************************************************
   * <p> called for the beginning tag.
   ***************************************************************************** 
  */
  @Override
  public int doStartTag() throws JspException 
  {
    /*
     * output "<input type="submit" "
     */
    setType("submit");

    /*
     * get standardized id ...
     */
    if (getId() == null)
    {
      // The standard id is used only when the page gives none.
      setId(UPLOAD_BUTTON_ID);
    }

    /*
     * set undefined key and resource parameters with default values 
     */
    if (getKey() == null)
    {
      setKey(UPLOAD_BUTTON_KEY);
      // Key and resource are defaulted together so the default key resolves in its own bundle; a
      // custom key keeps the given resource.
      setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
    }

     /*
     * set standardized name ...
     */
    setName(UPLOAD_BUTTON_NAME);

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

    // No body is evaluated; the button is written completely in doStartTag.
    return (SKIP_BODY);
  }

  /**-------------------------------------------------------------------------*
   * <p> called for the ending tag.
   *--------------------------------------------------------------------------*
   */
  @Override
  public int doEndTag() throws JspException 
  {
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
    // Passes false so the parent cleanup runs only from doEndTag.
    cleanup(false);
  }

  /**-------------------------------------------------------------------------*
   * <p> Cleanup for UploadButtonTag.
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
  }

}
