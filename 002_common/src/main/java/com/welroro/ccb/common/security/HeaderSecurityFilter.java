/*
 * Guards each HTTP request in order: it answers 403 when the Host header disagrees with the Origin
 * header (or with the Referer header when there is no Origin), and also when the request has both
 * a content length and a transfer-encoding header. Otherwise it adds the shared security headers
 * and passes the request down the chain. The header map is built once in the static initializer
 * and read on every response. A header value that does not parse as a URL throws
 * MalformedURLException, an IOException, out of doFilter instead of producing a 403.
 */
package com.welroro.ccb.common.security;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.GenericFilterBean;

/**
 * This filter adds some security HTTP response headers to all HTTP responses. It also checks, whether the Host header
 * matches the Origin (or Referer) header by host and, where both name one, by port, and rejects requests carrying both
 * a content length and a transfer encoding.
 *
 */
public class HeaderSecurityFilter extends GenericFilterBean {
	public static final String X_FRAME_OPTIONS_HEADER_NAME = "X-Frame-Options";
	public static final String X_FRAME_OPTIONS_HEADER_VALUE = "SAMEORIGIN";
	public static final String CONTENT_SECURITY_POLICY_HEADER_NAME = "Content-Security-Policy";
	public static final String CONTENT_SECURITY_POLICY_HEADER_VALUE =
		"default-src 'self'; style-src 'self' 'unsafe-inline'; script-src 'self' 'unsafe-inline' 'unsafe-eval'; " +
			"form-action 'self'; frame-ancestors 'self'";
	public static final String STRICT_TRANSPORT_SECURITY_HEADER_NAME = "Strict-Transport-Security";
	public static final String STRICT_TRANSPORT_SECURITY_HEADER_VALUE = "max-age=31536000; includeSubDomains";
	public static final String X_CONTENT_TYPE_OPTIONS_HEADER_NAME = "X-Content-Type-Options";
	public static final String X_CONTENT_TYPE_OPTIONS_HEADER_VALUE = "nosniff";
	public static final String X_XSS_PROTECTION_HEADER_NAME = "X-XSS-Protection";
	public static final String X_XSS_PROTECTION_HEADER_VALUE = "1; mode=block";
	public static final String X_PERMITTED_CROSS_DOMAIN_POLICIES_HEADER_NAME = "X-Permitted-Cross-Domain-Policies";
	public static final String X_PERMITTED_CROSS_DOMAIN_POLICIES_HEADER_VALUE = "none";
	/**
	 * Filled once by the static block; as a HashMap it gives no fixed order, so the headers are
	 * added in an unspecified sequence.
	 */
	public static final Map<String, String> SECURITY_HEADERS;
	public static final String HEADER_PARAMETER_HOST = "Host";
	public static final String HEADER_PARAMETER_ORIGIN = "Origin";
	public static final String HEADER_PARAMETER_REFERER = "Referer";
	/**
	 * Lower case works because HttpServletRequest.getHeader matches header names
	 * case-insensitively.
	 */
	public static final String HEADER_TRANSFER_ENCODING = "transfer-encoding";

	static {
		SECURITY_HEADERS = new HashMap<>();
		SECURITY_HEADERS.put(X_FRAME_OPTIONS_HEADER_NAME, X_FRAME_OPTIONS_HEADER_VALUE);
		SECURITY_HEADERS.put(CONTENT_SECURITY_POLICY_HEADER_NAME, CONTENT_SECURITY_POLICY_HEADER_VALUE);
		SECURITY_HEADERS.put(STRICT_TRANSPORT_SECURITY_HEADER_NAME, STRICT_TRANSPORT_SECURITY_HEADER_VALUE);
		SECURITY_HEADERS.put(X_CONTENT_TYPE_OPTIONS_HEADER_NAME, X_CONTENT_TYPE_OPTIONS_HEADER_VALUE);
		SECURITY_HEADERS.put(X_XSS_PROTECTION_HEADER_NAME, X_XSS_PROTECTION_HEADER_VALUE);
		SECURITY_HEADERS.put(X_PERMITTED_CROSS_DOMAIN_POLICIES_HEADER_NAME, X_PERMITTED_CROSS_DOMAIN_POLICIES_HEADER_VALUE);
	}

