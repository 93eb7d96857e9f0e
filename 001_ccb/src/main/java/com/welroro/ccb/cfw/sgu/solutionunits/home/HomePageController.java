package com.welroro.ccb.cfw.sgu.solutionunits.home;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Home page controller. It publishes the configured HTML file path for the JSP to include.
 */
public class HomePageController extends AbstractPageController {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/home/HomePageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * The name of the html file to be used as the HOME file  
	 */
	private static final String DEFAULT_HOME_HTML = "/WEB-INF/jsp/func/sgu/Home.html";

	/**
	 * The name of the configuration parameter to be used to store the HOME file name
	 */
	private static final String HOME_HTML_CONFIG_ATTR = "HomeHtml";
	
	/**
	 * The name of the attribute to be used in the jsp to store the HOME file name
	 */
	public static final String REQ_HTML_CONFIG_PATH = "FW_HomeHtmlPath";

	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#getPageTitleResourceKey(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected String getPageTitleResourceKey(HttpServletRequest request) {
		// This key is resolved in the WebClientSupportBundle returned by getResourceBundleName.
		return "HomeSu_PageTitle_Key";
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#preparePage(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void preparePage(HttpServletRequest request) {
		// The "HomeHtml" application setting overrides the built-in path. When it is absent,
		// /WEB-INF/jsp/func/sgu/Home.html is used.
		String homeHtml = ApplicationSettings.instance().getAttribute(HOME_HTML_CONFIG_ATTR, 
				DEFAULT_HOME_HTML);
		
		request.setAttribute(REQ_HTML_CONFIG_PATH, homeHtml);
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.PageController#processPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String processPage(HttpServletRequest request, HttpServletResponse response) {
		// Just redisplay the home page 
		return null;
	}
	
	/**
	 * This method returns the resource bundle containing the messages for this SU.
	 * 
	 * @return This method returns the resource bundle name for this SU
	 */
	public String getResourceBundleName() {
		return "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle";
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#isCheckSecurity()
	 */
	@Override
	protected boolean isCheckSecurity() {
		// The security check is off, so the home page stays reachable without authorisation.
		return false;
	}
}
