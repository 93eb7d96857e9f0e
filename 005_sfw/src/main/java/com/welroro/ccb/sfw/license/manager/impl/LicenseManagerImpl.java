package com.welroro.ccb.sfw.license.manager.impl;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.JdbcLogin;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.dao.support.DaoSupport;
import com.welroro.ccb.sfw.license.ActivationFileValidator;
import com.welroro.ccb.sfw.license.domain.LicenseFeature;
import com.welroro.ccb.sfw.license.manager.LicenseManager;
import com.welroro.cmn.lic.api.LicenseAdministrator;
import com.welroro.cmn.lic.cmn.LicenseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * Main entry point for license management operations. Checks licenses from the application's
 * perspective.
 */
@Service("licenseManager")
public class LicenseManagerImpl implements LicenseManager {
   private final static String ERROR_LICENSE_NOT_AVAILABLE = "FUNC_FRMWK_SRV.id1108";
    
   protected static final Logger _log = Logger.getLogger("SystemLog");
   
   /**
    * False until setDatabaseConnected(true), so lookups use plain JDBC until the DAO layer is
    * reported ready.
    */
   private boolean isDBConnected = false; // selects the feature lookup through the DAO layer
                                          // instead of plain JDBC
   
   
   @Autowired
   private ActivationFileValidator _activationFileValidator;

   private DaoSupport _daoSupport;

   
   public void setActivationFileValidator(ActivationFileValidator pActivationFileValidator) {
      _activationFileValidator = pActivationFileValidator;
   }
   
   
   /**
    * {@inheritDoc}
    */
   public boolean isByPassActivated() {
      return _activationFileValidator.isActivationFileValid();
   }
   

   /**
    * Check whether a LICENSE_FEATURE is available through the license server
    * @param pLicenseFeatureName - Name of the LICENSE_FEATURE to check
    * @return {@code TRUE} The LICENSE_FEATURE is available ; {@code FALSE} The LICENSE_FEATURE is not
    *           available
    */
   private boolean hasLicenseInLicenseServer(String pLicenseFeatureName) {
      // Initialize properties
      Properties myProperties = new Properties();
      // The license server identifies the runtime by the database ID given under "rtid"; a
      // database that cannot give its ID has no licensed feature.
      try {
         myProperties.put("rtid", JdbcLogin.getInstance().getDatabaseID());
      } catch (SystemException e) {
         _log.warning("licence feature " + pLicenseFeatureName + " not licensed: no database ID (" + e.getMessage() + ")");
         return false;
      }

      // Check through license api
      return LicenseAdministrator.getInstance().hasLicenseFeature(pLicenseFeatureName, myProperties);
   }

   
   private boolean hasLicenseInDatabase(String pLicenseFeatureName) {
      _log.fine(()->"Activation file found. Checking License for " + pLicenseFeatureName + " through database");
      return isFeatureAvailable(pLicenseFeatureName);
   }
   
   
   private boolean isFeatureAvailable (String pFeature) {
      if (!isDBConnected) {
         return isFeatureAvailableByJdbc(pFeature);
      } else {
         return isFeatureAvailableByToplink(pFeature);
      }
   }
 

   private boolean isFeatureAvailableByToplink(String pFeature) {
      boolean isServiceContextSet = false;
      try {
         // The DAO lookup needs a current service context. A temporary one is created only when
         // none exists, and only that one is removed in finally.
         if (!ServiceContext.isCurrentContextAvailable()) {
            ServiceContext.setCurrent(ServiceContext.createNew());
            isServiceContextSet = true;
         }
         LicenseFeature licenseFeature =
               getDaoSupport().getRequiredById(LicenseFeature.class, "LICENSE_NOT_AVAILABLE", pFeature);
         // Only state "A" counts as available. A null state throws, and the catch below then maps
         // that to false.
         return (licenseFeature != null && licenseFeature.getFunctionState().equals("A"));


      } catch (Exception e) {
         // Any failure, including a missing row, is logged and counts as not licensed instead of
         // being passed on.
         _log.severe(()-> "Exception in LicenseManagerImpl.isFeatureAvailableByToplink() while fetching feature"+ e);
         return false;
      } finally {
         // Only unset the service context if it wasn't set earlier by the mechanism which calls the
         // isFeatureAvailable method
         if (isServiceContextSet) {
            ServiceContext.unsetCurrent();
         }
      }
   }


   private boolean isFeatureAvailableByJdbc(String pFeature) {
      boolean licenseAvailable = false;

      // A row is returned only when the feature exists in state "A", so if any row comes back the
      // feature is available.
      String sql = "SELECT STATE from LICENSE_FEATURES WHERE NAME = ? AND STATE = ?";//NOSONAR
      String ACTIVE = "A";

      try (Connection dbConnection = JdbcLogin.getDatasource().getConnection()) {
         try (PreparedStatement statement = dbConnection.prepareStatement(sql)) {

            statement.setString(1, pFeature);
            statement.setString(2, ACTIVE);

            try (ResultSet resultSet = statement.executeQuery()) {
               if (resultSet.next()) {
                  licenseAvailable = true;
               }
            }
         }
      } catch (SQLException pSqlException) {
         // SQL failures are logged and give false, so a database outage reads as "not licensed".
         int lErrorCode = pSqlException.getErrorCode();

         _log.severe(()->"Unexpected SQL exception thrown by the database. Error code is " +
               lErrorCode + " : " + pSqlException);
      }

      return licenseAvailable;

   }
   /**
    * {@inheritDoc}
    */
   @Cacheable(value = "checkLicense")
   public void checkLicense(String pLicenseFeatureName) {
      // This is a self-call, so it goes around the hasLicenseFeature cache proxy and re-evaluates
      // each time.
      if (!hasLicense(pLicenseFeatureName)) {
         throw new ComponentException(ERROR_LICENSE_NOT_AVAILABLE, new Object[]{pLicenseFeatureName});
      }      
   }


   /**
    * {@inheritDoc}
    */
   @Cacheable(value = "hasLicenseFeature")
   public boolean hasLicense(String pLicenseFeatureName) { 
      // With a valid bypass activation file the feature state is read from the database,
      // otherwise the license server is asked
      _log.fine(()->"checking license "+ pLicenseFeatureName);
      if (isByPassActivated()) {
         return hasLicenseInDatabase(pLicenseFeatureName);
      } else {
         return hasLicenseInLicenseServer(pLicenseFeatureName); 
      } 
   }
   
   /**
    * {@inheritDoc}
    */
   @CachePut(value = "hasLicenseFeature", key = "#p0")
   public boolean updateLicenseState(String pName, boolean pState, Properties pProperties)
         throws LicenseException {
      
      // The license server takes "ON" or "OFF" and not a boolean.
      String state = (pState ? "ON" : "OFF");

      LicenseAdministrator.getInstance().setFeatureState(pName, state, pProperties);

      return pState;
   }

   
   /**
    * {@inheritDoc}
    */
   public void setDatabaseConnected(boolean pFlag) {
      isDBConnected = pFlag;
   }
 
   
   /**
    * The DaoSupport bean is looked up lazily from the application context on first use and kept
    * after that.
    */
   private DaoSupport getDaoSupport() {
      if (_daoSupport == null) {
         _daoSupport=(DaoSupport)ApplicationContextHolder.getApplicationContext().getBean("daoSupport",DaoSupport.class);
      }
      return _daoSupport;
   }
}
