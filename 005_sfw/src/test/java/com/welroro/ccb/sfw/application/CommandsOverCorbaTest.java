package com.welroro.ccb.sfw.application;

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
import com.welroro.ccb.func.ect.SystemException;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every kind of command the framework runs, over CORBA through 002's client layer, on the server behind its
 * licence step (ServerHosts) with the test application CMDTEST of {@code commandtest/}: its SOI file, CDFs,
 * Spring XML (generic services of the sfw namespace, an @SOICommandAdapter bean), registry (the adapter
 * ItemLabelAdapter, the composite command adapter, the domain object Item, a searcher) and table CMDTEST_ITEM.
 * alice's role grants every CMDTEST command but ITEM.SECRET.
 */
class CommandsOverCorbaTest {

    private static ServerHosts hosts;

    private AccessorFactory factory;

    private ServiceAccessor accessor;

    @BeforeAll
    static void startHosts() throws Exception {
        hosts = ServerHosts.start("CMDSRV", List.of(Path.of("target/test-classes/commandtest")), Map.of(), "-nomon");
        try (InputStreamReader sql = new InputStreamReader(
                CommandsOverCorbaTest.class.getResourceAsStream("/commandtest/cmdtest.sql"), StandardCharsets.UTF_8)) {
            RunScript.execute(hosts.connection(), sql);
        }
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
    }

    @AfterAll
    static void stopHosts() throws Exception {
        if (hosts != null) {
            hosts.close();
        }
    }

    @BeforeEach
    void login() throws Exception {
        factory = hosts.login("alice", "s3cret");
        accessor = factory.getServiceAccessor("CMDTEST", "1");
    }

    @AfterEach
    void logout() {
        accessor.dispose();
        factory.dispose();
    }

    @Test
    void stubBeanAdapterAndCompositeCommandsAnswer() {
        assertTrue(Arrays.asList(accessor.getCommands()).containsAll(List.of("STUB.READ", "ITEM.GREET", "ITEM.LABEL",
                "COMP.READ", "ITEM.READ")), Arrays.toString(accessor.getCommands()));

        SVLObject stub = accessor.execute("STUB.READ", null);
        assertEquals("C-1", stub.getStringValue("CODE"));
        assertEquals(42, stub.getIntValue("AMOUNT"));

        assertEquals("Hello Bob", accessor.execute("ITEM.GREET", input("NAME", "Bob")).getStringValue("GREETING"));

        SVLObject label = input("NAME", "pear");
        label.setValue("COUNT", 3);
        assertEquals("pear x3", accessor.execute("ITEM.LABEL", label).getStringValue("LABEL"));

        SVLObject composite = input("ITEM.GREET", input("NAME", "Ann"));
        composite.setValue("STUB.READ", ExchangeFormatFactory.instance().createSVLObject());
        SVLObject both = accessor.execute("COMP.READ", composite);
        assertEquals("C-1", both.getSVLObject("STUB.READ").getStringValue("CODE"));
        assertEquals("Hello Ann", both.getSVLObject("ITEM.GREET").getStringValue("GREETING"));
    }

    @Test
    void beanCommandAnswersRowsOfSeveralFields() {
        SVLObjectList rows = accessor.execute("ITEM.ROWS", null).getSVLObjectList("ITEMS");
        assertEquals(2, rows.size());
        assertEquals(1L, rows.get(0).getLongValue("ITEM_ID"));
        assertEquals("pear", rows.get(1).getStringValue("NAME"));
    }

