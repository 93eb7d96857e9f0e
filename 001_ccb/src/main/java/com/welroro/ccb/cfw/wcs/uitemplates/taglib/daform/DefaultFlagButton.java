package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Button that calls & sets the default flag (supports chameleonization).
 */
public class DefaultFlagButton extends IconButtonTag {
    
    /** jdk serialVersionUID. */
    private static final long serialVersionUID = -6484202376545725175L;
    /** RCS id. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DefaultFlagButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * Initialize the tag.
     */
    // javadoc replicated from the class implemented
    public void initialize() {
        super.initialize();
        // set button name
        String name = "DefaultFlagButton";
        // The name always gets the table uid and row suffix when a row number exists, e.g.
        // "DefaultFlagButton_t1_3", but is used only if no name was set.
        if (getParentTable() != null) { // ensure unique names
            Object rowIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (rowIndex != null) {
                name += "_" + getParentTable().getUid() + "_" + rowIndex;
            }
        }
        if (getName() == null) {
            // A name given on the page is kept as is, without the row suffix.
            setName(name);
        }
        // set resource file
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        // set tool tip
        setTitleKey("DefaultFlag_Button_Title_Key");
        // set this button's image
        setIcon("webresources/icons/empty.png");
        // set CSS hook
        setIconClass("DefaultFlagButton");
    }
}
