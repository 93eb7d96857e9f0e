/*
 * Integration test of Kerberos login. startHosts starts a KDC in a temporary directory and points
 * this JVM's Kerberos and JAAS settings at the files it writes there. It then starts a server that
 * sees the same directory on its class path and the same JAAS file in its properties. ticket()
 * logs a user in through JAAS entry Client and uses GSS-API to build an initial token for
 * HTTP/localhost with delegation requested. login() passes that token to the server as option
 * SERVICE_TICKET. stopHosts closes the server, then the KDC, then deletes the directory.
 */
package com.welroro.ccb.sfw.security.idm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.func.util.Base64;
import com.welroro.ccb.sfw.application.ServerHosts;
import com.welroro.ccb.stubs.signin.KdcStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivilegedExceptionAction;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login with a Kerberos service ticket (login option SERVICE_TICKET): the Active Directory plug-in with the
 * ticket validator (registry overlay idm/kerberos), on the server behind its licence step (ServerHosts), with
 * the KDC stand-in: service principal HTTP/localhost (keytab), user alice as in the directory stand-in.
 */
class KerberosLoginTest {

    private static Path dir;

    private static KdcStandIn kdc;

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        // The KDC writes krb5.conf and jaas.conf into this directory, and both files are
        // referenced below.
        dir = Files.createTempDirectory("kdc");
        kdc = new KdcStandIn(dir.toFile(), 0, "EXAMPLE.COM", "HTTP/localhost", "servicepw", "alice", "s3cret");
        // These properties are set before any LoginContext is created, so that ticket() finds the
        // KDC and the Client entry.
        System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());
        System.setProperty("java.security.auth.login.config", dir.resolve("jaas.conf").toString());
        // krb5.conf on the server's class path, as the validator reads it
        hosts = ServerHosts.start("KRBSRV", List.of(Path.of("target/classes/idm/kerberos"), dir),
                Map.of("java.security.auth.login.config", dir.resolve("jaas.conf").toString()), "-nomon");
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // Each null check covers a setup that failed part way, and the server is closed before the
        // KDC.
        if (hosts != null) {
            hosts.close();
        }
        if (kdc != null) {
            kdc.close();
        }
        // Reverse order visits files before their directory, so each directory is already empty
        // when it is deleted. The results of delete are ignored.
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Test
    void delegatedServiceTicketGivesFactoryOfItsUser() throws Exception {
        AccessorFactory factory = login(ticket("alice", "s3cret"));
        assertEquals("alice", factory.getUserName());
        factory.dispose();
    }

    @Test
    void badOrReplayedTicketIsRefused() throws Exception {
        // Bytes that are not a Kerberos token, Base64-encoded like a real one, are refused with
        // SecurityException.
        assertThrows(SecurityException.class, () -> login(Base64.byteArrayToBase64("no ticket".getBytes())));

        String ticket = ticket("alice", "s3cret");
        // The first use of a token succeeds, and sending the same string again is refused as a
        // replay.
        login(ticket).dispose();
        assertThrows(SecurityException.class, () -> login(ticket));
    }

    private static AccessorFactory login(String pTicket) throws Exception {
        return hosts.loginWith("SERVICE_TICKET", pTicket);
    }

    /** @return a Base64 Kerberos token of the user for HTTP/localhost, with the user's TGT forwarded */
    private static String ticket(String pUser, String pPassword) throws Exception {
        // The handler gives the user name to the NameCallback and treats every other callback as a
        // PasswordCallback. A callback of any other type would throw ClassCastException.
        LoginContext login = new LoginContext("Client", callbacks -> {
            for (Callback callback : callbacks) {
                if (callback instanceof NameCallback) {
                    ((NameCallback) callback).setName(pUser);
                } else {
                    ((PasswordCallback) callback).setPassword(pPassword.toCharArray());
                }
            }
        });
        login.login();
        // Runs as the logged-in subject, so GSS-API finds that subject's TGT among its
        // credentials.
        byte[] token = Subject.doAs(login.getSubject(), (PrivilegedExceptionAction<byte[]>) () -> {
            GSSManager manager = GSSManager.getInstance();
            // The service principal is named with its realm. Null credentials mean the subject's
            // default credentials are used.
            GSSContext context = manager.createContext(manager.createName("HTTP/localhost@EXAMPLE.COM",
                    GSSName.NT_USER_NAME), new Oid("1.2.840.113554.1.2.2"), null, GSSContext.DEFAULT_LIFETIME);
            // Requesting delegation puts the user's forwarded TGT into the token.
            context.requestCredDeleg(true);
            // An empty input token starts the context. Its first output is returned as the ticket,
            // without completing the handshake.
            return context.initSecContext(new byte[0], 0, 0);
        });
        return Base64.byteArrayToBase64(token);
    }
}
