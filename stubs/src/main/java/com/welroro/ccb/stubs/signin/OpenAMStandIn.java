/*
 * Stand-in for an OpenAM (or ForgeRock) sign-in server, which can't be had: a plain HTTP server on
 * localhost answering the REST calls of the SOI server's OpenAMRestGateway, under <base URL> =
 * http://localhost:<port>/openam/. It signs in the users of the directory stand-in (LDAP bind)
 * and issues and validates its own tokens:
 *   POST json/authenticate (headers X-OpenAM-Username, X-OpenAM-Password)  -> {"tokenId":"..."}
 *   POST json/sessions/<token>?_action=validate, or json/sessions/?_action=validate with the
 *        token in header iPlanetDirectoryPro                               -> {"valid":true|false}
 *   POST json/sessions/?_action=getSessionInfo (header iPlanetDirectoryPro) -> {"username":"..."}
 *   GET  identity/identity/attributes?subjectid=<token>                     -> userdetails.* lines
 *   POST logout?subjectid=<token>
 * An unknown or expired token is answered 401.
 * Usage: OpenAMStandIn <port> <ldap url> <user base> <name attribute> [token lifetime seconds]
 */
package com.welroro.ccb.stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * OpenAM REST stand-in.
 */
public class OpenAMStandIn implements AutoCloseable {

	private final HttpServer _server;
	private final DirectoryTokens _tokens;

	public OpenAMStandIn(int pPort, DirectoryTokens pTokens) throws IOException {
		_tokens = pTokens;
		_server = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
		_server.createContext("/openam/", this::handle);
		_server.start();
	}

	/** @return the base URL the gateway is given, ending with '/' */
	public String getBaseURL() {
		return "http://localhost:" + _server.getAddress().getPort() + "/openam/";
	}

	private void handle(HttpExchange pExchange) throws IOException {
		String path = pExchange.getRequestURI().getRawPath().substring("/openam/".length());
		String query = pExchange.getRequestURI().getRawQuery();
		String headerToken = pExchange.getRequestHeaders().getFirst("iPlanetDirectoryPro");
		if (path.equals("json/authenticate")) {
			// Only the X-OpenAM-Username and X-OpenAM-Password headers sign in here. A JSON
			// callback body, which OpenAM also accepts on json/authenticate, is ignored.
			String token = _tokens.issue(pExchange.getRequestHeaders().getFirst("X-OpenAM-Username"),
					pExchange.getRequestHeaders().getFirst("X-OpenAM-Password"));
			if (token == null) {
				reply(pExchange, 401, "{\"code\":401,\"reason\":\"Unauthorized\",\"message\":\"Authentication Failed\"}");
			} else {
				reply(pExchange, 200, "{\"tokenId\":\"" + token + "\",\"successUrl\":\"/openam/console\",\"realm\":\"/\"}");
			}
		} else if (path.startsWith("json/sessions/") && "_action=validate".equals(query)) {
			// The query must be exactly _action=validate. Any further parameter makes the request
			// fall through to 404, where OpenAM would still answer.
			String token = path.length() > "json/sessions/".length()
					? URLDecoder.decode(path.substring("json/sessions/".length()), StandardCharsets.UTF_8) : headerToken;
			DirectoryTokens.Session session = _tokens.validate(token);
			reply(pExchange, 200, session == null ? "{\"valid\":false}"
					: "{\"valid\":true,\"uid\":\"" + session.user() + "\",\"realm\":\"/\"}");
		} else if (path.equals("json/sessions/") && "_action=getSessionInfo".equals(query)) {
			DirectoryTokens.Session session = _tokens.validate(headerToken);
			if (session == null) {
				reply(pExchange, 401, "{\"code\":401,\"reason\":\"Unauthorized\",\"message\":\"Access Denied\"}");
			} else {
				reply(pExchange, 200, "{\"username\":\"" + session.user() + "\",\"universalId\":\"" + session.dn()
						+ "\",\"realm\":\"/\"}");
			}
		} else if (path.equals("identity/identity/attributes") || path.equals("logout")) {
			String token = query != null && query.startsWith("subjectid=")
					? URLDecoder.decode(query.substring("subjectid=".length()), StandardCharsets.UTF_8) : null;
			DirectoryTokens.Session session = _tokens.validate(token);
			if (session == null) {
				reply(pExchange, 401, "exception.name=com.sun.identity.idsvcs.TokenExpired Cannot retrieve Token.");
			} else if (path.equals("logout")) {
				_tokens.end(token);
				reply(pExchange, 200, "");
			} else {
				reply(pExchange, 200, "userdetails.token.id=" + token + "\nuserdetails.attribute.name=uid\n"
						+ "userdetails.attribute.value=" + session.user() + "\n");
			}
		} else {
			reply(pExchange, 404, "");
		}
	}

	private static void reply(HttpExchange pExchange, int pStatus, String pBody) throws IOException {
		byte[] body = pBody.getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type",
				pBody.startsWith("{") ? "application/json" : "text/plain;charset=UTF-8");
		pExchange.sendResponseHeaders(pStatus, body.length == 0 ? -1 : body.length);
		try (OutputStream out = pExchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		_server.stop(0);
	}

	public static void main(String[] pArgs) throws IOException {
		OpenAMStandIn standIn = new OpenAMStandIn(Integer.parseInt(pArgs[0]), new DirectoryTokens(pArgs[1], pArgs[2],
				pArgs[3], pArgs.length > 4 ? Long.parseLong(pArgs[4]) : 3600));
		System.out.println("OpenAM stand-in listening on port " + standIn._server.getAddress().getPort() + ", base URL "
				+ standIn.getBaseURL());
	}
}
