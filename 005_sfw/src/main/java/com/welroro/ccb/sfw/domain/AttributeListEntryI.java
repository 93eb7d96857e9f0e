package com.welroro.ccb.sfw.domain;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map view of one attribute list row. Every Map operation forwards to _delegate; the
 * two-argument constructor starts it as an empty map.
 */
public class AttributeListEntryI
          implements Map {

   public static final String WHAT_ID="@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AttributeListEntryI.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/4, 2007/11/09";

   public String[] attributes;


   protected Map _delegate;

   protected AttributeListEntryI() {
      // Intentionally left empty
   }

   /**
    * The primary key value is ignored; only the attribute values are kept.
    */
   public AttributeListEntryI(
      PrimaryKeyValueI primaryKeyValue,
      String[] attributeValues
   ) {
      this.attributes = attributeValues;
      _delegate = new HashMap();
   }

   public AttributeListEntryI(
      PrimaryKeyValueI primaryKeyValue,
      String[] attributeValues,
      Map map
   ) {
      this.attributes = attributeValues;
      _delegate = map;
   }

   /**
    * Prints the delegate map, not the attribute array.
    */
   public String toString() {
      return _delegate.toString();
   }

   /**
    * Returns the stored array itself; changes by the caller are seen by this entry.
    */
   public String[] getAttributes() {
      return attributes;
   }

   public int size() {
      return _delegate.size();
   }

   public boolean isEmpty() {
      return _delegate.isEmpty();
   }

   public boolean containsKey(Object varName) {
      return _delegate.containsKey(varName);
   }

   public boolean containsValue(Object value) {
      return _delegate.containsValue(value);
   }

   public Object get(Object varName) {
      return _delegate.get(varName);
   }

   public Object put(Object varName, Object value) {
      return _delegate.put(varName, value);
   }

   public Object remove(Object varName) {
      return _delegate.remove(varName);
   }

   public void putAll(Map vars) {
      _delegate.putAll(vars);
   }

   public void clear() {
      _delegate.clear();
   }

   public Set keySet() {
      return _delegate.keySet();
   }

   public Collection values() {
      return _delegate.values();
   }

   public Set entrySet() {
      return _delegate.entrySet();
   }

   /**
    * Compares the delegate map with o, so an entry equals a plain Map with the same mappings.
    * hashCode forwards to the delegate map to match.
    */
   public boolean equals(Object o) {
      return _delegate.equals(o);
   }

   public int hashCode() {
      return _delegate.hashCode();
   }

}
