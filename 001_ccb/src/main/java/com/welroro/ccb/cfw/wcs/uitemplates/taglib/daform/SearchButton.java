/*
 * Initializes a search icon button on top of the base row-model setup, with a per-row name built
 * like that of the other row buttons.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Creates a Search button with proper behavior
 * 
 */
public class SearchButton extends IconButtonTag {

    /**
     * uid
     */
    private static final long serialVersionUID = 4685874584917094081L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/SearchButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Verify the properties of the tag part.
     */
    public void initialize() {
        super.initialize();
        String lName = getName() != null ? getName() : "SearchButton";
        if (getParentTable() != null) {
            Object lIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (lIndex != null) {
                lName = lName + "_" + getParentTable().getUid() + "_" + lIndex;
            }
        }
        setName(lName);
        // Unlike the similar buttons, the bundle and title key are set unconditionally, so any
        // values given on the tag are overwritten here.
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setTitleKey("Search_Button_Title_Key");
        // The icon is the empty placeholder; the visible image comes from the CSS class.
        setIcon("webresources/icons/empty.png");
        setIconClass("SearchButton");
    }
}
