package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.servicelayer.model.SessionLinkedReadOnlyHome;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Registered as a servlet session listener, so it releases server-side resources when the
 * container destroys a session.
 */
public class SessionManager implements HttpSessionListener
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/SessionManager.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
   */
  public void sessionCreated(HttpSessionEvent arg0) {
    //Nothing to be done here
  }

  /**
   * This method logs out the session id at the ServerFacade and removes the
   * homes linked to the session.
   * @param httpSessionEvent - the session event carrying the session which is to be destroyed
   *
   * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
   */
  public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
    // The servlet session id is the same key under which ServerFacade.login registered the
    // container factory.
    String httpSessionId = httpSessionEvent.getSession().getId();
    // Logs out at the facade first, then drops the homes linked to the session id.
    ServerFacade.instance().logout(httpSessionId);
    SessionLinkedReadOnlyHome.removeSessionLinkedHomes(httpSessionId);
  }

  /**
   * Solution unit contexts are destroyed before the session attributes are removed. The
   * authenticator is also cleared from the user properties, which are separate from the HTTP
   * session.
   */
  protected static void clearSession(HttpSession httpSession)
  {
    SolutionUnitContextManager.destroyAllSolutionUnitContexts(httpSession);

    httpSession.removeAttribute("FW_UserAuthenticatorAttribute");
    httpSession.removeAttribute("fwServletContext");

    UserPropertiesFacade.instance().setUserAttribute("FW_UserAuthenticatorAttribute", null);
  }

  public static void logout(HttpServletRequest httpServletRequest)
  {
    // false keeps a new session from being created when the request has none.
    HttpSession httpSession = httpServletRequest.getSession(false);
    if (httpSession != null)
    {
      logout(httpSession);
    }
  }

  public static void logout(HttpSession httpSession)
  {
    clearSession(httpSession);
    // Invalidating the session causes the container to call sessionDestroyed, which performs the
    // facade logout.
    httpSession.invalidate();
  }
}
