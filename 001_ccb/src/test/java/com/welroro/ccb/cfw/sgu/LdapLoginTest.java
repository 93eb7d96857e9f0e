/*
 * Starts the server hosts and a Jetty web application set up for directory login, and seeds the
 * directory with three users whose passwords are stored as digests. The tests then drive the login
 * form and the password change through an HTTP client. All tests share the one set-up made in
 * startAll, so the test that changes a password uses a directory user of its own. Every directory
 * user maps to the same SOI user, so each successful login is checked by that user's name on the
 * home page.
 */
package com.welroro.ccb.cfw.sgu;

import static com.welroro.ccb.cfw.sgu.WebApplicationTest.browser;
import static com.welroro.ccb.cfw.sgu.WebApplicationTest.get;
import static com.welroro.ccb.cfw.sgu.WebApplicationTest.page;
import static com.welroro.ccb.cfw.sgu.WebApplicationTest.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.welroro.ccb.sfw.application.ServerHosts;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web application with the login to the directory (ldap-web.xml, JAAS context Ldap: JndiLoginModule)
 * against the directory stand-in of ServerHosts, then to the SOI server as the directory user's bscsUser.
 */
class LdapLoginTest {

    @BeforeAll
    static void startAll() throws Exception {
        ServerHosts hosts = WebApplicationTest.startHosts();
        // directory users of the web client, whose SOI user is alice; their passwords stored as {SHA} digests
        try (LDAPConnection ldap = new LDAPConnection("localhost", hosts.ldapPort())) {
            // webuser serves the wrong-then-right login and pwduser the password change, so the
            // change cannot break the other login test.
            for (String[] user : new String[][] {{"webuser", "w3bpass"}, {"pwduser", "pwdpass"}}) {
                // The stored form is the Base64 of the unsalted SHA-1 digest of the UTF-8
                // password, written after the {SHA} prefix in the entry.
                String digest = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest(user[1].getBytes(StandardCharsets.UTF_8)));
                ldap.add("dn: sAMAccountName=" + user[0] + ",ou=users,dc=example,dc=com", "objectClass: user",
                    "sAMAccountName: " + user[0], "userPassword: {SHA}" + digest, "bscsUser: alice");
            }
            // a user whose password is stored as a salted {SSHA} digest: SHA-1 of password and salt, then the salt
            byte[] salt = "s4lt".getBytes(StandardCharsets.UTF_8);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update("s4ltpass".getBytes(StandardCharsets.UTF_8));
            sha.update(salt);
            byte[] hash = sha.digest();
            // SHA-1 yields 20 bytes and the salt is 4, so the stored value is 24 bytes with the
            // hash first, which Base64 encodes to 32 characters; the bytes after the first 20 are
            // the salt.
            byte[] stored = new byte[hash.length + salt.length];
            System.arraycopy(hash, 0, stored, 0, hash.length);
            System.arraycopy(salt, 0, stored, hash.length, salt.length);
            ldap.add("dn: sAMAccountName=saltuser,ou=users,dc=example,dc=com", "objectClass: user",
                "sAMAccountName: saltuser", "userPassword: {SSHA}" + Base64.getEncoder().encodeToString(stored),
                "bscsUser: alice");
        }
        // the settings of this set-up, on the web application's class path after the shipped Registry.xml, so
        // read after it: the directory's port, the JAAS context, alice's SOI password
        Path registry = Files.createTempDirectory("ldapregistry");
        Files.writeString(registry.resolve("Registry.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE Registry PUBLIC \"Registry.dtd\" \"Registry.dtd\">\n<Registry><Node name=\"FUNC_WCLT\">"
            + "<KeyValue key=\"JaasContext\" value=\"Ldap\"/><Node name=\"LDAP\">"
            + "<KeyValue key=\"UserProviderURL\" value=\"ldap://localhost:" + hosts.ldapPort() + "/dc=example,dc=com\"/>"
            + "<Node name=\"BSCS_USER\"><KeyValue key=\"alice\" value=\"s3cret\"/></Node></Node></Node></Registry>\n");
        // Adds the LDAP deployment descriptor over the normal one and gives the web application a
        // class loader that also sees the temporary Registry.xml.
        WebApplicationTest.startJetty(webApp -> {
            webApp.addOverrideDescriptor("src/main/webapp/WEB-INF/ldap-web.xml");
            try {
                webApp.setClassLoader(new URLClassLoader(new URL[] {registry.toUri().toURL()}, LdapLoginTest.class.getClassLoader()));
            } catch (MalformedURLException e) {
                // Rethrown unchecked so that a bad temporary path fails the start at once.
                throw new IllegalStateException(e);
            }
        });
    }

    @AfterAll
    static void stopAll() throws Exception {
        // Shuts down the shared set-up once all tests have run.
        WebApplicationTest.stopAll();
    }

    @Test
    void directoryLoginWithWrongAndRightPasswordThenHomeOfTheSoiUser() throws Exception {
        HttpClient client = browser();
        // A wrong password sends the browser back to the login page with the failure message, and
        // the client can try again.
        HttpResponse<String> response = post(client, "authenticate", "j_username", "webuser", "j_password", "wrong");
        assertEquals("/login", page(response));
        assertTrue(response.body().contains("Login failed"), response.body());

        // The same client then logs in; landing on the solution unit servlet with the SOI user's
        // name shows that the entry's bscsUser was used.
        response = post(client, "authenticate", "j_username", "webuser", "j_password", "w3bpass");
        assertEquals("/SolutionUnitServlet", page(response), response.body());
        assertTrue(response.body().contains("user=alice"), response.body());
    }

    @Test
    void directoryLoginWithASaltedPassword() throws Exception {
        // Passes only if the salted digest is checked with the salt taken from the stored value.
        HttpResponse<String> response = post(browser(), "authenticate", "j_username", "saltuser", "j_password", "s4ltpass");
        assertEquals("/SolutionUnitServlet", page(response), response.body());
        assertTrue(response.body().contains("user=alice"), response.body());
    }

    @Test
    void directoryPasswordChangeThenLoginWithTheNewPassword() throws Exception {
        HttpClient client = browser();
        assertTrue(post(client, "authenticate", "j_username", "pwduser", "j_password", "pwdpass").body().contains("user=alice"));
        HttpResponse<String> form = get(client, "ChangePasswordSU.su");
        // Posts to the action of the form just fetched, with the current password and the new one
        // twice.
        HttpResponse<String> changed = post(client, WebApplicationTest.formAction(form), "Current_Password", "pwdpass",
            "New_Password", "n3wpass", "Repeat_Password", "n3wpass", "SuOkButton", "OK");
        assertTrue(changed.body().contains("The password has been changed."), changed.body());
        // Proceed ends the session
        assertEquals("/login", page(post(client, WebApplicationTest.formAction(changed), "Proceed_Button", "Proceed")));

        // A fresh browser, because Proceed ended the old session, must get in with the new
        // password.
        HttpResponse<String> home = post(browser(), "authenticate", "j_username", "pwduser", "j_password", "n3wpass");
        assertTrue(home.body().contains("user=alice"), home.body());
    }
}
