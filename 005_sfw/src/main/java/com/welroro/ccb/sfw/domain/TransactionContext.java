package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.TOPLinkClientSession;
import com.welroro.ccb.sfw.application.TOPLinkLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The unit of work of one service context (one service object, or one internal thread). It holds
 * an EclipseLink client session and a <code>UnitOfWork</code> on it, both acquired on first use, the
 * objects created, changed or deleted in the transaction and the registered
 * {@link TransactionSynchronizationListener}s.
 * <p>
 * A transaction runs through validation (the validation methods of the changed objects, the
 * <code>preWriteChanges</code> notification and the write of the changes to the database) and the
 * commit. A commit or rollback ends the transaction; the context then starts the next one with a
 * new <code>UnitOfWork</code> on first use. The current context of the thread is the one of the
 * current {@link ServiceContext}.
 */
public class TransactionContext
{
    /** Logger */
    private static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * States of the transaction.
     */
    public enum State
    {
        /** no unit of work, nothing done in this transaction yet */
        NONE,
        /** unit of work acquired, the transaction is running */
        ACTIVE,
        /** the validation of the transaction is done, no further command may run in it */
        VALIDATED,
        /** the changes are written to the database, the database transaction is open */
        FLUSHED,
        /** the context is destroyed and can not be used anymore */
        DESTROYED
    }

    /**
     * NONE becomes ACTIVE on the first getUnitOfWork; validate moves it to VALIDATED, then
     * FLUSHED; end() resets it to NONE. DESTROYED is final.
     */
    private State _state = State.NONE;

    /** the client session the unit of work runs on */
    private TOPLinkClientSession _clientSession;

    /** the unit of work of the current transaction */
    private UnitOfWork _unitOfWork;

    /** the new objects of the transaction by their object id */
    private final Map<ObjectID, AbstractDomainObject> _newObjects = new HashMap<ObjectID, AbstractDomainObject>();

    /** the objects to validate (clones for update), in the order of registration */
    private final Set<AbstractDomainObject> _validateObjects =
        Collections.newSetFromMap(new IdentityHashMap<AbstractDomainObject, Boolean>());
    /**
     * The identity set decides membership by identity, not equals; this list keeps the
     * registration order for validation.
     */
    private final List<AbstractDomainObject> _validateOrder = new ArrayList<AbstractDomainObject>();

    /** the listeners of the transaction */
    private final List<TransactionSynchronizationListener> _listeners = new ArrayList<TransactionSynchronizationListener>();

    /**
     * Returns the transaction context of the current service context of the thread.
     * @return the current transaction context
     * @throws SystemException if there is no current service context or it has no transaction context
     */
    public static TransactionContext getCurrent()
    {
        return ServiceContext.getCurrent().getTransactionContext();
    }

    /**
     * @return the state of the transaction
     */
    public State getState()
    {
        return _state;
    }

    /**
     * @return true if the transaction holds a unit of work, i.e. there is something to commit or roll back
     */
    public boolean isActive()
    {
        // A unit of work that is no longer active counts as none.
        return _unitOfWork != null && _unitOfWork.isActive();
    }

    /**
     * @return true if the transaction is validated and only commit or rollback may follow
     */
    public boolean isValidationDone()
    {
        return _state == State.VALIDATED || _state == State.FLUSHED;
    }

    /**
     * Returns the unit of work of the current transaction; the first call of a transaction acquires it.
     * @return the unit of work
     */
    public UnitOfWork getUnitOfWork()
    {
        // A destroyed context refuses all work, so no new session is acquired after destroy.
        if (_state == State.DESTROYED) {
            throw new SystemException("FUNC_FRMWK_SRV.id0311");
        }
        // The client session outlives transactions and is reused until dispose; each transaction
        // gets a fresh unit of work on it.
        if (_unitOfWork == null || !_unitOfWork.isActive()) {
            if (_clientSession == null) {
                _clientSession = TOPLinkLogin.getInstance().createClientSession();
            }
            _unitOfWork = _clientSession.acquireUnitOfWork(_clientSession.getClientSession());
            _state = State.ACTIVE;
        }
        return _unitOfWork;
    }

