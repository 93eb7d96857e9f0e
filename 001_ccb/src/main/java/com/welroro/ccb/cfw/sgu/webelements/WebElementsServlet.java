/*
 * Serves web element requests whose servlet path ends in ".we", plugging into the solution unit
 * servlet's flow through its overridable steps. The element name is taken from the last path
 * segment and optionally mapped by a WebElementConfiguration bean, which also maps that name to a
 * solution unit, an identifier prefix, a view and a handler. Before handing execution to the
 * superclass, the context receives a web element flag, the current element name, an input
 * identifier built from a "we_" request parameter, and the view and handler names. Redirect URLs
 * get the element name and the query string appended. The static helpers let other code check
 * these context attributes for the current solution unit.
 */
package com.welroro.ccb.cfw.sgu.webelements;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionGuiServlet;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WebElementConfiguration;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;

public class WebElementsServlet extends SolutionGuiServlet {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/webelements/WebElementsServlet.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final long serialVersionUID = 1L;

	/**
	 * Filled lazily by getWebElementConfiguration on first use and then reused by every later
	 * request this servlet instance handles.
	 */
	private WebElementConfiguration _webElementConfig;

	private static final String WE_REQUEST_SUFFIX = ".we";

	private static final String WE_PARAMETER_PREFIX = "we_";

	public static final String WE_NAME_PARAMETER = "WEName";

	public static final String WE_PARAMETERS = "WEParameters";

	/**
	 * Replaces '=' in the forwarded query string so that parameter pairs survive being appended to
	 * the redirect URL as one value.
	 */
	public static final char WE_PARAMETER_SEPARATOR = '*';

	// Constants for Context Access
	public static final String WE_WEB_ELEMENT = "webElement";

	public static final String WE_VIEW = "weView";

	public static final String WE_FIRST_PAGE_DIALOG = "FirstPageDialog";
        
	public static final String WE_HANDLER = "weHandler";

	public static final String WE_VIEWAREA = "WEViewArea";

	/**
	 * @see javax.servlet.GenericServlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig pServletConfig) throws ServletException {
		super.init(pServletConfig);
	}

	@Override
	protected String buildRedirectUrl(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse, String pSolutionUnitStartupURI,
			SolutionUnitContext pContext) throws ServletException {

		// The base URL comes from the superclass; this method only adds the web element part.
		// Example: query "a=1&b=2" becomes "a*1&b*2"; with no query string an empty string is
		// passed on.
		String redirectUrl = super.buildRedirectUrl(pHttpServletRequest, pHttpServletResponse, pSolutionUnitStartupURI, pContext);

		String webElementParameters = getWebElementParameters(pHttpServletRequest);

		// Now substitute the separators
		webElementParameters = webElementParameters.replace('=', WE_PARAMETER_SEPARATOR);

		// Now get the webElement name
		String webElementName = getWEName(pHttpServletRequest);

		// The name used here comes from getWEName, so it still carries the ".we" suffix, unlike
		// the name used for solution unit lookup.
		return HttpRequestUtils.appendWebElementsParameters(redirectUrl, webElementName, webElementParameters);
	}

	private String getWebElementParameters(HttpServletRequest pHttpServletRequest) {
		String queryString = pHttpServletRequest.getQueryString();
		return queryString != null ? queryString : "";
	}

	/**
	 * Example: servlet path "/x/Foo.we" gives lastSlash 2 and suSuffix 6, returning "Foo.we". A
	 * path without ".we" (index -1) or with ".we" only before the last slash throws.
	 */
	private String getWEName(HttpServletRequest pHttpServletRequest) throws ServletException {

		// Get the initial part of url to work out WE name
		String servletPath = pHttpServletRequest.getServletPath();

		int lastSlash = servletPath.lastIndexOf('/');
		int suSuffix = servletPath.lastIndexOf(WE_REQUEST_SUFFIX);

		if (suSuffix > lastSlash) {
			return servletPath.substring(lastSlash + 1, servletPath.length());
		} else {
			throw new ServletException("(WebElementsServlet Request URL Must End With \" .we\")");
		}
	}

