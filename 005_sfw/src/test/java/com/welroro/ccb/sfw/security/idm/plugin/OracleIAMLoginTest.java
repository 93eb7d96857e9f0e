/*
 * Starts one server with the Oracle IAM registry overlay and two test registries, and loads the
 * test schema into its database. It then starts a token service on a free port, which checks users
 * against the server's directory. Both tests fetch tokens from that service over HTTP and log in
 * to the server with them. The static hosts and sts are shared by both tests and live from
 * startHosts to stopHosts. The port is chosen before the server starts because the server's
 * configuration must already name the token service URL.
 */
package com.welroro.ccb.sfw.security.idm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.sfw.application.ServerHosts;
import com.welroro.ccb.stubs.signin.DirectoryTokens;
import com.welroro.ccb.stubs.signin.SecurityTokenServiceStandIn;

import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login with an access manager token (login option SSOToken) and commands decided by the entitlements
 * server: the Oracle IAM plug-in (registry overlay idm/oracleIAM) with the test application CMDTEST, on the
 * server behind its licence step (ServerHosts), with the security token service stand-in (tokens live 10
 * seconds) and the entitlements client reading {@code oracleiamtest/pep-policy.txt}. ITEM.GREET and
 * ITEM.LABEL are modules of explicit validation; the policy allows only ITEM.GREET.
 */
class OracleIAMLoginTest {

    /**
     * WS-Trust namespace, used twice in token(): with a trailing slash as the wst namespace, and
     * as the prefix of the Issue request type.
     */
    private static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";

    private static SecurityTokenServiceStandIn sts;

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        // Binding a ServerSocket to port 0 lets the system pick a free port; the socket is closed
        // right away so the token service can bind that port later.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // ccb.sts.url must carry the same port the token service binds below. The policy file path
        // is made absolute with toAbsolutePath, so the server gets a full path rather than one
        // relative to target.
        hosts = ServerHosts.start("OIAMSRV", List.of(Path.of("target/classes/idm/oracleIAM"),
                Path.of("target/test-classes/commandtest"), Path.of("target/test-classes/oracleiamtest")),
                Map.of("ccb.sts.url", "http://localhost:" + port + "/sts", "pep.policy.file",
                        Path.of("target/test-classes/oracleiamtest/pep-policy.txt").toAbsolutePath().toString()), "-nomon");
        // The SQL script is read from the classpath as UTF-8; try-with-resources closes both the
        // reader and the statement.
        try (InputStreamReader sql = new InputStreamReader(
                OracleIAMLoginTest.class.getResourceAsStream("/commandtest/cmdtest.sql"), StandardCharsets.UTF_8);
                Statement statement = hosts.connection().createStatement()) {
            // The script must run first, because the UPDATE below changes rows it creates; without
            // them the update would affect zero rows and raise no error.
            RunScript.execute(hosts.connection(), sql);
            statement.executeUpdate("UPDATE MODULES SET EXPLICIT_VALIDATION = 'X' WHERE MODULENAME IN ('ITEM.GREET', 'ITEM.LABEL')");
        }
        // Built after the server because it needs hosts.ldapUrl(); users are looked up by the uid
        // attribute below dc=example,dc=com.
        sts = new SecurityTokenServiceStandIn(port, new DirectoryTokens(hosts.ldapUrl(), "dc=example,dc=com", "uid", 10));
        // Static setting, so it holds for every later introspection in this JVM, not only for this
        // test class.
        ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // Each field is null-checked because startHosts may have failed before assigning it.
        if (sts != null) {
            sts.close();
        }
        if (hosts != null) {
            hosts.close();
        }
    }

    @Test
    void tokenGivesFactoryOfItsUserWhoseCommandsThePolicyDecides() throws Exception {
        // The factory's user name must equal the user the token was issued for.
        AccessorFactory factory = login(token("alice", "s3cret"));
        assertEquals("alice", factory.getUserName());
        ServiceAccessor accessor = factory.getServiceAccessor("CMDTEST", "1");

        SVLObject greet = ExchangeFormatFactory.instance().createSVLObject();
        greet.setValue("NAME", "Bob");
        assertEquals("Hello Bob", accessor.execute("ITEM.GREET", greet).getStringValue("GREETING"));

        SVLObject label = ExchangeFormatFactory.instance().createSVLObject();
        label.setValue("NAME", "pear");
        label.setValue("COUNT", 3);
        // ITEM.LABEL must be refused by the policy with exactly this message, even though the call
        // carries valid arguments.
        SecurityException denied = assertThrows(SecurityException.class, () -> accessor.execute("ITEM.LABEL", label));
        assertEquals("User alice has no permission for ITEM.LABEL.", denied.getMessage());
        // The accessor is disposed before the factory that created it.
        accessor.dispose();
        factory.dispose();
    }

    @Test
    void unknownOrExpiredTokenIsRefused() throws Exception {
        // A string the token service never issued must be rejected at login.
        assertThrows(SecurityException.class, () -> login("no-such-token"));

        String token = token("alice", "s3cret");
        // 10500 ms is 500 ms past the token lifetime, so the token has expired before login runs;
        // this makes the test last at least 10.5 seconds.
        Thread.sleep(10500);
        assertThrows(SecurityException.class, () -> login(token));
    }

    private static AccessorFactory login(String pToken) throws Exception {
        // SSOToken is the login option that makes the server treat the second argument as an
        // access manager token.
        return hosts.loginWith("SSOToken", pToken);
    }

    /** Asks the token service for a token of the user (WS-Trust Issue with a UsernameToken). */
    private static String token(String pUser, String pPassword) throws Exception {
        // User and password are inserted verbatim into the XML; WST plus "/Issue" gives the
        // WS-Trust Issue request type.
        String request = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<wst:RequestSecurityToken xmlns:wst=\"" + WST + "/\"><wst:RequestType>" + WST + "/Issue</wst:RequestType>"
                + "<wsse:UsernameToken xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                + "<wsse:Username>" + pUser + "</wsse:Username><wsse:Password>" + pPassword + "</wsse:Password>"
                + "</wsse:UsernameToken></wst:RequestSecurityToken></S:Body></S:Envelope>";
        // A new HttpClient per call; the envelope is POSTed as text/xml in UTF-8 to the token
        // service URL.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(sts.getURL()))
                .header("Content-Type", "text/xml;charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(request)).build(),
                HttpResponse.BodyHandlers.ofString());
        // Captures the text after the RequestedSecurityToken start tag up to the next '<', so the
        // token must be plain text directly inside that element.
        Matcher token = Pattern.compile("<wst:RequestedSecurityToken>([^<]+)<").matcher(response.body());
        // The result of find is not checked; with no match, group(1) throws IllegalStateException.
        token.find();
        return token.group(1);
    }
}
