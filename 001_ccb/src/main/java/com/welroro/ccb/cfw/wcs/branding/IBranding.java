package com.welroro.ccb.cfw.wcs.branding;

/**
 * Branding of the web client: the style sheet, the logo and other values to use instead of the
 * given defaults. BrandingFactory creates the implementation named by /Branding/Class.
 */
public interface IBranding {

  /**
   * @param defaultStyleSheet the style sheet used without branding
   * @return the style sheet to use
   */
  public String getStyleSheet(String defaultStyleSheet);

  /**
   * @param defaultLogo the logo used without branding
   * @return the logo to use
   */
  public String getLogo(String defaultLogo);

  /**
   * @param key the branding key
   * @return the value of the key
   */
  public String getValue(String key);
}
