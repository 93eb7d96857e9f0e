/*
 * Default branding that changes nothing: each lookup returns its argument as given, so callers get
 * back their own default stylesheet, their own default logo, or the key itself.
 */
package com.welroro.ccb.cfw.wcs.branding;

public class BrandingAdapter implements IBranding {

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/branding/BrandingAdapter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.IBranding#getStyleSheet(java.lang.String)
   */
  public String getStyleSheet(String defaultStyleSheet) {
    return defaultStyleSheet;
  }

  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.IBranding#getLogo(java.lang.String)
   */
  public String getLogo(String defaultLogo) {
    return defaultLogo;
  }

  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.IBranding#getValue(java.lang.String)
   */
  public String getValue(String key) {
    // With no branding data, the key is the result, so getValue("Title") yields "Title";
    // subclasses fall back to this when they find no value of their own.
    return key;
  }

}
