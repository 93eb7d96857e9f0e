package com.welroro.ccb.common.soiimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterList.ParameterInfo;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soi.security.authentication.MapAuthenticationToken;
import com.welroro.ccb.common.soi.security.authentication.RootAccessorLoginAuthenticationProvider;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceFactoryI;
import com.welroro.ccb.soi.ServiceObjectI;
import com.welroro.ccb.soi.ServiceObjectIPOA;
import com.welroro.ccb.soi.ServiceRootIPOA;
import com.welroro.ccb.soi.UnknownCommandExceptionI;
import com.welroro.ccb.soi.UnknownComponentExceptionI;
import com.welroro.ccb.soi.XMLServiceFactoryIPOA;
import com.welroro.ccb.soi.types.BinaryDataIHolder;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.PortableServer.POAHelper;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

/**
 * The SOI client layer (RootAccessorImpl, AccessorFactoryImpl, ServiceAccessorImpl, NvElementFactory) against
 * small servants on the 006 POA classes, in a second JacORB ORB listening on 127.0.0.1; every call crosses IIOP.
 * The servants answer from what they receive (ECHO: input + LOCALE, TOTAL = PRICE * COUNT, ROW.ID + 1).
 */
@Timeout(60)
class SoiClientOverOrbTest {

    /**
     * Both the servants and the assertions use these values: Root rejects any other name or
     * password, and Factory rejects any other component id.
     */
    private static final String USER = "alice", PASSWORD = "s3cret", SOI = "CONTRACT", VERSION = "2";

    /**
     * Every servant uses this ORB to activate the objects it returns through _this, and AfterAll
     * shuts it down.
     */
    private static ORB serverOrb;
    private static ExchangeFormatFactory xf;
    private static RootAccessor root;

    @BeforeAll
    static void startServerAndLocateRoot() throws Exception {
        // init has to run before instance(), which then supplies the SVL objects, parameter lists
        // and root accessor used by both sides of the test.
        ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
        xf = ExchangeFormatFactory.instance();
        Properties props = new Properties();
        // These properties select JacORB for this ORB.init call, and OAIAddr pins the listening
        // address to the loopback interface.
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        props.setProperty("OAIAddr", "127.0.0.1");
        serverOrb = ORB.init(new String[0], props);
        // Until it is activated, the POA manager stays in the holding state and incoming requests
        // wait, so every call would hang until the timeout.
        POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA")).the_POAManager().activate();
        // _this activates the servant in the server ORB's root POA; its reference is turned into a
        // string so that the client ORB has to resolve it like any remote reference.
        String ior = serverOrb.object_to_string(new Root()._this(serverOrb));

        // client side as 003 SoiTool does it: root object -> createRootAccessor, remote parameter lists
        root = xf.createRootAccessor(CORBAAdapter.instance().getORB().string_to_object(ior));
        // The loader is set through a static method before any test asks for a command signature.
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
    }

    @AfterAll
    static void shutdownOrbs() {
        // The client ORB is shut down through the adapter that created it, then the server ORB;
        // shutdown(true) waits for requests in progress before destroy releases the ORB.
        CORBAAdapter.shutdown();
        serverOrb.shutdown(true);
        serverOrb.destroy();
    }

    @Test
    void loginReturnsFactoryOfTheUserAndWrongPasswordIsSecurityException() {
        // The accessor wraps a reference to a Factory that the server ORB activated during this
        // login.
        AccessorFactory factory = root.loginWithCallBack(USER, PASSWORD, null, null);
        assertInstanceOf(ServiceFactoryI.class, factory.getCorbaObject());
        // _is_local is false for a reference whose servant lives in another ORB, so the login
        // really crossed IIOP.
        assertFalse(((ObjectImpl) factory.getCorbaObject())._is_local(), "reference of the other ORB");
        assertEquals(USER, factory.getUserName());
        assertArrayEquals(new String[] {SOI}, factory.getComponentIds());
        factory.dispose();

        // For the wrong password Root throws SecurityExceptionI; on the client it becomes a
        // SecurityException with code SECURITY.S090, and the CORBA exception with its reason text
        // is kept as the cause.
        SecurityException e = assertThrows(SecurityException.class, () -> root.login(USER, "wrong", null));
        assertEquals("SECURITY.S090", e.getErrorCode());
        assertEquals("bad password for " + USER, ((SecurityExceptionI) e.getCause()).reason);
    }

