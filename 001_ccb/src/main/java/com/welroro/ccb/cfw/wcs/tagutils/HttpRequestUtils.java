package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;

import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class HttpRequestUtils {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/HttpRequestUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Always includes the port, even the default, and ends with '/', so callers append a path
	 * directly.
	 */
	public static String getBaseURL(HttpServletRequest request) {
		return getBaseURL(request, request.getServerName());
	}

	/**
	 * Base URL of the application with the given server name (e.g. the server's FQDN).
	 */
	public static String getBaseURL(HttpServletRequest request, String serverName) {
		StringBuffer baseUrl = new StringBuffer(request.getScheme());
		baseUrl.append("://");
		baseUrl.append(serverName);
		baseUrl.append(':');
		baseUrl.append(request.getServerPort());
		baseUrl.append(request.getContextPath());
		baseUrl.append('/');

		return baseUrl.toString();
	}

	public static String getFileName(String aFileName) {

		String returnFileName = aFileName;
		int indexOfSlash = returnFileName.lastIndexOf("/");
		int indexOfPoint = returnFileName.lastIndexOf(".");
		// Strips only an extension in the last path segment: "a.b/c" is kept, "a/c.jsp" becomes
		// "a/c".
		if (indexOfPoint >= 0 && indexOfPoint > indexOfSlash) {
			returnFileName = returnFileName.substring(0, indexOfPoint);
		}

		return returnFileName;

	}

	/**
	 * Defaults to "&amp;" because the URL is usually written into HTML markup.
	 */
	public static String appendParameter(String url, String name, Object value) {
		return appendParameter(url, name, value, "&amp;");
	}

	/**
	 * The fragment is cut off first and put back last so the parameter lands in the query, e.g.
	 * "p#x" gives "p?n=v#x". The separator applies only when a query exists; a null separator also
	 * means "&amp;".
	 */
	public static String appendParameter(String url, String name, Object value, String max_separator) {
		StringBuffer returnURL = null;
		String fragment = null;

		returnURL = new StringBuffer(url);
		int iFragment = url.indexOf('#');
		if (iFragment >= 0) {
			fragment = url.substring(iFragment + 1);
			returnURL.setLength(iFragment);
		}

		if (url.indexOf('?') < 0) {
			returnURL.append('?');
		} else if (max_separator == null) {
			returnURL.append("&amp;");
		} else {
			returnURL.append(max_separator);
		}

		returnURL.append(URLEncoder.encode(name));
		returnURL.append('=');

		// A null value still appends "name=" with an empty value.
		if (value != null) {
			if (value instanceof String) {
				returnURL.append(URLEncoder.encode((String) value));
			} else if (value instanceof String[]) {
				String[] arr = (String[]) value;
				for (int i = 0; i < arr.length; i++) {
					returnURL.append(URLEncoder.encode(arr[i]));
				}
			} else {
				returnURL.append(URLEncoder.encode(value.toString()));
			}
		}

		if (fragment != null) {
			returnURL.append('#');
			returnURL.append(fragment);
		}

		return returnURL.toString();
	}

	/**
	 * Appends the web element name (WEName) and the web element's request parameters
	 * (WEParameters) to a redirect URL.
	 */
	public static String appendWebElementsParameters(String url, String webElementName, String webElementParameters) {
		String webElementUrl = appendParameter(url, "WEName", webElementName, "&");
		return appendParameter(webElementUrl, "WEParameters", webElementParameters, "&");
	}

	/**
	 * The URL an AJAX action of a page element posts to: the SolutionUnitServlet with the current
	 * step and token, the element id and, if given, the handler method and view (as ContentPaneTag
	 * passes them).
	 */
	public static String buildActionURL(PageContext pageContext, String elementId, String handler, String viewName) {
		String url = HttpResponseUtils.rewriteURL(pageContext, "SolutionUnitServlet");
		if (elementId != null) {
			url = appendParameter(url, "FW_ElementId", elementId);
		}
		if (handler != null) {
			url = appendParameter(url, "requestMapping", handler);
		}
		if (viewName != null) {
			url = appendParameter(url, "viewName", viewName);
		}
		return url;
	}

	public static void prepareReturnFromNestedSU(HttpServletRequest request) {
		String strURL = appendParameter("SolutionUnitServlet", "FW_SolutionUnitMode", "NestedButtonReturn");
		request.setAttribute("FW_SendRedirectUrl", strURL);
	}

	public static void prepareNestedSUStart(HttpServletRequest request, String solutionUnitName, String delegateIdentifier) {
		String baseURL = getBaseURL(request);

		String solutionUnitURL = baseURL + solutionUnitName + ".su";

		if (delegateIdentifier != null) {
			solutionUnitURL = appendParameter(solutionUnitURL, "FW_Delegate", delegateIdentifier);
		}

		// Plain "&" because this URL becomes a redirect target, not HTML text.
		String nestedSUStartUrl = appendParameter(solutionUnitURL, "FW_SolutionUnitMode", "Nested", "&");

		request.setAttribute("FW_SendRedirectUrl", nestedSUStartUrl);
	}

	public static void prepareNestedSUStart(HttpServletRequest request, String solutionUnitName) {
		prepareNestedSUStart(request, solutionUnitName, SolutionUnitContext.getCurrent().getOutputIdentifier().toString());
	}

	public static boolean isFieldMandatory(HttpServletRequest request, String inputFieldName) {
	    
		String aFlagString = request.getParameter("IVP_" + inputFieldName);
		
		if (aFlagString == null) {
			return false;
		}
		
		// The mandatory flag is the fourth '#'-separated token
		StringTokenizer tokenizer = new StringTokenizer(aFlagString, "#");

		boolean bIsMandatory = false;
		int counter = 0;

		while (tokenizer.hasMoreTokens()) {
			String tokenStr = tokenizer.nextToken();
			// Tokenizer skips empty tokens, so "a##b#c#true" shifts positions; a value with fewer
			// than four tokens counts as not mandatory.
			if (counter == 3) {
				bIsMandatory = Boolean.valueOf(tokenStr).booleanValue();
			}
			counter++;
		}

		return bIsMandatory;
	}

}
