package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Delete button (supports chameleonization).
 */
public class DeleteButton extends IconButtonTag {
    
    /** jdk serialVersionUID. */
    private static final long serialVersionUID = -855049464215369413L;
    /** RCS id. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DeleteButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * Initialize the tag.
     */
    // javadoc replicated from the class implemented
    public void initialize() {
        super.initialize();
        // set button name
        String name = "DeleteButton";
        // With table uid "t1" and row 5 the default becomes "DeleteButton_t1_5".
        if (getParentTable() != null) { // ensure unique names
            Object rowIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (rowIndex != null) {
                name += "_" + getParentTable().getUid() + "_" + rowIndex;
            }
        }
        if (getName() == null) {
            // Only applied when no name was given; an explicit name keeps no row suffix, so
            // repeated rows may share it.
            setName(name);
        }
        // set resource file
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        // set tool tip
        setTitleKey("Delete_Button_Title_Key");
        // set this button's image
        setIcon("webresources/icons/empty.png");
        // set CSS hook
        setIconClass("DeleteButton");
    }
}