    /**
     * Returns the session to run read queries on: the client session, whose results are the shared
     * (read only) objects. Once the changes are written to the database, the unit of work is used, so
     * that the queries see them.
     * @return the session for read queries
     */
    public Session getSessionForQuery()
    {
        UnitOfWork lUnitOfWork = getUnitOfWork();
        // Once flushed, reads go through the unit of work; the parent session would not see the
        // rows written in the still open database transaction.
        if (_state == State.FLUSHED) {
            return lUnitOfWork;
        }
        return lUnitOfWork.getParent();
    }

    /**
     * Returns the clone for update of the object, registering it in the unit of work; a new object is
     * registered as new object of the transaction.
     * @param pObject the object
     * @return the clone to change
     * @throws ComponentException on persistence errors
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractDomainObject> T getInstanceForUpdate(T pObject)
    {
        // A clone already in the transaction is returned unchanged, so a second call does not
        // register it again.
        if (pObject.isCloneForUpdate()) {
            return pObject;
        }
        T lClone;
        try {
            lClone = (T) getUnitOfWork().registerObject(pObject);
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("getInstanceForUpdate", e);
        }
        // a clone not built by the unit of work (event not raised) is marked here
        if (lClone != pObject && !lClone.isCloneForUpdate()) {
            lClone.setCloneForUpdate(true);
        }
        // Every clone handed out is listed for validation whether it is changed or not; validate
        // runs the group's validation methods only on modified ones.
        addValidateObject(lClone);
        return lClone;
    }

    /**
     * Registers a new object of the transaction under its object id, so that it can be found by
     * {@link #getNewObject(ObjectID)} before it is written to the database.
     * @param pObjectID the object id
     * @param pObject the new object
     */
    public void registerNewObject(ObjectID pObjectID, AbstractDomainObject pObject)
    {
        // A second object with the same id replaces the first.
        _newObjects.put(pObjectID, pObject);
    }

    /**
     * @param pObjectID the object id
     * @return the new object of this transaction with the given id, or null
     */
    public AbstractDomainObject getNewObject(ObjectID pObjectID)
    {
        if (pObjectID == null) {
            return null;
        }
        return _newObjects.get(pObjectID);
    }

    /**
     * @return true if objects were created in the current transaction
     */
    public boolean hasNewObjects()
    {
        // This also counts new objects known only to the unit of work, not just those registered
        // here.
        return !_newObjects.isEmpty()
            || (_unitOfWork != null && ((UnitOfWorkImpl) _unitOfWork).hasNewObjects());
    }

    /**
     * Marks the object for deletion in the current transaction.
     * @param pObject the object to delete
     * @throws ComponentException on persistence errors
     */
    public void deleteObject(AbstractDomainObject pObject)
    {
        try {
            getUnitOfWork().deleteObject(pObject);
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("deleteObject", e);
        }
        // Dropped from validation and from the new objects, so validate never runs on a deleted
        // object.
        forget(pObject);
    }

    /**
     * Removes a new object from the transaction, so it is not inserted.
     * @param pObject the new object (clone for update)
     */
    public void unregister(AbstractDomainObject pObject)
    {
        try {
            getUnitOfWork().unregisterObject(pObject);
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("unregister", e);
        }
        forget(pObject);
    }

    private void forget(AbstractDomainObject pObject)
    {
        if (_validateObjects.remove(pObject)) {
            _validateOrder.remove(pObject);
        }
        // The id of the object is not known here, so every entry is searched by identity.
        for (Iterator<AbstractDomainObject> it = _newObjects.values().iterator(); it.hasNext();) {
            if (it.next() == pObject) {
                it.remove();
            }
        }
    }

    /**
     * Adds an object whose validation methods run when the transaction is validated; an object is
     * added once.
     * @param pObject the object (clone for update)
     */
    public void addValidateObject(AbstractDomainObject pObject)
    {
        // The set decides; the list follows it only when the object is new, so the order holds no
        // duplicates.
        if (_validateObjects.add(pObject)) {
            _validateOrder.add(pObject);
        }
    }

    /**
     * Adds a listener to the current transaction; it is dropped when the transaction ends.
     * @param pListener the listener
     */
    public void addTransactionSynchronizationListener(TransactionSynchronizationListener pListener)
    {
        // There is no duplicate check: a listener added twice is called twice.
        _listeners.add(pListener);
    }

