/*
 * Validates license feature names and answers license checks by passing single names to the
 * injected LicenseManager. Checks over several features hand this object and the features to
 * Operator.evaluate, and the throwing variants turn a false result into a ComponentException whose
 * error code depends on the operator. setLicenseManager must run before any check by name, because
 * the manager field starts null.
 */
package com.welroro.ccb.sfw.license.impl;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.sfw.license.LicenseInitializer;
import com.welroro.ccb.sfw.license.LicenseUtils;
import com.welroro.ccb.sfw.license.manager.LicenseManager;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service("licenseUtils")
public class LicenseUtilsImpl implements LicenseUtils {
   protected static Logger _logger = Logger.getLogger(LicenseUtilsImpl.class.getName());
   private LicenseManager _licenseManager;

   /**
    * Message keys and the argument that validateLicenseNameLength uses for the missing-name and
    * too-long failures.
    */
   private static final String INVALID_LICENSE_NAME_MAX_LENGTH = "FUNC_FRMWK_SRV.InvalidLicenseNameMaxLength";
   private static final String MANDATORY_PARAMETER_MISSING = "FUNC_FRMWK_CMN.id0216";
   private static final String FEATURE_NAME_PARAMETER = "FEATURE_NAME";

   /**
    * Longest accepted feature name: 24 characters pass, while a 25-character name is rejected
    * before the manager is consulted.
    */
   private static final int LICENSE_NAME_LENGTH = 24;

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean checkLicense(String pLicenseFeatureName) {

      // Validation runs first, so a null or over-long name throws ValidationException and never
      // reaches the manager.
      validateLicenseNameLength(pLicenseFeatureName);

      boolean result =_licenseManager.hasLicense(pLicenseFeatureName);
      if (_logger.isLoggable(Level.FINE)) {
         _logger.log(Level.FINE, "license: {0} checked with result: {1}",
               new Object[]{pLicenseFeatureName, result});
      }

      return result;
   }
   
   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException} with the 
    * error code specified in the pErrorCode parameter.
    */
   @Override
   public  boolean checkLicense(String pLicenseFeatureName, String pErrorCode, Object... pArguments) {
      // Throws only when the check fails and an error code was given; with a null pErrorCode a
      // missing license just returns false.
      boolean result = checkLicense(pLicenseFeatureName);

      if (!result && pErrorCode != null) {
         if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "Something went wrong when checking the license: {0} - Error Code: {1}",
                  new String[]{pLicenseFeatureName, pErrorCode});
         }
         throw new ComponentException(pErrorCode, pArguments);
      }

      if (_logger.isLoggable(Level.FINE)) {
         _logger.log(Level.FINE, "license: {0} checked with result: {1}",
               new Object[]{pLicenseFeatureName, result});
      }

      return result;
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public boolean checkLicense(Operator pOperator, LicenseInitializer.LicenseFeature... pLicenseFeatures) {

      // The combining rule lives in the operator; this object is handed to it together with the
      // features.
      boolean result = pOperator.evaluate(this, pLicenseFeatures);

      if (_logger.isLoggable(Level.FINE)) {
         _logger.log(Level.FINE, "Checking licenses: {0} with operator {1} - Result: {2}",
               new Object[]{pLicenseFeatures, pOperator, result});
      }

      return result;
   }


   /**
    * {@inheritDoc}
    * 
    * @see #checkLicense(Operator, LicenseInitializer.LicenseFeature...)
    * @see LicenseUtils.Operator#OR
    */
   @Override
   public boolean checkLicense(LicenseInitializer.LicenseFeature... pLicenseFeatures) {
      // With no operator given, the features are combined with OR.
      return checkLicense(LicenseUtils.Operator.OR, pLicenseFeatures);
   }


   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException}.
    */
   @Override
   public boolean checkRequiredLicense(Operator pOperator, LicenseInitializer.LicenseFeature... pLicenseFeatures) {

      boolean result = checkLicense(pOperator, pLicenseFeatures);

      if (!result) {
         // OR failures use id1103, any other operator id1105.
         String errorCode = getErrorCodeFromOperator(pOperator);
         // The single message argument is the feature names joined by ", ", so features named A
         // and B give "A, B".
         String licenseFeatures = Arrays.stream(pLicenseFeatures)
               .map(LicenseInitializer.LicenseFeature::getName)
               .collect(Collectors.joining(", "));
         throw new ComponentException(errorCode,new Object[]{licenseFeatures});
      }

      return result;
   }

   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException}.
    */

   @Override
   public boolean checkRequiredLicenseForAttribute(LicenseUtils.Operator pOperator, String pAttributeName,
         LicenseInitializer.LicenseFeature... pLicenseFeatures) {

      boolean result = checkLicense(pOperator, pLicenseFeatures);
      if(!result){
      StringBuilder licenseFeatures = new StringBuilder();
      // Adds the separator after every name but the last: for three features it follows the first
      // and second only, because i + 1 < 3 fails at i = 2.
      for (int i = 0; i < pLicenseFeatures.length; i++) {
         licenseFeatures.append(pLicenseFeatures[i].getName());
         if (i + 1 < pLicenseFeatures.length)
            licenseFeatures.append(", ");
      }

         String errorCode = getErrorCodeFromOperatorForAttribute(pOperator);
         // The attribute name comes first in the message arguments, followed by the joined feature
         // names.
         throw new ComponentException(errorCode,new Object[]{pAttributeName, licenseFeatures});
      
      }
      
      return result;
   }

   /**
    * Attribute errors use id1104 for OR and id1106 for every other operator.
    */
   private String getErrorCodeFromOperatorForAttribute(Operator pOperator) {
      if (pOperator == LicenseUtils.Operator.OR) {
         return "FUNC_FRMWK_SRV.id1104";
      }
      return "FUNC_FRMWK_SRV.id1106";
   }

   private String getErrorCodeFromOperator(LicenseUtils.Operator pOperator) {

      if (pOperator == LicenseUtils.Operator.OR) {
         return "FUNC_FRMWK_SRV.id1103";
      }
      return "FUNC_FRMWK_SRV.id1105";
   }


   public void setLicenseManager(LicenseManager pLicenseManager) {
      _licenseManager = pLicenseManager;
   }
   
   /**
    * Needs no manager, being static; a name that NullConversion.isNull reports as null gives the
    * mandatory-parameter error naming FEATURE_NAME, and a name longer than 24 characters gives the
    * max-length error.
    */
   public static void validateLicenseNameLength(String pLicenseFeatureName) {

      if (NullConversion.isNull(pLicenseFeatureName)) {
         throw new ValidationException(MANDATORY_PARAMETER_MISSING, new Object[]{FEATURE_NAME_PARAMETER});
      }

      if (pLicenseFeatureName.length() > LICENSE_NAME_LENGTH) {
         throw new ValidationException(INVALID_LICENSE_NAME_MAX_LENGTH);
      }
   }
}
