package com.welroro.ccb.sfw.application;

import com.welroro.ccb.sfw.domain.TransactionContext;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.sessions.Session;

/**
 * This class handles Exceptions occurred in the persistence mechanism. It is called by TOPLINK under certain conditions.
 * 
 */
public class ExceptionHandler implements org.eclipse.persistence.exceptions.ExceptionHandler {
    
    /**
     * Version identifier.
     */
     public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ExceptionHandler.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Private constructor.
     */
    private ExceptionHandler() {
        super();
    }

    /** Used for error detection. */
    private static ThreadLocal<Object> MONITOR = new ThreadLocal<Object>();

    /**
     * This method is called from TOPLINK persistence layer, when an exception occurs.
     * 
     * @see org.eclipse.persistence.exceptions.ExceptionHandler#handleException(java.lang.RuntimeException)
     */
    public Object handleException(RuntimeException p_exc) {
        // A non-null value marks that this thread is already inside handleException.
        Object lMonitor = MONITOR.get();
        if (lMonitor != null) {
            // if the exception was raised while processing another exception, it is rethrown to avoid recursion.
            Logger.getLogger("SystemLog").severe(
                "ExceptionHandler receives exception while handling another exception: " + p_exc
                );
            // Rethrowing straight away stops a failing retry query from calling back into this
            // handler without end.
            throw p_exc;
        }
        try {
            // Any non-null marker works; only null versus non-null is tested.
            MONITOR.set(this);
            if (Logger.getLogger("SystemLog").isLoggable(Level.INFO)) {
                Logger.getLogger("SystemLog").info("ExceptionHandler receives exception: " + p_exc);
            }

            if (p_exc instanceof DatabaseException) {
                DatabaseException l_dbExc = (DatabaseException) p_exc;
                if (l_dbExc.getInternalException() instanceof SQLException) {
                    // A retry is attempted only for SQL errors that the factory classifies as
                    // needing a reconnect; for those the connection cache is reset first even if
                    // no retry follows.
                    if ( ((AbstractFactoryImpl) AbstractFactory.getDelegate()).isOraErrorReconnect(
                        ((SQLException) l_dbExc.getInternalException()).getErrorCode()) ) {
                        AbstractFactoryImpl.resetConnectionCache();
                        // Only read queries are re-executed, because repeating a write could apply
                        // it twice.
                        if (l_dbExc.getQuery() instanceof ReadQuery) {
                            Session lSession = l_dbExc.getSession();
                            // The retry runs only on the current transaction's query session, the
                            // server session, or the current unit of work while no transaction is
                            // open, since a commit in progress cannot be replayed.
                            if (    lSession == TransactionContext.getCurrent().getSessionForQuery() 
                                 || lSession == TOPLinkLogin.getInstance().getServerSession()
                                 || (    lSession == TransactionContext.getCurrent().getUnitOfWork() 
                                      && isNotInCommit(lSession) ) ) {
                                try {
                                    // The retry result is returned to the persistence layer in
                                    // place of the failed query's result.
                                    return ((AbstractSession) lSession).executeQuery(
                                        l_dbExc.getQuery(), (AbstractRecord) l_dbExc.getQueryArgumentsRecord() );
                                } catch (NullPointerException e) {
                                    // A null query, arguments record or session during the retry
                                    // is treated as the original failure.
                                    throw p_exc;
                                }
                            }
                        }
                    }
                }
            }
            // Every path that does not retry rethrows the original exception unchanged.
            throw p_exc;
        } finally {
            // Cleared in finally so the next exception on this thread is handled normally.
            MONITOR.set(null);
        }
    }

    /**
     * Returns, if the passed session is not in a transaction.
     * 
     * @param pSession
     *                the tested session.
     * @return whether the session is <b>not</b> in a transaction.
     */
    private boolean isNotInCommit(Session pSession) {
        return !((AbstractSession)pSession).isInTransaction();
    }

}
