/*
 * Sets up the history icon button after the base initialization has resolved the parent table. The
 * name gets a table and row suffix, the bundle and title key are defaulted only if absent, and the
 * icon and class are always overwritten.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Creates a History button with proper behavior
 * 
 */
public class HistoryButton extends IconButtonTag {

    /**
     * uid
     */
    private static final long serialVersionUID = 814394025937176812L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/HistoryButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Verify the properties of the tag part.
     */
    public void initialize() {
        super.initialize();
        String lName = getName() != null ? getName() : "HistoryButton";
        if (getParentTable() != null) {
            // The row number is read from page scope under the table uid plus "_rowNum"; when it
            // is absent, the name stays without a suffix.
            Object lIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (lIndex != null) {
                lName = lName + "_" + getParentTable().getUid() + "_" + lIndex;
            }
        }
        setName(lName);
        if (getResource() == null) {
            setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        if (getTitleKey() == null) {
            setTitleKey("History_Button_Title_Key");
        }
        setIcon("webresources/icons/empty.png");
        setIconClass("HistoryButton");
    }
}
