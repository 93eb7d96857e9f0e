/*
 * Builds an attribute list over a caller-supplied Vector of rows and turns each row Map into an
 * AttributeListEntryI whose string array follows the configured attribute names. Both constructors
 * go through init, which stores the Vector as the shared delegate, turns null names into an empty
 * array and resolves the optional reference class by name. createAttributeListEntryI reads that
 * state to choose between copying every map value and picking values by name.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ExternalAttributeList extends AttributeList {

  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/ExternalAttributeList.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/6, 2007/11/09";

   public ExternalAttributeList(
      String referenceClassName,
      String[] attrNames,
      Vector delegate
   )
      throws ComponentException {
      init(
         referenceClassName,
         attrNames,
         delegate
      );
   }

   public ExternalAttributeList(
      String[] attrNames,
      Vector delegate
   ) throws ComponentException {
      init(
         null,
         attrNames,
         delegate
      );
   }

   protected void init(
      String referenceClassName,
      String[] attrNames,
      Vector delegate
   )  throws ComponentException {
      _delegate = delegate;
      // A null name list becomes an empty array, so createAttributeListEntryI can test its length
      // without a null check and fall back to taking all map values.
      if (attrNames == null) {
         _attrNames = new String[0];
      } else {
         _attrNames = attrNames;
      }
      if (referenceClassName != null) {
         _referenceClass = AbstractDomainObject.lookupClassByName(referenceClassName);
      }
   }

   protected AttributeListEntryI createAttributeListEntryI(Map map) {
      PrimaryKeyValueI primaryKeyValue = null;
      String[] attrValues = null;
      // With no names, values are taken in the map's own iteration order, so their positions
      // depend on the Map implementation passed in.
      if (_attrNames.length == 0) {
         int i = 0;
         Collection attrColl = map.values();
         attrValues = new String[attrColl.size()];
         Iterator attrIt = attrColl.iterator();
         while (attrIt.hasNext()) {
            Object currAttr = attrIt.next();
            if (currAttr == null) {
               attrValues[i] = "";
               ++i;
            } else if (currAttr instanceof Date) {
               // Dates become their epoch milliseconds as text; for example, a Date one second
               // after the epoch yields "1000". Nulls become empty strings, and other values use
               // toString.
               attrValues[i] = String.valueOf(((Date)currAttr).getTime());
               ++i;
            } else {
               attrValues[i] = currAttr.toString();
               ++i;
            }
         }
      } else {
         attrValues = new String[_attrNames.length];
         for (int i = 0; i < _attrNames.length; ++i) {
            Object currAttr = map.get(_attrNames[i]);
            if (currAttr == null) {
               attrValues[i] = "";
            } else if (currAttr instanceof Date) {
               attrValues[i] = String.valueOf(((Date)currAttr).getTime());
            } else {
               attrValues[i] = currAttr.toString();
            }
         }
      }
      AttributeListEntryI entry = null;
      if (_referenceClass == null) {
         // The entry uses the given map itself as its delegate, so changes made through either one
         // are seen by both.
         entry = new AttributeListEntryI(primaryKeyValue, attrValues, map);
      } else {
         entry = new AttributeListEntryI(primaryKeyValue, attrValues, map);
      }
      return entry;
   }

}
