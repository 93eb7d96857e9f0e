package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.solutionunit.TokenFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * SolutionUnitContextManager creates and holds all the SolutionUnitContext
 * objects created in an clients session.  The SolutionUnitContext objects
 * created by this class are stored as HashMaps in the HttpSession object.
 * The key to the entries in the HashMap are the unique identifiers created
 * for each SolutionUnit invocation. 
 */
public class SolutionUnitContextManager {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/SolutionUnitContextManager.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * static member for the map of all non-cached SolutionUnitContext objects
     */
    public static final String FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE =
        "FW_SolutionUnitContexts_NoCache";

    /**
     * static member for the vector of all non-cached SolutionUnitContext objects
     */
    public static final String FW_SOLUTION_UNIT_TOKENS_NO_CACHE = "FW_SolutionUnitTokens_NoCache";

    /**
     * static member for the map of all cached SolutionUnitContext objects
     */
    public static final String FW_SOLUTION_UNIT_CONTEXTS_CACHED = "FW_SolutionUnitContexts_Cached";

    /**
     * static member for the map of all cached SolutionUnit tokens
     */
    public static final String FW_SOLUTION_UNIT_TOKENS_CACHED = "FW_SolutionUnitTokens_Cached";

    /**
     * static member describing the URI of the current SolutionUnit
     */
    public static final String FW_SOLUTION_UNIT_URI = "FW_SolutionUnitURI";

    /**
     * static member describing the current SolutionUnit
     */
    public static final String FW_CURRENT_SOLUTION_UNIT = "FW_CurrentSolutionUnit";

    /**
     * static member describing the alias for the current SolutionUnit
     */
    public static final String FW_SOLUTION_UNIT_ALIAS = "FW_SolutionUnitAlias";

    /**
     * static member describing the alias shortcut for the current SolutionUnit
     */
    public static final String FW_SOLUTION_UNIT_ALIAS_SHORTCUT = "FW_SolutionUnitAliasShortcut";

    /**
     * String used as a name for the SolutionUnitContext stored in the HttpSession
     */
    public static final String SOLUTIONGUI_UNIT_CONTEXT_KEY = "SOLUTIONGUI_UNIT_CONTEXT_KEY";

    /**
     * Instance of SolutionUnitContextManager (for the singleton pattern)
     */
    private static SolutionUnitContextManager _instance = new SolutionUnitContextManager();

    /**
     * next available identifier for a new SolutionUnitContext
     */
    private volatile long _nextId = 0;

    /**
     * constructor
     */
    private SolutionUnitContextManager() {
    }

    /**
     * Static accessor to the singleton instance
     * @return Singleton instance of SolutuionUnitContextManager
     */
    public static SolutionUnitContextManager instance() {
        return _instance;
    }

    /**
     * Creates a SolutionUnitContext, placing it into the HttpSession
     * as a registered context
     * @param request HttpServletRequest as provided by the servlets container
     * @param solutionname name of the SolutionUnit
     * @return SolutionUnitContext with the Selectors initialized.
     * @throws Exception any exception when creating SolutionUnitContext
     */
    protected SolutionUnitContext createSolutionUnitContext(HttpServletRequest request, String solutionname) throws Exception {
        SolutionUnitConfiguration suConfig = null;
        SolutionUnitContext context = null;
        suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(solutionname);
        if (null == suConfig) {
            if (null != request.getParameter("alias")) {
                suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(request.getParameter("alias"));
            }
            else if (null != request.getAttribute("alias")){
                suConfig = (SolutionUnitConfiguration) request.getAttribute("alias");
            }
        }
        // A null configuration is handled like a non-cached unit, so an unknown name still gets a
        // context.
        if (suConfig == null || !suConfig.isCachedSolutionUnit()) {
            context = createSolutionUnitContextNoCache(request, solutionname, suConfig);
        }
        else {
            HashMap contextMap;
            HashMap tokenMap;
            String token;
            // Cached bookkeeping keeps two session maps: FW_SOLUTION_UNIT_TOKENS_CACHED maps the
            // SolutionUnit name to its token, and FW_SOLUTION_UNIT_CONTEXTS_CACHED maps the token
            // to its context.
            tokenMap = getSolutionUnitTokensCached(request);
            if (tokenMap != null) {
                // A cached SolutionUnit that was already started under this name is resumed with
                // its existing context rather than being created again.
                if (tokenMap.containsKey(solutionname)) {
                    token = (String)tokenMap.get(solutionname);
                    contextMap = getSolutionUnitContexts(request, true);
                    context = (SolutionUnitContext)contextMap.get(token);
                    if (context == null) {
                        context = createSolutionUnitContextForCaching(request, solutionname, suConfig);
                    }
                }
                else {
                    context = createSolutionUnitContextForCaching(request, solutionname, suConfig);
                }
            }
            else {
                // On the first cached call in a session both maps are created here, because
                // createSolutionUnitContextForCaching reads them from the session without a null
                // check.
                contextMap = new HashMap();
                getHttpSession(request).setAttribute(FW_SOLUTION_UNIT_CONTEXTS_CACHED, contextMap);
                tokenMap = new HashMap();
                getHttpSession(request).setAttribute(FW_SOLUTION_UNIT_TOKENS_CACHED, tokenMap);
                context = createSolutionUnitContextForCaching(request, solutionname, suConfig);
            }
        }

        // store the current URI in the SolutionUnitContext
        context.setAttribute(FW_SOLUTION_UNIT_URI, request.getRequestURI());
        context.setInputIdentifier(request);

        // store the current SolutionUnit name in the HttpSession, also the alias if it exists
        HttpSession session = getHttpSession(request);
        // The name, alias and context are put into the session so that getSolutionUnitContext and
        // updateCurrentSolutionUnit can find them on later requests.
        session.setAttribute(FW_CURRENT_SOLUTION_UNIT, solutionname);
        session.setAttribute(FW_SOLUTION_UNIT_ALIAS, (String)context.getAttribute(FW_SOLUTION_UNIT_ALIAS));
        session.setAttribute(SOLUTIONGUI_UNIT_CONTEXT_KEY, context);

        // The context and its model container are also made current through the static holders, so
        // code running later in this request can reach them without the session.
        SolutionUnitContext.setCurrent(context);
        ContainerFactory.setCurrentModelContainer(context.getModelContainer());
        return context;
    }

