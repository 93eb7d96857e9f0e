package com.welroro.ccb.sfw.license;

import com.welroro.ccb.sfw.spring.expression.spel.support.CustomSpelFunctionProvider;

import org.springframework.stereotype.Component;

/**
 * Licensing utils class. See {@link LicenseUtils}
 */
@Component
public class LicenseUtilsFacade implements CustomSpelFunctionProvider {
   
   /**
    * The setter is an instance method but writes this static field, so every static call below
    * throws NullPointerException until the container has injected a LicenseUtils into some
    * instance.
    */
   private static LicenseUtils _licenseUtils;
   
   
   /**
    * {@inheritDoc}
    */
   @CustomSpelFunction
   public static boolean checkLicense(String pLicenseFeatureName) {
      // Exposed as a custom SpEL function, so expressions can gate on a feature name; name
      // validation and logging happen in the delegate.
      return _licenseUtils.checkLicense(pLicenseFeatureName);
   }
   
   
   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException} with the 
    * error code specified in the pErrorCode parameter.
    */
   public static boolean checkLicense(String pLicenseFeatureName, String pErrorCode, Object... pArguments) {
      return _licenseUtils.checkLicense(pLicenseFeatureName,pErrorCode,pArguments);
   }


   /**
    * All instances share the one static delegate, so the last injected value wins for every
    * caller.
    */
   public void setLicenseUtils(LicenseUtils pLicenseUtils) {
      _licenseUtils = pLicenseUtils;
   }
   /**
    * @return the licenseUtils
    */
   public static LicenseUtils getLicenseUtils() {
      // Returns null until the setter has run.
      return _licenseUtils;
   }
   /**
    * {@inheritDoc}
    */
   public static boolean checkLicense(LicenseUtils.Operator pOperator,
         LicenseInitializer.LicenseFeature... pLicenseFeatures) {
      return _licenseUtils.checkLicense(pOperator, pLicenseFeatures);
   }
   
   
   /**
    * {@inheritDoc}
    * @see #checkLicense(LicenseUtils.Operator, LicenseInitializer.LicenseFeature...)
    * @see LicenseUtils.Operator#OR
    */
   public static boolean checkLicense(LicenseInitializer.LicenseFeature... pLicenseFeatures) {
      // With no operator given, the delegate uses OR, so any one available feature is enough.
      return _licenseUtils.checkLicense(pLicenseFeatures);
   }
   
   

   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException}.
    */
   public static boolean checkRequiredLicense(LicenseUtils.Operator pOperator,
         LicenseInitializer.LicenseFeature... pLicenseFeatures) {
      return _licenseUtils.checkRequiredLicense(pOperator, pLicenseFeatures);
   }


   /**
    * {@inheritDoc}
    * If the user is not authorized, the method will throw a {@code ComponentException}.
    */
   public static boolean checkRequiredLicenseForAttribute(LicenseUtils.Operator pOperator, String pAttributeName,
         LicenseInitializer.LicenseFeature... pLicenseFeatures) {
      return _licenseUtils.checkRequiredLicenseForAttribute(pOperator, pAttributeName, pLicenseFeatures);
   }

}
