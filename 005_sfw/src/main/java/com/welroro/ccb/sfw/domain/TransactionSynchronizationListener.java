package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;

/**
 * Provides methods to receive transaction state changes
 */
public interface TransactionSynchronizationListener
{
    /**
     * The WHAT_ID string is carried as an identification marker only; no method of the interface
     * reads it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/TransactionSynchronizationListener.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * Send immediately before a commit of the overall transaction that a component is being called in.
     * This notification occurs exactly once per transaction regardless of the number of components called
     * during the transaction.
     *
     * @param pEvent the transaction synchronization event
     * @throws ComponentException if a component is being called during processing of this notification and it raises
     * a ComponentException
     * @throws ValidationException if a component is being called during processing of this notification and it raises
     * a ValidationException
     * @throws SystemException if a component is being called during processing of this notification and it raises
     * a SystemException
     */
    public void beforeCommit(TransactionSynchronizationEvent pEvent) throws SystemException, ComponentException,
            ValidationException;

    /**
     * Send immediately before a rollback of the overall transaction that a component is being called in.
     * This notification occurs exactly once per transaction regardless of the number of components called
     * during the transaction.
     *
     * @param pEvent the transaction synchronization event
     */
    public void beforeRollback(TransactionSynchronizationEvent pEvent);

    /**
     * Sent immediately after the overall transaction that a component is being called in has been aborted
     * (rolled back). This notification occurs exactly once per transaction regardless of the number of components
     * called during the transaction.
     *
     * @param pEvent the transaction synchronization event
     */
    public void transactionAborted(TransactionSynchronizationEvent pEvent);

    /**
     * Send immediately on completion of the data access to be done by the function module.  This is called
     * only once per transaction.  This is called before the beforeCommit to allow changes to be
     * written to the database.  No other functional changes should be made at this time.
     *
     * @param pEvent the transaction synchronization event
     */
    public void preWriteChanges(TransactionSynchronizationEvent pEvent);
    
    /**
     * Send immediately after the overall transaction that a component is being called in has been committed.
     * This notification occurs exactly once per transaction regardless of the number of components called
     * during the transaction.
     *
     * @param pEvent the transaction synchronization event
     */
    public void transactionCommitted(TransactionSynchronizationEvent pEvent);

    /**
     * Send after the overall transaction that a component is being called in has been committed
     * and further work was continued.
     *
     * @param pEvent the transaction synchronization event
     */
    @Deprecated
    public void transactionCommittedAndContinued(TransactionSynchronizationEvent pEvent);


    /**
     * Returns the priority of this listener, used to order the listeners.
     * @return int - the priority number of this listener.
     */
    public int getPriority();
}