    /**
     * Validates the transaction, the first phase of the two-phase commit: runs the validation methods
     * of the given group on every new or modified object of the transaction, sends
     * <code>preWriteChanges</code> ({@link State#VALIDATED}: JDBC work of the listeners through a
     * {@link com.welroro.ccb.sfw.application.TransactionContextAwareDataSource} joins the database
     * transaction of the unit of work) and writes the changes to the database without committing
     * them ({@link State#FLUSHED}). Afterwards only commit or rollback may follow.
     * @param pValidationGroup the validation group, "Commit" for the commit
     * @throws ComponentException if a validation or the write fails
     */
    public void validate(String pValidationGroup)
    {
        // Runs at most once per transaction, so commit after an explicit validate does not
        // validate again.
        if (isValidationDone()) {
            return;
        }
        UnitOfWorkImpl lUnitOfWork = (UnitOfWorkImpl) getUnitOfWork();
        // validation methods may register further objects, so iterate over a growing list
        for (int i = 0; i < _validateOrder.size(); i++) {
            AbstractDomainObject lObject = _validateOrder.get(i);
            lObject.preValidate();
            // Only objects already in the database that are registered have a backup clone to
            // compare against.
            if (!lObject.isNew() && lUnitOfWork.isObjectRegistered(lObject)) {
                Object lBackup = lUnitOfWork.getBackupClone(lObject);
                if (lBackup instanceof AbstractDomainObject && lBackup != lObject) {
                    lObject.checkObjectModified((AbstractDomainObject) lBackup, lObject);
                }
            }
            if (lObject.getModified()) {
                lObject.validate(pValidationGroup);
            }
            lObject.postValidate();
        }
        // Set before preWriteChanges, so the listeners see the validated state while they run.
        _state = State.VALIDATED;
        TransactionSynchronizationEvent lEvent = new TransactionSynchronizationEvent(this);
        for (TransactionSynchronizationListener lListener : sortedListeners()) {
            lListener.preWriteChanges(lEvent);
        }
        try {
            // Writes without committing; the database transaction stays open until commit or
            // release.
            lUnitOfWork.writeChanges();
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("validate", e);
        }
        // Reached only if the write succeeded; if it fails, the state stays VALIDATED.
        _state = State.FLUSHED;
    }

    /**
     * Commits the transaction: validates it if not yet done, sends <code>beforeCommit</code>, commits
     * the unit of work and sends <code>transactionCommitted</code>. A failing commit rolls the
     * transaction back. The context then is ready for the next transaction.
     * @throws ComponentException if the validation or the commit fails
     */
    public void commit()
    {
        // With no unit of work and no listeners there is nothing to commit, but end() still clears
        // the new and listed objects.
        if (_unitOfWork == null && _listeners.isEmpty()) {
            // nothing done in this transaction
            end();
            return;
        }
        List<AbstractDomainObject> lObjects;
        try {
            validate("Commit");
            TransactionSynchronizationEvent lEvent = new TransactionSynchronizationEvent(this);
            for (TransactionSynchronizationListener lListener : sortedListeners()) {
                lListener.beforeCommit(lEvent);
            }
            // A copy is needed because end() clears _validateOrder before doPostCommit runs.
            lObjects = new ArrayList<AbstractDomainObject>(_validateOrder);
            try {
                getUnitOfWork().commit();
            }
            catch (EclipseLinkException e) {
                throw AbstractFactory.handleTOPLink_RuntimeException("commit", e);
            }
        }
        catch (RuntimeException e) {
            // Every listed object is told of the failure before rollback clears the list.
            for (AbstractDomainObject lObject : _validateOrder) {
                lObject.doPostCommit(false);
            }
            // Rollback sends beforeRollback and transactionAborted; the original exception is then
            // rethrown.
            rollback();
            throw e;
        }
        // Taken before end() clears the listeners, so transactionCommitted still reaches them.
        List<TransactionSynchronizationListener> lListeners = sortedListeners();
        // The context is reset before the callbacks, so work started in a callback runs in a new
        // transaction.
        releaseUnitOfWork();
        end();
        for (AbstractDomainObject lObject : lObjects) {
            lObject.doPostCommit(true);
        }
        TransactionSynchronizationEvent lEvent = new TransactionSynchronizationEvent(this);
        for (TransactionSynchronizationListener lListener : lListeners) {
            // The commit is already done, so a failing listener is only logged and the others
            // still run.
            try {
                lListener.transactionCommitted(lEvent);
            }
            catch (RuntimeException e) {
                _log.log(Level.WARNING, "Exception in transactionCommitted of " + lListener, e);
            }
        }
    }

