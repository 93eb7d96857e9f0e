/*
 * Integration tests that start the SOI server hosts and then the web application in Jetty, once
 * for the whole class, and drive it with Java's HttpClient. Static fields hold the running hosts,
 * the server and the base URL. Helpers build browsers with their own cookie stores and send GET
 * and form POST requests relative to that base. They also pull the form action, the Home token and
 * the final page path out of responses. Each test uses a fresh browser, so tests share the server
 * but not sessions.
 */
package com.welroro.ccb.cfw.sgu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welroro.ccb.sfw.application.ServerHosts;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web application of src/main/webapp in an embedded Jetty 9.4 on a free localhost port, logged in to the SOI
 * server behind its licence step (ServerHosts: user alice/s3cret of the directory stand-in), driven over HTTP as
 * a browser does (cookies kept, redirects followed).
 */
class WebApplicationTest {

    /**
     * Set by startHosts and closed by stopAll; the password test also uses it to open a JDBC
     * connection.
     */
    private static ServerHosts _hosts;
    /**
     * Null until startJetty runs, which stopAll checks before stopping.
     */
    private static Server _jetty;
    /**
     * Base URL ending in "/", so every path given to get or post, including the result of
     * formAction, must be relative, without a leading slash.
     */
    private static String _base;

    @BeforeAll
    static void startAll() throws Exception {
        startHosts();
        // Hosts start first because startHosts sets the naming-service property the web
        // application needs at startup; the empty consumer leaves the WebAppContext as startJetty
        // builds it.
        startJetty(webApp -> { });
    }

    /** Starts the SOI server SOI/SOISRV of Registry.xml and its hosts, with the web client's user alice. */
    static ServerHosts startHosts() throws Exception {
        _hosts = ServerHosts.start("SOISRV", List.of(), Map.of(), "-nomon");
        // alice is a user of the SECURITY SOI, whose password does not expire, and a database user with the same
        // password; her role SOI_USERS may read users and change passwords
        try (Statement sql = _hosts.connection().createStatement()) {
            sql.executeUpdate("INSERT INTO USERS (USERNAME, DESCRIPTION, LNG_ID) VALUES ('alice', 'Alice', 1)");
            sql.executeUpdate("CREATE USER ALICE PASSWORD 's3cret'");
            sql.executeUpdate("INSERT INTO ROLEACCESS VALUES (1, 'USER.READ', 1)");
            sql.executeUpdate("INSERT INTO ROLEACCESS VALUES (1, 'PASSWORD.CHANGE', 1)");
        }
        // the web application finds the server through the naming service of the hosts
        System.setProperty("ORBInitRef.NameService", _hosts.corbaloc());
        return _hosts;
    }

    /** Starts the web application of src/main/webapp, configured further by the caller. */
    static void startJetty(Consumer<WebAppContext> pConfigure) throws Exception {
        // Set before the Server is constructed, so that when Jetty's logging first initialises it
        // writes to standard error.
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        _jetty = new Server();
        ServerConnector connector = new ServerConnector(_jetty);
        // No port is set, so the connector takes a free port when it opens, on the loopback
        // interface only.
        connector.setHost("127.0.0.1");
        _jetty.addConnector(connector);
        // Annotation scanning is inserted ahead of the jetty-web.xml step in the server's default
        // configuration list, so servlets, filters and listeners declared by annotations are found
        // along with those in web.xml.
        Configuration.ClassList.setServerDefault(_jetty).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // Classes are looked up on the test's class path before WEB-INF, so the web application
        // and the test share the same loaded framework classes.
        webApp.setParentLoaderPriority(true);
        // the framework's tag libraries (META-INF/*.tld of target/classes)
        webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/target/classes/?$");
        // The caller's changes come after the defaults above and before the handler is installed
        // and the server started, so they apply at startup.
        pConfigure.accept(webApp);
        _jetty.setHandler(webApp);
        _jetty.start();
        // The port is read only after start, because it is chosen when the connector opens.
        _base = "http://127.0.0.1:" + connector.getLocalPort() + "/";
    }

