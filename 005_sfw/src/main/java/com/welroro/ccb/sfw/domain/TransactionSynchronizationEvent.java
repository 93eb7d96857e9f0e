package com.welroro.ccb.sfw.domain;

import java.util.EventObject;

/**
 * Event passed to a {@link TransactionSynchronizationListener}; its source is the
 * {@link TransactionContext} whose transaction changes its state.
 */
public class TransactionSynchronizationEvent extends EventObject
{
    /**
     * EventObject keeps its source transient, so a deserialized event has no context.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param pTransactionContext the transaction context sending the event
     */
    public TransactionSynchronizationEvent(TransactionContext pTransactionContext)
    {
        super(pTransactionContext);
    }

    /**
     * @return the transaction context sending the event
     */
    public TransactionContext getTransactionContext()
    {
        return (TransactionContext) getSource();
    }
}
