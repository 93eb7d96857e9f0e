package com.welroro.ccb.func.dal;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.List;

/**
 * Commonly used base class for classes persisted by the framework. Holds flags for new, modified and deleted to
 * reflect the actual state of the object.
 *
 * @see DASession
 */
public class BusinessObject {
    /**
     * Identification string carried as a constant; no code in this class reads it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/dal/BusinessObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * A freshly constructed object counts as new, so its first save issues an insert unless a
     * caller clears this flag.
     */
    private boolean _isNew = true;
    private boolean _isModified = false;
    private boolean _isDeleted = false;

    /**
     * Creates a new BusinessObject object.
     */
    public BusinessObject() {
        super();
    }

    /**
     * Flag indicating if the object needs an insert during the next save call to the DASession.
     *
     * @return true if the object is new
     */
    public boolean isNew() throws ComponentException {
        return _isNew;
    }

    /**
     * Flag indicating if the object needs an update during the next save call to the DASession.
     *
     * @return true if the object is modified
     */
    public boolean isModified() throws ComponentException {
        return _isModified;
    }

    /**
     * Flag indicating if the object needs a delete during the next save call to the DASession.
     *
     * @return boolean
     */
    public boolean isDeleted() throws ComponentException {
        return _isDeleted;
    }

    /**
     * Invokes save on the BusinessObject with the given DASession. Invocation is only successful if the DASession
     * holds the corresponding session state.
     *
     * @param pSession the session used for the delete, insert or update
     *
     * @return true if an operation was passed to the session
     *
     * @see DASession
     */
    public boolean save(DASession pSession) throws ComponentException {
        // Stays false when no flag is set, so an unchanged loaded object passes nothing to the
        // session.
        boolean result = false;

        // Delete is checked first, so an object that is both new and deleted is sent to delete
        // rather than insert. Only one operation is issued per call, even when several flags are
        // set.
        if (isDeleted()) {
            pSession.delete(this);
            result = true;
        } else if (isNew()) {
            pSession.insert(this);
            result = true;
        } else if (isModified()) {
            pSession.update(this);
            result = true;
        }
        // The flags are not cleared here; callers reset them after a successful save, for example
        // through resetFlags.
        return result;
    }

    /**
     * Allows the outside world, such as a DA implementation, to mark the object as deleted.
     *
     * @param isDeleted the new deleted flag
     */
    public void setIsDeleted(boolean isDeleted) throws ComponentException {
        _isDeleted = isDeleted;
    }

    /**
     * Allows the outside world, such as a DA implementation, to mark the object as modified.
     *
     * @param isModified the new modified flag
     */
    public void setIsModified(boolean isModified) throws ComponentException {
        _isModified = isModified;
    }

    /**
     * Allows the outside world, such as a DA implementation, to mark the object as new.
     *
     * @param isNew the new "new" flag
     */
    public void setIsNew(boolean isNew) throws ComponentException {
        _isNew = isNew;
    }

    /**
     * toString
     *
     * @return the state flags of this object
     */
    @Override
    public String toString() {
        // Falls back to the exception text if a flag getter throws, so toString itself never
        // propagates a ComponentException.
        String result = "";

        try {
            result = "new/modified/deleted: " + isNew() + "/" + isModified() + "/" + isDeleted();
        } catch (ComponentException e) {
            result = e.toString();
        }
        return result;
    }

    /**
     * Resets flags for a list of BusinessObjects. This method should be only used after saving the list to the DB.
     *
     * @param pList - List of BusinessObjects to set isNew, isDeleted and isModified to false.
     */
    public static void resetFlags(List<?> pList) throws ComponentException {
        // A null list is treated like an empty one.
        if (pList == null) {
            return;
        }
        Object o;

        // Elements that are not BusinessObjects, including null entries, are skipped. All three
        // flags are cleared, so a later save passes nothing to the session until a flag is set
        // again.
        for (int i = 0; i < pList.size(); i++) {
            o = pList.get(i);
            if (o instanceof BusinessObject) {
                ((BusinessObject) o).setIsNew(false);
                ((BusinessObject) o).setIsModified(false);
                ((BusinessObject) o).setIsDeleted(false);
            }
        }
    }

    /**
     * Save a list of objects. The list may contain BusinessObjects as well as other types of objects. Objects which
     * are no BusinessObjects are skipped.
     *
     * @param pList the objects to save
     * @param pSession the session used for saving
     *
     * @return the number of BusinessObjects in the list
     */
    public static int saveList(List<?> pList, DASession pSession) throws ComponentException {
        // A null list saves nothing and counts as zero.
        if (pList == null)
            return 0;
        int numChanges = 0;
        Object o;

        for (int i = 0; i < pList.size(); i++) {
            o = pList.get(i);
            // The counter grows for every BusinessObject, including ones whose save passed nothing
            // to the session, so the result is the number of BusinessObjects in the list.
            if (o instanceof BusinessObject) {
                ((BusinessObject) o).save(pSession);
                numChanges++;
            }
        }
        return numChanges;
    }
}
