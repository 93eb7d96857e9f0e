/*
 * Wraps one ClientSession and keeps running counts of live client sessions and units of work in
 * static counters that every instance shares, logging each change at FINE. The constructor counts
 * the session in; closeSession counts it out, closes the underlying JDBC write connection, then
 * releases the session. acquireUnitOfWork and releaseUnitOfWork must be called in pairs for the
 * unit-of-work count to stay accurate. closeSession is meant to be called once per instance, since
 * it clears the session field.
 */
package com.welroro.ccb.sfw.application;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;

import org.eclipse.persistence.internal.databaseaccess.Accessor;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.sessions.server.ClientSession;

/**
 *  --------------------------------------------------------------------------------------------------------------
 *  This class provides an object that encapsulates the client session and its unit of works. It also provides the
 *      session information including counts on client and unit of work instances.
 *  --------------------------------------------------------------------------------------------------------------
*/
public class TOPLinkClientSession {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/TOPLinkClientSession.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    private ClientSession _clientSession;

    /**
     * Counts hold instances created minus instances closed (or units acquired minus released)
     * across all wrappers in the JVM.
     */
    private static int _clientCount = 0;
    private static int _uowCount = 0;

    private static final Logger log = Logger.getLogger("SystemLog");

    public TOPLinkClientSession(ClientSession pClientSession) {
        _clientSession = pClientSession;
        incrementClient();
    }

    public void closeSession() {
        decrementClient();
        // When the accessor or its connection is null, nothing is closed here and the session is
        // still released below.
        Accessor accessor = _clientSession.getWriteConnection();
        if (accessor != null) {
            try {
                Connection lConnection = accessor.getConnection();
                if (lConnection != null) {
                    // Oracle connections are closed through OracleConnection.close with a flag
                    // argument; any other driver's connection uses the plain JDBC close.
                    if (lConnection instanceof OracleConnection) {
                        ((OracleConnection)lConnection).close(4096);
                    } else {
                        lConnection.close();
                    }
                }
            } catch (SQLException e) {
                // A failed close is only logged, naming the current service user, and the release
                // below still runs.
                if (log.isLoggable(Level.WARNING)) {
                    log.warning(
                        "SQLException when roll back a transaction on the data store for User : " + ServiceContext.getCurrent().getUser().getName());
                }
            }
        }

        _clientSession.release();
        // After this, getClientSession returns null for this wrapper.
        _clientSession = null;
    }

    public ClientSession getClientSession() {
        return _clientSession;
    }

    public UnitOfWork acquireUnitOfWork(Session pParent) {
        // The unit of work comes from the given parent session, which need not be this wrapper's
        // client session.
        UnitOfWork unitOfWork = pParent.acquireUnitOfWork();
        incrementUOW();

        return unitOfWork;
    }

    public void releaseUnitOfWork(UnitOfWork pUOW) {
        // The passed unit of work is not touched; only the shared count drops.
        decrementUOW();
    }

    private static void decrementClient() {
        _clientCount--;
        if (log.isLoggable(Level.FINE)) {
            log.fine(
                "Number of active ClientSession instances reduced to " + _clientCount);
        }
    }

    private static void decrementUOW() {
        _uowCount--;
        if (log.isLoggable(Level.FINE)) {
            log.fine(
                "Number of active UnitsOfWork instances reduced to " + _uowCount);
        }
    }

    private static void incrementClient() {
        _clientCount++;
        if (log.isLoggable(Level.FINE)) {
            log.fine(
                "Number of active ClientSession instances increased to " + _clientCount);
        }
    }

    private static void incrementUOW() {
        _uowCount++;
        if (log.isLoggable(Level.FINE)) {
            log.fine(
                "Number of active UnitOfWork instances increased to " + _uowCount);
        }
    }
}
