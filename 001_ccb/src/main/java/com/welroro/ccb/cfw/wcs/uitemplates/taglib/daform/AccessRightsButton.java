package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Access rights button (supports chameleonization).
 */
public class AccessRightsButton extends IconButtonTag {

    /** jdk serialVersionUID. */
    private static final long serialVersionUID = 5504599989563745961L;
    /** RCS id. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/AccessRightsButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Initialize the tag.
     */
    // javadoc replicated from the class implemented
    public void initialize() {
        // The parent is initialized first so that the name, resource and title key read below
        // reflect its state before the defaults here are applied.
        super.initialize();
        // set button name
        String name = getName() == null  ? "AccessRightsButton" : getName();
        if (getParentTable() != null) { // ensure unique names
            Object rowIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (rowIndex != null) {
                // A name already given by the page still gets the table uid and row suffix. With
                // table uid "t1" and row 3 the name becomes "AccessRightsButton_t1_3", so each
                // row's button is distinct.
                name += "_" + getParentTable().getUid() + "_" + rowIndex;
            }
        }
        setName(name);
        // set resource file
        if (getResource() == null) {
            // Set only when absent, so a bundle given on the tag wins.
            setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        // set tool tip
        if (getTitleKey() == null) {
            setTitleKey("AccessRights_Button_Title_Key");
        }
        // set this button's image
        setIcon("webresources/icons/empty.png");
        // set CSS hook
        setIconClass("AccessRightsButton");
    }
}
