package com.welroro.ccb.cfw.wcs.branding;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.lang.reflect.InvocationTargetException;

public class BrandingFactory {
  
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/branding/BrandingFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10"; //$NON-NLS-1$

  /**
   * Is used for creating only one instance of class BrandingFactory
   */
  static final BrandingFactory _instance = new BrandingFactory();

  /**
   * _branding stores an instance of an IBranding implementation. 
   */
  private IBranding _branding = null;
  
  /**
   * Is returned if no other branding is configurated explicitly. 
   */
  private final static String _defaultBrandingClass = "com.welroro.ccb.cfw.wcs.branding.BusinessUnitBrandingAdapter";
  
  /**
   * Private constructor because this class maybe used only by the static locator in this class
   */
  private BrandingFactory() { 
    super();
  }
  
  /**
   * 
   * @return IBranding or dummy implementation
   */ 
  public IBranding getBranding() {
    // Returns null until initialize has been called at least once.
    return _branding;
  }
  
  /**
   * Reads the registry and instanciates the configured IBranding impl. If no class was configured
   * explicitly the com.welroro.ccb.cfw.wcs.branding.BusinessUnitBrandingAdapter will be used. This 
   * default instance can read all brandings (logo, stylesheet) explicitly configured for each 
   * individual business unit. 
   *  
   */
  public void initialize() {
    // The registry class name wins; without an entry the business-unit adapter is used. Any class
    // named here must implement IBranding and have a public no-argument constructor.
    String className = ApplicationSettings.instance().getAttribute("/Branding/Class", 
                                                                  _defaultBrandingClass); // $NON-NLS-1$
    Class branding = null;
    try {
      branding = Class.forName(className);
      // A class that is found but does not implement IBranding throws ClassCastException here,
      // which none of the catches below handle, so it propagates out of initialize.
      _branding = (IBranding)branding.getConstructor(new Class[]{}).newInstance(new Object[]{});
    } catch (ClassNotFoundException e) {
      Log.CFWLogger.warning("Class " + className + " for branding in registry entry " + "/FUNC_WCLT/Branding/Class can not found!"); //$NON-NLS-1$
    } catch (NoSuchMethodException e) {
      Log.CFWLogger.warning("Class " + className + " for branding does not have a valid constructor or the constructor is not visible."); //$NON-NLS-1$
    } catch (IllegalArgumentException e) {
      Log.CFWLogger.warning("Class " + className + " for branding does not have a valid standard constructor or the constructor is not visible."); //$NON-NLS-1$
    } catch (InstantiationException e) {
      Log.CFWLogger.warning("Class " + className + " could not be instantiated. An error occurred during call of constructor."); //$NON-NLS-1$
    } catch (IllegalAccessException e) {
      Log.CFWLogger.warning("Class " + className + " could not be instantiated. An error occurred during call of constructor."); //$NON-NLS-1$
    } catch (InvocationTargetException e) {
      Log.CFWLogger.warning("Class " + className + " could not be instantiated. An error occurred during call of constructor."); //$NON-NLS-1$
    }
    
    // Every failure above only logs, so this guarantees getBranding returns a non-null instance
    // once initialize has run. Before initialize is called, getBranding returns null.
    if (_branding == null) {
      // use com.welroro.ccb.cfw.wcs.branding.IBranding default impl. 
      _branding = new BrandingAdapter(); 
    }

  }

  /**
   * @return instance of BrandingFactory
   */
  public static BrandingFactory getInstance() {
    return _instance;
  }
}
