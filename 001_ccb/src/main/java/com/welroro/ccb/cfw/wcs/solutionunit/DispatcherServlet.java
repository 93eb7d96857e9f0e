/*
 * Forwards requests to one of a few fixed JSP pages, chosen by how the request URI ends, and
 * handles POST exactly like GET. Before forwarding it puts a shared BundleUtils on the request as
 * "BundleUtils"; the privacy policy page replaces it with one built for the request locale.
 */
package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfwutil.BundleUtils;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the easy dispatching servlet for forwarding from a url to a specific jsp page.
 */
public class DispatcherServlet
  extends HttpServlet
{
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/DispatcherServlet.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  public static String SSO_ERROR = "/WEB-INF/jsp/func/wcs/GeneralSSOError.jsp";
  public static String LOGIN = "/WEB-INF/jsp/func/wcs/Login.jsp";
  public static String ABOUT = "/WEB-INF/jsp/func/wcs/About.jsp";
  public static String PASSWORD = "/WEB-INF/jsp/func/wcs/Password.jsp";
  /** Privacy policy page.  */
  public static final String PRIVACY_POLICY = "/WEB-INF/jsp/func/wcs/PrivacyPolicy.jsp";
  private static BundleUtils _bundleUtils = new BundleUtils();

  @Override
  protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException
  {
    doGet(pRequest, pResponse);
  }

  @Override
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException
  {
    try
    {
      String uri = pRequest.getRequestURI();
      // Cuts off a path parameter such as ";jsessionid=..." so the suffix checks below still
      // match, e.g. "/app/login;jsessionid=x" becomes "/app/login".
      if (uri.contains(";"))
      {
        uri = uri.split(";")[0];
      }
      String arg = null;
      pRequest.setAttribute("BundleUtils", _bundleUtils);
      if (uri != null && uri.endsWith("login"))
      {
        arg = LOGIN;
      }
      if (uri != null && uri.endsWith("ssoError"))
      {
        arg = SSO_ERROR;
      }
      // The suffixes differ, so at most one of these checks matches; this else-if chain is
      // separate from the two ifs above.
      if (uri != null && uri.endsWith("password"))
      {
        arg = PASSWORD;
      }
      else if (uri != null && uri.endsWith("about"))
      {
        arg = ABOUT;
      }
      else if (uri != null && uri.endsWith("privacyPolicy"))
      {
        // Only this page gets a BundleUtils built from the request locale, overwriting the shared
        // one set earlier.
        pRequest.setAttribute("BundleUtils", new BundleUtils(pRequest.getLocale()));
        arg = PRIVACY_POLICY;
      }

      RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(arg);
      dispatcher.forward(pRequest, pResponse);
    }
    catch (ServletException e)
    {
      // A forwarding failure is logged and not rethrown, while an IOException still propagates to
      // the caller.
      Log.SystemLogger.log(Level.SEVERE, "ServletException in forwarding", e);
    }
  }
}