	/**
	 * Same path check as getWEName, but cuts off the suffix: "/x/Foo.we" yields "Foo", which is
	 * then replaced by the configuration's URL mapping when one exists, otherwise kept as is.
	 */
	private String getWebElementName(HttpServletRequest pHttpServletRequest) throws ServletException {

		// Get the initial part of url to work out WE name
		String servletPath = pHttpServletRequest.getServletPath();

		int lastSlash = servletPath.lastIndexOf('/');
		int suSuffix = servletPath.lastIndexOf(WE_REQUEST_SUFFIX);
		String webElementName = null;

		if (suSuffix > lastSlash) {

			webElementName = servletPath.substring(lastSlash + 1, suSuffix);

			String weNameFromUrl = this.getWebElementConfiguration(pHttpServletRequest).getWebElementNameFromUrl(webElementName);

			if (weNameFromUrl != null) {
				webElementName = weNameFromUrl;
			}

			return webElementName;
		} else {
			throw new ServletException("(WebElementsServlet Request URL Must End With \" .we\")");
		}
	}

	/**
	 * @see com.welroro.ccb.cfw.sgu.SolutionGuiServlet#parseSolutionUnitName(HttpServletRequest)
	 */
	@Override
	public String parseSolutionUnitName(HttpServletRequest pHttpServletRequest) throws ServletException {

		// Check that web elements have been initialised
		if (this.getWebElementConfiguration(pHttpServletRequest) == null) {
			// Both overrides check for the configuration bean first, so a missing bean is reported
			// before any name parsing.
			throw new ServletException("WebElementsServlet - Web Elements Not Initialised, please check configuration.");
		}

		// The resolved element name must map to a solution unit; an unmapped name fails the
		// request rather than falling back to a default.
		String webElementName = getWebElementName(pHttpServletRequest);
		String solutionUnitName = this.getWebElementConfiguration(pHttpServletRequest).getSolutionUnitName(webElementName);
		if (solutionUnitName == null) {
			throw new ServletException("WebElementsServlet - Unknown Web Element Requested");
		}

		return solutionUnitName;
	}

	/**
	 * @see com.welroro.ccb.cfw.sgu.SolutionGuiServlet#executeSolutionUnit(HttpServletRequest, HttpServletResponse, String, SolutionUnitContext)
	 */
	@Override
	public void executeSolutionUnit(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse, String pSolutionUnitStartupURI,
			SolutionUnitContext pContext) throws Exception {

		// Check that web elements have been initialised
		if (this.getWebElementConfiguration(pHttpServletRequest) == null) {
			throw new ServletException("WebElementsServlet - Web Elements Not Initialised, please check configuration.");
		}

		// Set up NLS stuff if not already done
		initLocale(pHttpServletRequest);

		// The attribute value is never read back as a boolean; isWebElement only tests that it is
		// present.
		String weName = getWebElementName(pHttpServletRequest);
		pContext.setAttribute(WE_WEB_ELEMENT, Boolean.TRUE);
		pContext.setAttribute("CurrentWebElementName", getWebElementName(pHttpServletRequest));

		// Now set identifiers etc in context
		handleIdentifiers(pHttpServletRequest, pContext);

		// Identifiers are set before views and handlers, and a missing identifier throws, so the
		// superclass never runs for such a request.
		handleViewsAndHandlers(pHttpServletRequest, weName, pContext);

		// Pass the rest of the processing to the superclass
		super.executeSolutionUnit(pHttpServletRequest, pHttpServletResponse, pSolutionUnitStartupURI, pContext);
	}

