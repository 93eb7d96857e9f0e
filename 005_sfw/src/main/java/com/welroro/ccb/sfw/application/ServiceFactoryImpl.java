package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.ListenersList;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceFactoryI;
import com.welroro.ccb.soi.ServiceObjectI;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownComponentExceptionI;
import com.welroro.ccb.soi.XMLServiceFactoryIHelper;
import com.welroro.ccb.soi.XMLServiceFactoryIPOA;
import com.welroro.ccb.soi.types.BinaryDataIHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Component;

/**
 A <code>ServiceFactoryImpl</code> represents a factory from
 where we may obtain <code>ServiceObject</code>s
 and manage the scope of transactional commands.

 @see                com.welroro.ccb.sfw.application.ServiceObjectImpl
 @see                com.welroro.ccb.sfw.application.ServiceContext
 */
@Component
public class ServiceFactoryImpl extends XMLServiceFactoryIPOA implements AccessorFactory {
    // What/version identifier
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServiceFactoryImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static AuthenticationManager _authenticationManager;
    protected static UserDetailsService _userDetailsService;


    /**
     * It contains integer 0, its converted int form.
     */
    protected static final Integer INT_ZERO = 0;

    /**
     * The formatter for the date time.
     */
    static final DateFormat _dtFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");

    /**
     * The implementation class instantiated by createServiceFactory.
     */
    private static Class<?> _implClass;

    /**
     * The logger for SystemLog messages.
     */
    protected static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * A list of global (application wide) factory listeners.
     */
    protected static final ListenersList<ContextListener> _factoryGlobalListeners = new ListenersList<>();

    /**
     * An incrementing counter to form unique factory names
     */
    protected static long _factoryCounter = 0;

    /*
        The current instance
     */
    private static final ThreadLocal<ServiceFactoryImpl> _currentFactory = new ThreadLocal<>();


    protected ServiceFactoryI _corbaObj;
    protected ServiceContext _context;
    protected Authentication _originalAuthetication;

    protected ServiceFactoryStatistics _stat;

    protected boolean _isDisposed = false;
    protected List<ServiceObjectImpl> _listOfServiceObjects = new ArrayList<>(5);
    private XMLCommandTraceWriter _traceWriter;
    protected String _factoryName;
    protected ClientCallbackI _callBack;
    SVLObject _options;
    private Authentication _authentication;

    public static void setImpl(Class<?> pClass) {
        _implClass = pClass;
    }

    public static ServiceFactoryImpl createServiceFactory(Authentication pAuthentication) {
        // setImpl must be called before any factory is created.
        if (_implClass == null) {
            throw new SystemException("FUNC_FRMWK_SRV.id0201", new Object[]{"_implClass"});
        }

        ServiceFactoryImpl factory;
        try {
            // The registered class must be a ServiceFactoryImpl subclass with a no-argument
            // constructor reachable here; otherwise the cast or the reflective call fails and is
            // reported as id0204.
            factory = (ServiceFactoryImpl) _implClass.newInstance();
        }
        catch (InstantiationException | IllegalAccessException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[]{_implClass.getName(), e});
        }

        ServiceContext newServiceContext = new ServiceContext();
        newServiceContext.setAuthentication(pAuthentication);

        factory._originalAuthetication = pAuthentication;
        factory.setFactoryContext(newServiceContext);
        // The statistics object reads the factory context's principal name in its constructor, so
        // setFactoryContext must run first or construction fails with a null context.
        factory._stat = factory.new ServiceFactoryStatistics(System.currentTimeMillis());

