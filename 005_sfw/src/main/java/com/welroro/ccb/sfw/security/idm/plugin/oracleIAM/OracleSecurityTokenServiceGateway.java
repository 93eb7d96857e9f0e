/*
 * Validates a security token against a WS-Trust style security token service and returns the
 * username the service reports for it. validateToken puts the escaped token into a configured
 * request template, sends it through a WebServiceTemplate and reads the status element from the
 * DOM response. A missing status or any status other than the configured success code becomes
 * BadCredentialsException. On success the name element's text is read as a distinguished name, and
 * parseUsername picks out the attribute named by the UserAttributeMapper. The template, payload
 * and mapper must be set through the setters before the first call, while the tag names and
 * success code have defaults.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.io.StringReader;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.ws.client.core.SourceExtractor;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OracleSecurityTokenServiceGateway {

	private WebServiceTemplate _webServiceTemplate;
	private String _validationRequestPayload;
	/**
	 * Compared by exact string equality with the status text, so extra whitespace around the value
	 * makes validation fail.
	 */
	private String _successfulValidationCode = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/status/valid";
	/**
	 * Matched literally against each element's qualified name, so the response must use this same
	 * prefix.
	 */
	private String _statusTagName = "wst:Status";
	private String _usernameTagName = "saml:NameID";
	private UserAttributeMapper _userAttributeMapper;

	/**
	 * Results are cached per token when caching is enabled, so a repeated token skips the remote
	 * call. Failures throw, so only successful usernames are stored.
	 */
	@Cacheable("stsTokenValidationResult")
	public String validateToken(String pToken) {
		// Every occurrence of the placeholder is replaced. Escaping keeps a token containing, for
		// example, a < from breaking the XML, and a null template or token throws
		// NullPointerException.
		String validationRequestPayload = _validationRequestPayload.replace("#validationTarget", escapeXml(pToken));

		Source source = new StreamSource(new StringReader(validationRequestPayload));

		String username = _webServiceTemplate.sendSourceAndReceive(source, new SourceExtractor<String>() {
			@Override
			public String extractData(Source pSource) throws IOException, TransformerException {
				// The cast assumes the template delivers the response as a DOMSource whose node is
				// an Element.
				Element requestSecurityTokenResponse = (Element) ((DOMSource) pSource).getNode();
				NodeList elements = requestSecurityTokenResponse.getElementsByTagName(_statusTagName);
				if (elements == null || elements.getLength() < 1) {
					throw new BadCredentialsException("FUNC_FRMWK_SRV.id1106");
				} else {
					Node status = elements.item(0);
					// Only the first status element is used, and its value must be that element's
					// first child node.
					String validationResult = status.getFirstChild().getTextContent();

					boolean tokenValid = false;
					tokenValid = _successfulValidationCode.equals(validationResult);

					if (!tokenValid) {
						throw new BadCredentialsException("FUNC_FRMWK_SRV.id1106");
					} else {
						// Only the first name element is read, and the code assumes at least one
						// is present once the status is valid.
						elements = requestSecurityTokenResponse.getElementsByTagName(_usernameTagName);
						Node usernameNode = elements.item(0);

						String username = usernameNode.getTextContent();
						username = parseUsername(username);
						return username;
					}
				}
			}

		});

		return username;
	}

	/**
	 * Used by {@link #validateToken(String)} to parse values obtained from STS.
	 * Expects username to be inside a distinguished name, in the field
	 * configured in the userAttributeMapper.
	 * 
	 * @param pDistinguishedName
	 *            expected that the username is contained inside a distinguished
	 *            name following the format:
	 *            field1=value1,...,field2=value2, ...
	 *            field1=value1,...,field2=usernameValue, ...
	 * @return the value found on the field defined in the userAttributeMapper
	 */
	public String parseUsername(String pDistinguishedName) {
		try {
			LdapName ldapName = new LdapName(pDistinguishedName);
			// LdapName stores RDNs from right to left, so the rightmost match wins and types are
			// compared ignoring case. For uid=u1,ou=people,dc=example with field uid, this returns
			// u1.
			for (Rdn rdn : ldapName.getRdns()) {
				if (rdn.getType().equalsIgnoreCase(_userAttributeMapper.getUserNameField())) {
					return (String) rdn.getValue();
				}
			}
			throw new IllegalArgumentException("No username found on distinguished name " + pDistinguishedName
					+ ", check your userAttributeMapper configuration for fieldname "
					+ _userAttributeMapper.getUserNameField());
		} catch (InvalidNameException e) {
			// A malformed name reuses the message key for rejected tokens, while a well-formed
			// name without the field raises IllegalArgumentException instead.
			throw new ComponentException("FUNC_FRMWK_SRV.id1106", e, new Object[0]);
		}
	}

	/**
	 * Escapes the five XML special characters so the token can sit in element text or an attribute
	 * value. For example, a&b becomes a&amp;b, and all other characters pass unchanged.
	 */
	private static String escapeXml(String pValue) {
		StringBuilder sb = new StringBuilder(pValue.length());
		for (int i = 0; i < pValue.length(); i++) {
			char c = pValue.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setWebServiceTemplate(WebServiceTemplate pWebServiceTemplate) {
		_webServiceTemplate = pWebServiceTemplate;
	}

	public void setValidationRequestPayload(String pValidationRequestPayload) {
		_validationRequestPayload = pValidationRequestPayload;
	}

	public void setSuccessfulValidationCode(String pSuccessfulValidationCode) {
		_successfulValidationCode = pSuccessfulValidationCode;
	}

	public void setUserAttributeMapper(UserAttributeMapper pUserAttributeMapper) {
		_userAttributeMapper = pUserAttributeMapper;
	}

	public void setStatusTagName(String pStatusTagName) {
		_statusTagName = pStatusTagName;
	}

	public void setUsernameTagName(String pUsernameTagName) {
		_usernameTagName = pUsernameTagName;
	}

}
