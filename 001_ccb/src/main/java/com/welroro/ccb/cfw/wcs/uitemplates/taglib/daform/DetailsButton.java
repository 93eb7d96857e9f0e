package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Details button (supports chameleonization).
 */
public class DetailsButton extends IconButtonTag {
    
    /** jdk serialVersionUID. */
    private static final long serialVersionUID = -7990708086330414636L;
    /** RCS id. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DetailsButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * Initialize the tag.
     */
    public void initialize() {
        super.initialize();
        // set button name
        String name = "DetailsButton";
        // Per-row suffix, e.g. "DetailsButton_t1_2", keeps names unique across table rows.
        if (getParentTable() != null) { // ensure unique names
            Object rowIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (rowIndex != null) {
                name += "_" + getParentTable().getUid() + "_" + rowIndex;
            }
        }
        if (getName() == null) {
            // An explicit name wins and gets no suffix.
            setName(name);
        }
        // set resource file
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        // set tool tip
        setTitleKey("Details_Button_Title_Key");
        // set this button's image
        setIcon("webresources/icons/empty.png");
        // set CSS hook
        setIconClass("DetailsButton");
    }
}
