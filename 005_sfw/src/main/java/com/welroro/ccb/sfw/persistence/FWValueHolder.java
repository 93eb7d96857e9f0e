/*
 * Static helpers that read and write EclipseLink value holders for domain objects. Each setter
 * first requires the target to be a clone for update, throwing ComponentException id0030
 * otherwise. Any real change then sets the target's value-holders-changed flag. List values are
 * copied on read and on most writes, so callers never share the held list.
 */
package com.welroro.ccb.sfw.persistence;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.AbstractDomainObjectI;

import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolderInterface;

public class FWValueHolder {
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/persistence/FWValueHolder.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

   @SuppressWarnings({ "rawtypes", "unchecked" })
   public static <T> T getValue(ValueHolderInterface pInterface) {
      Object object = pInterface.getValue();
      if (object instanceof List) {
         List originalList = (List) object;
         return (T) new Vector(originalList);
      }
      return (T) object;
   }

   public static void setValue(final ValueHolderInterface pInterface, final Object pNewValue, final AbstractDomainObject pTarget) throws ComponentException {

      if (pTarget.isCloneForUpdate() == false) {
         throw new ComponentException("FUNC_FRMWK_SRV.id0030", new Object[] {pTarget.getClass().getName()});
      }

      // Clearing an already empty holder leaves the changed flag alone. A non-null value always
      // marks the target changed, even when equal to the current one.
      if (pNewValue == null) {
         Object obj = pInterface.getValue();

         if (obj != null) {
            pInterface.setValue(null);
            pTarget.setValueHoldersChanged(true);
         }
         return;
      }

      pInterface.setValue(pNewValue);
      pTarget.setValueHoldersChanged(true);
   }

   public static void setValue(final ValueHolderInterface pInterface, final List pNewValue, final AbstractDomainObject pTarget) throws ComponentException {

      if (pTarget.isCloneForUpdate() == false) {
         throw new ComponentException("FUNC_FRMWK_SRV.id0030", new Object[] {pTarget.getClass().getName()});
      }
      
      // Null on a list holder stores an empty Vector, not null. A non-list value is cleared to
      // null, and an empty holder is left alone.
      if (pNewValue == null) {
         Object obj = pInterface.getValue();

         if (obj instanceof List) {
            pInterface.setValue(new Vector(0));
            pTarget.setValueHoldersChanged(true);
         }
         else if (obj != null) {
            pInterface.setValue(null);
            pTarget.setValueHoldersChanged(true);
         }
         return;
      }

      // Copying the list means later edits to the caller's list do not alter the holder.
      List newList = new Vector(pNewValue);
      pInterface.setValue(newList);
      pTarget.setValueHoldersChanged(true);
   }

   /**
    * Null is handled as in the List setter, but a non-null list is stored itself, not copied, so
    * later edits to the caller's list show through.
    */
   public static void setDirectValue(final ValueHolderInterface pInterface, final List pNewValue, final AbstractDomainObject pTarget) throws ComponentException {

      if (pTarget.isCloneForUpdate() == false) {
         throw new ComponentException("FUNC_FRMWK_SRV.id0030", new Object[] {pTarget.getClass().getName()});
      }

      if (pNewValue == null) {
         Object obj = pInterface.getValue();

         if (obj instanceof List) {
            pInterface.setValue(new Vector(0));
            pTarget.setValueHoldersChanged(true);
         }
         else if (obj != null) {
            pInterface.setValue(null);
            pTarget.setValueHoldersChanged(true);
         }
         return;
      }

      pInterface.setValue((Object) pNewValue);
      pTarget.setValueHoldersChanged(true);
   }

   public static void setValue(final ValueHolderInterface pInterface, final AbstractDomainObjectI pNewValue, final AbstractDomainObject pTarget) throws ComponentException {
      // The cast selects the Object overload, which does the checks, instead of calling this
      // method again.
      setValue(pInterface, (Object) pNewValue, pTarget);
   }
}