    /**
     * Rolls the transaction back: sends <code>beforeRollback</code>, releases the unit of work (which
     * rolls back what was written) and sends <code>transactionAborted</code>. The context then is
     * ready for the next transaction.
     */
    public void rollback()
    {
        // Sorted once, so both notifications use the same listeners in the same order.
        List<TransactionSynchronizationListener> lListeners = sortedListeners();
        TransactionSynchronizationEvent lEvent = new TransactionSynchronizationEvent(this);
        for (TransactionSynchronizationListener lListener : lListeners) {
            // Listener failures are logged, never thrown, so the release always happens.
            try {
                lListener.beforeRollback(lEvent);
            }
            catch (RuntimeException e) {
                _log.log(Level.WARNING, "Exception in beforeRollback of " + lListener, e);
            }
        }
        try {
            releaseUnitOfWork();
        }
        finally {
            // Reset even if the release throws, so the context is usable for the next transaction.
            end();
            for (TransactionSynchronizationListener lListener : lListeners) {
                try {
                    lListener.transactionAborted(lEvent);
                }
                catch (RuntimeException e) {
                    _log.log(Level.WARNING, "Exception in transactionAborted of " + lListener, e);
                }
            }
        }
    }

    /**
     * Ends the running transaction (rolled back) and releases the client session. The context can
     * still be used afterwards; it acquires a new session on first use.
     */
    public void dispose()
    {
        try {
            // Listeners are notified only when a transaction is running; otherwise end() just
            // drops them.
            if (isActive()) {
                rollback();
            }
        }
        finally {
            end();
            releaseUnitOfWork();
            if (_clientSession != null) {
                // The field is cleared first, so a failing close leaves no closed session behind
                // for reuse.
                TOPLinkClientSession lSession = _clientSession;
                _clientSession = null;
                lSession.closeSession();
            }
        }
    }

    /**
     * Disposes the context for good; any later use fails.
     */
    public void destroy()
    {
        try {
            dispose();
        }
        finally {
            // Set even if dispose throws; end() keeps DESTROYED from then on.
            _state = State.DESTROYED;
        }
    }

    private void releaseUnitOfWork()
    {
        UnitOfWork lUnitOfWork = _unitOfWork;
        _unitOfWork = null;
        // Only an active unit of work is released, but the unit of work is always handed back to
        // the client session.
        if (lUnitOfWork != null) {
            try {
                if (lUnitOfWork.isActive()) {
                    lUnitOfWork.release();
                }
            }
            finally {
                if (_clientSession != null) {
                    _clientSession.releaseUnitOfWork(lUnitOfWork);
                }
            }
        }
    }

    /** forgets everything of the ended transaction */
    private void end()
    {
        _newObjects.clear();
        _validateObjects.clear();
        _validateOrder.clear();
        _listeners.clear();
        // This keeps destroy final when end() runs afterwards.
        if (_state != State.DESTROYED) {
            _state = State.NONE;
        }
    }

    private List<TransactionSynchronizationListener> sortedListeners()
    {
        // Sorts a copy, so a listener added during a callback is not called in that round.
        List<TransactionSynchronizationListener> lResult = new ArrayList<TransactionSynchronizationListener>(_listeners);
        Collections.sort(lResult, new TransactionSynchronizationListenerComparator());
        return lResult;
    }

    @Override
    public String toString()
    {
        return "TransactionContext@" + Integer.toHexString(System.identityHashCode(this)) + "[" + _state
            + ", new objects: " + _newObjects.size() + ", objects to validate: " + _validateOrder.size() + "]";
    }
}