	/**
	 * The request locale is used only when the user properties hold no locale yet, and is then
	 * stored there so later calls keep it.
	 */
	private void initLocale(HttpServletRequest pHttpServletRequest) {
		Locale loc = UserPropertiesFacade.instance().getUserLocale();

		if (loc == null) {
			loc = pHttpServletRequest.getLocale();
			UserPropertiesFacade.instance().setUserLocale(loc);
		}
	}

	/**
	 * A configuration whose input type is null means no identifier is needed and the method
	 * returns without setting one; if no configuration is in the context at all, an identifier is
	 * still required.
	 */
	private void handleIdentifiers(HttpServletRequest pHttpServletRequest, SolutionUnitContext pContext) throws ServletException {

		// First decide if we are interested in identifiers at all, if not, simply return
		SolutionUnitConfiguration solutionUnitConfiguration = (SolutionUnitConfiguration) pContext.getAttribute("SolutionUnitConfiguration");
		String inputType = null;

		if (solutionUnitConfiguration != null) {
			inputType = solutionUnitConfiguration.getInputType();

			if (inputType == null) {
				return;
			}
		}

		// Use the first "we_" parameter for which an identifier prefix is configured
		Identifier id;
		String idString = null;

		Enumeration<String> enumeration = pHttpServletRequest.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String param = enumeration.nextElement();
			// Only "we_" parameters count; the prefix is stripped to find an id prefix, and the
			// first match in the enumeration wins. Example: "we_cust=42" with id prefix "P:"
			// configured for "cust" gives "P:42".
			if (param.startsWith(WE_PARAMETER_PREFIX)) {
				String pName = param.substring(WE_PARAMETER_PREFIX.length());
				if ((idString = this.getWebElementConfiguration(pHttpServletRequest).getIdPrefix(pName)) != null) {
					idString = idString + pHttpServletRequest.getParameter(param);

					break;
				}
			}
		}

		// Reached when no parameter had a configured id prefix, including requests with no "we_"
		// parameters.
		if (idString == null) {
			throw new ServletException("WebElementServlet - Request URL Must Contain Entity Identifier");
		}

		id = Identifier.createIdentifierFromString(idString);
		pContext.setInputIdentifier(id);
	}

	/**
	 * The handler method is looked up only when a view name is configured; without a view neither
	 * attribute is set.
	 */
	private void handleViewsAndHandlers(HttpServletRequest pHttpServletRequest, String weName, SolutionUnitContext pContext) {

		// Set the name of the view to render
		String view = this.getWebElementConfiguration(pHttpServletRequest).getViewName(weName);

		if (view != null) {
			pContext.setAttribute(WE_VIEW, view);

			String handler = this.getWebElementConfiguration(pHttpServletRequest).getHandlerMethod(weName);
			if (handler != null) {
				pContext.setAttribute(WE_HANDLER, handler);
			}
		}
	}

	/**
	 * False when there is no current solution unit context, otherwise true once
	 * executeSolutionUnit has set the flag for it.
	 */
	public static boolean isWebElement() {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();

		if (context != null) {
			Boolean webElement = (Boolean) context.getAttribute(WE_WEB_ELEMENT);
			return webElement != null;
		} else {
			return false;
		}
	}

	/**
	 * True only when handleViewsAndHandlers stored a view name for the current element.
	 */
	public static boolean isWebElementView() {
		SolutionUnitContext context = SolutionUnitContext.getCurrent();

		// name of the web element view to render, if any
		String sectName = (String) context.getAttribute(WE_VIEW);

		return sectName != null;
	}

	/**
	 * Looks up the Spring bean named "webElementConfiguration" from the request's application
	 * context on the first call and caches it in the field.
	 */
	private WebElementConfiguration getWebElementConfiguration(HttpServletRequest pRequest) {

		if (this._webElementConfig == null) {
			WebApplicationContext applicationContext = this.getApplicationContext(pRequest);
			_webElementConfig = (WebElementConfiguration) applicationContext.getBean("webElementConfiguration");
		}
		return this._webElementConfig;
	}
}
