/*
 * Branding looked up per business unit. The constructor reads each child node under the registry
 * node /FUNC_WCLT/Branding into a map of that node's entries, keyed by the node name. Each getter
 * reads the current user's BU_ID attribute, finds that unit's map, and returns its Logo or
 * StyleSheet entry or the given key's entry. When the unit has no map or no such entry, the getter
 * falls back to BrandingAdapter, which returns the caller's default or the key. The maps are
 * filled only in the constructor and are only read afterward.
 */
package com.welroro.ccb.cfw.wcs.branding;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.util.HashMap;

/**
 * Branding that is read from the registry for each business unit.
 */
public class BusinessUnitBrandingAdapter extends BrandingAdapter {
  
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/branding/BusinessUnitBrandingAdapter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
  
  /**
   * Hashmap stores hashmaps that contain the branding for each businessunit
   */
  private HashMap _businessUnitBranding = new HashMap();
  
  /**
   * Default constructor
   */
  public BusinessUnitBrandingAdapter() {
    super();
    // Loading happens here, so the maps exist before any getter runs. If the registry fails, they
    // stay empty and every lookup uses the default.
    initialize();
  }
  
  /**
   * Registry is read to get business unit dependent branding. 
   */
  private void initialize() {
    
    try {
      
      RegistryNode rNode = Registry.getInstance().getNode("/FUNC_WCLT/Branding");
      RegistryNode[] registryNodes = rNode.listNodes();
      
      for(int i = 0; i < registryNodes.length; i++) {    
        RegistryNode bunode = registryNodes[i];
        String key = bunode.getName();
        // Nodes with a null name are skipped, so the map never holds a null key.
        if (key != null) {
          HashMap brandingMap = new HashMap();
          RegistryEntry[] regEntries = bunode.listEntries();
          for (int j = 0; j < regEntries.length; j++) {
            RegistryEntry regEntry = regEntries[j];
            if (regEntry != null) {
              // Within one unit, a later entry with the same key overwrites an earlier one.
              brandingMap.put(regEntry.getKey(), regEntry.getValue()); 
            }
          }
          // A node with no entries still gets an empty map, so its unit falls back to the defaults
          // key by key.
          _businessUnitBranding.put(key, brandingMap);
        }
      }
    } catch (ComponentException e) {
      // Units already read before the exception keep their maps; the remaining units fall back to
      // the defaults.
      Log.CFWLogger.warning("An error occurred while accessing registry node " 
                                      + "/FUNC_WCLT/Branding" + ". Error: " + e.getMessage()); //$NON-NLS-1$      
    }
    
  }
  
  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.BrandingAdapter#getLogo(java.lang.String)
   */
  public String getLogo(String defaultLogo) {
    
    String buId = (String) UserPropertiesFacade.instance().getUserProperties().getUserAttribute("BU_ID"); 
    // If the user has no BU_ID, the lookup with null finds nothing, because no null key is ever
    // stored, and the default is returned.
    HashMap buBranding = (HashMap)_businessUnitBranding.get(buId);
    String value = null;

    if (buBranding != null) {
      // Example: for a unit whose node holds Logo=x.gif, the result is x.gif; for a unit without a
      // Logo entry, defaultLogo comes back unchanged.
      value = (String)buBranding.get("Logo");  
      if (value != null)
        return value;
    }
    
    return super.getLogo(defaultLogo);
  }

  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.BrandingAdapter#getStyleSheet(java.lang.String)
   */
  public String getStyleSheet(String defaultStyleSheet) {
    
    String buId = (String) UserPropertiesFacade.instance().getUserProperties().getUserAttribute("BU_ID"); 
    HashMap buBranding = (HashMap)_businessUnitBranding.get(buId);
    String value = null;

    if (buBranding != null) {
      value = (String)buBranding.get("StyleSheet");  
      if (value != null)
        return value;
    }
    
    return super.getStyleSheet(defaultStyleSheet);
  }

  /*
   * (non-Javadoc)
   * @see com.welroro.ccb.cfw.wcs.branding.BrandingAdapter#getValue(java.lang.String)
   */
  public String getValue(String key) {
    
    String buId = (String) UserPropertiesFacade.instance().getUserProperties().getUserAttribute("BU_ID"); 
    HashMap buBranding = (HashMap)_businessUnitBranding.get(buId);
    String value = null;

    if (buBranding != null) {
      // Any entry name of the unit's node can be read this way, Logo and StyleSheet included.
      value = (String)buBranding.get(key);  
      if (value != null)
        return value;
    }
    
    return super.getValue(key);
  }


}
