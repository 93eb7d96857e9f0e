/*
 * Configures a password-edit icon button. The base initialization runs first so the enclosing
 * table and row model are known. The name then gets a per-row suffix, the bundle and title key are
 * filled in only when the tag left them unset, and the icon and CSS class are always forced.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Creates an EditPassword button with proper behavior
 * 
 */
public class EditPasswordButton extends IconButtonTag {
    /**
     * uid
     */
    private static final long serialVersionUID = -2747879205732686470L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/EditPasswordButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * 
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.IconButtonTag#initialize()
     */
    public void initialize() {
        super.initialize();
        String lName = getName() != null ? getName() : "EditPasswordButton";
        if (getParentTable() != null) {
            Object lIndex = pageContext.getAttribute(getParentTable().getUid() + "_rowNum");
            if (lIndex != null) {
                // Example: with no name, table uid "users" and row 3, the name becomes
                // "EditPasswordButton_users_3", so each row's button is named apart.
                lName = lName + "_" + getParentTable().getUid() + "_" + lIndex;
            }
        }
        setName(lName);
        if (getResource() == null) {
            setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        if (getTitleKey() == null) {
            setTitleKey("EditPassword_Button_Title_Key");
        }
        setIcon("webresources/icons/empty.png");
        setIconClass("EditPasswordButton");
    }
}