    @Test
    void tokenLoginNamesTheUserOfTheToken() {
        // This SVL object reaches loginWithTokenI as a name-value list, and Root rebuilds it there
        // with NvElementFactory.fromNvList.
        SVLObject token = xf.createSVLObject();
        token.setValue("SSOToken", "token:bob");
        // Root strips the six-character "token:" prefix, so the user name is what follows it in
        // the token.
        AccessorFactory factory = root.login(token);
        assertEquals("bob", factory.getUserName());
        factory.dispose();

        // The same object is reused with a value that lacks the prefix, which Root rejects.
        token.setValue("SSOToken", "forged");
        assertThrows(SecurityException.class, () -> root.login(token));
    }

    @Test
    void providerLoginByPasswordOrTokenGivesAnAuthenticatedUser() {
        // getServiceRootLocator is overridden to return a proxy whose every method returns the
        // shared root accessor, so the provider reaches the test server.
        RootAccessorLoginAuthenticationProvider provider = new RootAccessorLoginAuthenticationProvider();
        provider.setExchangeFormatFactory(new DefaultSVLObjectFactory() {
            @Override
            public ServiceRootLocatorI getServiceRootLocator() {
                return (ServiceRootLocatorI) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {ServiceRootLocatorI.class}, (proxy, method, args) -> root);
            }
        });
        Authentication user = provider.authenticate(new UsernamePasswordAuthenticationToken(USER, PASSWORD));
        assertTrue(user.isAuthenticated());
        assertEquals(USER, user.getName());