        // Global listeners see the context before _authentication is set on the factory, so
        // getAuthentication returns null inside a created callback.
        factory.fireListeners(true);
        factory._authentication = pAuthentication;
        return factory;
    }


    /**
     * Registers a new global listener.
     */
    static void addFactoryListener(ContextListener pListener) {
        _factoryGlobalListeners.addListener(pListener);
    } // addFactoryListener


    /**
     * Removes an already registered global listener.
     */
    static void removeFactoryListener(ContextListener pListener) {
        _factoryGlobalListeners.removeListener(pListener);
    } // removeFactoryListener

    /**
     Mark the specified instance as the current {@code ServiceFactoryImpl} instance.

     */
    static void setCurrent(ServiceFactoryImpl pFactory) {
        _currentFactory.set(pFactory);
    } // setCurrent

    /**
     Unset this {@code ServiceFactoryImpl} instance.

     */
    static void unsetCurrent() {
        _currentFactory.set(null);
    } // unsetCurrent

    /**
     Retrieve the current {@code ServiceFactoryImpl} instance, or null
     if none available.

     @return	    The current {@code ServiceFactoryImpl} instance, or null if none.

     */
    public static ServiceFactoryImpl getCurrent() {
        // The thread-local factory is set only for the length of a call on this factory; outside
        // it, the factory is taken from the parent Service Object of the current context, and null
        // is returned if either is missing.
        ServiceFactoryImpl result;
        result = _currentFactory.get();
        if (result == null) {
            // If there is no current factory, take the factory of the
            // parent Service Object of the current context.
            ServiceContext myCtx = ServiceContext.getCurrentNoException();
            if (myCtx == null)
                return null;
            if (myCtx._parentSO == null)
                return null;
            result = myCtx._parentSO._parentFactory;
        }
        return result;
    } // getCurrent


    /**
     * Call-back routine invoked to fire the listeners
     * on this factory.
     */
    void fireListeners(boolean pCreate) {
        fireListeners(pCreate, _factoryGlobalListeners);
    } //	fireListeners


    /**
     * Call-back routine invoked to fire the given listeners
     * on this factory.
     */
    private void fireListeners(boolean pCreate, ListenersList<ContextListener> pList) {
        for (ContextListener element : pList.getList()) {
            if (pCreate)
                element.created(getFactoryContext());
            else
                element.disposed(getFactoryContext());
        }
    } //	fireListeners


    ServiceFactoryI getCORBAObject() {
        // The servant is activated lazily on first request and reused afterwards.
        if (_corbaObj == null) {
            _corbaObj = XMLServiceFactoryIHelper.narrow(CORBAAdapter.instance().activateServant(this));
        }

        return _corbaObj;
    } //	getCORBAObject


    /**
     * Constructor.
     */
    protected ServiceFactoryImpl() {
        // The counter is static and not synchronized, so unique names rely on factories not being
        // constructed concurrently. The first factory is named "1".
        _factoryCounter++;
        _factoryName = String.valueOf(_factoryCounter);
    } // ServiceFactoryImpl


    /**
     * Sets the context object for this factory.
     */
    void setFactoryContext(ServiceContext pContext) {
        _context = pContext;
    } // setFactoryContext


    /**
     * Retrieves the context object for this factory.
     */
    public ServiceContext getFactoryContext() {
        return _context;
    } // getFactoryContext


    void switchUser(String pOnBehalfUserName) throws ComponentException, SecurityException {
        // The factory must not be disposed.
        checkDisposed();

        // Execute the switch on behalf
        switchUserEnforced(pOnBehalfUserName);
    } //	switchUser


    void switchUserEnforced(String pOnBehalfUserName) throws ComponentException, SecurityException {
        // A null result is treated as an unknown user and reported as SECURITY.S0034.
        UserDetails runAsUser = _userDetailsService.loadUserByUsername(pOnBehalfUserName);
        if (runAsUser == null)
            throw new SecurityException("SECURITY.S0034", new Object[]{pOnBehalfUserName});

        // The token carries no key and no credentials; the original authentication is attached as
        // details so the run-as identity can still be traced to the caller.
        RunAsUserToken runAsUserTokenRequest = new RunAsUserToken("", runAsUser, null, runAsUser.getAuthorities(), null);
        runAsUserTokenRequest.setDetails(_originalAuthetication);

        Authentication runAsUserToken = _authenticationManager.authenticate(runAsUserTokenRequest);

        // The new identity is pushed to the thread's current context, the factory context, the
        // Spring security context and every Service Object's own context copy, because each holds
        // its own reference and would otherwise keep the old user.
        ServiceContext.getCurrent().setAuthentication(runAsUserToken);

        _context.setAuthentication(runAsUserToken);
        _authentication = runAsUserToken;
        SecurityContextHolder.getContext().setAuthentication(runAsUserToken);

        //each SO has its own _context copy

        List<ServiceObjectImpl> allSO = getAllServiceObjects();
        for (ServiceObjectImpl lServiceObjectImpl : allSO) {
            lServiceObjectImpl._context.setAuthentication(runAsUserToken);
        }
        return;
    } //	switchUserEnforced


    /*
        Return the trace writer within this factory or null if tracing
        is done globally.
     */
    XMLCommandTraceWriter getFactoryTraceWriter() throws ComponentException {
        // Keep the initial state
        boolean myTracingGlobal = BasicServer.isTracingGlobal();

        // If tracing is done by the root, return null.
        if (myTracingGlobal)
            return null;

        // Else, obtain the reference
        if (_traceWriter == null) {
            // The writer is named after the factory and the current principal; if the context is
            // gone the name of the original authentication is used.
            if (_context != null) {
                _traceWriter = BasicServer.createTraceWriter(_factoryName, _context.getPrincipalName());
            } else {
                _traceWriter = BasicServer.createTraceWriter(_factoryName, _originalAuthetication.getName());
            }
        } // if

        return _traceWriter;
    } // getFactoryTraceWriter()


    /**
     * Routine invoked to make sure this
     * factory is not disposed.
     *
     * @throws SystemException If this factory is disposed.
     */
    void checkDisposed() {
        // The user name in the message falls back to the empty string when the context or its
        // principal is missing, for example after dispose has cleared the context.
        if (_isDisposed) {
            String myUser = null;
            ServiceContext myCtx = getFactoryContext();
            if (myCtx != null)
                myUser = myCtx.getPrincipalName();
            if (myUser == null)
                myUser = "";
            throw new SystemException("FUNC_FRMWK_SRV.id0316", new Object[]{myUser});
        } // if
    } //	checkDisposed


    public List<ServiceObjectImpl> getAllServiceObjects() {
        // Returns a shallow copy of the list; callers may iterate while Service Objects are
        // removed through serviceObjectDestroyed.
        return (List<ServiceObjectImpl>) ((ArrayList) _listOfServiceObjects).clone();
    } //	getAllServiceObjects


    /**
     * Routine to get number of Service Objects associated with factory.
     */
    int getNumServiceObjects() {
        return _listOfServiceObjects.size();
    } //	getNumServiceObjects


    /**
     * Routine to notify factory that one of its Service Objects was destroyed.
     */
    void serviceObjectDestroyed(ServiceObjectImpl pSO) {
        _listOfServiceObjects.remove(pSO);
    } //	serviceObjectDestroyed


    /**
     * Routine to obtain identifying info for this factory.
     */
    public String toString() {
        StringBuilder result = new StringBuilder(50);
        result.append("Factory name : ").append(_factoryName).append('\n');
        result.append("Factory ServiceContext :").append(_context).append('\n');
        return result.toString();
    } //	toString


    /**
     * Returns a <code>ServiceObject</code> (interface) for a specified component.
     *
     * @param componentId      the name of the component
     * @param componentVersion the version of the component
     * @return a <code>ServiceObject</code> for the specified component.
     */
    public ServiceObjectI getServiceObjectI(String componentId, String componentVersion) throws SecurityExceptionI, UnknownComponentExceptionI, SystemExceptionI {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), "ServiceFactoryI.getServiceObjectI");
        }

        Throwable myExc = null;
        ServiceObjectI soCORBA = null;
        ServiceObjectImpl so = null;

        try {
            // Every I-suffixed entry point marks this factory as current on the thread and clears
            // it in finally, so code below can reach it through getCurrent.
            setCurrent(this);
            so = (ServiceObjectImpl) getServiceAccessor(componentId, componentVersion);
            soCORBA = so.getCORBAObject();
        } catch (UnknownComponentException u) {
            myExc = u;
            String msg = ErrorDictionary.getInstance().getErrorMessage(u.getErrorCode(), u.getArguments(), getCurrentLocale());
            // A missing dictionary entry is replaced by the null-value string so that no null
            // message is passed on.
            if (msg == null) {
                msg = SVLNullConversion.STRING_NULL_VALUE;
            }
            throw new UnknownComponentExceptionI(msg, u.getSOIName(), u.getSOIversion());
        } catch (SecurityException e) {
            String msg = null;
            if (e.isLocalized())
                msg = e.getMessage();
            else
                msg = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(), e.getArguments(), getCurrentLocale());
            if (msg == null) {
                msg = SVLNullConversion.STRING_NULL_VALUE;
            }
            throw new SecurityExceptionI(msg);
        } catch (SystemException e) {
            myExc = e;
            _log.log(Level.SEVERE, "ServiceFactoryI.getServiceObjectI", e);
            throw new SystemExceptionI(e.getErrorCode(), NvElementFactory.createErrorInfoI(e.getErrorCode(), e.getArguments(), e, getCurrentLocale()));
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, "ServiceFactoryI.getServiceObjectI", e);
            throw new SystemExceptionI("FUNC_FRMWK_CMN.id0223", NvElementFactory.createErrorInfoI("FUNC_FRMWK_CMN.id0223", new Object[]{e.toString()}, e, getCurrentLocale()));
        } finally {
            long endTime;
            endTime = System.currentTimeMillis();
            updateLastAccessTime(endTime);

            // Invoke the appropriate SOI execution trace method
            String soID = "";

            if (so != null)
                soID = so._serviceObjectID;

            BasicServer.getInstance().writeSOIAction(
                    componentId, componentVersion, true,
                    soID, myExc, _factoryName, 0, endTime);

            unsetCurrent();
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), "ServiceFactoryI.getServiceObjectI");
            }
        }

        return soCORBA;
    } //	getServiceObjectI


    /**
     * Batch processing is not done by this factory; the call does nothing.
     */
    public void processXMLBatchI(byte[] pInput, BinaryDataIHolder pOutput, boolean pValidateInput, String pDTDname) {
    } //	processXMLBatchI


    /*
        Return an accessor operating on the specified SOI name and version.
     */
    @Override
    public ServiceAccessor getServiceAccessor(String pSOIName, String pSOIVersion) throws UnknownComponentException, SecurityException {
        // The factory must not be disposed.
        checkDisposed();

        // First of all, check if the SOI name exists.
        // This is done dynamically at the runtime.

        if (!ServiceLayerIntrospector.isValidSOI(pSOIName, pSOIVersion, true))
            throw new UnknownComponentException(pSOIName, pSOIVersion);

        // Obtain the current user.
        String myUsername = getFactoryContext().getAuthentication().getName();

        // Check permission
        boolean myPerm = ((ServerPermissionCheckerI) PermissionChecker.getInstance()).hasPermissionForFactory(myUsername, pSOIName, pSOIVersion);
        // A denied request is reported with the component as name::version, for example "Foo::1".
        if (!myPerm) {
            throw new SecurityException("SECURITY.S0100", new Object[]{myUsername, pSOIName + "::" + pSOIVersion});
        } // if

        // Instantiate the Service Object.
        ServiceObjectImpl soImpl = ServiceObjectImpl.createServiceObject(this, pSOIName, pSOIVersion);

        // Put this new SO into the internal list of SOs in this factory.
        _listOfServiceObjects.add(soImpl);

        // Return
        return soImpl;
    } //	getServiceAccessor


    /**
     * Returns the names of all componentIds for which a <code>ServiceObjectI</code> can be retrieved.
     *
     * @return the names of the components.
     */
    public String[] getComponentIdsI() throws SystemExceptionI {
        try {
            setCurrent(this);
            if (_log.isLoggable(Level.FINE)) {
                _log.entering(getClass().getName(), "ServiceFactoryI.getComponentIdsI");
            }
            return getComponentIds();

        } catch (SystemException e) {
            _log.log(Level.SEVERE, "ServiceFactoryI.getComponentIdsI", e);
            // This path uses the default locale, while the other paths use the context locale.
            throw new SystemExceptionI(e.getErrorCode(), NvElementFactory.createErrorInfoI(e.getErrorCode(), e.getArguments(), e, Locale.getDefault()));
        } catch (Throwable e) {
            _log.log(Level.SEVERE, "ServiceFactoryI.getComponentIdsI", e);
            throw new SystemExceptionI("FUNC_FRMWK_CMN.id0223", NvElementFactory.createErrorInfoI("FUNC_FRMWK_CMN.id0223", new Object[]{e.toString()}, e, getCurrentLocale()));
        } finally {
            unsetCurrent();
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), "ServiceFactoryI.getComponentIdsI");
            }
        }
    } //	getComponentIdsI


    /**
     * @see #getComponentIdsI()
     */
    public String[] getComponentIds() {
        try {
            // getComponentIds sets and clears the current factory itself, so when called from
            // getComponentIdsI the current factory is already unset before the outer finally runs.
            setCurrent(this);
            // update the last access time
            updateLastAccessTime(System.currentTimeMillis());

            // The factory must not be disposed.
            checkDisposed();

            // Delegate the call to ServiceLayerIntrospector to get
            // the valid names of the SOIs.

            return ServiceLayerIntrospector.getSOINames(true);

        } finally {
            unsetCurrent();
        }
    } //	getComponentIds


    /**
     * Returns the versions of a specified component for which a <code>ServiceObjectI</code> can be retrieved.
     *
     * @param componentId the name of the component.
     * @return the versions of the specified components
     */
    public String[] getComponentVersionsI(String componentId) throws UnknownComponentExceptionI, SystemExceptionI {
        try {
            if (_log.isLoggable(Level.FINE)) {
                _log.entering(getClass().getName(), "ServiceFactoryI.getComponentVersionsI");
            }
            setCurrent(this);
            return getComponentVersions(componentId);

        } catch (UnknownComponentException u) {
            _log.log(Level.SEVERE, "ServiceFactoryI.getComponentVersionsI", u);
            throw new UnknownComponentExceptionI(u.getSOIName(), u.getSOIversion());
        } catch (SystemException e) {
            _log.log(Level.SEVERE, "ServiceFactoryI.getComponentVersionsI", e);
            throw new SystemExceptionI(e.getErrorCode(), NvElementFactory.createErrorInfoI(e.getErrorCode(), e.getArguments(), e, getCurrentLocale()));
        } catch (Throwable e) {
            _log.log(Level.SEVERE, "ServiceFactoryI.getComponentVersionsI", e);
            throw new SystemExceptionI("FUNC_FRMWK_CMN.id0223", NvElementFactory.createErrorInfoI("FUNC_FRMWK_CMN.id0223", new Object[]{e.toString()}, e, getCurrentLocale()));
        } finally {
            unsetCurrent();
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), "ServiceFactoryI.getComponentVersionsI");
            }
        }
    } //	getComponentVersionsI


    /**
     * @see #getComponentVersionsI(String)
     */
    public String[] getComponentVersions(String pSOIName) throws UnknownComponentException {
        // update the last access time
        updateLastAccessTime(System.currentTimeMillis());

        // The factory must not be disposed.
        checkDisposed();

        // The version lookup may throw UnknownComponentException for a name that is not known.
        return ServiceLayerIntrospector.getSOIVersions(pSOIName, true);
    } //	getComponentVersions


    /**
     * Disposes a <code>ServiceFactoryI</code>. Disposing this factory disposes all
     * <code>ServiceObject</code> created through this factory.
     */
    public synchronized void disposeI() throws SystemExceptionI {
        // Keep the current context object, since it will deleted
        // through <Code>dispose</Code>.
        ServiceContext lContext = getFactoryContext();

        Throwable myExc = null;

        try {
            if (_log.isLoggable(Level.FINE)) {
                _log.entering(getClass().getName(), "ServiceFactoryI.disposeI");
            }
            setCurrent(this);
            dispose();
        } catch (SystemException e) {
            myExc = e;
            _log.log(Level.SEVERE, "ServiceFactoryI.disposeI", e);
            throw new SystemExceptionI(e.getErrorCode(), NvElementFactory.createErrorInfoI(e.getErrorCode(), e.getArguments(), e, getCurrentLocale()));
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, "ServiceFactoryI.disposeI", e);
            throw new SystemExceptionI("FUNC_FRMWK_CMN.id0223", NvElementFactory.createErrorInfoI("FUNC_FRMWK_CMN.id0223", new Object[]{e.toString()}, e, getCurrentLocale()));
        } finally {
            long myTime = System.currentTimeMillis();
            updateLastAccessTime(myTime);

            // Log...
            String myUserName;
            if (lContext != null)
                myUserName = lContext.getPrincipalName();
            else
                myUserName = "";

            BasicServer.getInstance().writeLoginLogout(false, myUserName, this, null, myExc, 0, myTime);


            // Finaly, close the trace file...
            if (_traceWriter != null)
                try {
                    _traceWriter.writeFooter();
                    _traceWriter.close();
                } catch (Throwable e) {
                    _log.warning("Exception closing factory trace file: " + e);
                }
            unsetCurrent();
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), "ServiceFactoryI.disposeI");
            }

        } // finally
    } //	disposeI


    /**
     * A helper routine to really do the dispose.
     */
    @Override
    public void dispose() {
        // The context is captured before dispose nulls _context at the end.
        ServiceContext lContext = getFactoryContext();

        // If disposed, then throw a system exception
        checkDisposed();

        // Set right after the check so that any later call, including a second dispose, fails in
        // checkDisposed even if the cleanup below throws.
        _isDisposed = true;

        // An explicit dispose was invoked. Notify all listeners.
        try {
            CORBAAdapter.instance().deactivateServant(this);
        } catch (RuntimeException e) {
            _log.warning("Exception disposing ServiceFactoryI: " + e);
        }

        try {
            fireListeners(false);
        } catch (RuntimeException e) {
            _log.warning("Exception disposing ServiceFactoryI: " + e);
        }

        try {
            lContext.fireListeners(false);
        } catch (RuntimeException e) {
            _log.warning("Exception disposing ServiceContext: " + e);
        }


        // A copy is iterated because disposing a Service Object may call back into
        // serviceObjectDestroyed and change the live list.
        List<ServiceObjectImpl> myClonedListOfSO = getAllServiceObjects();
        // Dispose all registered Service Objects
        for (int i = 0; i < myClonedListOfSO.size(); i++) {
            try {
                ServiceObjectImpl element = myClonedListOfSO.get(i);

                // The environment is cleared before the Service Object is disposed and unset
                // afterwards; a failure here only skips this one object.
                element.setEnvironment(null);
                element.dispose();
                element.unsetEnvironment();
            } catch (RuntimeException e) {
                _log.warning("Exception disposing ServiceFactoryI: " + e);
            }
        } // for

        _listOfServiceObjects.clear();
        // Destroy the context object, within the thread context
        try {
            lContext.clearContext();
        } catch (RuntimeException e) {
            _log.warning("Exception disposing ServiceFactoryI: " + e);
        }

        // The root is told last, after all Service Objects and the context are gone.
        ServiceRootImpl.instance().factoryDestroyed(this);

        _context = null;
    } //	dispose


    /**
     * Get the current locale.
     */
    private Locale getCurrentLocale() {
        // Falls back to the JVM default locale once the context is gone, as after dispose.
        ServiceContext lContext = getFactoryContext();
        // get the current locale
        if (lContext != null)
            return lContext.getLocale();
        else
            return Locale.getDefault();
    } // getCurrentLocale


    public org.omg.CORBA.Object getCorbaObject() {
        return _corbaObj;
    }  // getCorbaObject


    ClientCallbackI getCallBack() {
        return _callBack;
    } //	getCallBack


    void setCallBack(ClientCallbackI pCallBack) {
        _callBack = pCallBack;
    } //	setCallBack


    protected SVLObject getOptions() {
        return _options;
    } //	getOptions


    protected void setOptions(SVLObject pOptions) {
        _options = pOptions;
    } //	setOptions


    /**
     * Returns the time of the last access. Time is in
     * milliseconds since January 1, 1970 UTC.
     */
    long getLastAccessTime() {
        // Statistics exist only after createServiceFactory; a factory built any other way has no
        // _stat and these calls fail.
        return _stat.getLastAccessTime();
    } //	getLastAccessTime


    /**
     * Sets last access time for this factory. This
     * is a helper function.
     */
    private void setLastAccessTime(long pAccessTime) {
        _stat.setLastAccessTime(pAccessTime);
    } //	setLastAccessTime


    /**
     * Sets last access time for this factory.
     */
    void updateLastAccessTime(long pTime) {
        setLastAccessTime(pTime);
    } // updateLastAccessTime


    /**
     * Sets last access time for this factory.
     */
    void updateLastAccessTime() {
        setLastAccessTime(System.currentTimeMillis());
    } // updateLastAccessTime


    /**
     * Counts go both to this factory and to the service root's totals.
     */
    void updateCommandExecuted(String pCommandName, long pCommandExecutionTime) {
        _stat.incrementCmdNum();
        ServiceRootImpl.instance().commandExecuted(pCommandName, pCommandExecutionTime);
    } // updateCommandExecuted


    void updateCommitExecuted(boolean pIsOK) {
        _stat.setCommitStats(pIsOK);
        ServiceRootImpl.instance().commitExecuted(pIsOK);
    } // updateCommitExecuted


    void rollbackPerformed() {
        _stat.incrementRollbackCount();
        ServiceRootImpl.instance().rollbackPerformed();
    } // rollbackPerformed


    /**
     * Obtain statistics for the current service factory.
     */
    public ServiceFactoryStatistics getServiceFactoryStatistics() {
        return _stat;
    } // getServiceFactoryStatistics


    /**
     * Statistics class for a Service Factory.
     */
    public class ServiceFactoryStatistics {
        // What/version identifier
        public static final String WHAT_ID =
                "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServiceFactoryImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

        // Indexes of the elements
        protected static final int I_USERNAME = 0;
        protected static final int I_FACTORYNAME = 1;
        protected static final int I_NUM_SO = 2;
        protected static final int I_LOGIN_TIME = 3;
        protected static final int I_LAST_INVOCATION_TIME = 4;
        protected static final int I_NUM_EXEC_CMDS = 5;
        protected static final int I_COMMITS = 6;
        protected static final int I_SUCC_COMMITS = 7;
        protected static final int I_NUM_ROLLBACKS = 8;

        // The array to be returned by getServiceFactoryInfosAsArray.
        protected Object[] _array = new Object[9];

        // Info on this ServiceFactoryInfo
        protected int _numberOfCommands;
        protected Date _dateLogin;
        protected Date _dateLastAccess;
        protected int _commits;
        protected int _successfullCommits;
        protected int _rollbacks;

        /**
         * Constructor to be invoked by the service factory.
         */
        protected ServiceFactoryStatistics(long pTime) {
            // Init some times...
            _dateLogin = new Date(pTime);
            _dateLastAccess = new Date(pTime);

            // Fill-in initial identifying info.
            _array[I_USERNAME] = getFactoryContext().getPrincipalName();

            _array[I_FACTORYNAME] = _factoryName;
            _array[I_NUM_SO] = INT_ZERO;
            _array[I_LOGIN_TIME] = getLoginTimeAsString();
            // The last invocation time starts empty and is filled only when the info array is
            // requested.
            _array[I_LAST_INVOCATION_TIME] = "";

            _array[I_NUM_EXEC_CMDS] = INT_ZERO;
            _array[I_COMMITS] = INT_ZERO;
            _array[I_SUCC_COMMITS] = INT_ZERO;
            _array[I_NUM_ROLLBACKS] = INT_ZERO;
        } // ServiceFactoryStatistics()


        /**
         * Called to increment the number of executed commands.
         */
        protected void incrementCmdNum() {
            _numberOfCommands++;
        } // incrementCmdNum()


        /**
         * Called to set last access to the factory
         * to the specified time. Time is in milliseconds
         * since January 1, 1970 UTC.
         */
        protected void setLastAccessTime(long pTime) {
            _dateLastAccess.setTime(pTime);
        } // setLastAccessTime()


        /**
         * Obtain last access to the factory. Time is
         * in milliseconds since January 1, 1970 UTC.
         */
        protected long getLastAccessTime() {
            return _dateLastAccess.getTime();
        } //	getLastAccessTime()


        /**
         * Update statistics for the last commit.
         * <p/>
         * If pOK is true, then the commit was
         * successful.
         */
        protected void setCommitStats(boolean pOK) {
            _commits++;
            if (pOK)
                _successfullCommits++;
        } // setCommitStats()


        /**
         * Update the counter for number of rollbacks
         * which were performed.
         */
        protected void incrementRollbackCount() {
            _rollbacks++;
        } // incrementRollbackCount


        /**
         * Get factory information.
         */
        public Object[] getServiceFactoryInfosAsArray() {

            // Fill-in total number of Service Objects being used by the factory.
            _array[I_NUM_SO] = _listOfServiceObjects.size();

            // Fill-in the other fields.
            _array[I_NUM_EXEC_CMDS] = _numberOfCommands;
            _array[I_LAST_INVOCATION_TIME] = getAccessTimeAsString();
            _array[I_SUCC_COMMITS] = _successfullCommits;
            _array[I_COMMITS] = _commits;
            _array[I_NUM_ROLLBACKS] = _rollbacks;

            return _array;
        } // getServiceFactoryInfosAsArray()


        public String toString() {
            ServiceContext lContext = getFactoryContext();
            StringBuilder lBuffer = new StringBuilder(160);
            lBuffer.append("< factory name: ").append(_factoryName);
            if (lContext != null) {
                lBuffer.append(", user: ").append(lContext.getPrincipalName());
            } else {
                lBuffer.append(", user: <unknown>");
            }

            lBuffer.append(", ServiceObjects: ").append(getNumServiceObjects());
            lBuffer.append(", creation time: ").append(getLoginTimeAsString());
            lBuffer.append(" last invocation: ").append(getAccessTimeAsString());
            lBuffer.append(" number of executed commands: ").append(_numberOfCommands);
            lBuffer.append(" >");

            return lBuffer.toString();
        } // toString()


        protected String getLoginTimeAsString() {
            // SimpleDateFormat is not thread-safe, so every use of the shared formatter locks on
            // it.
            synchronized (_dtFormat) {
                return _dtFormat.format(_dateLogin);
            }
        } // getLoginTimeAsString()


        protected String getAccessTimeAsString() {
            synchronized (_dtFormat) {
                return _dtFormat.format(_dateLastAccess);
            }
        } // getAccessTimeAsString()
    } //	inner class ServiceFactoryStatistics


    /**
     * Obtains the user name for the user assinged to this context.
     *
     * @throws SystemExceptionI if it fails to obtain the user name.
     */
    public String getUserNameI() throws SystemExceptionI {
        // Fails with a NullPointerException after dispose, since the context is then null.
        return _context.getPrincipalName();
    } //	getUserNameI


    public String getUserName() {
        return _context.getPrincipalName();
    }


    public Authentication getAuthentication() {
        return _authentication;
    } // getAuthentication

    public static void setUserDetailsService(UserDetailsService detailsService) {
        _userDetailsService = detailsService;
    }

    public static void setAuthenticationManager(AuthenticationManager pAuthenticationManager) {
        _authenticationManager = pAuthenticationManager;
    }

    public void reset() {
        _authentication = _originalAuthetication;
        // A fresh context is made with the original authentication, undoing any user switch; the
        // old context's listeners are not fired.
        _context = new ServiceContext();
        _context.setAuthentication(_authentication);

    }
}
