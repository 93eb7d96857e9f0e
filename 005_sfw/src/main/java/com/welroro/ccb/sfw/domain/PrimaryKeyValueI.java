/*
 * Value object that names a domain class plus parallel arrays of key names and key values, with
 * structural equality and a readable dump. equals and toString each keep a lazily created
 * per-instance Hashtable keyed by the current thread. It records the object in progress, so a
 * re-entrant call on the same thread stops early instead of recursing. hashCode mixes only the
 * class name and the first name and value, which stays consistent with equals because equal keys
 * share those parts.
 */
package com.welroro.ccb.sfw.domain;

import java.util.Hashtable;

public final  class PrimaryKeyValueI {

   public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/PrimaryKeyValueI.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/3, 2005/09/19";

   public String  classname;

   public String[]  keyNames;

   public String[]  keyValues;

   /**
    * Holds this object for each thread while toString runs; it is transient, so it is not
    * serialized.
    */
   private transient Hashtable  _printMap = null;

   private transient Hashtable  _cmpMap = null;

   public PrimaryKeyValueI() {
      // empty constructor
   }

   public PrimaryKeyValueI(
      String _classname,
      String[] _keyNames,
      String[] _keyValues
      )     {
      classname = _classname;
      keyNames = _keyNames;
      keyValues = _keyValues;
   }

   /**
    * Multiplies by 5 and adds each part's hash, skipping null parts; for class "a" alone, 17*5+97
    * gives 182.
    */
   public int hashCode() {
      int hash = 17;

      if (classname != null) {
         hash = hash * 5 + classname.hashCode();
      }
      if (keyNames != null && keyNames.length > 0) {
         hash = hash * 5 + keyNames[0].hashCode();
      }
      if (keyValues != null && keyValues.length > 0) {
         hash = hash * 5 + keyValues[0].hashCode();
      }

      return hash;
   }

   /**
    * Prints the hashes of four sample keys: 182, 1009, 5146 and 5146. The last two match because
    * only the first name and the first value count.
    */
   public static void main(String[] args) {
      PrimaryKeyValueI key = new PrimaryKeyValueI("a", null, null);
      System.out.println(" " + key.hashCode());

      key = new PrimaryKeyValueI("a", new String[]{"c", "d"}, null);
      System.out.println(" " + key.hashCode());

      key = new PrimaryKeyValueI("a", new String[]{"c", "d"}, new String[] {"e", "f"});
      System.out.println(" " + key.hashCode());

      key = new PrimaryKeyValueI("a", new String[]{"c", "g"}, new String[] {"e", "h"});
      System.out.println(" " + key.hashCode());

      return;
   }

   public java.lang.String toString() {
      StringBuffer lStrBuff = new StringBuffer("struct com.welroro.ccb.sfw.domain.PrimaryKeyValueI {");
      Thread thread = Thread.currentThread();
      boolean newThread = false;
      // Double-checked lazy creation under the instance lock; the thread that creates the map
      // knows no entry exists yet, so it skips the recursion check.
      if ( _printMap == null ) {
         synchronized(PrimaryKeyValueI.this) {
            if ( _printMap == null) {
               newThread = true;
               _printMap = new Hashtable();
            }
         }
      }
      // guard against recursive printing within the same thread
      if ( !newThread && _printMap.get(thread) != null ) {
         lStrBuff.append("...}");
         return lStrBuff.toString();
      }
      // Marks this thread as printing, so a nested toString on this instance returns the truncated
      // "...}" form; the mark is removed again before returning.
      _printMap.put(thread, this);
      lStrBuff.append("\n");
      lStrBuff.append("java.lang.String classname=");
      lStrBuff.append((classname!=null) ? "\"" + classname + "\"" : null );
      lStrBuff.append(",\n");
      lStrBuff.append("java.lang.String[] keyNames=");
      lStrBuff.append("{");
      if (keyNames==null) {
         lStrBuff.append((keyNames!=null) ?  keyNames:null  );
      } else {
         for (int k=0; k < keyNames.length;k++) {
            lStrBuff.append((keyNames[k] != null) ? "\"" + keyNames[k] + "\"" : null );
            if(k <(keyNames.length-1)) {
               lStrBuff.append(",");
            }
         }
      }
      lStrBuff.append("}");
      lStrBuff.append(",\n");
      lStrBuff.append("java.lang.String[] keyValues=");
      lStrBuff.append("{");
      if (keyValues==null) {
         lStrBuff.append((keyValues!=null) ?  keyValues:null  );
      } else {
         for (int k=0; k < keyValues.length;k++) {
            lStrBuff.append((keyValues[k] != null) ? "\"" + keyValues[k] + "\"" : null );
            if(k <(keyValues.length-1)) {
               lStrBuff.append(",");
            }
         }
      }
      lStrBuff.append("}");
      lStrBuff.append("\n");
      _printMap.remove(thread);
      lStrBuff.append("}");


      return lStrBuff.toString();
   }

   public boolean equals( Object obj ) {
      if (this == obj) {
            return true;
      }
      if (obj == null) {
            return false;
      }
      Thread thread = Thread.currentThread();
      boolean newThread = false;
      if ( _cmpMap == null) {
         synchronized(PrimaryKeyValueI.this) {
            if ( _cmpMap == null) {
               newThread = true;
               _cmpMap = new Hashtable();
            }
         }
      }
      // If this thread is already comparing this instance, identity with the recorded object
      // decides the result, which ends a cyclic comparison.
      if ( newThread == false ) {
         Object ref = _cmpMap.get(thread);
         if ( ref != null )
            return (obj == ref);
      }
      if (obj instanceof PrimaryKeyValueI) {
         // record comparisons.
         _cmpMap.put(thread, obj);
         PrimaryKeyValueI lIn = (PrimaryKeyValueI)obj;
         boolean lEqual = classname == lIn.classname
            || (classname != null && lIn.classname != null && classname.equals(lIn.classname));
         if (lEqual) {
            // Arrays match when both are null or are the same array, or when their lengths agree
            // and each element pair is either both null or equal.
            lEqual = keyNames == lIn.keyNames
               || (keyNames != null && lIn.keyNames != null && keyNames.length == lIn.keyNames.length);
            for (int k = 0; lEqual && keyNames != null && k < keyNames.length; k++) {
               lEqual = keyNames[k] == lIn.keyNames[k]
                  || (keyNames[k] != null && lIn.keyNames[k] != null && keyNames[k].equals(lIn.keyNames[k]));
            }
            if (lEqual) {
               lEqual = keyValues == lIn.keyValues
                  || (keyValues != null && lIn.keyValues != null && keyValues.length == lIn.keyValues.length);
               for (int k = 0; lEqual && keyValues != null && k < keyValues.length; k++) {
                  lEqual = keyValues[k] == lIn.keyValues[k]
                     || (keyValues[k] != null && lIn.keyValues[k] != null && keyValues[k].equals(lIn.keyValues[k]));
               }
            }
         }

         _cmpMap.remove(thread);
         return lEqual;

      }

      return false;

   }

}
