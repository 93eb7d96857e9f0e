package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import javax.servlet.jsp.JspException;

/**
 * This is the implementation of a HNavBarHelpLinkTag.
 * It is used to add a help button to a horizontal
 * navigation bar.
 */

public class HNavBarHelpLinkTag extends HNavBarLinkTag {

   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/HNavBarHelpLinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  
   // Start page of the help documentation.
   public static final String HELP_URL = "/StartDocu.html";

 /*--------------------------------------------------------------------------*/
  // Methods related to JspTag-Listener - JspTag-Handling
 /*--------------------------------------------------------------------------*/
  /**
   * This method is called when the JSP engine encounters the start tag, after
   * the attributes are processed.  Scripting variables (if any) have their
   * values set here as well.
   * <p>
   * It sets the localized help url and the key, and then delegates to the
   * superclass.
   */
  public int doStartTag() throws JspException {
    // url will be set here, localized for the user's locale
    setUrl(
       WebLocalizationManager.getLocalizedName(
        HELP_URL,
        UserPropertiesFacade.instance().getUserLocale(),
        pageContext.getServletContext()));
    // This fixed key replaces any key given on the page.
    setKey("help");
    return super.doStartTag();
  }
  
 /*--------------------------------------------------------------------------*/
   // Method related to JspTag-Resource Management
 /*--------------------------------------------------------------------------*/  
  /**
   * This method is called when the JSP servlet container determines that an
   * instance of a Tag is no longer needed, and that the Tag instance is going
   * to be released.  It is a callback from the framework.
   * <p>
   * It calls the cleanup of the HNavBarHelpLinkTag.
   *
   */
   public void release() {
      super.release();
      cleanup(false);
   } 

 /*--------------------------------------------------------------------------*/
   /**
   * Resets all (not primitive) members to default value except those that must
   * persist. 
   * 
   * @param fullReset Resets base class resources if true.
   */
   protected void cleanup(boolean fullReset) {
     // The superclass state is reset only on a full reset, for the same reason as in
     // HNavBarLinkTag.
     if (fullReset) {
       super.cleanup(fullReset);
     }
   }
}
