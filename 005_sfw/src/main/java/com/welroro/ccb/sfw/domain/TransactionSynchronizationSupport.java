package com.welroro.ccb.sfw.domain;

import org.springframework.stereotype.Component;

/**
 * Utility class used to ease the hassle of registering listeners.
 */
@Component
public class TransactionSynchronizationSupport
{
    /**
     * Register a callback command for a doer to execute just after all validations have finished but just before all
     * updates to the database are made.
     * 
     * @param pCallback the class with the code to execute
     */
    public void doPreWriteChanges(final TransactionSynchronizationSupportCallback pCallback)
    {
        // A new anonymous listener is added on every call, so calling this twice in one
        // transaction runs the callback twice.
        TransactionContext.getCurrent().addTransactionSynchronizationListener(
                new TransactionSynchronizationListenerAdapter()
                {
                    // Only this hook is overridden; every other notification keeps the adapter's
                    // no-op, and the priority stays at the default 0.
                    public void preWriteChanges(TransactionSynchronizationEvent pEvent)
                    {
                        pCallback.execute();
                    }
                });
    }

    /**
     * Register a callback command for a doer to execute just at the end of the commit phase of the transaction.
     * 
     * @param pCallback the class with the code to execute
     */
    public void doAfterCommit(final TransactionSynchronizationSupportCallback pCallback)
    {
        // The listener binds to whatever transaction is current at registration time, so this must
        // be called inside an active TransactionContext.
        TransactionContext.getCurrent().addTransactionSynchronizationListener(
                new TransactionSynchronizationListenerAdapter()
                {
                    // The callback runs after the commit has completed, so it can no longer affect
                    // the outcome of the transaction.
                    public void transactionCommitted(TransactionSynchronizationEvent pEvent)
                    {
                        pCallback.execute();
                    }
                });
    }

    /**
     * Register a callback command for a doer to execute after a transaction is aborted.
     * 
     * @param pCallback the class with the code to execute
     */
    public void doAfterRollBack(final TransactionSynchronizationSupportCallback pCallback)
    {
        // Registering here adds nothing to a committed transaction; this listener reacts only to
        // the aborted notification.
        TransactionContext.getCurrent().addTransactionSynchronizationListener(
                new TransactionSynchronizationListenerAdapter()
                {
                    // The callback runs after the rollback has finished, not before it, so it
                    // cannot observe the uncommitted state.
                    public void transactionAborted(TransactionSynchronizationEvent pEvent)
                    {
                        pCallback.execute();
                    }
                });
    }

    /**
     * The callback to implement when registering an action
     */
    public interface TransactionSynchronizationSupportCallback
    {
        /**
         * The method executed at the point of the transaction registered to
         */
        public void execute();
    }
}
