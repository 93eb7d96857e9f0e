package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;

/**
 * A convenience implementation of a transaction synchronization listener.  This class provides a default
 * implementation of all of the TransactionSynchronizationListener interface methods which are "no ops".
 * Transaction synchronization listeners that do not need to respond to all of these signals should extend this
 * class and override those methods used.
 */
public class TransactionSynchronizationListenerAdapter implements TransactionSynchronizationListener
{
    /**
     * {@inheritDoc}
     */
    public void beforeCommit(TransactionSynchronizationEvent pEvent) throws SystemException, ComponentException,
            ValidationException
    {
        // Do nothing as this is an adapter
    }

    /**
     * {@inheritDoc}
     */
    public void beforeRollback(TransactionSynchronizationEvent pEvent)
    {
        // Do nothing as this is an adapter
    }

    /**
     * {@inheritDoc}
     */
    public void transactionAborted(TransactionSynchronizationEvent pEvent)
    {
        // Do nothing as this is an adapter
    }

    /**
     * {@inheritDoc}
     */
    public void transactionCommitted(TransactionSynchronizationEvent pEvent)
    {
        // Do nothing as this is an adapter
    }

    /**
     * {@inheritDoc}
     */
    public void transactionCommittedAndContinued(TransactionSynchronizationEvent pEvent)
    {
        // Do nothing as this is an adapter
    }

    /**
     * {@inheritDoc}
     */
    public void preWriteChanges(TransactionSynchronizationEvent pEvent)
    {
        // Do nothing as this is an adapter
    }

    /**
     * This is the lowest priority which is default.  
     *   
     * {@inheritDoc}
     */
    public int getPriority()
    {
        // Zero sits below every constant in TransactionSynchronizationListenerComparator (1, 2 and
        // 10), so adapter-based listeners that keep this default sort ahead of them in ascending
        // order.
        return 0;
    }
}