    @AfterAll
    static void stopAll() throws Exception {
        if (_jetty != null) {
            _jetty.stop();
        }
        if (_hosts != null) {
            _hosts.close();
        }
    }

    /** A browser: its own cookies, redirects followed. */
    static HttpClient browser() {
        // A new CookieManager on each call keeps each browser's session cookie apart from every
        // other browser's.
        return HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(_base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * nameValues alternate names and values, and an odd count fails with
     * ArrayIndexOutOfBoundsException on the missing value. Both halves are URL-encoded, so
     * ("j_password", "a b&c") becomes j_password=a+b%26c.
     */
    static HttpResponse<String> post(HttpClient client, String path, String... nameValues) throws Exception {
        StringJoiner form = new StringJoiner("&");
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
        }
        // Sent as an ordinary HTML form body; the response returned is the one from the last hop
        // after any redirects.
        return client.send(HttpRequest.newBuilder(URI.create(_base + path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A browser in which alice has logged in. */
    private static HttpClient loggedIn() throws Exception {
        HttpClient client = browser();
        // A successful login ends on a page that shows user=<name>; otherwise the assertion fails
        // with the page body as its message.
        HttpResponse<String> home = post(client, "authenticate", "j_username", "alice", "j_password", "s3cret");
        assertTrue(home.body().contains("user=alice"), home.body());
        return client;
    }

    /** @return the token of the Home unit the browser starts */
    private static String homeToken(HttpClient pClient) throws Exception {
        // Finds the first SuToken= followed by lowercase hex digits on the Home page; group 1
        // holds just the digits.
        Matcher home = Pattern.compile("SuToken=([0-9a-f]+)").matcher(get(pClient, "Home.su").body());
        assertTrue(home.find());
        return home.group(1);
    }

    /** The action URL of the page's form (DAForm: SolutionUnitServlet with the unit's step and token). */
    static String formAction(HttpResponse<String> page) {
        // Matches the first upper-case ACTION attribute and turns &amp; back into &. So
        // ACTION="SolutionUnitServlet?SuStepName=S&amp;SuToken=ab" yields
        // SolutionUnitServlet?SuStepName=S&SuToken=ab, a relative path that get and post accept.
        Matcher action = Pattern.compile("ACTION=\"([^\"]*)\"").matcher(page.body());
        assertTrue(action.find(), page.body());
        return action.group(1).replace("&amp;", "&");
    }

    /** The path of the page a response ends on, without the session id the container may add. */
    static String page(HttpResponse<String> response) {
        // Uses the URI after redirects, so "/login;jsessionid=ab" gives "/login".
        return response.uri().getPath().split(";")[0];
    }

    @Test
    void healthCheckAnswers() throws Exception {
        HttpResponse<String> response = get(browser(), "healthcheck");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("Health check OK"), response.body());
    }

    @Test
    void homeWithoutLoginShowsTheLoginPage() throws Exception {
        // Without a login, the request for the Home unit is redirected, and the followed redirect
        // ends on the login form.
        HttpResponse<String> response = get(browser(), "Home.su");
        assertEquals(200, response.statusCode());
        assertEquals("/login", page(response));
        assertTrue(response.body().contains("name=\"j_username\""), response.body());
    }

    @Test
    void loginWithAnEmptyFieldAsksForBoth() throws Exception {
        // An empty password keeps the browser on /login with a prompt that asks for both fields.
        HttpResponse<String> response = post(browser(), "authenticate", "j_username", "alice", "j_password", "");
        assertEquals("/login", page(response));
        assertTrue(response.body().contains("Please enter user name and password."), response.body());
    }

    @Test
    void loginWithWrongAndRightPasswordThenHome() throws Exception {
        HttpClient client = browser();
        // Both attempts use one browser, so the correct second login runs in the session the
        // failed one left and must still reach the solution unit servlet.
        HttpResponse<String> response = post(client, "authenticate", "j_username", "alice", "j_password", "wrong");
        assertEquals("/login", page(response));
        assertTrue(response.body().contains("Login failed"), response.body());

        response = post(client, "authenticate", "j_username", "alice", "j_password", "s3cret");
        assertEquals("/SolutionUnitServlet", page(response), response.body());
        assertTrue(response.body().contains("user=alice"), response.body());
    }

    @Test
    void loginRenewsTheIdOfTheSessionBeforeIt() throws Exception {
        CookieManager cookies = new CookieManager();
        // Built inline rather than through browser() so the test holds the CookieManager and can
        // read its store.
        HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();
        get(client, "Home.su");
        // The first request creates a session; the cookie list, printed with names and values, is
        // kept for comparison after login.
        String before = cookies.getCookieStore().getCookies().toString();
        assertTrue(before.contains("JSESSIONID"), before);
        assertTrue(post(client, "authenticate", "j_username", "alice", "j_password", "s3cret").body().contains("user=alice"));
        // A different cookie list after login means the JSESSIONID value changed, so the session
        // id from before login is no longer in use.
        assertNotEquals(before, cookies.getCookieStore().getCookies().toString());
    }

    @Test
    void homeNavigationPaneClosesTheDivsItOpens() throws Exception {
        // Upper-casing counts <div and <DIV alike. split with limit -1 keeps trailing empty
        // pieces, so the piece count is occurrences plus one: "<div>x</div>" gives 2 for both
        // patterns. "<DIV" never matches inside "</DIV>".
        String home = get(loggedIn(), "Home.su").body().toUpperCase();
        assertEquals(home.split("<DIV", -1).length, home.split("</DIV>", -1).length, home);
        // Two pieces means exactly one element with id VT.
        assertEquals(2, home.split("ID=\"VT\"", -1).length, home);
    }

    @Test
    void unknownUnitShowsTheErrorPage() throws Exception {
        // An unknown unit is reported on an error page with status 200, not with an HTTP error
        // code.
        HttpResponse<String> response = get(loggedIn(), "Nope.su");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("Solution unit Nope is not available."), response.body());
    }

    @Test
    void logoutEndsTheSessionAndHomeAsksForLoginAgain() throws Exception {
        HttpClient client = loggedIn();
        HttpResponse<String> question = get(client, "LogoutSU.su");
        assertTrue(question.body().contains("Do you really want to log out?"), question.body());

        // Posting YesButton to the question's own form action answers that unit's dialog.
        HttpResponse<String> loggedOut = post(client, formAction(question), "YesButton", "Yes");
        assertTrue(loggedOut.body().contains("User alice has been logged out."), loggedOut.body());
        // After logout, the same browser's cookie no longer opens a logged-in session, so Home.su
        // leads back to login.
        assertEquals("/login", page(get(client, "Home.su")));
    }

    @Test
    void widgetLogoutOfTheSpringDispatcherEndsTheSession() throws Exception {
        HttpClient client = loggedIn();
        // The .aj requests go through the Spring dispatcher: logout.aj returns the dialog markup,
        // and confirmLogout.aj ends the session so later pages lead to login.
        HttpResponse<String> dialog = get(client, "logout.aj");
        assertTrue(dialog.body().contains("<h1>Logout</h1>"), dialog.body());
        assertEquals("/login", page(get(client, "confirmLogout.aj")));
        assertEquals("/login", page(get(client, "Home.su")));
    }

    @Test
    void changePasswordChecksTheFieldsThenAsksTheSecuritySoi() throws Exception {
        HttpClient client = loggedIn();
        HttpResponse<String> form = get(client, "ChangePasswordSU.su");
        assertTrue(form.body().contains("name=\"Current_Password\""), form.body());

        // The new and repeated passwords differ, and the test expects the unit's own mismatch
        // message rather than a server error code.
        HttpResponse<String> mismatch = post(client, formAction(form), "Current_Password", "s3cret",
            "New_Password", "n3wpass", "Repeat_Password", "other", "SuOkButton", "OK");
        assertTrue(mismatch.body().contains("The new passwords do not match."), mismatch.body());

        // PASSWORD.CHANGE on the server, which checks the current password itself
        HttpResponse<String> refused = post(client, formAction(mismatch), "Current_Password", "wrong1",
            "New_Password", "n3wpass", "Repeat_Password", "n3wpass", "SuOkButton", "OK");
        // The error text carries the SECURITY SOI's message code; the post went to the action of
        // the mismatch page, so it used that page's step and token.
        assertTrue(refused.body().contains("SECURITY.S0023:The old password is wrong."), refused.body());

        // A fresh form is fetched rather than reusing the refused page's action.
        HttpResponse<String> changed = post(client, formAction(get(client, "ChangePasswordSU.su")), "Current_Password", "s3cret",
            "New_Password", "n3wpass", "Repeat_Password", "n3wpass", "SuOkButton", "OK");
        assertTrue(changed.body().contains("The password has been changed."), changed.body());
        // Connecting to the database as the test user with the new password shows the change
        // reached the database; a wrong password makes getConnection throw and fail the test.
        DriverManager.getConnection(_hosts.jdbcUrl(), "alice", "n3wpass").close();
    }

    @Test
    void deleteConfirmationAsksAndReturnsToTheCallingUnit() throws Exception {
        HttpClient client = loggedIn();
        // The Home token lets the confirmation run nested inside Home, so answering it returns
        // there.
        String home = homeToken(client);
        // DeleteConfirmationSU nested in Home, as ExtendedAbstractPageController.handleDeleteButtonClickEvent starts it
        HttpResponse<String> question = get(client, "DeleteConfirmationSU.su?FW_SolutionUnitMode=Nested&SuToken=" + home);
        assertTrue(question.body().contains("Do you really want to delete the selected entries?"), question.body());

        // The Yes answer ends on the solution unit servlet, again showing the logged-in page.
        HttpResponse<String> answer = post(client, formAction(question), "delete_confirm:REQ_YES_BUTTON", "Yes");
        assertEquals("/SolutionUnitServlet", page(answer));
        assertTrue(answer.body().contains("user=alice"), answer.body());
    }

    @Test
    void confirmOperationRunsItsRequestHandler() throws Exception {
        HttpClient client = loggedIn();
        String home = homeToken(client);
        // The step is chosen by SuStepName directly on the servlet, under Home's token, rather
        // than by a .su unit name.
        HttpResponse<String> question = get(client, "SolutionUnitServlet?SuStepName=ConfirmOperation&SuToken=" + home);
        assertTrue(question.body().contains("Do you really want to carry out this operation?"), question.body());
        assertTrue(question.body().contains("value=\"handleConfirmOperation\""), question.body());

        // The handler name offered on the page is posted back under confirm:REQ_HANDLER, and the
        // confirmation message shows that handler ran.
        HttpResponse<String> confirmed = post(client, formAction(question), "confirm:REQ_HANDLER", "handleConfirmOperation");
        assertTrue(confirmed.body().contains("user=alice"), confirmed.body());
        assertTrue(confirmed.body().contains("The operation has been confirmed."), confirmed.body());
    }

    @Test
    void multipartUploadPassesTheFilterToTheUnit() throws Exception {
        HttpClient client = loggedIn();
        HttpResponse<String> form = get(client, "ChangePasswordSU.su");
        // The multipart body is built by hand. Each field is a part opened by --cfwboundary with a
        // form-data name, a blank line and the value. A text file part follows, and
        // --cfwboundary-- closes the body. Repeat_Password differs from New_Password, so the
        // mismatch message shows the unit read the fields.
        String boundary = "cfwboundary";
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"Current_Password", "s3cret"}, {"New_Password", "n3wpass"}, {"Repeat_Password", "other"},
            {"SuOkButton", "OK"}};
        for (String[] field : fields) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
                .append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"a.txt\"\r\n")
            .append("Content-Type: text/plain\r\n\r\nsome text\r\n--").append(boundary).append("--\r\n");
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(_base + formAction(form)))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
        // the unit read the fields of the multipart request; the filter wrapped its page for an upload frame
        assertTrue(response.body().startsWith("<html><body><textarea>"), response.body());
        assertTrue(response.body().contains("The new passwords do not match."), response.body());
    }
}
