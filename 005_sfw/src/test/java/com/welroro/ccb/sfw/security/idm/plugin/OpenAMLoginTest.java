/*
 * Integration test of OpenAM token login. startHosts reserves a free port and starts the server
 * with ccb.openam.url pointing at that port. It then starts an OpenAM-like HTTP service on the
 * port, which checks users against the server's LDAP and issues tokens valid for 10 seconds.
 * token() signs a user in over HTTP and extracts tokenId, and login() passes it to the server as
 * option SSOToken.
 */
package com.welroro.ccb.sfw.security.idm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.ServerHosts;
import com.welroro.ccb.stubs.signin.DirectoryTokens;
import com.welroro.ccb.stubs.signin.OpenAMStandIn;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login with an OpenAM token (login option SSOToken): the OpenAM plug-in (registry overlay idm/openAM), on the
 * server behind its licence step (ServerHosts), with the OpenAM stand-in signing in the directory stand-in's
 * users; its tokens live 10 seconds.
 */
class OpenAMLoginTest {

    private static OpenAMStandIn openAM;

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        int port;
        // Port 0 lets the operating system pick a free port. The socket is closed again so the
        // OpenAM service can bind the port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        hosts = ServerHosts.start("OAMSRV", List.of(Path.of("target/classes/idm/openAM")),
                Map.of("ccb.openam.url", "http://localhost:" + port + "/openam/"), "-nomon");
        // Created after the server, because DirectoryTokens needs hosts.ldapUrl(). The last
        // argument is the 10-second token lifetime.
        openAM = new OpenAMStandIn(port, new DirectoryTokens(hosts.ldapUrl(), "dc=example,dc=com", "uid", 10));
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // Each null check covers a setup that failed part way.
        if (openAM != null) {
            openAM.close();
        }
        if (hosts != null) {
            hosts.close();
        }
    }

    @Test
    void tokenOfOpenAMGivesFactoryOfItsUser() throws Exception {
        AccessorFactory factory = login(token("alice", "s3cret"));
        assertEquals("alice", factory.getUserName());
        factory.dispose();
    }

    @Test
    void unknownOrExpiredTokenIsRefused() throws Exception {
        // An unknown token is refused with a SystemException, not the SecurityException seen in
        // the Kerberos test.
        SystemException unknown = assertThrows(SystemException.class, () -> login("no-such-token"));
        assertEquals("SECURITY.InvalidToken", unknown.getErrorCode());

        String token = token("alice", "s3cret");
        // 10.5 seconds is longer than the 10-second token lifetime, so the token has expired by
        // the time of the login.
        Thread.sleep(10500);
        assertThrows(SystemException.class, () -> login(token));
    }

    private static AccessorFactory login(String pToken) throws Exception {
        return hosts.loginWith("SSOToken", pToken);
    }

    /** Signs the user in at OpenAM, as a web front end does, and returns the token. */
    private static String token(String pUser, String pPassword) throws Exception {
        // The credentials travel in headers with an empty POST body, sent to json/authenticate
        // under the service's base URL.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(openAM.getBaseURL() + "json/authenticate")).header("X-OpenAM-Username", pUser)
                .header("X-OpenAM-Password", pPassword).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        // Takes the tokenId value out of the JSON text by pattern, e.g. for {"tokenId":"abc"}
        // group 1 is abc. If the body has no tokenId, find() returns false and group(1) throws
        // IllegalStateException.
        Matcher tokenId = Pattern.compile("\"tokenId\":\"([^\"]+)\"").matcher(response.body());
        tokenId.find();
        return tokenId.group(1);
    }
}
