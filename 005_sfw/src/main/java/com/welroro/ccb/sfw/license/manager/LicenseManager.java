package com.welroro.ccb.sfw.license.manager;

import com.welroro.cmn.lic.cmn.LicenseException;

import java.util.Properties;

/**
 * Main entry point for license management operations. Checks licenses from the application's
 * perspective.
 */
public interface LicenseManager {

   /**
    * 
    * Check if the license bypass activation file is valid
    * @return true: valid; false: not valid
    */
   boolean isByPassActivated();

   /**
    * Checks a license feature
    * @param pLicenseFeatureName Name of the license feature to check
    * @throws ComponentException if the license is not available
    * The check result will be stored in a cache
    */
   void checkLicense(String pLicenseFeatureName);

   /**
    * Checks whether a license feature is available
    * @param pLicenseFeatureName Name of the license feature to check
    * @return {@code TRUE}: The license feature is available ; {@code FALSE} : The license feature is not available
    * The check result will be stored in a cache
    */
   boolean hasLicense(String pLicenseFeatureName);

   /**
    * @param pFlag whether the database connection is available
    */
   void setDatabaseConnected(boolean pFlag);

   /**
    * The method will update a license feature state to the pState. The result will be stored in a
    * cache
    * 
    * @param pName - name of the license to update
    * @param pState - the state, {@code ON} or {@code OFF}
    * @param pProperties - properties to update the license
    * @return updated value of the license state
    * @throws LicenseException
    */
   boolean updateLicenseState(String pName, boolean pState, Properties pProperties)
         throws LicenseException;
}
