/*
 * Tests FWPrimaryKeyFactoryImpl against two in-memory H2 databases. The first test draws values by
 * sequence name over a plain JDBC connection whose schema script runs when it connects. The second
 * derives a key from a MAX query, run through the unit of work that the current ServiceContext
 * supplies. The second test sets the context before the calls and removes it afterwards.
 */
package com.welroro.ccb.sfw.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.domain.TransactionContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.Test;

/**
 * Key values drawn through the database package NEXTFREE of the shipped schema (H2 in Oracle mode).
 */
class FWPrimaryKeyFactoryImplTest {

    @Test
    void nextFreeHandsOutTheNextValueOfTheNamedSequence() throws Exception {
        // The INIT clause runs the schema script on connecting, and Oracle mode lets its
        // Oracle-style SQL run on H2.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:h2:mem:nextfree;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'", "SYSADM", "")) {
            FWPrimaryKeyFactoryImpl factory = FWPrimaryKeyFactoryImpl.instance();
            assertEquals(1, factory.singleNewPKeyValueAsNumber("MAX_CONTRACT_ID", connection));
            assertEquals(2, factory.singleNewPKeyValueAsNumber("MAX_CONTRACT_ID", connection));
            // Each name counts on its own, so a new name starts again at 1 while MAX_CONTRACT_ID
            // already stands at 2.
            assertEquals(1, factory.singleNewPKeyValueAsNumber("MAX_CUSTOMER_ID", connection));
            // The string variant gives the same kind of count as text, starting at "1".
            assertEquals("1", factory.singleNewPKeyValueAsString("MAX_CO_CODE", connection));
            assertEquals("2", factory.singleNewPKeyValueAsString("MAX_CO_CODE", connection));

            // With an unknown name, the number call lets an SQLException out, while the string
            // call reports a ComponentException with an error code instead.
            assertThrows(SQLException.class, () -> factory.singleNewPKeyValueAsNumber("NO_SUCH_SEQ", connection));
            assertEquals("FUNC_FRMWK_SRV.id0470", assertThrows(ComponentException.class,
                    () -> factory.singleNewPKeyValueAsString("NO_SUCH_SEQ", connection)).getErrorCode());
        }
    }

    @Test
    void tableQueryGivesTheMaximumPlusOneAndOneOnAnEmptyTable() throws Exception {
        DatabaseLogin login = new DatabaseLogin();
        login.setDriverClassName("org.h2.Driver");
        login.setConnectionString("jdbc:h2:mem:tablekey");
        login.setUserName("SYSADM");
        login.setPassword("");
        // The project has no descriptors, so the session serves only raw SQL and units of work.
        DatabaseSession session = new Project(login).createDatabaseSession();
        session.setLogLevel(SessionLog.OFF);
        session.login();
        ServiceContext context = ServiceContext.createNew();
        // The stub answers every getUnitOfWork call with a new unit of work acquired from this
        // session.
        context.setTransactionContext(new TransactionContext() {
            @Override
            public UnitOfWork getUnitOfWork() {
                return session.acquireUnitOfWork();
            }
        });
        // The context must be current before the factory call, and unsetCurrent in the finally
        // block keeps it from staying on the thread after the test.
        ServiceContext.setCurrent(context);
        try {
            session.executeNonSelectingSQL("CREATE TABLE ITEMS (ID NUMBER)");
            // On the empty table MAX(ID) is null and the factory gives 1; after inserting 41 it
            // gives 41 + 1 = 42.
            assertEquals(1, FWPrimaryKeyFactoryImpl.instance().getNewPKeyByTableQuery("SELECT MAX(ID) FROM ITEMS"));
            session.executeNonSelectingSQL("INSERT INTO ITEMS VALUES (41)");
            assertEquals(42, FWPrimaryKeyFactoryImpl.instance().getNewPKeyByTableQuery("SELECT MAX(ID) FROM ITEMS"));
        } finally {
            ServiceContext.unsetCurrent();
            session.logout();
        }
    }
}
