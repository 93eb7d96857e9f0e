/*
 * Stand-in for the security token service of an Oracle access manager, which can't be had: a
 * plain HTTP server on localhost answering WS-Trust 1.3 requests in SOAP 1.1 envelopes at
 * http://localhost:<port>/sts. It signs in the users of the directory stand-in (LDAP bind) and
 * issues and validates its own tokens:
 *   RequestType .../Issue with a wsse:UsernameToken (Username, Password) -> the new token in
 *       wst:RequestedSecurityToken (a SOAP fault when the password is wrong);
 *   RequestType .../Validate with the token in wst:ValidateTarget -> wst:Status with code
 *       .../status/valid and the user in saml:NameID as a DN <name attribute>=<user>,<user base>, or code .../status/invalid for an
 *       unknown or expired token. The SOI server's OracleSecurityTokenServiceGateway sends this.
 * Usage: SecurityTokenServiceStandIn <port> <ldap url> <user base> <name attribute> [token lifetime seconds]
 */
package com.welroro.ccb.stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * WS-Trust security token service stand-in.
 */
public class SecurityTokenServiceStandIn implements AutoCloseable {

	private static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";

	private final HttpServer _server;
	private final DirectoryTokens _tokens;

	public SecurityTokenServiceStandIn(int pPort, DirectoryTokens pTokens) throws IOException {
		_tokens = pTokens;
		_server = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
		_server.createContext("/sts", this::handle);
		_server.start();
	}

	/** @return the URL of the service */
	public String getURL() {
		return "http://localhost:" + _server.getAddress().getPort() + "/sts";
	}

	private void handle(HttpExchange pExchange) throws IOException {
		String response;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(pExchange.getRequestBody());
			String requestType = text(request, "RequestType");
			if (requestType.endsWith("/Validate")) {
				DirectoryTokens.Session session = _tokens.validate(text(request, "ValidateTarget"));
				response = "<wst:RequestSecurityTokenResponse xmlns:wst=\"" + WST + "/\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
						+ "<wst:TokenType>" + WST + "/RSTR/Status</wst:TokenType><wst:Status><wst:Code>" + WST + "/status/"
						+ (session == null ? "invalid</wst:Code></wst:Status>" : "valid</wst:Code></wst:Status>"
								+ "<wst:RequestedSecurityToken><saml:Assertion><saml:Subject><saml:NameID>" + escape(_tokens.nameDn(session))
								+ "</saml:NameID></saml:Subject></saml:Assertion></wst:RequestedSecurityToken>")
						+ "</wst:RequestSecurityTokenResponse>";
			} else if (requestType.endsWith("/Issue")) {
				// Only Username and Password are read, so TokenType, Lifetime and the other
				// WS-Trust request elements have no effect. The token goes back as bare text.
				String token = _tokens.issue(text(request, "Username"), text(request, "Password"));
				response = token == null ? fault("The security token could not be authenticated or authorized")
						: "<wst:RequestSecurityTokenResponse xmlns:wst=\"" + WST + "/\"><wst:RequestedSecurityToken>" + token
								+ "</wst:RequestedSecurityToken></wst:RequestSecurityTokenResponse>";
			} else {
				response = fault("The request is not supported: " + escape(requestType));
			}
		} catch (Exception e) {
			response = fault("The request was invalid or malformed");
		}
		byte[] body = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + response
				+ "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		pExchange.sendResponseHeaders(response.startsWith("<S:Fault>") ? 500 : 200, body.length);
		try (OutputStream out = pExchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String text(Document pDocument, String pLocalName) {
		NodeList nodes = pDocument.getElementsByTagNameNS("*", pLocalName);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String fault(String pReason) {
		// The fault code is always S:Client. The WS-Trust and WS-Security faults whose strings are
		// reused here carry their own qualified codes, such as wst:InvalidRequest.
		return "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + pReason + "</faultstring></S:Fault>";
	}

	private static String escape(String pValue) {
		return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void close() {
		_server.stop(0);
	}

	public static void main(String[] pArgs) throws IOException {
		SecurityTokenServiceStandIn standIn = new SecurityTokenServiceStandIn(Integer.parseInt(pArgs[0]),
				new DirectoryTokens(pArgs[1], pArgs[2], pArgs[3], pArgs.length > 4 ? Long.parseLong(pArgs[4]) : 3600));
		System.out.println("Security token service stand-in listening on port " + standIn._server.getAddress().getPort()
				+ ", " + standIn.getURL());
	}
}
