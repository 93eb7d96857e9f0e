/*
 * Supplies relative image paths for status icons through static getters, each joining the shared
 * PATH prefix with a fixed file name. Plain getters return the 16-sized file and the Big variants
 * return the 24-sized one. The pending-state Big icons point to .gif files, while all others are
 * .png. The class holds no instance state, so the getters can be called without creating a
 * renderer.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

public class StatusIconRenderer extends IconRenderer
{


  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/StatusIconRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
  /**
   * This prefix is shared by every returned path and is relative, so where it resolves depends on
   * the caller. For example, getActiveIcon() gives webresources/icons/status_active_16.png.
   */
  public static final String PATH = "webresources/icons/";
  
  public static String getActiveIcon()
  {
    return PATH + "status_active_16.png";
  }
  
  public static String getActiveIconBig()
  {
    return PATH + "status_active_24.png";
  }
  
  public static String getPendingActivationIconBig()
  {
    return PATH + "status_activation_24.gif";
  }
  
  public static String getDeactivatedIcon()
  {
    return PATH + "status_deactivated_16.png";
  }
  
  public static String getDeactivatedIconBig()
  {
    return PATH + "status_deactivated_24.png";
  }

  public static String getPendingDeactivationIconBig()
  {
    return PATH + "status_deactivation_24.gif";
  }
  
  /**
   * The small suspended icon uses the file stem status_suspension, the same stem as
   * getPendingSuspensionIconBig. getSuspendedIconBig uses status_suspended instead.
   */
  public static String getSuspendedIcon()
  {
    return PATH + "status_suspension_16.png";
  }
  
  public static String getSuspendedIconBig()
  {
    return PATH + "status_suspended_24.png";
  }
  
  public static String getPendingSuspensionIconBig()
  {
    return PATH + "status_suspension_24.gif";
  }
  
  public static String getOnHoldIcon()
  {
    return PATH + "status_onhold_16.png";
  }
  
  public static String getOnHoldIconBig()
  {
    return PATH + "status_onhold_24.png";
  }
  
  public static String getClosedIcon()
  {
    return PATH + "status_closed_16.png";
  }
  
  public static String getInterestedIcon()
  {
    return PATH + "status_interested_16.png";
  }
  
  public static String getInterestedIconBig()
  {
    return PATH + "status_interested_24.png";
  }
    
  /**
   * From here to the end, each status has only the 16-sized file and no Big variant.
   */
  public static String getDeletedIcon()
  {
    return PATH + "status_deleted_16.png";
  }
  
  public static String getOriginalIcon()
  {
    return PATH + "status_original_16.png";
  }
  
  public static String getReplacedIcon()
  {
    return PATH + "status_replaced_16.png";
  }
  
  public static String getNoStateIcon()
  {
    return PATH + "status_nostate_16.png";
  }
  
  public static String getYesIcon()
  {
    return PATH + "status_yes_16.png";
  }
  
  public static String getNoIcon()
  {
    return PATH + "status_no_16.png";
  }

  public static String getFailedIcon()
  {
    return PATH + "status_failed_16.png";
  }
  
  public static String getFinishedIcon()
  {
    return PATH + "status_finished_16.png";
  }
  
  public static String getCancelledIcon() 
  {
    return PATH + "status_cancelled_16.png";
  }
  
  public static String getRunningIcon()
  {
    return PATH + "status_running_16.png";
  }
  
  public static String getInitiatedIcon()
  {
    return PATH + "status_initiated_16.png";
  }
  
  public static String getAccceptedIcon()
  {
    return PATH + "status_accepted_16.png";
  }
  
  public static String getPostponedIcon()
  {
    return PATH + "status_postponed_16.png";
  }
  
  public static String getRejectedIcon()
  {
    return PATH + "status_rejected_16.png";
  }
  
  public static String getForwardedIcon()
  {
    return PATH + "status_forwarded_16.png";
  }
  
  public static String getExecutedIcon()
  {
    return PATH + "status_executed_16.png";
  }
  
  public static String getUnexecutedIcon()
  {
    return PATH + "status_unexecuted_16.png";
  }
  
  public static String getInvisibleIcon()
  {
    return PATH + "status_invisible_16.png";
  }
  
  public static String getSuccessfulIcon()
  {
    return PATH + "status_successful_16.png";
  }
  
}