    @Test
    void genericServicesReadSearchQueryCreateAndDeleteRows() throws Exception {
        SVLObject item = accessor.execute("ITEM.READ", input("ITEM_ID", 1L));
        assertEquals("apple", item.getStringValue("NAME"));
        assertEquals(10L, item.getLongValue("AMOUNT"));

        SVLObjectList found = accessor.execute("ITEM.SEARCH", input("NAME", "p*")).getSVLObjectList("ITEMS");
        assertEquals(2, found.size());

        SVLObjectList rows = accessor.execute("ITEM.QUERY", input("MIN_AMOUNT", 20L)).getSVLObjectList("ITEMS");
        assertEquals(2, rows.size());
        assertEquals("pear", rows.get(0).getStringValue("NAME"));
        assertEquals(30L, rows.get(1).getLongValue("AMOUNT"));

        SVLObject created = input("ITEM_ID", 4L);
        created.setValue("NAME", "fig");
        created.setValue("AMOUNT", 40L);
        assertEquals("fig", accessor.execute("ITEM.CREATE", created).getStringValue("NAME"));
        accessor.commit();
        assertEquals(40L, amountInDatabase(4));

        accessor.execute("ITEM.DELETE", input("ITEM_ID", 4L));
        accessor.commit();
        assertEquals(-1L, amountInDatabase(4));
    }

    @Test
    void writeIsValidatedAndCommittedOrRolledBack() throws Exception {
        accessor.execute("ITEM.WRITE", item(2L, "pear", 25L));
        accessor.validate();
        accessor.commit();
        assertEquals(25L, amountInDatabase(2));

        accessor.execute("ITEM.WRITE", item(2L, "pear", 99L));
        accessor.rollback();
        assertEquals(25L, amountInDatabase(2));
        assertEquals(25L, accessor.execute("ITEM.READ", input("ITEM_ID", 2L)).getLongValue("AMOUNT"));

        // the service's validation expression refuses a negative amount
        ComponentException negative = assertThrows(ComponentException.class,
                () -> accessor.execute("ITEM.WRITE", item(2L, "pear", -1L)));
        assertEquals("AMOUNT must not be negative", negative.getErrorCode());
        accessor.rollback();
        assertEquals(25L, amountInDatabase(2));
    }

    @Test
    void badInputMissingRoleAndMissingLicenceAreRefused() {
        // NAME is at most 10 characters (CDF of ITEM.LABEL); the client does not check, the server does
        ComponentException bad = assertThrows(ComponentException.class,
                () -> accessor.execute("ITEM.LABEL", input("NAME", "far too long a name")));
        assertEquals("FUNC_FRMWK_CMN.id0214", bad.getErrorCode());

        ComponentException denied = assertThrows(ComponentException.class, () -> accessor.execute("ITEM.SECRET", null));
        assertEquals("SECURITY.S0100", denied.getErrorCode());

        // LIC.READ requires licence CMDTEST_FEATURE, which the licence library does not grant
        ComponentException unlicensed = assertThrows(ComponentException.class, () -> accessor.execute("LIC.READ", null));
        assertEquals("FUNC_FRMWK_SRV.id1103", unlicensed.getErrorCode());
    }

    private static SVLObject input(String pName, Object pValue) {
        SVLObject in = ExchangeFormatFactory.instance().createSVLObject();
        if (pValue instanceof Long) {
            in.setValue(pName, ((Long) pValue).longValue());
        } else if (pValue instanceof SVLObject) {
            in.setValue(pName, (SVLObject) pValue);
        } else {
            in.setValue(pName, (String) pValue);
        }
        return in;
    }

    private static SVLObject item(long pId, String pName, long pAmount) {
        SVLObject in = input("ITEM_ID", pId);
        in.setValue("NAME", pName);
        in.setValue("AMOUNT", pAmount);
        return in;
    }

    /** @return AMOUNT of the item's row, -1 without a row */
    private static long amountInDatabase(long pId) throws Exception {
        try (PreparedStatement select = hosts.connection().prepareStatement("SELECT AMOUNT FROM CMDTEST_ITEM WHERE ITEM_ID = ?")) {
            select.setLong(1, pId);
            try (ResultSet rs = select.executeQuery()) {
                return rs.next() ? rs.getLong(1) : -1L;
            }
        }
    }
}