	@Override
	public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) pRequest;
		HttpServletResponse response = (HttpServletResponse) pResponse;
		if (!checkOrigin(request, response)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// getContentLengthLong returns -1 when no length is known, so only a request declaring
		// both a length and a transfer encoding is refused, before any downstream code reads the
		// body.
		if (request.getContentLengthLong() != -1 && request.getHeader(HEADER_TRANSFER_ENCODING) != null) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// The headers are set before the chain runs, so they are in place before downstream code
		// can commit the response.
		addingSecurityHeader(response);
		pChain.doFilter(request, response);
	}

	/**
	 * Skips any header the response already holds, so a value set earlier wins; an existing
	 * X-Frame-Options of DENY stays unchanged.
	 */
	public static void addingSecurityHeader(HttpServletResponse pResponse) {
		for (Map.Entry<String, String> header : SECURITY_HEADERS.entrySet()) {
			String headerName = header.getKey();
			String headerValue = header.getValue();
			if (!pResponse.containsHeader(headerName)) {
				pResponse.addHeader(headerName, headerValue);
			}
		}
	}

	/**
	 * Origin takes precedence; Referer is used only when Origin is absent or empty. Without a Host
	 * header, or without both Origin and Referer, the request passes.
	 */
	private boolean checkOrigin(HttpServletRequest pRequest, HttpServletResponse pResponse) throws MalformedURLException {
		URL hostURL = getURLValueFromHeader(HEADER_PARAMETER_HOST, pRequest);
		URL originURL = getURLValueFromHeader(HEADER_PARAMETER_ORIGIN, pRequest);
		URL refererURL = getURLValueFromHeader(HEADER_PARAMETER_REFERER, pRequest);
		if (hostURL != null && originURL != null) {
			return compareHostAndPort(hostURL, originURL);
		} else if (hostURL != null && refererURL != null) {
			return compareHostAndPort(hostURL, refererURL);
		} else {
			return (true);
		}
	}

	private URL getURLValueFromHeader(String pParameter, HttpServletRequest pRequest) throws MalformedURLException {
		if (pParameter.equals(HEADER_PARAMETER_HOST)
				&& pRequest.getHeader(pParameter) != null
				&& !pRequest.getHeader(pParameter).isEmpty()) {
			String hostUrl = pRequest.getHeader(pParameter);
			// A Host value without a scheme is prefixed with http://.
			if (!hostUrl.startsWith("http://") && !hostUrl.startsWith("https://")) {
				hostUrl = (new StringBuilder()).append("http://").append(hostUrl).toString();
				return new URL(hostUrl);
			}
		}
		if (pRequest.getHeader(pParameter) != null && !pRequest.getHeader(pParameter).isEmpty()) {
			// Origin and Referer must be absolute URLs; a value without a scheme throws
			// MalformedURLException.
			return new URL(pRequest.getHeader(pParameter));
		}
		return null;
	}

	private boolean compareHostAndPort(URL pBaseUrl, URL pURLToCompare) {
		if (pBaseUrl != null && pURLToCompare != null) {
			if (pBaseUrl.getHost() != null
					&& !pBaseUrl.getHost().isEmpty()
					&& pURLToCompare.getHost() != null
					&& !pURLToCompare.getHost().isEmpty()
					&& pBaseUrl.getHost().equals(pURLToCompare.getHost())) {
				if (pBaseUrl.getPort() > 0 && pURLToCompare.getPort() > 0) {
					return pBaseUrl.getPort() == pURLToCompare.getPort();
				}
				return true;
			}
		}
		// Reached for an empty or differing host, which doFilter turns into a 403.
		return false;
	}
}
