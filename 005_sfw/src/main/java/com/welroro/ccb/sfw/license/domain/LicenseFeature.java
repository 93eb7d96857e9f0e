/*
 * Holds one LICENSE_FEATURES row as plain string fields, compares instances by name alone and
 * reports whether another instance with the same name differs in any other attribute.
 */
package com.welroro.ccb.sfw.license.domain;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.util.Objects;

public class LicenseFeature extends AbstractDomainObject {

   private String _name;
   private String _title;
   private String _description;
   /**
    * LicenseManagerImpl treats a feature as available only when this value equals "A".
    */
   private String _functionState;
   private String _oneWayFeature;
   private String _type;

   public String getName() {
      return _name;
   }

   public void setName(String pName) {
      this._name = pName;
   }

   public String getTitle() {
      return _title;
   }

   public void setTitle(String pTitle) {
      this._title = pTitle;
   }

   /**
    * @return the description
    */
   public String getDescription() {
      return _description;
   }

   /**
    * @param pDescription the description to set
    */
   public void setDescription(String pDescription) {
      this._description = pDescription;
   }

   /**
    * @return the functionState.
    */
   public String getFunctionState() {
      return _functionState;
   }

   /**
    * @param pFunctionState the functionState to set.
    */
   public void setFunctionState(String pFunctionState) {
      this._functionState = pFunctionState;
   }

   /**
    * @return the oneWayFeature
    */
   public String getOneWayFeature() {
      return _oneWayFeature;
   }

   /**
    * @param pOneWayFeature the oneWayFeature to set
    */
   public void setOneWayFeature(String pOneWayFeature) {
      this._oneWayFeature = pOneWayFeature;
   }

   /**
    * @return the type
    */
   public String getType() {
      return _type;
   }

   /**
    * @param pType the type to set
    */
   public void setType(String pType) {
      this._type = pType;
   }

   /**
    * Hashes the name only, matching equals, so two instances with the same name count as one set
    * element or map key.
    */
   @Override
   public int hashCode() {
      return Objects.hash(_name);
   }

   @Override
   public boolean equals(Object pObject) {
      if (pObject instanceof LicenseFeature) {
         LicenseFeature license = (LicenseFeature) pObject;
         // The argument's name is the receiver of equals here, so it must be non-null.
         return license.getName().equals(_name);
      }

      return false;
   }

   /**
    * Returns true only when the argument has the same name and differs in description, function
    * state, one-way flag, title or type; a null argument or another name gives false. Every field
    * of this object must be non-null, since each is the receiver of equals. Example: same name,
    * state "A" here and "I" there gives true.
    */
   public boolean isLicenseAttributesChanged(LicenseFeature pLicenseFeature) {
      if (pLicenseFeature != null && _name.equals(pLicenseFeature.getName())) {
         if (!_description.equals(pLicenseFeature.getDescription())
               || !_functionState.equals(pLicenseFeature.getFunctionState())
               || !_oneWayFeature.equals(pLicenseFeature.getOneWayFeature())
               || !_title.equals(pLicenseFeature.getTitle()) || !_type.equals(pLicenseFeature.getType())) {
            return true;
         }
      } else {
         return false;
      }

      return false;
   }

}
