package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Button that calls & sets the assignment (supports chameleonization).
 */
public class AssignButton extends IconButtonTag {
    
    /** jdk serialVersionUID. */
    private static final long serialVersionUID = -6487002725331338326L;
    /** RCS id. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/AssignButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Initialize the tag.
     */
    // javadoc replicated from the class implemented
    public void initialize() {
        // The parent is initialized first so that the name, resource and title key read below
        // reflect its state before these defaults are applied.
        super.initialize();
        // set button name
        String name = getName() == null  ? "AssignButton" : getName();
        if (getParentTable() != null) { // ensure unique names
            Object rowIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (rowIndex != null) {
                // A name given by the page is still suffixed. Table uid "t1", row 0 gives
                // "AssignButton_t1_0", one per row.
                name += "_" + getParentTable().getUid() + "_" + rowIndex;
            }
        }
        setName(name);
        // set resource file
        if (getResource() == null) {
            // Set only when absent, so a bundle or title key given on the tag is kept.
            setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        // set tool tip
        if (getTitleKey() == null) {
            setTitleKey("Assign_Button_Title_Key");
        }
        // set this button's image
        setIcon("webresources/icons/empty.png");
        // set CSS hook
        setIconClass("AssignButton");        
    }
}
