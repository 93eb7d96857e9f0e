package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.util.MissingResourceException;
import java.util.logging.Level;

/**
 * Class wrapping access to CFW application-wide settings.  Currently
 * retrieves settings from the Registry.
 */
public class ApplicationSettings
{
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ApplicationSettings.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * Registry entry name under which the application name is looked up via getAttribute.
   */
  public static final String APPLICATION_NAME_KEY = "ApplicationName";

  /** Reference to singleton instance of this class */
  private static ApplicationSettings _applicationSettings = new ApplicationSettings();

  private ApplicationSettings()
  {
    // noop for singleton
  }

  /**
   * Get application-wide attribute from registry.  Throw an exception
   * if the attribute is not found.
   */
  public String getAttribute( String key )
    throws MissingResourceException
  {
    try {
      // The node and entry are looked up again on every call, so nothing is cached here.
      RegistryNode clientNode = Registry.getInstance().getNode("FUNC_WCLT");
      if(null != clientNode) {
        RegistryEntry entry = clientNode.getEntry( key );
        // A missing entry and a missing node both end in a MissingResourceException whose key
        // field names the absent setting.
        if( entry == null ) {
          if(Log.CFWLogger.isLoggable( Level.WARNING ) ) {
            Log.CFWLogger.warning( key + " not found in registry");
          }
          throw new MissingResourceException( key + " not found in registry",null,key);
        }
        return entry.getValue();
      } else { // registry hasn't been set up
        if( Log.CFWLogger.isLoggable( Level.WARNING ) ) {
          Log.CFWLogger.warning( key + " not found in registry" );
        }
        throw new MissingResourceException( key + " not found in registry",null,key);
      }
    }
    catch( ComponentException ce ) {
      Log.CFWLogger.warning( ce.getMessage() );
      // Registry access failures become an unchecked exception that carries only the message, so
      // callers that handle only MissingResourceException do not catch them.
      throw new RuntimeException( ce.getMessage() );
    }
  }

  /**
   * Get application-wide attribute from registry.  Return the specified
   * default value if the attribute is missing.
   */
  public String getAttribute( String key, String defaultValue )
  {
    try {
      RegistryNode clientNode = Registry.getInstance().getNode("FUNC_WCLT");
      // Unlike the one-argument form, an absent node or entry is neither logged nor thrown; the
      // default is returned, and it may itself be null.
      if(null == clientNode) { // registry hasn't been set up
        return defaultValue;
      } else {
        RegistryEntry entry = clientNode.getEntry( key );
        if( entry == null ) {
          return defaultValue;
        }
        return entry.getValue();
      }
    }
    catch( ComponentException ce ) {
      Log.CFWLogger.warning( ce.getMessage() );
      // Registry failures also fall back to the default, but only after a warning is logged.
      return defaultValue;
    }
  }

  /**
   * Get singleton instance of this class
   */
  public static ApplicationSettings instance()
  {
    // The instance is created eagerly when the class loads, so no locking is needed here.
    return _applicationSettings;
  }
}