        MapAuthenticationToken token = new MapAuthenticationToken(new HashMap<>(Map.of("SSOToken", "token:bob")));
        // After this login the token's details hold the AccessorFactory, which the test disposes
        // itself at the end.
        user = provider.authenticate(token);
        assertTrue(user.isAuthenticated());
        assertEquals("bob", user.getName());
        ((AccessorFactory) token.getDetails()).dispose();
    }

    @Test
    void commandRoundTripsSvlValuesAndComponentErrorKeepsItsErrorInfo() {
        // getServiceAccessor ends in Factory.getServiceObjectI, which accepts only the SOI id and
        // activates a Service carrying the requested version.
        AccessorFactory factory = root.login(USER, PASSWORD, null);
        ServiceAccessor accessor = factory.getServiceAccessor(SOI, VERSION);
        assertEquals(SOI, accessor.getSOIName());

        // The input covers each type in signature(): a string with non-ASCII letters, an integer,
        // a date, money and a nested list, so each type is converted to NvElementI and back on the
        // way in and on the way out.
        SVLObject in = xf.createSVLObject();
        in.setValue("NAME", "Grüße");
        in.setValue("COUNT", 3);
        in.setValue("DUE", xf.createSVLDate(2026, 11, 12));
        in.setValue("PRICE", xf.createSVLMoney(12.5d, "EUR"));
        SVLObject row = xf.createSVLObject();
        row.setValue("ID", 41);
        in.setValue("ROW", row);

        // Worked answer for Locale.GERMANY: LOCALE is de_DE, TOTAL is 12.5 * 3 = 37.5 EUR, and
        // ROW.ID goes from 41 to 42.
        SVLObject out = accessor.execute(Locale.GERMANY, "ECHO", in);
        assertEquals("de_DE", out.getStringValue("LOCALE"));
        assertEquals("Grüße", out.getStringValue("NAME"));
        assertEquals(3, out.getIntValue("COUNT"));
        assertEquals(in.getDateValue("DUE"), out.getDateValue("DUE"));
        assertEquals("EUR", out.getMoneyValue("PRICE").getCurrencyCode());
        assertEquals(37.5d, out.getMoneyValue("TOTAL").getAmount(), 1e-9);
        assertEquals(42, out.getSVLObject("ROW").getIntValue("ID"));

        // execute without a locale reaches executeI, which passes an empty LocaleI; FAIL is raised
        // before the locale is used.
        ComponentException e = assertThrows(ComponentException.class, () -> accessor.execute("FAIL", in));
        // The code and the arguments from the servant side, the command and the NAME it received,
        // come back through the CORBA exception.
        assertEquals("FUNC_FRMWK_CMN.id0214", e.getErrorCode());
        assertArrayEquals(new Object[] {"FAIL", "Grüße"}, e.getArguments());
        // Service is nested in this class, so the top frame naming it shows that the servant's
        // stack trace crossed the wire as well.
        assertTrue(e.getStackTrace()[0].getClassName().startsWith(getClass().getName()), "stack of the servant");
        accessor.dispose();
        factory.dispose();
    }

    /** Parameters of every command: descriptors cross the wire through getIn/OutArgumentListI. */
    private static ParameterList signature() {
        // This is the nested descriptor for ROW; it is passed as the last argument of the ROW
        // entry below.
        ParameterList row = xf.createParameterList(SVLType.SVL_LIST);
        row.add(new ParameterInfo("ID", SVLType.SVL_INTEGER, 0, (short) 0, null));
        ParameterList list = xf.createParameterList(SVLType.SVL_LIST);
        list.add(new ParameterInfo("NAME", SVLType.SVL_STRING, 0, (short) 0, null));
        list.add(new ParameterInfo("COUNT", SVLType.SVL_INTEGER, 0, (short) 0, null));
        list.add(new ParameterInfo("DUE", SVLType.SVL_DATE, 0, (short) 0, null));
        list.add(new ParameterInfo("PRICE", SVLType.SVL_MONEY, 0, (short) 0, null));
        // ROW names row as its nested structure, matching the object the test stores under ROW.
        list.add(new ParameterInfo("ROW", SVLType.SVL_LIST, 0, (short) 0, row));
        return list;
    }

    /** Accepts USER/PASSWORD, or a token "token:NAME". */
    private static final class Root extends ServiceRootIPOA {
        /**
         * Any mismatch of name or password raises SecurityExceptionI with a reason naming the
         * user, which is the text the login test expects on the client.
         */
        public ServiceFactoryI loginShortI(String pName, String pPassword) throws SecurityExceptionI {
            if (!USER.equals(pName) || !PASSWORD.equals(pPassword)) {
                throw new SecurityExceptionI("bad password for " + pName);
            }
            // Each successful login activates a new Factory servant in the server ORB and returns
            // its reference.
            return new Factory(pName)._this(serverOrb);
        }

        public ServiceFactoryI loginI(String pName, String pPassword, ClientCallbackI pClient, NvElementI[] pArgs)
                throws SecurityExceptionI {
            // The callback and the extra arguments are ignored; the same name and password check
            // applies.
            return loginShortI(pName, pPassword);
        }

        public ServiceFactoryI loginWithTokenI(NvElementI[] pLoginInfo, ClientCallbackI pAlive) throws SecurityExceptionI {
            String token = NvElementFactory.instance().fromNvList(pLoginInfo).getStringValue("SSOToken");
            if (!token.startsWith("token:")) {
                throw new SecurityExceptionI("unknown token");
            }
            // substring(6) drops the prefix "token:", so "token:x" gives the user x.
            return new Factory(token.substring(6))._this(serverOrb);
        }
    }

    /**
     * Serves one login: it keeps the user name and activates Service objects for the single
     * component id, at any version it is asked for.
     */
    private static final class Factory extends XMLServiceFactoryIPOA {
        /**
         * The user name from the login, returned by getUserNameI.
         */
        private final String _user;

        Factory(String pUser) { _user = pUser; }

        /**
         * An id other than SOI raises UnknownComponentExceptionI; each accepted call activates a
         * new Service.
         */
        public ServiceObjectI getServiceObjectI(String pId, String pVersion) throws UnknownComponentExceptionI {
            if (!SOI.equals(pId)) {
                throw new UnknownComponentExceptionI(pId, pVersion);
            }
            return new Service(pVersion)._this(serverOrb);
        }

        public String[] getComponentIdsI() { return new String[] {SOI}; }
        public String[] getComponentVersionsI(String pId) { return new String[] {VERSION}; }
        /**
         * The factory holds nothing that needs to be released.
         */
        public void disposeI() { }
        public String getUserNameI() { return _user; }

        /**
         * XML batches are not served; NO_IMPLEMENT is a CORBA system exception and reaches the
         * client as one.
         */
        public void processXMLBatchI(byte[] pRequest, BinaryDataIHolder pResponse, boolean pSecure, String pId) {
            throw new org.omg.CORBA.NO_IMPLEMENT();
        }
    }

    /** FAIL raises a component error naming the command and the NAME it received. */
    private static final class Service extends ServiceObjectIPOA {
        /**
         * The version requested from the factory, which getIdentificationI reports back.
         */
        private final String _version;

        Service(String pVersion) { _version = pVersion; }

        /**
         * The name and version are returned through the StringHolder out parameters.
         */
        public void getIdentificationI(StringHolder pName, StringHolder pVersion) {
            pName.value = SOI;
            pVersion.value = _version;
        }

        public NvElementI[] executeI(String pCommand, NvElementI[] pArgs) throws ComponentExceptionI, UnknownCommandExceptionI {
            // With all three locale fields empty, an ECHO called this way would set LOCALE to "_".
            return executeLocaleI(new LocaleI("", "", ""), pCommand, pArgs);
        }

        public NvElementI[] executeLocaleI(LocaleI pLocale, String pCommand, NvElementI[] pArgs)
                throws ComponentExceptionI, UnknownCommandExceptionI {
            SVLObject in = NvElementFactory.instance().fromNvList(pArgs);
            // FAIL is handled before the unknown-command check; the ComponentException carries the
            // command and the received NAME and is converted into ComponentExceptionI for the
            // wire.
            if ("FAIL".equals(pCommand)) {
                throw NvElementFactory.createCompExceptionI(new ComponentException("FUNC_FRMWK_CMN.id0214", pCommand,
                        in.getStringValue("NAME")), false, Locale.ENGLISH);
            }
            // Any command other than FAIL or ECHO raises UnknownCommandExceptionI.
            if (!"ECHO".equals(pCommand)) {
                throw new UnknownCommandExceptionI(pCommand);
            }
            // The language and the country are joined with an underscore, for example de and DE
            // give de_DE.
            in.setValue("LOCALE", pLocale.language + "_" + pLocale.country);
            // The PRICE amount is multiplied by COUNT and keeps PRICE's currency: 12.5 * 3 = 37.5
            // EUR.
            in.setValue("TOTAL", xf.createSVLMoney(in.getMoneyValue("PRICE").getAmount() * in.getIntValue("COUNT"),
                    in.getMoneyValue("PRICE").getCurrencyCode()));
            // The nested ROW is changed in place, so an ID of 41 comes back as 42.
            in.getSVLObject("ROW").setValue("ID", in.getSVLObject("ROW").getIntValue("ID") + 1);
            // The changed input object itself is the answer, so every input value is echoed next
            // to LOCALE and TOTAL.
            return NvElementFactory.instance().toNvList(in, null);
        }

        /**
         * The transaction and lifecycle hooks do nothing here.
         */
        public void validateI() { }
        public void commitI() { }
        public void rollbackI() { }
        public void disposeI() { }

        public String[] getCommandsI() { return new String[] {"ECHO", "FAIL"}; }

        /**
         * Every command shares the same signature for its input and its output.
         */
        public NvElementI[] getInArgumentListI(String pCommand) { return NvElementFactory.instance().toNvList(signature()); }

        public NvElementI[] getOutArgumentListI(String pCommand) { return NvElementFactory.instance().toNvList(signature()); }
    }
}
