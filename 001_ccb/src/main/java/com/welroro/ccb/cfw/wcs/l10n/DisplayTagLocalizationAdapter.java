/*
 * Lets the display tag library resolve its localized texts through WebLocalizationManager, handing
 * over the JSP page context, the tag's default text and its resource key.
 */
package com.welroro.ccb.cfw.wcs.l10n;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.displaytag.localization.I18nResourceProvider;

public class DisplayTagLocalizationAdapter implements I18nResourceProvider {
	
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/DisplayTagLocalizationAdapter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	public DisplayTagLocalizationAdapter() {
		// nothing to intialize
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.displaytag.localization.I18nResourceProvider#getResource(java.lang.String,
	 *      java.lang.String,
	 *      javax.servlet.jsp.tagext.Tag,
	 *      javax.servlet.jsp.PageContext)
	 */
	@Override
	public String getResource(String resourceKey, String defaultValue, Tag tag, PageContext context) {
		// The default value is passed before the resource key in this call, and the tag argument
		// is not used in the lookup.
		return WebLocalizationManager.getLocalizedText(context, defaultValue, resourceKey, null);
	}
}
