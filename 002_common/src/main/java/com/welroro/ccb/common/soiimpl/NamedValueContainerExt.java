package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLChanges;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Container which provides the getter/setter methods for all attributes
 * and keeps track of the attributes which were changed.
 */
class NamedValueContainerExt extends NamedValueContainer implements SVLChanges {
 public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/NamedValueContainerExt.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$
 private static final long serialVersionUID = 2471589610215668912L;

 /**
  * Liste der Attribut-Namen, die verändert wurden.
  */
 Set<String> _changeSet;
 /**
  * Flag indicates, if all attributes should be sent (TRUE) 
  * or only the changed attributes (FALSE). 
  */
 boolean _shouldSendAllAtributes;

 /**
  * The change set starts empty; only the setValue overloads below add to it, before the value is
  * stored.
  */
 NamedValueContainerExt() {
  _changeSet = new HashSet<String>();
 }

 /**
  * Creates a new NamedValueContainerExt.
  *  
  * @param pSize  size of the new container 
  */
 NamedValueContainerExt(int pSize) {
  super(pSize);
  // The change set is presized like the value map, since at most one entry per attribute name is
  // kept.
  _changeSet = new HashSet<String>(pSize);
 }

 /**
  * Merkt eine Änderung des entsprechenden Attributs.
  * 
  * @param pAttribute  geändertes Attribut
  */
 void markDirty(String pAttribute) {
  // Duplicates collapse in the set, so setting the same attribute twice records it once.
  _changeSet.add(pAttribute);
 }

 /**
  * Liefert die Liste der geänderten Attribute.
  * Der Set darf nicht verändert werden.
  * 
  * @return Liste der geänderten Attribute (Set von Strings)
  */
 public Set<String> getChanges() {
  // Returns the live set, not a copy; clearChanges replaces it with a new set, so a caller holding
  // the old reference keeps the old names.
  return _changeSet;
 }

 /*
  * (non-Javadoc)
  * @see java.lang.Object#clone()
  */
 public Object clone() {
  // The superclass clone copies the field references, so the change set must be replaced here or
  // both containers would record into one set.
  NamedValueContainerExt lClone = (NamedValueContainerExt) super.clone();

  // The copy is sized to the current number of changes; later marks on either container do not
  // affect the other.
  lClone._changeSet = new HashSet<String>(_changeSet.size());
  Iterator<String> iter=_changeSet.iterator();
  while (iter.hasNext()) {
   lClone._changeSet.add(iter.next());
  }

  // Flag transfer
  lClone._shouldSendAllAtributes = this._shouldSendAllAtributes;

  return lClone;
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLChanges#setShouldSendAllAttributes(boolean)
  */
 public void setShouldSendAllAttributes(boolean pSendAllAttributes) {
  // Delegates to the static helper so nested containers get the same flag in one recursive pass.
  internalSetShouldSendAllAttributes(this, pSendAllAttributes);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLChanges#getShouldSendAllAtributes()
  */
 public boolean getShouldSendAllAtributes() {
  return _shouldSendAllAtributes;
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLChanges#clearChanges()
  */
 public void clearChanges() {
  // Delegates to the static helper, which also clears nested containers and list elements.
  internalClearChanges(this);
 }

 /**
  * Sets the flag on this container and on every nested NamedValueContainerExt in its value map,
  * depth first.
  */
 static void internalSetShouldSendAllAttributes(NamedValueContainerExt pContainer, boolean pSendAllAttributes) {
  NamedValueContainerExt lContainer = pContainer;
  lContainer._shouldSendAllAtributes = pSendAllAttributes;

  // Only direct container values recurse; NamedValueContainerList values are skipped here, unlike
  // in internalClearChanges, so list elements keep their own flag.
  Iterator<Object> lIter = lContainer._valueMap.values().iterator();
  while (lIter.hasNext()) {
   Object obj = lIter.next();
   if (obj instanceof NamedValueContainerExt) {
    // Recursive call for sub elements
    internalSetShouldSendAllAttributes((NamedValueContainerExt) obj, pSendAllAttributes);
   }
   // else: container list entry (SVLChanges) will be ignored!
  }
 }

 /**
  * Replaces the change set with a fresh empty one instead of clearing it, so a set returned
  * earlier by getChanges is left unchanged.
  */
 static void internalClearChanges(NamedValueContainerExt pContainer) {
  // Clear field containers
  pContainer._changeSet = new HashSet<String>(8);

  // Recursive use for contained Elements
  Iterator<Object> lIter = pContainer._valueMap.values().iterator();
  while (lIter.hasNext()) {
   Object obj = lIter.next();
   // Nested containers are cleared recursively, so one call resets the whole tree below this
   // container.
   if (obj instanceof NamedValueContainerExt) {
    internalClearChanges((NamedValueContainerExt) obj);
   }
   else if (obj instanceof NamedValueContainerList) {
    NamedValueContainerList lList = (NamedValueContainerList) obj;
    int lSize = lList.size();
    for (int i=0; i<lSize; i++) {
     SVLObject svlObject = lList.get(i);
     // List elements are cleared through the SVLChanges interface; elements that do not implement
     // it keep no changes and are skipped.
     if (svlObject instanceof SVLChanges) {
      ((SVLChanges) svlObject).clearChanges();  
     }
    }
   }
  }
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, byte[])
  */
 public void setValue(String attributeName, byte[] newValue) {
  // Every setter marks the attribute before storing, so an attribute counts as changed even when
  // the new value equals the old one.
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, char)
  */
 public void setValue(String attributeName, char newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, double)
  */
 public void setValue(String attributeName, double newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, int)
  */
 public void setValue(String attributeName, int newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, long)
  */
 public void setValue(String attributeName, long newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, com.welroro.ccb.common.soi.SVLDate)
  */
 public void setValue(String attributeName, SVLDate newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, com.welroro.ccb.common.soi.SVLDateTime)
  */
 public void setValue(String attributeName, SVLDateTime newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, com.welroro.ccb.common.soi.SVLMoney)
  */
 public void setValue(String attributeName, SVLMoney newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, com.welroro.ccb.common.soi.SVLObject)
  */
 public void setValue(String attributeName, SVLObject newValue) {
  markDirty(attributeName);
  super.setValue(attributeName,newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, com.welroro.ccb.common.soi.SVLObjectList)
  */
 public void setValue(String attributeName, SVLObjectList newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, java.lang.Object)
  */
 public void setValue(String attributeName, Object newValue) {
  // The generic Object setter marks the attribute too, so values stored through it are tracked
  // like the typed ones.
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, java.lang.String)
  */
 public void setValue(String attributeName, String newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.SVLObject#setValue(java.lang.String, boolean)
  */
 public void setValue(String attributeName, boolean newValue) {
  markDirty(attributeName);
  super.setValue(attributeName, newValue);
 }

}
