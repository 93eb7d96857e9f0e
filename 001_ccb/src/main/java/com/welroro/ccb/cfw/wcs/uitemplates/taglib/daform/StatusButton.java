/*
 * Picks the title key and CSS class of a status icon button from the row model that the base
 * initialization supplies. No-argument methods named for each status are invoked on the model by
 * reflection in a fixed order, and the first that returns true decides the button's look.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.Log;

import org.apache.commons.collections.FunctorException;
import org.apache.commons.collections.PredicateUtils;

/**
 * Generates a status button based on the visibility status of the model passed to the tag
 * 
 */
public class StatusButton extends IconButtonTag {
    
    /**
     * uid
     */
    private static final long serialVersionUID = -3264064637988482705L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/StatusButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Initialize the button properties based on the model status
     */
    public void initialize() {
        super.initialize();
        String lName = "StatusButton";
        if (getParentTable() != null) {
            Object lIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (lIndex != null) {
                lName = lName + "_" + getParentTable().getUid() + "_" + lIndex;
            }
        }
        // A name given on the tag is kept as is and gets no row suffix; only the default name is
        // made per-row.
        if (getName() == null) {
            setName(lName);
        }
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setIcon("webresources/icons/empty.png");
        try {
            // Order matters: a model reporting several states shows the first match. When none is
            // true, the title key and class keep whatever they held before.
            if (PredicateUtils.invokerPredicate("isActive").evaluate(_model)) {
                setTitleKey("StatusButton_Active_Title_Key");
                setIconClass("ActiveStatusButton");
            } else if (PredicateUtils.invokerPredicate("isOnHold").evaluate(_model)) {
                setTitleKey("StatusButton_OnHold_Title_Key");
                setIconClass("OnHoldStatusButton");
            } else if (PredicateUtils.invokerPredicate("isSuspended").evaluate(_model)) {
                setTitleKey("StatusButton_Suspended_Title_Key");
                setIconClass("SuspendedStatusButton");
            } else if (PredicateUtils.invokerPredicate("isDeactivated").evaluate(_model)) {
                setTitleKey("StatusButton_Deactivated_Title_Key");
                setIconClass("DeactivatedStatusButton");
            }
        } catch (FunctorException fException) {
            Log.CFWLogger.warning(fException.getMessage());
        }
    }
}
