/*
 * Supplies relative image paths for status icons through static getters, with no instance state
 * and no override of the parent renderer. Each getter joins the shared PATH prefix with one fixed
 * file name, so callers get a ready string for an image source attribute. Status icons follow the
 * pattern status_<name>_16.png, while getEmptyIcon returns a plain empty.png. Because the prefix
 * has no leading slash, a browser resolves these paths against the URL of the page that shows
 * them.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

public class StatusIconCellTreeRenderer extends IconCellTreeRenderer
{  
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/StatusIconCellTreeRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Ends with a slash so getters can append a file name directly; for example PATH plus
     * status_active_16.png gives webresources/icons/status_active_16.png.
     */
    public final static String PATH = "webresources/icons/";
    public static String getActiveIcon() {
        // 获取具体的活动图标路径
        return PATH + "status_active_16.png";
    }

    public static String getDeactivatedIcon() {
        return PATH + "status_deactivated_16.png";
    }

    public static String getSuspendedIcon() {
        return PATH + "status_suspension_16.png";
    }

    public static String getOnHoldIcon() {
        return PATH + "status_onhold_16.png";
    }

    public static String getClosedIcon() {
        return PATH + "status_closed_16.png";
    }

    public static String getInterestedIcon() {
        return PATH + "status_interested_16.png";
    }

    public static String getDeletedIcon() {
        return PATH + "status_deleted_16.png";
    }

    public static String getOriginalIcon() {
        return PATH + "status_original_16.png";
    }

    public static String getReplacedIcon() {
        return PATH + "status_replaced_16.png";
    }

    public static String getNoStateIcon() {
        return PATH + "status_nostate_16.png";
    }

    public static String getYesIcon() {
        return PATH + "status_yes_16.png";
    }

    public static String getNoIcon() {
        return PATH + "status_no_16.png";
    }

    public static String getFailedIcon() {
        return PATH + "status_failed_16.png";
    }

    public static String getFinishedIcon() {
        return PATH + "status_finished_16.png";
    }

    public static String getCancelledIcon() {
        return PATH + "status_cancelled_16.png";
    }

    public static String getRunningIcon() {
        return PATH + "status_running_16.png";
    }

    public static String getInitiatedIcon() {
        return PATH + "status_initiated_16.png";
    }
  
    public static String getAccceptedIcon() {
        return PATH + "status_accepted_16.png";
    }

    public static String getPostponedIcon() {
        return PATH + "status_postponed_16.png";
    }

    public static String getRejectedIcon() {
        return PATH + "status_rejected_16.png";
    }

    public static String getForwardedIcon() {
        return PATH + "status_forwarded_16.png";
    }
  
    public static String getExecutedIcon() {
        return PATH + "status_executed_16.png";
    }

    public static String getUnexecutedIcon() {
        return PATH + "status_unexecuted_16.png";
    }

    public static String getInvisibleIcon() {
        return PATH + "status_invisible_16.png";
    }

    public static String getSuccessfulIcon() {
        return PATH + "status_successful_16.png";
    }

    /**
     * Yields webresources/icons/empty.png, the same path TreeTableIconButtonRenderer writes as the
     * src of every image button it emits, where the class attribute carries the button type.
     */
    public static String getEmptyIcon() {
        return PATH + "empty.png";
    }
}