    /**
     * This method create a @c SolutionUnitContext that trecognizes nested
     * solution unit calls. A nested call has to passed in the
     * InputContext the parameter @c FW_SolutionUnitMode = "Nested". A
     * nested SolutionUnit will always be added at the end of the current
     * SolutionUnit chain.
     * @param request HttpServletRequest as provided by the servlets container
     * @param solutionname name of the SolutionUnit
     * @param suConfig configuration of the SolutionUnit, may be null
     * @return Created SolutionUnitContext object
     */
    private SolutionUnitContext createSolutionUnitContextNoCache(HttpServletRequest request,
                                                                 String solutionname,
                                                                 SolutionUnitConfiguration suConfig) {
        Vector vctTokens = null;
        HashMap mapNoCacheContexts = null;
        String token = null;

        HttpSession session = getHttpSession(request);

        String sMode = request.getParameter("FW_SolutionUnitMode");
        String suStepName = null;
        String returnToken = null;

        // check if during the SolutionUnit currently executed
        // the next SolutionUnit was invoked as a nested SolutionUnit
        // (FW_SolutionUnitMode = "Nested" passed in the InputContext)
        if ((sMode != null) && (sMode.equalsIgnoreCase("Nested"))) {
            // in this case we reuse the SolutionUnitContext manager of the current SU.
            SolutionUnitContext currentContext = getSolutionUnitContext(request);
            suStepName = (String)currentContext.getAttribute("FW_SuStepName");
            returnToken = currentContext.getToken();
            vctTokens = (Vector)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE);
            // create the token and context managers first time around
            if (null == vctTokens) {
                vctTokens = new Vector();
                session.setAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE, vctTokens);
            }
            mapNoCacheContexts = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE);
                // create the token and context managers first time around
            if (null == mapNoCacheContexts ) {
                mapNoCacheContexts  = new HashMap();
                session.setAttribute(FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE, mapNoCacheContexts );
            }
        }
        else {
            // indicator to destroy here
            destroySolutionUnitContexts(session, false);
            vctTokens = new Vector();
            session.setAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE, vctTokens);
            mapNoCacheContexts = new HashMap();
            session.setAttribute(FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE, mapNoCacheContexts);
        }
        // Tokens are appended, so the last element is always the innermost, active SolutionUnit.
        // getSolutionUnitContext and destroyCurrentSolutionUnitContext rely on this order.
        token = createToken(request);
        vctTokens.addElement(token);

        SolutionUnitContext su = new SolutionUnitContext(solutionname, token);
        // handling for nested SolutionUnit
        if (suStepName != null) {
            su.setAttribute("ReturnStep", suStepName);
        }
        if (returnToken != null) {
            su.setAttribute("ReturnToken", returnToken);
            su.setCalledAsNestedSU(true);
        }
        // store the alias if any
        if (null != suConfig) {
            su.setAttribute(FW_SOLUTION_UNIT_ALIAS, suConfig.getAlias());
            su.setAttribute(FW_SOLUTION_UNIT_ALIAS_SHORTCUT, suConfig.getAliasShortcut());
        }
        mapNoCacheContexts.put(token, su);
        return su;
    }

    /**
     * Creates a SolutionUnitContext, placing it into the HttpSession
     * as a registered context
     * @param request HttpServletRequest as provided by the servlets container
     * @param solutionname name of the SolutionUnit
     * @param suConfig configuration of the SolutionUnit, may be null
     * @return SolutionUnitContext with the Selectors initialized.
     */
    private SolutionUnitContext createSolutionUnitContextForCaching(HttpServletRequest request,
                                                                    String solutionname,
                                                                    SolutionUnitConfiguration suConfig) {
        HashMap mapCachedContexts = null;
        HashMap mapCachedTokens = null;
        String token = null;

        // nested calls are not allowed
        String sMode = request.getParameter("FW_SolutionUnitMode");

        // Cached units must not be nested, because their contexts are looked up by name rather
        // than through the token chain.
        if ((sMode != null) && (sMode.equalsIgnoreCase("Nested"))) {
            throw new CFWConfigurationException("WrongNestedSolutionUnitConfig", new String[] {solutionname});
        }

        HttpSession session = getHttpSession(request);

        // there was no call with the name before, then create a new context

        // indicator for destroy here
        destroySolutionUnitContexts(session, false);

        token = createToken(request);
        // This map must already exist in the session; createSolutionUnitContext creates it before
        // the first call reaches this point.
        mapCachedContexts = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_CACHED);
        // store the new token
        mapCachedContexts.put(solutionname, token);

        // create the actual SolutionUnitContext
        SolutionUnitContext su = new SolutionUnitContext(solutionname, token);
        mapCachedTokens = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_CONTEXTS_CACHED);
        // store the alias if any
        if (null != suConfig) {
            su.setAttribute(FW_SOLUTION_UNIT_ALIAS, suConfig.getAlias());
            su.setAttribute(FW_SOLUTION_UNIT_ALIAS_SHORTCUT, suConfig.getAliasShortcut());
        }
        mapCachedTokens.put(token, su);
        return su;
    }

    /**
     * Creates the token for the current SolutionUnit.
     * @param request HttpServletRequest
     * @return token
     */
    private String createToken(HttpServletRequest request) {
        String token = null;
        try {
            token = TokenFactory.instance().createToken(request);
        }
        catch (WebValidationException e) {
            // production mode:  should never happen
            token = Long.toHexString(_nextId++);
            Log.CFWLogger.log(Level.SEVERE, "Creation of token failed", e);
        }
        return token;
    }

    /**
     * Retrieves the SolutionUnitContext for the current SolutionUnit.
     * @param request HttpServletRequest as provided by the servlets container
     * @return SolutionUnitContext with the Selectors of the current SolutionUnit
     */
    public SolutionUnitContext getSolutionUnitContext(HttpServletRequest request) {
        SolutionUnitContext theSolutionUnitContext = null;
        String solutionName = null;
        // Every failure in this lookup is reported as missing configuration, including a missing
        // session, an empty token vector and the cached token map not being present yet.
        try {
            HttpSession session = null;
            String alias = null;
            session = getHttpSession(request);
            solutionName = (String)session.getAttribute(FW_CURRENT_SOLUTION_UNIT);
            theSolutionUnitContext = SolutionUnitContext.getCurrent();
            // The alias on the thread's current context takes priority over the alias stored in
            // the session, and is used only when the name alone finds no configuration.
            if (null != theSolutionUnitContext) {
                alias = (String)theSolutionUnitContext.getAttribute(FW_SOLUTION_UNIT_ALIAS);
            }
            if (alias == null) {
                alias = (String)session.getAttribute(FW_SOLUTION_UNIT_ALIAS);
            }
            SolutionUnitConfiguration suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(solutionName);
            if (suConfig == null &&  alias != null) {
                suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(alias);
            }
            String token = null;
            HashMap contextMap = null;

            if (suConfig != null && suConfig.isCachedSolutionUnit()) {
                token = (String)getSolutionUnitTokensCached(request).get(solutionName);
                contextMap = getSolutionUnitContexts(request, true);
            }
            else {
                // For non-cached units the active context is the one for the last token in the
                // chain; lastElement throws if the vector is empty.
                token = (String)getSolutionUnitTokensNoCache(request).lastElement();
                contextMap = getSolutionUnitContexts(request, false);
            }
            return (SolutionUnitContext)contextMap.get(token);
        }
        catch (Exception e) {
            StringBuffer strBld = new StringBuffer("SolutionUnit configuration for Solution unit ");
            strBld.append(solutionName);
            strBld.append(" is missing");
            throw new IllegalStateException(strBld.toString());
         }
    }

    /**
     * Returns the SolutionUnitContext of the given token, cached or not.
     * @param request HttpServletRequest as provided by the servlets container
     * @param token the SuToken of the context
     * @return the context, or null if there is none for the token
     */
    public SolutionUnitContext getSolutionUnitContext(HttpServletRequest request, String token) {
        HashMap contextMap = getSolutionUnitContexts(request, true);
        if (contextMap != null && contextMap.containsKey(token)) {
            return (SolutionUnitContext)contextMap.get(token);
        }
        contextMap = getSolutionUnitContexts(request, false);
        return (contextMap != null) ? (SolutionUnitContext)contextMap.get(token) : null;
    }

    /**
     * Destroy the SolutionUnitContext for this request and removes its
     * associated from the HttpSession of the client.  This occurs when the specified
     * request is known to be complete.
     * @param request HttpServletRequest as provided by the servlets container
     * @param cached Flag indicating whether the SolutionUnit to destroy is cached
     */
    public void destroyCurrentSolutionUnitContext(HttpServletRequest request, boolean cached) {
        String solutionName = null;
        String token = null;
        Vector vctTokens = null;

        // In the cached case the token stays in the name-to-token map, but its context is removed
        // below. A later createSolutionUnitContext for the same name then finds the token but no
        // context, and creates a new one.
        if (cached) {
            HashMap mapTokens = getSolutionUnitTokensCached(request);
            solutionName = (String)getHttpSession(request).getAttribute(FW_CURRENT_SOLUTION_UNIT);
            token = (String)mapTokens.get(solutionName);
        }
        else {
            // For non-cached units the last token is removed, which pops the innermost nested
            // unit. The size is read before the null check, so a null vector fails here rather
            // than being skipped.
            vctTokens = getSolutionUnitTokensNoCache(request);
            int nRemoveIndex = vctTokens.size() - 1;
            if ((vctTokens != null) && (!vctTokens.isEmpty())) {
                token = (String)vctTokens.remove(nRemoveIndex);
            }
        }
        getHttpSession(request).removeAttribute(SOLUTIONGUI_UNIT_CONTEXT_KEY);
        HashMap contextMap = getSolutionUnitContexts(request, cached);
        SolutionUnitContext context = (SolutionUnitContext)contextMap.get(token);
        // The nesting flag and return token are read before dispose, because the context is not
        // used after that.
        boolean calledAsNestedSU = context.isCalledAsNestedSU();
        String returnToken = (String)context.getAttribute("ReturnToken");
        context.dispose();

        contextMap.remove(token);

        // The caller may be either a non-cached or a cached context, so both maps are searched for
        // the return token before it is made current again.
        if (calledAsNestedSU) {
            context = (SolutionUnitContext)contextMap.get(returnToken);
            if (null == context) {
                context = (SolutionUnitContext)getSolutionUnitContexts(request, true).get(returnToken);
            }
            getHttpSession(request).setAttribute(SOLUTIONGUI_UNIT_CONTEXT_KEY, context);
            SolutionUnitContext.setCurrent(context);
            ContainerFactory.setCurrentModelContainer(context.getModelContainer());
            getHttpSession(request).setAttribute(FW_CURRENT_SOLUTION_UNIT, context.getSolutionUnitName());
        }
    }

    /**
     * Destroy the SolutionUnitContext that is stored in the clients HttpSession.  This
     * occurs when the client's session information is no longer valid.
     * @param session The client's HttpSession
     * @param cached Flag indicating whether the SolutionUnit to destroy is cached
     */
    private static void destroySolutionUnitContexts(HttpSession session, boolean cached) {
        HashMap mapSUContexts  = null;
        // The token container is cleared before its session attribute is removed, so any other
        // reference to the same container also sees it empty.
        if (cached) {
            mapSUContexts = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_CONTEXTS_CACHED);
            HashMap mapContextTokens = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_CACHED);
            if (mapContextTokens != null)
                mapContextTokens.clear();
            session.removeAttribute(FW_SOLUTION_UNIT_TOKENS_CACHED);
            session.removeAttribute(FW_SOLUTION_UNIT_CONTEXTS_CACHED);
        }
        else {
            mapSUContexts = (HashMap)session.getAttribute(FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE);
            Vector vctContextTokens = (Vector)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE);
            if (vctContextTokens != null)
                vctContextTokens.clear();
            session.removeAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE);
            session.removeAttribute(FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE);
        }
        // Every context is disposed before the map is cleared, so each one releases its own
        // resources.
        if (mapSUContexts != null) {
            Iterator it = mapSUContexts.values().iterator();
            while (it.hasNext()) {
                ((SolutionUnitContext)it.next()).dispose();
            }
            mapSUContexts.clear();
        }
    }

    /**
     * Destroy all of the SolutionUnitContext stored in the clients HttpSession.  This
     * occurs when we have to destroy the contents of the complete session, such that the
     * client can start all over again at the first unit.
     * @param session The client's HttpSession
     */
    public static void destroyAllSolutionUnitContexts(HttpSession session) {
        // The non-cached containers are always removed first, then the cached ones; the order
        // matters only for dispose side effects.
        destroySolutionUnitContexts(session, false);
        destroySolutionUnitContexts(session, true);
    }

    /**
     * @param p_httpRequest HttpServletRequest Servlet Request
     * @return Vector containing tokens
     */
    private Vector getSolutionUnitTokensNoCache(HttpServletRequest p_httpRequest) {
        HttpSession session = getHttpSession(p_httpRequest);
        return (Vector)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_NO_CACHE);
    }

    /**
     * @param p_httpRequest HttpServletRequest Servlet Request
     * @return HashMap mapping SolutionUnit names to tokens
     */
    private HashMap getSolutionUnitTokensCached(HttpServletRequest p_httpRequest) {
        HttpSession session = getHttpSession(p_httpRequest);
        return (HashMap)session.getAttribute(FW_SOLUTION_UNIT_TOKENS_CACHED);
    }

    /**
     * @param p_httpRequest HttpServletRequest Servlet Request
     * @return HttpSession associated with request
     */
    private HttpSession getHttpSession(HttpServletRequest p_httpRequest) {
        // If the session Id does not exist then this will return null.
        HttpSession session = p_httpRequest.getSession(false);
        if (session == null) {
            throw new ApplicationError("InvalidSessionId_Message", null, "GenericAppErrorPageTitle", null, null);
        }
        return session;
    }

    /**
     * @param p_httpRequest HttpServletRequest Servlet Request
     * @return HashMap containing Contexts
     */
    private HashMap getSolutionUnitContexts(HttpServletRequest p_httpRequest, boolean p_isCached) {
        HashMap mapSUContexts = null;
        if (p_isCached) {
            mapSUContexts = (HashMap)getHttpSession(p_httpRequest).getAttribute(SolutionUnitContextManager.FW_SOLUTION_UNIT_CONTEXTS_CACHED);
        }
        else {
            mapSUContexts = (HashMap)getHttpSession(p_httpRequest).getAttribute(SolutionUnitContextManager.FW_SOLUTION_UNIT_CONTEXTS_NO_CACHE);
        }
        return mapSUContexts;
    }

    /**
     * @param p_httpRequest HttpServletRequest Servlet Request
     * @return String name of the new current SolutionUnit
     */
    public String updateCurrentSolutionUnit(HttpServletRequest p_httpRequest) {
        // Only cached contexts are found by SuToken. An unknown or missing token leaves the
        // session unchanged and returns the current name.
        String token = p_httpRequest.getParameter("SuToken");
        HttpSession session = getHttpSession(p_httpRequest);
        //Get the current solution unit context
        String suName = (String)session.getAttribute(FW_CURRENT_SOLUTION_UNIT);
        HashMap contextsMap = getSolutionUnitContexts(p_httpRequest, true);
        // Store the current solution unit name. We really need to
        // store it in both places to it is current everywhere.
        if (contextsMap != null && contextsMap.containsKey(token)) {
            String newSolutionUnit = ((SolutionUnitContext)contextsMap.get(token)).getSolutionUnitName();
            String newSuAlias = ((SolutionUnitContext)contextsMap.get(token)).getAlias();
            // The name and alias go into the session and the context into the static holder, so
            // later lookups through either path find the same unit.
            session.setAttribute(SolutionUnitContextManager.FW_CURRENT_SOLUTION_UNIT, newSolutionUnit);
            session.setAttribute(FW_SOLUTION_UNIT_ALIAS, newSuAlias);
            SolutionUnitContext.setCurrent((SolutionUnitContext)contextsMap.get(token));
            ContainerFactory.setCurrentModelContainer(((SolutionUnitContext)contextsMap.get(token)).getModelContainer());
            suName = newSolutionUnit;
        }
        return suName;
    }
}
