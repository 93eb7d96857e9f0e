package com.welroro.ccb.sfw.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.sfw.security.authentication.PostLoginProcessor;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * A client logs in over CORBA with 002's client layer, against the server behind its licence step with
 * database, directory and secret store (ServerHosts): the project's Active Directory plug-in binds as the
 * user, JdbcGrantedAuthoritiesMapper adds the modules ROLEACCESS grants to the user's groups.
 */
class LoginOverCorbaTest {

    private static ServerHosts hosts;

    @BeforeAll
    static void startHosts() throws Exception {
        hosts = ServerHosts.start("LOGINSRV", List.of(Path.of("target/test-classes/logintest")), Map.of(), "-nomon");
    }

    @AfterAll
    static void stopHosts() throws Exception {
        if (hosts != null) {
            hosts.close();
        }
    }

    @Test
    void rightPasswordGivesFactoryOfTheUserWithTheModulesOfItsRoles() throws Exception {
        AccessorFactory factory = hosts.login("alice", "s3cret");
        assertEquals("alice", factory.getUserName());
        factory.dispose();
        assertTrue(hosts.awaitOutput("LOGIN alice [CUSTOMER.READ, SOI_USERS]", 10_000), hosts.output());

        // two roles: the modules of both; a user of no role gets none
        hosts.login("dora", "d0ra").dispose();
        assertTrue(hosts.awaitOutput("LOGIN dora [ADDRESS.WRITE, CUSTOMER.READ, SOI_ADMINS, SOI_USERS]", 10_000), hosts.output());
        assertEquals("carl", hosts.login("carl", "c4rl").getUserName());
        assertTrue(hosts.awaitOutput("LOGIN carl []", 10_000), hosts.output());
    }

    @Test
    void wrongPasswordAndUnknownUserAreRefusedAndTheRightPasswordWorksAgain() throws Exception {
        SecurityException wrong = assertThrows(SecurityException.class, () -> hosts.login("alice", "wrong"));
        assertEquals("SECURITY.S090", wrong.getErrorCode());
        assertThrows(SecurityException.class, () -> hosts.login("nobody", "s3cret"));
        // a user with a country (language lookup) is refused the same way
        assertThrows(SecurityException.class, () -> hosts.login("dora", "wrong"));

        AccessorFactory factory = hosts.login("alice", "s3cret");
        assertEquals("alice", factory.getUserName());
        factory.dispose();
    }

    /** Prints "LOGIN <user> [<authorities, sorted>]" for each login (rootApplicationContext-logintest.xml). */
    public static class PrintingPostLoginProcessor implements PostLoginProcessor {
        @Override
        public void postLogin(Authentication pOriginalAuthentication, Authentication pAuthenticationWithPermissions) {
            System.out.println("LOGIN " + pAuthenticationWithPermissions.getName() + " " + pAuthenticationWithPermissions
                    .getAuthorities().stream().map(GrantedAuthority::getAuthority).sorted().collect(Collectors.toList()));
        }
    }
}
