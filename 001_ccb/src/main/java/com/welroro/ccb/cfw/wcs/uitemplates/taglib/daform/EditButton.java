package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

/**
 * Icon button for editing an associated item.
 */
public class EditButton extends IconButtonTag {

	private final static long serialVersionUID = 8309255905503077982L;
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/EditButton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.IconButtonTag#initialize()
	 */
	@Override
	public void initialize() {

		super.initialize();
		
		String name = "EditButton";
		// Name helps in identifying associated record and table for button click actions.
		if (getParentTable() != null) {
			// The parent table stores the current row under "<uid>_rowNum". Adding it to the name
			// gives names such as EditButton_<uid>_3 that point to that row.
			Object rowIndex = pageContext.getAttribute(getParentTable().getUid()+"_rowNum");
			if (rowIndex != null) {
				name = name + "_" + getParentTable().getUid() + "_"+rowIndex;
			}
		}
		// A name set in the JSP always wins over the generated one.
		if (getName() == null)
			this.setName(name);

		// These are set after super.initialize(), so they replace any resource, title key, icon or
		// icon class set in the JSP.
		this.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
		this.setTitleKey("Edit_Button_Title_Key");
		this.setIcon("webresources/icons/empty.png");
		this.setIconClass("EditButton");
	}
	
	
}
