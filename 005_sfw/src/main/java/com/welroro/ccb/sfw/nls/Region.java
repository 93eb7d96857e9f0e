/*
 * Maps the REGION table onto this domain class through an EclipseLink descriptor. Plain columns
 * map directly onto fields, the language is a lazily held one-to-one reference through LNG_ID, and
 * REC_VERSION drives optimistic locking. The descriptor method also registers the table name with
 * KeyMapper, so building the descriptor has that side effect.
 */
package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.math.BigDecimal;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.mappings.OneToOneMapping;

public class Region extends AbstractDomainObject {
   protected long              _regionId;
   protected String            _description;
   protected String            _shortDescription;
   protected String            _addon;
   /**
    * Starts as an empty holder so getLanguage and setLanguage work on a Region created in code
    * before any Language is attached.
    */
   protected ValueHolderInterface _language = new ValueHolder();
   protected BigDecimal        _recordVersion = Region.INIT_REC_VERSION;

   /**
    * The region id doubles as the object's numeric identity.
    */
   @Override
   public long getIDI() {
      return _regionId;
   }

   public Language getLanguage() {
      return (Language) _language.getValue();
   }

   public void setLanguage(Language pLanguage) {
      _language.setValue(pLanguage);
   }

   public long getRegionId() {
      return _regionId;
   }

   public void setRegionId(long pRegionId) {
      _regionId = pRegionId;
   }

   public String getDescription() {
      return _description;
   }

   public void setDescription(String pDes) {
      _description = pDes;
   }

   public String getShortDescription() {
      return _shortDescription;
   }

   public void setShortDescription(String pShdes) {
      _shortDescription = pShdes;
   }

   public String getAddon() {
      return _addon;
   }

   public void setAddon(String pAddon) {
      _addon = pAddon;
   }

   public static RelationalDescriptor descriptor() {
      RelationalDescriptor d = new RelationalDescriptor();

      // Runs on every descriptor build and ties the REGION name to this class in the key mapper.
      KeyMapper.getInstance().registerClassMapping("REGION", Region.class);

      // Both this class and the Language reference class are resolved through lookupClass, so the
      // mapping uses whatever class that lookup returns.
      d.setJavaClass(AbstractDomainObject.lookupClass(Region.class));
      d.setTableName("REGION");
      d.setPrimaryKeyFieldName("REGION_ID");

      d.addDirectMapping("_regionId", "REGION_ID");
      d.addDirectMapping("_description", "DES");
      d.addDirectMapping("_shortDescription", "SHDES");
      d.addDirectMapping("_addon", "ADDON");
      // Names _shortDescription as the public key, so the short description, not the id, serves as
      // the readable identifier.
      d.setProperty("publicKey", "_shortDescription");

      OneToOneMapping otom = new OneToOneMapping();
      otom.setAttributeName("_language");
      otom.setForeignKeyFieldName("LNG_ID");
      otom.setReferenceClass(AbstractDomainObject.lookupClass(Language.class));

      d.addMapping(otom);
      d.addDirectMapping("_recordVersion", "REC_VERSION");
      // Updates check REC_VERSION, so writing a stale copy fails. False keeps the version in the
      // mapped _recordVersion field rather than only in the cache.
      d.useVersionLocking("REC_VERSION", false);

      return d;
   }

}
