/*
 * Integration test of the SECURITY commands. startHosts starts a server with ServerHosts, loads
 * user rows from an SQL script into its database, logs in once and shares one ServiceAccessor for
 * SECURITY version 1 across all tests. Only the password test carries @Order, with
 * Integer.MAX_VALUE, so it runs after the others, which rely on the original password. The
 * module-hierarchy test inserts a row that stays in the shared database. The helpers build
 * SVLObject inputs from name-value pairs and read string fields out of result lists.
 */
package com.welroro.ccb.sfw.security.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.ServerHosts;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The SECURITY SOI (SecurityAdapter) over CORBA with 002's client layer, on the server behind its licence step
 * (ServerHosts) with the users of securitytest/security-rows.sql; alice's role grants CUSTOMER.READ only.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SecurityCommandsOverCorbaTest {

    /**
     * Shared by all tests and closed in stopHosts. Its connection() gives direct JDBC access to
     * the server's database, for setup and for checks.
     */
    private static ServerHosts hosts;

    private static AccessorFactory factory;

    private static ServiceAccessor security;

    @BeforeAll
    static void startHosts() throws Exception {
        // No extra class-path entries and no extra properties, unlike the login tests that pass
        // overlays here.
        hosts = ServerHosts.start("SECSRV", List.of(), Map.of(), "-nomon");
        // The rows must be in place before the login below, which uses a user defined in this
        // script.
        RunScript.execute(hosts.connection(), new InputStreamReader(
                SecurityCommandsOverCorbaTest.class.getResourceAsStream("/securitytest/security-rows.sql"), StandardCharsets.UTF_8));
        // Installed before getServiceAccessor, so the introspector uses the remote loader for the
        // parameter lists of SECURITY.
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
        factory = hosts.login("alice", "s3cret");
        security = factory.getServiceAccessor("SECURITY", "1");
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // The null checks cover a startHosts that failed part way, since @AfterAll runs anyway.
        if (factory != null) {
            factory.dispose();
        }
        if (hosts != null) {
            hosts.close();
        }
    }

    /**
     * Arguments alternate between name and value, e.g. input("NAME", "x", "COUNT", 1) sets NAME to
     * "x" and COUNT to 1. With no arguments it gives an empty object, which is the form REFRESH
     * uses.
     */
    private static SVLObject input(Object... pNamesAndValues) {
        SVLObject input = ExchangeFormatFactory.instance().createSVLObject();
        for (int i = 0; i < pNamesAndValues.length; i += 2) {
            input.setValue((String) pNamesAndValues[i], pNamesAndValues[i + 1]);
        }
        return input;
    }

    /**
     * Builds one object per value, each with the single field pName. For example,
     * list("GROUPNAME", "CARE") gives one object whose GROUPNAME is CARE.
     */
    private static SVLObjectList list(String pName, String... pValues) {
        SVLObjectList list = ExchangeFormatFactory.instance().createSVLObjectList();
        for (String value : pValues) {
            list.add(input(pName, value));
        }
        return list;
    }

    /**
     * Returns the pName string of each entry in list pList, in list order. The assertions that do
     * not sort depend on this order.
     */
    private static List<String> values(SVLObject pOutput, String pList, String pName) {
        List<String> values = new ArrayList<>();
        SVLObjectList list = pOutput.getSVLObjectList(pList);
        for (int i = 0; i < list.size(); i++) {
            values.add(list.get(i).getStringValue(pName));
        }
        return values;
    }

    @Test
    void userReadGivesTheRowsOfTheUserOrOfAGroup() throws Exception {
        // Reading by NAME still returns a USERS list, and get(0) expects at least one row in it.
        SVLObject alice = security.execute("USER.READ", input("NAME", "alice")).getSVLObjectList("USERS").get(0);
        assertEquals("alice", alice.getStringValue("NAME"));
        assertEquals("Alice Adams", alice.getStringValue("DESCRIPTION"));
        assertFalse(alice.getBooleanValue("IS_BATCH"));
        assertEquals("CARE", alice.getStringValue("GROUP"));
        assertEquals(4711L, alice.getLongValue("COSTCENTER_ID"));
        assertEquals(1L, alice.getLongValue("LNG_CODE"));
        assertEquals("EN", alice.getStringValue("LNG_SHDES"));
        // Converted to java.sql.Date so that only the yyyy-MM-dd form is compared, not the time.
        assertEquals("2030-06-30", new java.sql.Date(alice.getDateValue("PASSWORD_EXPIRES").getDate().getTime()).toString());
        assertEquals("U", alice.getStringValue("USER_TYPE"));

        SVLObject group = security.execute("USER.READ", input("REQUESTED_GROUPS", list("GROUPNAME", "CARE")));
        // Sorted because the order of group members is not part of the expected result.
        assertEquals(List.of("alice", "dora"), values(group, "USERS", "NAME").stream().sorted().toList());
        // users and groups together are refused
        ComponentException both = assertThrows(ComponentException.class, () -> security.execute("USER.READ",
                input("REQUESTED_USERS", list("USERNAME", "alice"), "REQUESTED_GROUPS", list("GROUPNAME", "CARE"))));
        assertEquals("SECURITY.S0011", both.getErrorCode());
    }

    @Test
    void userSearchLeavesOutBatchUsersUnlessAskedAndPages() throws Exception {
        // ORDR_USERNAME is passed as a char. As the expected orders show, 'a' sorts ascending and
        // 'd' descending. Batch users are left out unless INCLUDE_BATCH_USERS is set.
        SVLObject all = security.execute("USER.SEARCH", input("USERNAME", "*", "ORDR_USERNAME", 'a'));
        assertEquals(List.of("alice", "dora"), values(all, "USERS", "NAME"));
        // With no SRCH_COUNT limit, all matches fit in the result and SEARCH_IS_COMPLETE is true.
        assertTrue(all.getBooleanValue("SEARCH_IS_COMPLETE"));

        SVLObject withBatch = security.execute("USER.SEARCH", input("DESCRIPTION", "*a*", "INCLUDE_BATCH_USERS", true,
                "ORDR_USERNAME", 'd'));
        assertEquals(List.of("nightly", "dora", "alice"), values(withBatch, "USERS", "NAME"));

        // In the pattern ?o*, ? matches one character and * any run of characters, so only names
        // with o in second place match. SRCH_COUNT 1 limits the result to one row.
        SVLObject page = security.execute("USER.SEARCH", input("USERNAME", "?o*", "SRCH_COUNT", 1));
        assertEquals(List.of("dora"), values(page, "USERS", "NAME"));
        // Without a pattern, every non-batch user matches. The limit of 1 cuts the result short,
        // so SEARCH_IS_COMPLETE is false.
        SVLObject first = security.execute("USER.SEARCH", input("SRCH_COUNT", 1, "ORDR_USERNAME", 'a'));
        assertEquals(List.of("alice"), values(first, "USERS", "NAME"));
        assertFalse(first.getBooleanValue("SEARCH_IS_COMPLETE"));
    }

    @Test
    void userRightCheckGivesTheCallersRightsBelowTheRequestedModuleAndRefreshRereadsTheModules() throws Exception {
        // USERNAME comes from the login, not from the input. The listed rights are those below the
        // requested module.
        SVLObject rights = security.execute("USER_RIGHT.CHECK", input("REQUESTED_PERMISSIONS", list("PERMISSION", "customer care")));
        assertEquals("alice", rights.getStringValue("USERNAME"));
        assertEquals(List.of("read customers"), values(rights, "USER_PERMISSIONS", "USER_PERMISSION"));

        // the module tree is kept until REFRESH
        hosts.connection().createStatement().execute("INSERT INTO MODULES_HIERARCHY VALUES ('CARE', 'USER.SEARCH', 1)");
        // The same request object is sent before and after REFRESH, so REFRESH is the only
        // difference between the two calls.
        SVLObject request = input("REQUESTED_PERMISSIONS", list("PERMISSION", "customer care"));
        assertEquals(List.of("read customers"), values(security.execute("USER_RIGHT.CHECK", request), "USER_PERMISSIONS", "USER_PERMISSION"));
        security.execute("REFRESH", input());
        // After REFRESH the inserted row from CARE to USER.SEARCH adds a second right. The row
        // stays in the database for later tests.
        assertEquals(List.of("read customers", "search users"),
                values(security.execute("USER_RIGHT.CHECK", request), "USER_PERMISSIONS", "USER_PERMISSION"));
    }

    /** Runs last: it changes alice's password and password expiry. */
    @Test
    @Order(Integer.MAX_VALUE)
    void passwordChangeStoresTheNewPasswordAndRefusesAWrongOldPasswordAndAMismatchedConfirmation() throws Exception {
        // A wrong old password is refused with S0023 even when the new password and its
        // confirmation agree.
        ComponentException wrongOld = assertThrows(ComponentException.class, () -> security.execute("PASSWORD.CHANGE",
                input("OLD_PASSWORD", "wrong", "NEW_PASSWORD", "n3wpass", "CONFIRM_PASSWORD", "n3wpass")));
        assertEquals("SECURITY.S0023", wrongOld.getErrorCode());
        // A confirmation that differs by one character gives S0021, even though the old password
        // is right.
        ComponentException mismatch = assertThrows(ComponentException.class, () -> security.execute("PASSWORD.CHANGE",
                input("OLD_PASSWORD", "s3cret", "NEW_PASSWORD", "n3wpass", "CONFIRM_PASSWORD", "n3wpas")));
        assertEquals("SECURITY.S0021", mismatch.getErrorCode());

        // the database user's password is changed, and the password expires in MPSCFTAB's 90 days
        security.execute("PASSWORD.CHANGE", input("OLD_PASSWORD", "s3cret", "NEW_PASSWORD", "n3wpass", "CONFIRM_PASSWORD", "n3wpass"));
        // The expiry is read straight from the USERS table rather than through USER.READ, and only
        // its date part is compared.
        try (ResultSet row = hosts.connection().createStatement().executeQuery(
                "SELECT PASSWORD_EXPIRATION_DATE FROM USERS WHERE USERNAME = 'alice'")) {
            assertTrue(row.next());
            assertEquals(LocalDate.now().plusDays(90), row.getTimestamp(1).toLocalDateTime().toLocalDate());
        }
        // After the change, the former password counts as a wrong old password.
        ComponentException oldPassword = assertThrows(ComponentException.class, () -> security.execute("PASSWORD.CHANGE",
                input("OLD_PASSWORD", "s3cret", "NEW_PASSWORD", "an0ther", "CONFIRM_PASSWORD", "an0ther")));
        assertEquals("SECURITY.S0023", oldPassword.getErrorCode());
        // Succeeds only if the new password was stored, since it is given here as the old one.
        security.execute("PASSWORD.CHANGE", input("OLD_PASSWORD", "n3wpass", "NEW_PASSWORD", "an0ther", "CONFIRM_PASSWORD", "an0ther"));
    }
}
