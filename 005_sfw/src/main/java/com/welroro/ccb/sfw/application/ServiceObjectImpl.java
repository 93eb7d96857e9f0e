package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.ResettableServiceAccessor;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.common.xml.RecordedSQLStatementPart;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.func.log.WorkflowLog;
import com.welroro.ccb.func.log.thread.ThreadNameModifier;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.util.ProcessIdentifierUtils;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.logging.thread.ServiceObjectThreadNameModifier;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.ErrorInfoI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceObjectI;
import com.welroro.ccb.soi.ServiceObjectIHelper;
import com.welroro.ccb.soi.ServiceObjectIPOA;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownCommandExceptionI;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;
import com.sun.management.ThreadMXBean;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.omg.CORBA.StringHolder;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Extending the generated POA skeleton makes each instance a CORBA servant for ServiceObjectI.
 * Implementing ResettableServiceAccessor lets in-process callers use the same object, and
 * ApplicationContextAware supplies the Spring context that sendEventOnException publishes to.
 */
public class ServiceObjectImpl extends ServiceObjectIPOA implements ResettableServiceAccessor, ApplicationContextAware {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServiceObjectImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * When set, createServiceObject takes instances from this provider and ignores _implClass.
     */
    private static ServiceObjectProvider<? extends ServiceObjectImpl> _serviceObjectProvider;
    /**
     * Class that createServiceObject instantiates by reflection when no provider is set; it is
     * assigned through setImpl.
     */
    private static Class<?> _implClass;
    /**
     * Shared "SystemLog" logger used by all instances; getSOILogger returns it for any SOI that is
     * not routed to the workflow log.
     */
    protected final static Logger _log = Logger.getLogger("SystemLog");
    /**
     * Process-wide counter shared by all instances; initialize increments it first, so the first
     * object created gets ID "1", the next "2", and so on.
     */
    static final AtomicLong _soID = new AtomicLong(0);

    /**
     * Null until getCORBAObject activates the servant; getCorbaObject returns this field as it is,
     * so it can be null before that.
     */
    private ServiceObjectI _corbaObj;

    // Name of the Exchange Platform service object - SOI
    protected String _soiName;

    // Version number of the Exchange Platform service object - SOI
    protected String _soiVersion;
    /**
     * Decimal form of the _soID value taken in initialize; it is written to trace records and
     * forms the middle part of getEventExecutionId.
     */
    protected String _serviceObjectID;

    // Factory that used to create the Exchange Platform service object - SOI
    protected ServiceFactoryImpl _parentFactory;

    // Context in which the Exchange Platform service object - SOI will execute
    protected ServiceContext _context;

    // Keeps track of whether the service object has been disposed or not.
    protected boolean _isDisposed;

    // Delayable action that gets started when initiating a COMMIT TWO
    // transaction
    private CleanUpByValidationTimeout _cleanUpByValidationTimeout;

    /** Application context */
    protected ApplicationContext _applicationContext;

    /**
     * Injected through setAccessDecisionManager; _execute calls decide on it without a null check,
     * so it has to be set before any command runs.
     */
    private AccessDecisionManager _accessDecisionManager;

    // validation (optional) timeout in milliseconds,
    // Long.MIN_VALUE when a timeout is not defined
    static long _validationTimeoutDelay = Long.MIN_VALUE;

    /**
     * Bumped by one at the start of every execute, validate, commit and rollback variant, and used
     * as the last part of getEventExecutionId. Trace records for a single call therefore share one
     * event ID.
     */
    private long _internalEventId;

    /**
     * Loaded once by getWorkflowSOINames under the class lock and never reloaded afterwards.
     */
    private static Set<String> _workflowSoiNames;

    /**
     * Error codes resolved through ErrorDictionary and NvElementFactory. UNKNOWN_ERROR is used for
     * unexpected throwables, and its single argument is e.toString().
     */
    private static final String UNKNOWN_ERROR = "FUNC_FRMWK_CMN.id0223";
    private static final String NATIVE_JAVA_EXCEPTION = "FUNC_FRMWK_CMN.JavaUnexpectedException";
    private static final String EXCEPTION = "Exception";
    private static final String COMMAND_NAME = "Commandname: ";
    private static final String SOI_NAME = " SoiName: ";
    private static final String SOI_VERSION = " SoiVersion: ";
    /**
     * Registry node whose entry keys are the SOI names whose failures are logged through
     * WorkflowLog instead of _log.
     */
    private static final String WORKFLOW_SOI_NAMES_REGISTRY_NODE = "/FUNC_FRMWK_SRV/WorkflowSOINames";
    private static final String REGISTRY_NODE_NOT_FOUND_ERROR_CODE = "FUNC_FRMWK_SRV.id0301";
    /**
     * Method labels passed to the logger's entering and exiting calls. The execute labels end with
     * a space because the command name is appended to them.
     */
    private static final String METHOD_GET_OUT_ARGUMENT_LIST_I = "ServiceObjectI.getOutArgumentListI";
    private static final String METHOD_GET_IN_ARGUMENT_LIST_I = "ServiceObjectI.getInArgumentListI";
    private static final String METHOD_GET_COMMANDS_I = "ServiceObjectI.getCommandsI";
    private static final String METHOD_DISPOSE_I = "ServiceObjectI.disposeI";
    private static final String METHOD_ROLLBACK = "ServiceObjectI.rollback";
    private static final String METHOD_ROLLBACK_I = "ServiceObjectI.rollbackI";
    private static final String METHOD_COMMIT = "ServiceObjectI.commit";
    private static final String METHOD_COMMIT_I = "ServiceObjectI.commitI";
    private static final String METHOD_VALIDATE = "ServiceObjectI.validate";
    private static final String METHOD_VALIDATE_I = "ServiceObjectI.validateI";
    private static final String METHOD_EXECUTE_UNSUPPORTED = "ServiceObjectI.execute, unsupported ";
    private static final String METHOD_EXECUTE = "ServiceObjectI.execute ";
    private static final String METHOD_EXECUTE_LOCALE_I_UNSUPPORTED = "ServiceObjectI.executeLocaleI, unsupported ";
    private static final String METHOD_EXECUTE_LOCALE_I = "ServiceObjectI.executeLocaleI ";
    private static final String METHOD_GET_IDENTIFICATION_I = "ServiceObjectI.getIdentificationI";

    /**
     * Picks the class for reflective creation. createServiceObject only falls back to it when no
     * provider has been set.
     */
    public static void setImpl(Class<? extends ServiceObjectImpl> pClass) {
        _implClass = pClass;
    }

    /**
     * Throws id0201 when neither a provider nor an implementation class has been set. Otherwise it
     * takes an instance from the provider or the class, then calls initialize, so every returned
     * object has its own ServiceContext and a fresh numeric ID.
     */
    public static ServiceObjectImpl createServiceObject(ServiceFactoryImpl pFactory,
            String pSoiName,
            String pSoiVersion) {
        //
        // This method creates a ServiceObject instance from the provider, or
        // else from the class represented by _implClass.
        //
        if (_implClass == null && _serviceObjectProvider == null) {
            throw new SystemException("FUNC_FRMWK_SRV.id0201", // ServiceObjectImpl error: class $1 implementation has not been set
                    new Object[] { "_implClass" });
        }

        ServiceObjectImpl newService;
        try {
            // The provider takes precedence even when _implClass is also set.
            if (_serviceObjectProvider != null) {
                newService = _serviceObjectProvider.getServiceObject();
            } else {
                // Class.newInstance calls the no-argument constructor. If that constructor cannot
                // be instantiated or is not accessible, the checked exception is wrapped in
                // SystemException id0204 with the class name and the cause.
                newService = (ServiceObjectImpl)_implClass.newInstance();
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204", // ServiceObjectImpl error: creating a new instance of $1 Error: $2
                    e,
                    new Object[] { _implClass.getName(), e });
        }

        newService.initialize(pSoiName,
                pSoiVersion,
                pFactory);

        return newService;
    }

    /**
     * The constructor leaves every field unset; an instance cannot be used until initialize has
     * run.
     */
    protected ServiceObjectImpl() {
    }

    /**
     * pFactory must be non-null and must have a factory context, because its authentication is
     * copied into the new ServiceContext. setParent links that context back to this object.
     */
    protected void initialize(String pSoiName, String pSoiVersion, ServiceFactoryImpl pFactory) {
        _soiName = pSoiName;
        _soiVersion = pSoiVersion;
        _parentFactory = pFactory;

        _context = ServiceContext.createNew();
        _context.setAuthentication(_parentFactory.getFactoryContext().getAuthentication());
        _context.setParent(this);

        // Taking the ID from the shared atomic counter keeps IDs unique across threads; for
        // example, the third object created gets "3".
        long soId = _soID.incrementAndGet();
        _serviceObjectID = String.valueOf(soId);
    }

    /**
     * Activates this servant through CORBAAdapter on the first call and narrows the result to
     * ServiceObjectI; later calls return the cached reference.
     */
    ServiceObjectI getCORBAObject()
    {
        if (_corbaObj == null) {
            _corbaObj = ServiceObjectIHelper.narrow(CORBAAdapter.instance().activateServant(this));
        }
        return _corbaObj;
    }

    /**
     * Installs this object's _context as the thread's current ServiceContext and stores pLocale in
     * it; a null pLocale is stored as null. The Spring authentication comes from the parent
     * factory rather than from _context.
     */
    public void setEnvironment(Locale pLocale) {
        /*
         * Since this object will be used to several times and the threads are reused
         * from thread pool, and the ServiceContext is a thread local static object, we
         * need set them back before execute the service request.
         */
        ServiceContext.setCurrent(_context);

        ServiceContext.getCurrent().setLocale(pLocale);

        // Ensure Spring SecurityContext is also set before command execution
        // Spring security context holder is per thread based so update each
        // time a service call is invoked
        SecurityContextHolder.getContext()
                .setAuthentication(_parentFactory.getAuthentication());
    }

    /**
     * Clears the locale and unsets the thread's ServiceContext only when one is current. The
     * Spring authentication is nulled in every case, even when no context was installed.
     */
    public void unsetEnvironment() {
        /*
         * We'll clean up the ServiceContext at the end of a session in order to
         * deallocate all resources
         */

        ServiceContext lCurrentServiceContext = ServiceContext.getCurrentNoException();

        if (lCurrentServiceContext != null) {
            lCurrentServiceContext.setLocale(null);
            ServiceContext.unsetCurrent();
        }

        // Ensure Spring SecurityContext is also cleaned at the end of session
        SecurityContextHolder.getContext()
                .setAuthentication(null);
    }

    // This method is different from the upper one that it won't destroy the
    // content
    // in context, instead it will just nullify the context that will be set
    protected void resetEnvironment(ServiceContext pContext, Authentication pAuthentication) {
        // Before the switch, the locale of whichever context is current (normally this object's
        // _context) is nulled. The saved context and authentication then go back on the thread, so
        // a caller that had none is left with none.
        ServiceContext lCurrentNoException = ServiceContext.getCurrentNoException();
        if (lCurrentNoException != null) {
            lCurrentNoException.setLocale(null);
        }
        ServiceContext.setCurrent(pContext); // can set context to null

        // Ensure Spring SecurityContext is also reset after command execution
        SecurityContextHolder.getContext()
                .setAuthentication(pAuthentication);
    }

    /**
     * Called first by _validate, _commit, _rollback and dispose, and after the logging and touch
     * steps in _execute. Any use after dispose, including a second dispose, throws id0315 with the
     * SOI name and version.
     */
    protected void checkDisposed() {

        if (this._isDisposed) {
            throw new SystemException(
                    "FUNC_FRMWK_SRV.id0315", // ServiceObjectImpl error: SOI $1, $2 have been disposed.
                    new Object[] { _soiName, _soiVersion });
        }
    }

    /**
     * To perform actions needed when ComponentException is thrown.
     * <ul>
     * <li>Do transactional rollback
     * </ul>
     */
    public static void handleComponentException() {
        // Rollback failures that arrive as SystemException or ComponentException are logged as
        // warnings with a message localized to the thread's current ServiceContext locale, and are
        // not rethrown, so the caller's original error is still the one reported. Other runtime
        // exceptions from the rollback propagate.
        try {
            TransactionContext lCurrent = TransactionContext.getCurrent();
            // do a rollback !
            lCurrent.rollback();

        } catch (SystemException e) {
            // ServiceContext.getCurrent() is used here, so the message lookup relies on a context
            // being current on the thread.
            String errorMessage = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(), e.getArguments(),
                    ServiceContext.getCurrent().getLocale());
            _log.log(Level.WARNING, "Error while rollbacking transaction : " + errorMessage);
        } catch (ComponentException e) {
            String errorMessage = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(), e.getArguments(),
                    ServiceContext.getCurrent().getLocale());
            _log.log(Level.WARNING, "Error while rollbacking transaction : " + errorMessage);
        }
    }

    /**
     * Rolls back the current transaction before building the CORBA form, so every caller of this
     * helper gets the rollback as a side effect. The false flag passed to NvElementFactory is left
     * exactly as given.
     */
    public static ComponentExceptionI createComponentExceptionI(ComponentException pCompException, Locale pLocale) {
        handleComponentException();

        return NvElementFactory.createCompExceptionI(pCompException,
                false,
                pLocale);
    }

    /**
     * Returns a string description of this object useful for debugging purpose.
     * Base implementation currently returns name, version, context.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("SOI name: ").append(_soiName).append('\n');
        result.append("SOI version: ").append(_soiVersion).append('\n');
        result.append("Object ServiceContext:\n").append(_context).append('\n');

        return result.toString();
    }

    /**
     * Fills the two CORBA out-holders with the SOI name and version and refreshes the factory's
     * last access time. It does not check whether the object has been disposed.
     */
    public void getIdentificationI(StringHolder componentId, StringHolder componentVersion) {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_GET_IDENTIFICATION_I);
        }

        _parentFactory.updateLastAccessTime();

        componentId.value = _soiName;
        componentVersion.value = _soiVersion;

        if (_log.isLoggable(Level.FINE)) {
            _log.exiting(getClass().getName(), METHOD_GET_IDENTIFICATION_I);
        }
    }

    @Override
    public String getSOIVersion() {
        return _soiVersion;
    }

    @Override
    public String getSOIName() {
        return _soiName;
    }

    /**
     * Passes a null LocaleI, so executeLocaleI stores a null locale in the context. The thread's
     * ServiceContext and authentication are saved before the call and restored afterwards whether
     * it returns or throws.
     */
    public NvElementI[] executeI(String pCommand, NvElementI[] arguments)
            throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI {
        ServiceContext lCurrentServiceContext = ServiceContext.getCurrentNoException();
        Authentication lCurrentAuthentication = SecurityContextHolder.getContext().getAuthentication();

        try {
            return executeLocaleI(null, // pLocale is null => getLocale from ServiceContext
                    pCommand,
                    arguments);
        } finally {
            resetEnvironment(lCurrentServiceContext, lCurrentAuthentication);
        }
    }

    /**
     * Main CORBA command entry. It converts the NvElementI array into an SVLObject, installs this
     * object's environment, runs _execute, and converts the result with the command's introspected
     * output list. Exceptions are mapped by type: an unsupported version becomes
     * UnknownCommandExceptionI, a security failure becomes SecurityExceptionI, a
     * ComponentException is rolled back and becomes ComponentExceptionI, and anything else is
     * rolled back if the transaction is active and becomes SystemExceptionI. The finally block
     * always records statistics, traces, and restores the thread.
     */
    public NvElementI[] executeLocaleI(LocaleI pLocale, String pCommand,
            NvElementI[] pArguments)
            throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI {
        updateInternalEventId();
        // Captured before setEnvironment runs, so this is the caller's context, which may be null.
        // The SQL profiles and durations read and cleared in finally belong to this saved context.
        ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();
        Authentication currentAuthentication = SecurityContextHolder.getContext().getAuthentication();

        SVLObject output = null;
        Locale currLocale = null;
        Throwable myExc = null;
        long lStartTime = System.currentTimeMillis();
        long threadAllocatedBytesBefore = 0;
        // The cast to the com.sun.management bean provides getThreadAllocatedBytes. Subtracting
        // this baseline from the value read in finally gives the bytes this thread allocated
        // during the call. Filtered logging receives its own conversion of the arguments, made
        // before the try.
        if (BasicServer.isTracingEnabled() || BasicServer.isPerformanceLogEnabled()) {
            threadAllocatedBytesBefore = ((ThreadMXBean)ManagementFactory.getThreadMXBean())
                    .getThreadAllocatedBytes(Thread.currentThread().getId());
            BasicServer.startFilteredLogging(NvElementFactory.instance().fromNvList(pArguments),
                    Thread.currentThread());
        }
        long lEndTime = 0;
        long threadAllocatedBytesAfter = 0;
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_EXECUTE_LOCALE_I + pCommand);
        }

        // A null language leaves currLocale null. For example, language "fr" and country "CA"
        // produce the Locale fr_CA with the given variant.
        if (pLocale != null && pLocale.language != null) {
            currLocale = new Locale(pLocale.language, pLocale.country, pLocale.variant);
        }

        SVLObject inputForTraceFile = null;
        try {
            // The shutdown check runs before the arguments are converted or the environment is
            // installed, so a server that is stopping rejects the call without touching this
            // object's context.
            checkShutDown();
            SVLObject input = NvElementFactory.instance().fromNvList(pArguments);

            // When tracing is on, the trace keeps a clone because the same input object is handed
            // to key mapping and to the command, and the clone keeps the traced input apart from
            // them. Without tracing, no copy is made.
            if (BasicServer.isTracingEnabled()) {
                inputForTraceFile = (SVLObject)input.clone();
            } else {
                inputForTraceFile = input;
            }

            // The environment is installed only after conversion succeeds, so a conversion failure
            // is handled while the caller's context is still current.
            setEnvironment(currLocale);

            output = _execute(pCommand, input);

            // The output list is looked up by command, SOI name and version, and decides which
            // fields of the result are written into the CORBA reply.
            ParameterList outParamList = ServiceLayerIntrospector.getOutputList(pCommand, _soiName, _soiVersion);

            return NvElementFactory.instance().toNvList(output, outParamList);
        } catch (CommandVersionNotSupportedException e) {
            myExc = e;
            getSOILogger(_soiName, _soiVersion, pCommand).log(Level.SEVERE,
                    METHOD_EXECUTE_LOCALE_I_UNSUPPORTED + pCommand + " " + _soiName + " " + _soiVersion, e);
            // Application exception thrown
            // - If the given command version is not supported.
            throw new UnknownCommandExceptionI(e.getCommand(), pCommand);
        } catch (com.welroro.ccb.common.soi.SecurityException e) {
            // Security failures are neither logged nor rolled back here. The message is either
            // already localized or looked up with getCurrentLocale(pLocale), and a null message is
            // replaced by SVLNullConversion.STRING_NULL_VALUE so that SecurityExceptionI always
            // carries a non-null string.
            myExc = e;
            String msg = null;
            if (e.isLocalized()) {
                msg = e.getMessage();
            } else {
                msg = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(),
                        e.getArguments(),
                        getCurrentLocale(pLocale));
            }
            if (msg == null) {
                msg = SVLNullConversion.STRING_NULL_VALUE;
            }
            throw new SecurityExceptionI(msg);
        } catch (ComponentException e) {
            // getSOILogger sends the warning to the workflow log for workflow SOIs and to _log
            // otherwise. createComponentExceptionI then rolls back the transaction before building
            // the CORBA exception.
            myExc = e;
            getSOILogger(_soiName, _soiVersion, pCommand)
                    .log(Level.WARNING, METHOD_EXECUTE_LOCALE_I + pCommand + " " + _soiName + " " + _soiVersion, e);

            throw createComponentExceptionI(e, getCurrentLocale(pLocale));
        } catch (SystemException e) {
            // handleSystemException rolls back only if the transaction is still active, and keeps
            // the original error code and arguments.
            myExc = e;
            getSOILogger(_soiName, _soiVersion, pCommand)
                    .log(Level.SEVERE, METHOD_EXECUTE_LOCALE_I + pCommand + " " + _soiName + " " + _soiVersion, e);
            sendEventOnException(pCommand, myExc);
            throw handleSystemException(e);
        } catch (Exception e) {
            // This branch also logs the input. inputForTraceFile is still null if converting the
            // arguments failed, so the log then shows null.
            myExc = e;
            getSOILogger(_soiName, _soiVersion, pCommand)
                    .log(Level.SEVERE, METHOD_EXECUTE_LOCALE_I + pCommand + " " + _soiName + " " + _soiVersion + " "
                            + inputForTraceFile,
                            e);
            sendEventOnException(pCommand, myExc);
            throw handleThrowableAndRollback(e, EXCEPTION);
        } catch (Throwable e) {
            // Errors and other non-Exception throwables are not logged here. They publish the
            // event, roll back, and are reported under NATIVE_JAVA_EXCEPTION with e.toString() as
            // the argument.
            myExc = e;
            sendEventOnException(pCommand, myExc);
            throw handleThrowableAndRollback(e, NATIVE_JAVA_EXCEPTION);
        } finally {
            lEndTime = System.currentTimeMillis();
            if (BasicServer.isTracingEnabled() || BasicServer.isPerformanceLogEnabled()) {
                threadAllocatedBytesAfter = ((ThreadMXBean)ManagementFactory.getThreadMXBean())
                        .getThreadAllocatedBytes(Thread.currentThread().getId());
            }
            // Only successful calls update the factory's command statistics. The comparison skips
            // intervals that are negative because the clock moved back; a start of 1000 and an end
            // of 1250 record 250 ms.
            if (myExc == null && lEndTime >= lStartTime) {
                _parentFactory.updateCommandExecuted(pCommand, lEndTime - lStartTime);
            }

            if (BasicServer.isTracingEnabled()) {
                // The trace record holds the IDs, the traced input, the output (null on failure),
                // the exception, both timestamps, the event ID, the SQL profiles and the
                // allocated-byte delta.
                List<RecordedSQLStatementPart> statementProfiles = currentServiceContext != null
                        ? currentServiceContext.getStatementProfiles()
                        : null;
                BasicServer.getInstance()
                        .writeCommandAction(_soiName,
                                _soiVersion,
                                pCommand,
                                _serviceObjectID,
                                inputForTraceFile,
                                output,
                                myExc,
                                lStartTime,
                                lEndTime,
                                getEventExecutionId(),
                                statementProfiles,
                                threadAllocatedBytesAfter - threadAllocatedBytesBefore);
                BasicServer.stopFilteredLogging(Thread.currentThread());
            }
            if (BasicServer.isPerformanceLogEnabled()) {
                BasicServer.getInstance()
                        .writePerformanceLogAction(pCommand, myExc, lStartTime, lEndTime, getEventExecutionId(),
                                getSqlStatementDuration(currentServiceContext),
                                threadAllocatedBytesAfter - threadAllocatedBytesBefore);
            }

            // Clearing after the trace and performance records are written leaves the next call on
            // this context with empty profile and duration lists.
            if (currentServiceContext != null) {
                currentServiceContext.clearStatementProfiles();
                currentServiceContext.clearSqlStatementDurations();
            }

            // Puts back the context and authentication saved at entry; executeI repeats this
            // restore after the call returns.
            resetEnvironment(currentServiceContext,
                    currentAuthentication);

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_EXECUTE_LOCALE_I + pCommand);
            }
        }
    }

    /**
     * Executes the command and returns the command's output as an
     * <code>SVLObject</code>. The method is same as its overloaded version but
     * without accepting <code>Locale</code> as input parameter and it would take
     * the <code>Locale</code> that stored into current <code>ServiceContext</code>.
     *
     * @see ServiceObjectImpl#execute(Locale, String, SVLObject)
     */
    public SVLObject execute(String command, SVLObject arguments) throws ComponentException {
        // Passes a null Locale, so localization falls back through getCurrentJavaLocale to the
        // context locale or the JVM default.
        return execute(null, command, arguments);
    }

    /**
     * Executes the command and returns the command's output as an
     * <code>SVLObject</code>. The <code>Locale</code> is used to get a
     * corresponding localized exception incase the execution of the command throws
     * an {@link ComponentException}.
     *
     * @param pLocale
     *            locale used to get a corresponding localized exception incase the
     *            execution of the command throws an {@link ComponentException}.
     * @param pCommand
     *            the name of the command to execute
     * @param pArguments
     *            the SVL Object of command arguments
     *
     * @throws ComponentException
     *             if execution of the command fails
     *
     * @return SVL Object containing the command's output
     */
    public SVLObject execute(Locale pLocale, String pCommand, SVLObject pArguments) throws ComponentException {
        // In-process entry point. Unlike executeLocaleI it takes and returns SVLObject, reports
        // failures as Java exceptions, and installs this object's environment only when the thread
        // has no ServiceContext. A command called from inside another command therefore runs in
        // the caller's context and leaves it installed afterwards.
        updateInternalEventId();
        SVLObject inputForTraceFile = null;

        Throwable myExc = null;
        long lStartTime = System.currentTimeMillis();
        long lEndTime = 0;
        SVLObject output = null;
        boolean shouldCleanContext = true;

        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_EXECUTE + pCommand);
        }

        long threadAllocatedBytesBefore = 0;
        if (BasicServer.isTracingEnabled() || BasicServer.isPerformanceLogEnabled()) {
            threadAllocatedBytesBefore = ((ThreadMXBean)ManagementFactory.getThreadMXBean())
                    .getThreadAllocatedBytes(Thread.currentThread().getId());
            BasicServer.startFilteredLogging(pArguments,
                    Thread.currentThread());
        }

        try {
            // For example, when a command running under another service object calls this method,
            // a context is already current, so shouldCleanContext becomes false and finally does
            // not unset it.
            if (ServiceContext.getCurrentNoException() == null) {
                setEnvironment(pLocale);
                shouldCleanContext = true;
            } else {
                shouldCleanContext = false;
            }

            if (BasicServer.isTracingEnabled()) {
                inputForTraceFile = (SVLObject)pArguments.clone();
            } else {
                inputForTraceFile = pArguments;
            }

            // _execute receives inputForTraceFile, which is the clone when tracing is on. In that
            // case the caller's pArguments object is left untouched; otherwise the same object is
            // passed on.
            output = _execute(pCommand, inputForTraceFile);

            return output;
        } catch (CommandVersionNotSupportedException e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_EXECUTE_UNSUPPORTED + pCommand + " " + _soiName + " " + _soiVersion, e);
            // Application exception thrown
            // - If the given command version is not supported.
            throw e;
        } catch (com.welroro.ccb.common.soi.SecurityException e) {
            // The exception is rebuilt with a localized message, keeping its code, arguments,
            // cause and stack trace. An explicit pLocale takes precedence over the context locale
            // through getCurrentJavaLocale.
            _log.log(Level.WARNING, METHOD_EXECUTE + pCommand + " " + _soiName + " " + _soiVersion, e);
            myExc = e;
            String msg = null;
            if (e.isLocalized()) {
                msg = e.getMessage();
            } else {
                msg = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(),
                        e.getArguments(),
                        getCurrentJavaLocale(pLocale));
            }
            if (msg == null) {
                msg = SVLNullConversion.STRING_NULL_VALUE;
            }
            com.welroro.ccb.common.soi.SecurityException lSecurityException = new com.welroro.ccb.common.soi.SecurityException(
                    msg, e.getErrorCode(),
                    e.getArguments(),
                    e.getCause());
            lSecurityException.setStackTrace(e.getStackTrace());
            throw lSecurityException;
        } catch (ComponentException e) {
            // The transaction is rolled back first, then the exception is rethrown in localized
            // form, or as it is if it is already localized.
            myExc = e;
            _log.log(Level.WARNING, METHOD_EXECUTE + pCommand + " " + _soiName + " " + _soiVersion, e);
            // ComponentException
            handleComponentException();
            throw createLocalizedComponentException(e);
        } catch (SystemException e) {
            // Logged and published as an application event, then rethrown through
            // createLocalizedSystemException, which returns already-localized exceptions
            // unchanged.
            myExc = e;
            _log.log(Level.SEVERE, METHOD_EXECUTE + pCommand + " " + _soiName + " " + _soiVersion, e);
            sendEventOnException(pCommand, myExc);
            throw createLocalizedSystemException(e);
        } catch (Exception e) {
            // Checked and unchecked exceptions are wrapped under the EXCEPTION code with the
            // original as cause and argument. The copied stack trace points at the original throw
            // site.
            myExc = e;
            _log.log(Level.SEVERE, METHOD_EXECUTE + pCommand + " " + _soiName + " " + _soiVersion, e);
            sendEventOnException(pCommand, myExc);
            SystemException lSystemException = new SystemException(EXCEPTION, e, new Object[] { e });
            lSystemException.setStackTrace(e.getStackTrace());
            throw lSystemException;
        } catch (Throwable e) {
            // Errors are wrapped the same way under NATIVE_JAVA_EXCEPTION, without a log entry
            // here.
            myExc = e;
            sendEventOnException(pCommand, myExc);
            SystemException lSystemException = new SystemException(NATIVE_JAVA_EXCEPTION, e, new Object[] { e });
            lSystemException.setStackTrace(e.getStackTrace());

            throw lSystemException;
        } finally {

            // Log the commands that are executed
            lEndTime = System.currentTimeMillis();

            // Same statistics rule as in executeLocaleI: only successful calls with a non-negative
            // duration are counted.
            if (myExc == null && lEndTime >= lStartTime) {
                _parentFactory.updateCommandExecuted(pCommand, lEndTime - lStartTime);
            }

            long threadAllocatedBytesAfter = 0;
            if (BasicServer.isTracingEnabled() || BasicServer.isPerformanceLogEnabled()) {
                threadAllocatedBytesAfter = ((ThreadMXBean)ManagementFactory.getThreadMXBean())
                        .getThreadAllocatedBytes(Thread.currentThread().getId());
            }
            // Unlike executeLocaleI, the context is read here after the command has run. It is
            // either the one setEnvironment installed or the caller's, so profiles are taken from
            // the context the command actually used.
            ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();

            if (BasicServer.isTracingEnabled()) {
                List<RecordedSQLStatementPart> statementProfiles = currentServiceContext != null
                        ? currentServiceContext.getStatementProfiles()
                        : null;
                BasicServer.getInstance()
                        .writeCommandAction(_soiName,
                                _soiVersion,
                                pCommand,
                                _serviceObjectID,
                                inputForTraceFile,
                                output,
                                myExc,
                                lStartTime,
                                lEndTime,
                                getEventExecutionId(),
                                statementProfiles,
                                threadAllocatedBytesAfter - threadAllocatedBytesBefore);
                BasicServer.stopFilteredLogging(Thread.currentThread());
            }
            if (BasicServer.isPerformanceLogEnabled()) {
                BasicServer.getInstance()
                        .writePerformanceLogAction(pCommand, myExc, lStartTime, lEndTime, getEventExecutionId(),
                                getSqlStatementDuration(currentServiceContext),
                                threadAllocatedBytesAfter - threadAllocatedBytesBefore);
            }

            if (currentServiceContext != null) {
                currentServiceContext.clearStatementProfiles();
                currentServiceContext.clearSqlStatementDurations();
            }
            // Removes the environment only when this call installed it. unsetEnvironment also
            // nulls the Spring authentication on the thread.
            if (shouldCleanContext) {
                unsetEnvironment();
            }

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_EXECUTE + pCommand);
            }
        }
    }

    /**
     * Shared command pipeline. In order it logs, touches the factory, checks for disposal and
     * shutdown, rejects commands after validation, sets up the execution context and thread name,
     * checks the input against the registered parameter list, authorizes, maps keys, runs the
     * DomainServiceAdapter and maps the output. It returns the result SVLObject.
     */
    private SVLObject _execute(String pCommand, SVLObject pArguments) throws ComponentException {
        logSoiCommand(pCommand, this._soiName, this._soiVersion);
        _parentFactory.updateLastAccessTime();
        checkDisposed();
        checkShutDown();

        // The user must be available from the current context, because its username is used in the
        // rejection and security messages below.
        UserI user = ServiceContext.getCurrent().getUser();

        TransactionContext currTransCtx = TransactionContext.getCurrent();

        // Once validate has succeeded on the transaction, any further command on it throws id0502.
        if (currTransCtx.isValidationDone()) {
            _log.warning("Invalid transaction (command " + pCommand +
                    " in SOI: " + _soiName + ", " + _soiVersion +
                    " by user " + user.getUsername() + ") because validation is already complete. Command rejected.");
            throw new ValidationException("FUNC_FRMWK_SRV.id0502"); // ServiceObjectImpl
                                                                    // error:
                                                                    // Validation
                                                                    // is
                                                                    // already
                                                                    // complete.
        }

        // if the command is deprecated, we simply log a message
        if (ImplementationRegistry.isDeprecated(pCommand, _soiName, _soiVersion) && _log.isLoggable(Level.FINE)) {
            // Deprecated commands still run; the check only adds a FINE log line.
            _log.fine("Executing deprecated command '" + pCommand +
                    "' in SOI: " + _soiName + "," + _soiVersion);
        }

        // Starting from NULL_OBJECT lets the finally block call reset safely even if a failure
        // occurs before the thread name is changed.
        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            // This context carries the arguments and all identifiers, and it is the secured object
            // passed to the AccessDecisionManager below.
            MutableServiceExecutionContext serviceExecutionContext = new MutableServiceExecutionContext(pArguments);
            String commandVersion = ImplementationRegistry.lookupCommandVersionForSOI(pCommand,
                    _soiName,
                    _soiVersion);
            serviceExecutionContext.setSoiName(_soiName)
                    .setSoiVersion(_soiVersion)
                    .setCommandName(pCommand)
                    .setCommandVersion(commandVersion)
                    .setServiceObjectID(_serviceObjectID)
                    .setEventExecutionId(getEventExecutionId());

            // The thread name is changed for the length of the command and restored by reset in
            // finally.
            threadNameModifier = new ServiceObjectThreadNameModifier(this, serviceExecutionContext).modify();

            //
            // Get the command info entry
            //
            ImplementationRegistry.CommandInfo cmdInfo = ImplementationRegistry.getCommandInfo(pCommand, commandVersion);

            // Validate the input parameters
            ParameterList inParamList = cmdInfo.getParamIn();

            // validateSVLObject returns null when the input matches. Otherwise it returns the
            // problem texts; for example, one problem "x missing" gives id0214 with the command
            // name and "[x missing]".
            String[] checkResults = ExchangeFormatFactory.instance().validateSVLObject(pArguments, inParamList);
            if (checkResults != null) { // Bad input
                throw new ComponentException("FUNC_FRMWK_CMN.id0214", // API exchange mismatch: command=$1 problems=$2
                        new Object[] { pCommand, Arrays.asList(checkResults).toString() });
            }

            // processing security
            try {
                // The decision uses a single SecurityConfig named after the command. A denial
                // becomes S0109 with the username when the user's credentials have expired, and
                // S0100 with the username and command otherwise.
                _accessDecisionManager.decide(SecurityContextHolder.getContext().getAuthentication(),
                        serviceExecutionContext, Collections.singletonList(new SecurityConfig(pCommand)));
            } catch (AccessDeniedException e) {
                if (!user.isCredentialsNonExpired()) {
                    throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0109",
                            new Object[] { user.getUsername() });
                } else {
                    throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0100",
                            new Object[] { user.getUsername(), pCommand });
                }
            }
            // The implementation is found by command and the resolved command version.
            DomainServiceAdapter impl = ImplementationRegistry.lookupImplementation(pCommand, commandVersion);

            // needKeyMapping returns false for composed commands and otherwise defers to the
            // overridable three-argument version. The input is rewritten before execution only
            // when mapping is needed.
            boolean needMapping = needKeyMapping(impl, cmdInfo);
            // Map advanced key format to simple key input
            if (needMapping) {
                KeyMapper.getInstance()
                        .processSVLObject(1, pArguments, inParamList);
            }

            //
            // NOTE: Optimization: If the command version using the
            // ComposedCommand class we can decide not to map the keys of the
            // input and output.
            //
            // If the command was calling the kernel, the input parameters
            // should have been translated into advanced keys. But since the
            // command is composed, there is no kernel call. So we do not
            // translate the output parameters because they are already in
            // simple key format.
            //
            // The mapping process always happen if we have forgotten to set a
            // command as a ComposedCommand but there is a kernel call.
            //

            SVLObject result = ExchangeFormatFactory.instance().createSVLObject();

            // Execute the command or composed command
            impl.execute(_context,
                    pCommand,
                    commandVersion,
                    pArguments,
                    result);

            // The output is mapped back with the command's output parameter list only when the
            // input was mapped, so the two sides stay in the same key format.
            if (needMapping) {
                // Map simple key output to advanced key format
                ParameterList outParamList = cmdInfo.getParamOut();
                KeyMapper.getInstance()
                        .processOutputSVLObject(result, outParamList);
            }
            return result;
        } finally {
            // Runs on every exit, so the thread name is restored even when validation, security or
            // the command itself throws.
            threadNameModifier.reset();
        }
    }

    /**
     * Checks the server's shutdown flag; once it is set, every later command on any instance
     * throws ServiceShutdownException with the SOI name and version.
     */
    protected void checkShutDown() {
        if (BasicServer.getInstance()
                .isShuttingDown()) {
            throw new ServiceShutdownException(_soiName, _soiVersion);
        }
    }

    /**
     * Indicates whether mapping is needed for this command in this SOI
     */
    protected boolean needKeyMapping(DomainServiceAdapter pDSA, ImplementationRegistry.CommandInfo pCmdInfo) {
        // Composed commands never get key mapping; for all other commands the decision goes to the
        // three-argument overload.
        if (pCmdInfo.isComposed()) {
            return false;
        }
        return needKeyMapping(pDSA, pCmdInfo.getCommandName(), pCmdInfo.getCommandVersion());
    }

    protected boolean needKeyMapping(DomainServiceAdapter pDSA, String command, String commandVersion) {
        // The base rule maps every non-composed command; subclasses can override this to skip
        // mapping for particular adapters or commands.
        return true;
    }

    /**
     * CORBA validate. It saves and replaces the thread state, runs _validate, and starts the
     * validation timeout only when that succeeds. A ComponentException is rolled back and becomes
     * ComponentExceptionI, a SystemException or any other throwable is rolled back if the
     * transaction is active and becomes SystemExceptionI, and a 'V' transaction trace is written
     * when tracing is on.
     */
    public void validateI() throws SystemExceptionI,
            ComponentExceptionI {
        updateInternalEventId();
        long lStartTime = System.currentTimeMillis();

        Throwable myExc = null;

        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_VALIDATE_I);
        }
        ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();
        Authentication currentAuthentication = SecurityContextHolder.getContext()
                .getAuthentication();
        // Installed unconditionally, after the caller's context and authentication have been saved
        // for the restore in finally.
        setEnvironment(null);
        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.VALIDATE).modify();
            // No timeout is started if _validate throws.
            _validate();
            // Start optional validation timeout if needed.
            startValidationTimeout();
        } catch (ComponentException e) {
            myExc = e;
            _log.log(Level.WARNING, METHOD_VALIDATE_I, e);

            // Application exception thrown
            throw createComponentExceptionI(e,
                    getCurrentLocale());
        } catch (SystemException e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_VALIDATE_I, e);
            // Application exception thrown
            throw handleSystemException(e);
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_VALIDATE_I, e);
            // Application exception thrown
            throw handleThrowableAndRollback(e);
        } finally {

            if (BasicServer.isTracingEnabled()) {
                List<RecordedSQLStatementPart> statementProfiles = currentServiceContext != null
                        ? currentServiceContext.getStatementProfiles()
                        : null;
                // The 'V' record carries an empty string where executes carry command details,
                // plus the exception, the timing, the event ID and the SQL profiles.
                BasicServer.getInstance()
                        .writeTXAction('V',
                                _serviceObjectID,
                                "",
                                myExc,
                                lStartTime,
                                System.currentTimeMillis(),
                                getEventExecutionId(),
                                statementProfiles);
            }

            if (currentServiceContext != null) {
                currentServiceContext.clearStatementProfiles();
                currentServiceContext.clearSqlStatementDurations();
            }

            threadNameModifier.reset();

            resetEnvironment(currentServiceContext,
                    currentAuthentication);

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_VALIDATE_I);
            }
        }
    }

    /**
     * Java validate. The environment is set only when none is current, failures are rethrown in
     * localized form, and the context is removed afterwards only if this call installed it.
     */
    public void validate() throws ComponentException {
        updateInternalEventId();
        boolean shouldCleanContext;
        if (ServiceContext.getCurrentNoException() == null) {
            setEnvironment(null);
            shouldCleanContext = true;
        } else {
            shouldCleanContext = false;
        }
        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.VALIDATE).modify();
            _validate();
            // Start optional validation timeout if needed.
            startValidationTimeout();
        } catch (ComponentException e) {
            _log.log(Level.WARNING, METHOD_VALIDATE, e);
            throw createLocalizedComponentException(e);
        } catch (SystemException e) {
            _log.log(Level.SEVERE, METHOD_VALIDATE, e);
            // SystemException
            throw createLocalizedSystemException(e);
        } catch (Throwable e) {
            _log.log(Level.SEVERE, METHOD_VALIDATE, e);

            // An unexpected throwable becomes a SystemException whose message is the localized
            // UNKNOWN_ERROR text. Its arguments are the code, the ErrorInfoI and the original
            // cause, and its stack trace is copied from the original.
            ErrorInfoI lErrorInfo = NvElementFactory.createErrorInfoI(
                    UNKNOWN_ERROR, // CMN Internal Error id0223 $1
                    new Object[] { e.toString() },
                    e,
                    getCurrentLocale());

            SystemException lSystemException = new SystemException(lErrorInfo.message,
                    e,
                    new Object[] { UNKNOWN_ERROR, lErrorInfo, e.getCause() });

            lSystemException.setStackTrace(e.getStackTrace());
            // SystemException
            throw lSystemException;
        } finally {
            threadNameModifier.reset();
            if (shouldCleanContext) {
                unsetEnvironment();
            }
        }
    }

    /**
     * Validates the service layer instance
     *
     * @exception ComponentException
     *                If the method validate() can not be validated in current
     *                context.
     */
    protected void _validate() throws ComponentException {

        // A repeated validate on a transaction that is already validated throws id0503 and logs
        // the context user's name. Otherwise the current transaction is validated with the literal
        // "Commit".
        _parentFactory.updateLastAccessTime();
        checkDisposed();

        if (TransactionContext.getCurrent()
                .isValidationDone()) {
            _log.warning("Execution of validateI() by user " +
                    _context.getUser()
                            .getUsername()
                    +
                    ", but validation is already complete.");

            throw new ValidationException("FUNC_FRMWK_SRV.id0503"); // ServiceObjectImpl
                                                                    // error:
                                                                    // Execution
                                                                    // of
                                                                    // validateI()
                                                                    // while
                                                                    // validation
                                                                    // is
                                                                    // already
                                                                    // complete.
        }

        TransactionContext.getCurrent()
                .validate("Commit");

    }

    /**
     * CORBA commit. The thread handling matches validateI, but unexpected throwables go through
     * handleThrowable, which does not roll back. The factory's commit counter is updated with the
     * outcome, and a 'C' trace is written.
     */
    public void commitI() throws SystemExceptionI,
            ComponentExceptionI {
        updateInternalEventId();
        long lStartTime = System.currentTimeMillis();

        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_COMMIT_I);
        }

        ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();

        Authentication currentAuthentication = SecurityContextHolder.getContext()
                .getAuthentication();

        Throwable myExc = null;

        setEnvironment(null);
        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.COMMIT).modify();
            _commit();
        } catch (ComponentException e) {
            myExc = e;
            _log.log(Level.WARNING, METHOD_COMMIT_I, e);
            throw createComponentExceptionI(e,
                    getCurrentLocale());
        } catch (SystemException e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_COMMIT_I, e);

            // SystemException
            throw handleSystemException(e);
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_COMMIT_I, e);

            // SystemException
            throw handleThrowable(e);
        } finally {
            // Runs whether commit succeeds or fails; true is passed only when no exception was
            // caught.
            _parentFactory.updateCommitExecuted(myExc == null);

            if (BasicServer.isTracingEnabled()) {
                List<RecordedSQLStatementPart> statementProfiles = currentServiceContext != null
                        ? currentServiceContext.getStatementProfiles()
                        : null;
                BasicServer.getInstance()
                        .writeTXAction('C',
                                _serviceObjectID,
                                "",
                                myExc,
                                lStartTime,
                                System.currentTimeMillis(),
                                getEventExecutionId(),
                                statementProfiles);
            }

            if (currentServiceContext != null) {
                currentServiceContext.clearStatementProfiles();
                currentServiceContext.clearSqlStatementDurations();
            }

            threadNameModifier.reset();

            resetEnvironment(currentServiceContext,
                    currentAuthentication);

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_COMMIT_I);
            }
        }
    }

    /**
     * Builds a SystemExceptionI under UNKNOWN_ERROR with e.toString() as the argument, localized
     * with getCurrentLocale(). Unlike the AndRollback variants, it leaves the transaction
     * untouched.
     */
    protected SystemExceptionI handleThrowable(Throwable e) {
        return new SystemExceptionI(UNKNOWN_ERROR, // CMN Internal Error id0223
                                                   // $1
                NvElementFactory.createErrorInfoI(
                        UNKNOWN_ERROR, // CMN Internal Error id0223 $1
                        new Object[] { e.toString() },
                        e,
                        getCurrentLocale()));
    }

    /**
     * Uses UNKNOWN_ERROR as the code and e.toString() as the only message argument.
     */
    protected SystemExceptionI handleThrowableAndRollback(Throwable e) {
        return handleFatalExceptionAndRollback(e, UNKNOWN_ERROR, e.toString());
    }

    /**
     * Same as the one-argument overload but with the given code; executeLocaleI passes EXCEPTION
     * or NATIVE_JAVA_EXCEPTION.
     */
    protected SystemExceptionI handleThrowableAndRollback(Throwable e, String errorCode) {
        return handleFatalExceptionAndRollback(e, errorCode, e.toString());
    }

    /**
     * Rolls back only when a transaction exists and is active. Any failure during that rollback is
     * logged as SEVERE and swallowed, so the SystemExceptionI built from the original error is
     * always returned.
     */
    protected SystemExceptionI handleFatalExceptionAndRollback(Throwable e, String pErrorCode, Object... pArguments) {
        try {
            TransactionContext lCurrent = TransactionContext.getCurrent();
            if (lCurrent != null && lCurrent.isActive()) {
                lCurrent.rollback();
            }
        } catch (Throwable t) {
            _log.log(Level.SEVERE, "Error while rollbacking transaction caused by exception " + t.getMessage(), t);
        }

        return new SystemExceptionI(pErrorCode,
                NvElementFactory.createErrorInfoI(
                        pErrorCode,
                        pArguments,
                        e,
                        getCurrentLocale()));
    }

    /**
     * Java commit. It follows the same environment rule as validate; unexpected throwables become
     * a localized SystemException whose arguments are the ErrorInfoI and the cause, without the
     * code.
     */
    public void commit() throws ComponentException {
        updateInternalEventId();
        boolean shouldCleanContext;

        if (ServiceContext.getCurrentNoException() == null) {
            setEnvironment(null);
            shouldCleanContext = true;
        } else {
            shouldCleanContext = false;
        }

        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.COMMIT).modify();
            _commit();
        } catch (ComponentException e) {
            _log.log(Level.WARNING, METHOD_COMMIT, e);
            throw createLocalizedComponentException(e);
        } catch (SystemException e) {
            _log.log(Level.SEVERE, METHOD_COMMIT, e);
            // SystemException
            throw createLocalizedSystemException(e);
        } catch (Throwable e) {
            _log.log(Level.SEVERE, METHOD_COMMIT, e);

            ErrorInfoI lErrorInfo = NvElementFactory.createErrorInfoI(
                    UNKNOWN_ERROR, // CMN Internal Error id0223 $1
                    new Object[] { e.toString() },
                    e,
                    getCurrentLocale());

            SystemException lSystemException = new SystemException(lErrorInfo.message,
                    e,
                    new Object[] { lErrorInfo, e.getCause() });

            lSystemException.setStackTrace(e.getStackTrace());
            // SystemException
            throw lSystemException;
        } finally {
            threadNameModifier.reset();
            if (shouldCleanContext) {
                unsetEnvironment();
            }
        }
    }

    /**
     * The validation timeout is removed before the commit is attempted, so it stays removed even
     * if the commit then fails.
     */
    protected void _commit() throws ComponentException {

        _parentFactory.updateLastAccessTime();
        checkDisposed();

        // Stop any validation timeout in effect before committing.
        stopValidationTimeout();
        TransactionContext.getCurrent()
                .commit();
    }

    /**
     * CORBA rollback. rollbackPerformed is reported to the factory in finally, whether or not the
     * rollback itself succeeded, and an 'R' transaction trace is written when tracing is on.
     */
    public void rollbackI() throws SystemExceptionI,
            ComponentExceptionI {
        updateInternalEventId();
        long lStartTime = System.currentTimeMillis();

        Throwable myExc = null;

        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_ROLLBACK_I);
        }

        ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();
        Authentication currentAuthentication = SecurityContextHolder.getContext()
                .getAuthentication();

        setEnvironment(null);

        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;

        try {
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.ROLLBACK).modify();
            _rollback();
        } catch (ComponentException e) {
            myExc = e;
            _log.log(Level.WARNING, METHOD_ROLLBACK_I, e);
            throw createComponentExceptionI(e,
                    getCurrentLocale());
        } catch (SystemException e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_ROLLBACK_I, e);
            // SystemException
            throw handleSystemException(e);
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_ROLLBACK_I, e);
            // SystemException
            throw handleThrowable(e);
        } finally {
            _parentFactory.rollbackPerformed();

            if (BasicServer.isTracingEnabled()) {
                List<RecordedSQLStatementPart> statementProfiles = currentServiceContext != null
                        ? currentServiceContext.getStatementProfiles()
                        : null;
                BasicServer.getInstance()
                        .writeTXAction('R',
                                _serviceObjectID,
                                "",
                                myExc,
                                lStartTime,
                                System.currentTimeMillis(),
                                getEventExecutionId(),
                                statementProfiles);
            }

            if (currentServiceContext != null) {
                currentServiceContext.clearStatementProfiles();
                currentServiceContext.clearSqlStatementDurations();
            }

            threadNameModifier.reset();

            resetEnvironment(currentServiceContext,
                    currentAuthentication);

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_ROLLBACK_I);
            }
        }
    }

    /**
     * Keeps the SystemException's own code and arguments, and rolls back first if the transaction
     * is still active.
     */
    protected SystemExceptionI handleSystemException(SystemException e) {
        return handleFatalExceptionAndRollback(e, e.getErrorCode(), e.getArguments());
    }

    @Override
    public void rollback() throws ComponentException {
        updateInternalEventId();
        boolean shouldCleanContext = true;
        ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;
        try {
            if (ServiceContext.getCurrentNoException() == null) {
                setEnvironment(null);
                shouldCleanContext = true;
            } else {
                shouldCleanContext = false;
            }
            threadNameModifier = new ServiceObjectThreadNameModifier(this,
                    ServiceObjectThreadNameModifier.EventType.ROLLBACK).modify();
            _rollback();
        } catch (ComponentException e) {
            _log.log(Level.WARNING, METHOD_ROLLBACK, e);
            throw createLocalizedComponentException(e);
        } catch (SystemException e) {
            _log.log(Level.SEVERE, METHOD_ROLLBACK, e);
            // SystemException
            throw createLocalizedSystemException(e);
        } catch (Throwable e) {
            _log.log(Level.SEVERE, METHOD_ROLLBACK, e);

            ErrorInfoI lErrorInfo = NvElementFactory.createErrorInfoI(
                    UNKNOWN_ERROR, // CMN Internal Error id0223 $1
                    new Object[] { e.toString() },
                    e,
                    getCurrentLocale());

            SystemException lSystemException = new SystemException(lErrorInfo.message,
                    e,
                    new Object[] { UNKNOWN_ERROR, lErrorInfo, e.getCause() });

            lSystemException.setStackTrace(e.getStackTrace());
            // SystemException
            throw lSystemException;
        } finally {
            threadNameModifier.reset();
            if (shouldCleanContext) {
                unsetEnvironment();
            }
        }
    }

    /**
     * An already-localized exception is returned as it is. Otherwise a new one is built with the
     * localized ErrorInfoI message, arguments made of the code, the info and the original cause,
     * and the original stack trace.
     */
    protected SystemException createLocalizedSystemException(SystemException e) {
        SystemException lSystemException;

        if (e.isLocalized()) {
            lSystemException = e;
        } else {
            ErrorInfoI lErrorInfo = NvElementFactory.createErrorInfoI(
                    e.getErrorCode(),
                    e.getArguments(),
                    e,
                    getCurrentLocale());

            lSystemException = new SystemException(lErrorInfo.message,
                    new Object[] { e.getErrorCode(),
                            lErrorInfo,
                            e.getCause() });

            lSystemException.setStackTrace(e.getStackTrace());
        }

        return lSystemException;
    }

    /**
     * Keeps the original code, arguments and cause, and swaps in the message localized with
     * getCurrentLocale(); an exception already marked localized is returned unchanged.
     */
    protected ComponentException createLocalizedComponentException(ComponentException e) {

        ComponentException lLocalizedComponentException;

        if (e.isLocalized()) {
            lLocalizedComponentException = e;
        } else {
            ErrorInfoI lErrorInfo = NvElementFactory.createErrorInfoI(
                    e.getErrorCode(),
                    e.getArguments(),
                    e,
                    getCurrentLocale());

            lLocalizedComponentException = new ComponentException(lErrorInfo.message,
                    e.getErrorCode(),
                    e.getArguments(),
                    e.getCause());

            lLocalizedComponentException.setStackTrace(e.getStackTrace());
        }

        return lLocalizedComponentException;
    }

    /**
     * Rollbacks the service layer
     */
    protected void _rollback() throws ComponentException {

        // Same order as _commit: touch, disposed check, timeout removal, then rollback on the
        // current TransactionContext.
        _parentFactory.updateLastAccessTime();
        checkDisposed();
        // Undo any validation timeout in effect.
        stopValidationTimeout();
        TransactionContext.getCurrent()
                .rollback();
    }

    /**
     * Synchronized on the instance. It installs this object's environment, runs dispose, and maps
     * failures to SystemExceptionI. A writeSOIAction record is written in finally on every call,
     * whether or not tracing is enabled, before the caller's thread state is restored.
     */
    public synchronized void disposeI() throws SystemExceptionI
    {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_DISPOSE_I);
        }

        ServiceContext lCurrentServiceContext = ServiceContext.getCurrentNoException();
        Authentication lCurrentAuthentication = SecurityContextHolder.getContext().getAuthentication();
        Throwable myExc = null;
        setEnvironment(null);

        // The factory name is read before dispose runs, because dispose detaches this object from
        // its factory through serviceObjectDestroyed.
        String myFactoryName = _parentFactory._factoryName;

        try {
            dispose();
        } catch (SystemException e) {
            _log.log(Level.SEVERE, METHOD_DISPOSE_I, e);
            myExc = e;

            // Application exception thrown
            throw handleSystemException(e);
        } catch (Throwable e) {
            myExc = e;
            _log.log(Level.SEVERE, METHOD_DISPOSE_I, e);

            // Application exception thrown
            throw handleThrowable(e);

        } finally {
            BasicServer.getInstance()
                    .writeSOIAction(_soiName, _soiVersion, false, _serviceObjectID, myExc, myFactoryName);

            resetEnvironment(lCurrentServiceContext, lCurrentAuthentication);

            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_DISPOSE_I);
            }
        }
    }

    @Override
    public void dispose() {

        _parentFactory.updateLastAccessTime();
        checkDisposed();
        // A local copy is kept because _context is nulled at the end; after that, getCurrentLocale
        // skips the own-context branch.
        ServiceContext lContext = _context;

        // Set the disposed flag to be true
        this._isDisposed = true;

        try {
            // The most important thing we are managing here is the
            // stopping of the validation timeout thread. The other things
            // in this method are truly janitorial.
            stopValidationTimeout();
        } catch (RuntimeException s) {
            _log.log(Level.WARNING, "Exception disposing ServiceObjectI: " + s, s);
        }

        // And of course tell the CORBA portable object adaptor that the
        // ServiceObjectI has been disposed.
        try {
            CORBAAdapter.instance()
                    .deactivateServant(this);
        } catch (RuntimeException s) {
            _log.log(Level.WARNING, "Exception disposing ServiceObjectI: " + s, s);
        }

        try {
            // The false flag passed to fireListeners is used exactly as given.
            lContext.fireListeners(false);
        } catch (RuntimeException s) {
            _log.log(Level.WARNING, "Exception disposing ServiceContext: " + s, s);
        }

        try {
            // Do janitorial cleanup for important items.
            lContext.getTransactionContext()
                    .dispose();
        } catch (RuntimeException s) {
            _log.log(Level.WARNING, "Exception disposing ServiceObjectI: " + s, s);
        }

        try {
            lContext.clearContext();
        } catch (RuntimeException s) {
            _log.log(Level.WARNING, "Exception disposing ServiceObjectI: " + s, s);
        }

        // Unlike the steps above, this call is not guarded; if it throws, _context keeps its
        // value.
        _parentFactory.serviceObjectDestroyed(this);
        _context = null;
    }

    /**
     * Only SystemException is converted to SystemExceptionI here; other runtime exceptions from
     * getCommands leave the method unchanged.
     */
    public String[] getCommandsI() throws SystemExceptionI {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_GET_COMMANDS_I);
        }

        try {
            return getCommands();
        } catch (SystemException e) {
            _log.log(Level.SEVERE, METHOD_GET_COMMANDS_I, e);
            throw handleSystemException(e);
        } finally {
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_GET_COMMANDS_I);
            }
        }
    }

    /**
     * Refreshes the factory access time and returns the commands registered for this SOI name and
     * version. It does not check for disposal.
     */
    public String[] getCommands() {
        _parentFactory.updateLastAccessTime();

        return ImplementationRegistry.getCommands(this._soiName, this._soiVersion);
    }

    /**
     * A ParameterListException with code id0203 is reported as UnknownCommandExceptionI, using the
     * exception's first argument as the command. Other codes become SystemExceptionI, and any
     * other throwable goes through handleThrowable.
     */
    public NvElementI[] getInArgumentListI(String command)
            throws UnknownCommandExceptionI,
            SystemExceptionI {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_GET_IN_ARGUMENT_LIST_I);
        }

        try {
            ParameterList pl = getInArgumentList(command);
            return NvElementFactory.instance().toNvList(pl);
        } catch (ParameterListException e) {
            _log.log(Level.SEVERE, METHOD_GET_IN_ARGUMENT_LIST_I, e);
            // Unknown command, else SystemException
            if ("FUNC_FRMWK_CMN.id0203".equals(e.getErrorCode())) {
                // The cast assumes that argument 0 of an id0203 exception is the command name
                // string.
                throw new UnknownCommandExceptionI((String)e.getArguments()[0]);
            } else {
                throw new SystemExceptionI(e.getErrorCode(),
                        NvElementFactory.createErrorInfoI(
                                e.getErrorCode(),
                                e.getArguments(),
                                e,
                                getCurrentLocale()));
            }
        } catch (Throwable e) {
            _log.log(Level.SEVERE, METHOD_GET_IN_ARGUMENT_LIST_I, e);
            throw handleThrowable(e);
        } finally {
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_GET_IN_ARGUMENT_LIST_I);
            }
        }
    }

    /**
     * Returns the list of parameters that are expected for input to the specified
     * command.
     *
     * @param pCommandName
     *            the name of the command whose input parameter list is requested
     *
     * @return the input parameter list of the command
     */
    public ParameterList getInArgumentList(String pCommandName) throws ParameterListException {
        return ServiceLayerIntrospector.getInputList(pCommandName, this._soiName,
                this._soiVersion);
    }

    /**
     * Unlike the input variant, every ParameterListException here becomes SystemExceptionI,
     * including unknown commands.
     */
    public NvElementI[] getOutArgumentListI(String command)
            throws UnknownCommandExceptionI,
            SystemExceptionI {
        if (_log.isLoggable(Level.FINE)) {
            _log.entering(getClass().getName(), METHOD_GET_OUT_ARGUMENT_LIST_I);
        }

        try {
            ParameterList pl = getOutArgumentList(command);
            return NvElementFactory.instance().toNvList(pl);
        } catch (ParameterListException e) {
            _log.log(Level.SEVERE, METHOD_GET_OUT_ARGUMENT_LIST_I, e);

            // SystemException
            throw new SystemExceptionI(e.getErrorCode(),
                    NvElementFactory.createErrorInfoI(
                            e.getErrorCode(),
                            e.getArguments(),
                            e,
                            getCurrentLocale()));
        } catch (Throwable e) {
            _log.log(Level.SEVERE, METHOD_GET_OUT_ARGUMENT_LIST_I, e);
            throw handleThrowable(e);
        } finally {
            if (_log.isLoggable(Level.FINE)) {
                _log.exiting(getClass().getName(), METHOD_GET_OUT_ARGUMENT_LIST_I);
            }
        }
    }

    /**
     * Returns the list of parameters that are expected for output from the
     * specified command.
     *
     * @param pCommandName
     *            the name of the command whose output parameter list is requested
     *
     * @return the output parameter list of the command
     */
    public ParameterList getOutArgumentList(String pCommandName) throws ParameterListException {
        return ServiceLayerIntrospector.getOutputList(pCommandName, this._soiName,
                this._soiVersion);
    }

    public ServiceAccessor getServiceAccessor()
    {
        // The service object is its own accessor.
        return this;
    }

    public AccessorFactory getParentFactory() {
        return _parentFactory;
    }

    public org.omg.CORBA.Object getCorbaObject() {
        // Returns the field directly without activating; it stays null until getCORBAObject has
        // been called.
        return this._corbaObj;
    }

    // Delegate to the Delayable action class to do the work.
    private void startValidationTimeout() {
        // Long.MIN_VALUE means no timeout is configured, and nothing is scheduled. Otherwise a
        // cleanup action carrying the current user's username is registered with DelayAction to
        // run after delay milliseconds, unless stopValidationTimeout removes it first.
        long delay = getValidationTimeout();

        if (delay != Long.MIN_VALUE) {
            _cleanUpByValidationTimeout = new CleanUpByValidationTimeout(this,
                    ServiceContext.getCurrent()
                            .getUser()
                            .getUsername());
            DelayAction.getInstance()
                    .addObject(_cleanUpByValidationTimeout,
                            delay);
        }
    }

    /**
     * Reads the field once into a local, removes that action from DelayAction and clears the
     * field. It does nothing when no timeout is pending, which makes repeated calls from commit,
     * rollback and dispose harmless.
     */
    private void stopValidationTimeout() {
        // Stop the non-null cleanup object and set the cleanup to null

        CleanUpByValidationTimeout lCleanUpByValidationTimeout = _cleanUpByValidationTimeout;

        if (lCleanUpByValidationTimeout != null) {
            DelayAction.getInstance()
                    .removeObject(lCleanUpByValidationTimeout);
            _cleanUpByValidationTimeout = null;
        }
    }

    protected Locale getCurrentLocale() {
        // Without a LocaleI, the fallbacks are this object's context locale and then the JVM
        // default.
        return getCurrentLocale(null);
    }

    /**
     * While _context is set, its locale is returned, which may be null. The LocaleI is consulted
     * only once _context is null (after dispose) or when getLocale throws NullPointerException.
     * For example, after dispose a LocaleI with language "de" and country "AT" yields de_AT, and a
     * null language yields Locale.getDefault().
     */
    protected Locale getCurrentLocale(LocaleI pLocale) {
        // The ServiceContext._context should be valid, don't do anything
        // to perturb.
        ServiceContext lContext = _context;
        if (lContext != null) {
            try {
                return lContext.getLocale();
            } catch (NullPointerException e) {
            }
        }

        // Fall back to the given locale, then to the default locale
        if (pLocale != null && pLocale.language != null) {
            return new Locale(pLocale.language, pLocale.country, pLocale.variant);
        }

        return Locale.getDefault();
    }

    /*
     * Returns the given locale if set, else the context's locale, else the
     * default locale.
     */
    protected Locale getCurrentJavaLocale(Locale pLocale) {
        // An explicit Java locale wins outright, so execute(Locale, ...) localizes its errors in
        // the caller's language even when the context holds another one.
        if (pLocale != null) {
            return pLocale;
        }

        ServiceContext lContext = _context;
        // The ServiceContext._context should be valid, don't do anything
        // to perturb.
        if (lContext != null) {
            // The CORBA server stores the current thread's version of the context
            // in a ThreadLocal variable, it should be o.k.
            try {
                return lContext.getLocale();
            } catch (NullPointerException e) {
            }
        }

        return Locale.getDefault();
    }

    // return Long.MIN_VALUE if no timeout is defined
    // otherwise returns the delay in millisecond
    static long getValidationTimeout() {

        // this lazy initialization is thread-unsafe
        // but this is ok because each thread will get the correct timeout
        if (_validationTimeoutDelay == Long.MIN_VALUE) {
            try {

                // check if the timeout is defined in the configuration
                RegistryEntry entry = Registry.getInstance()
                        .getEntry("/FUNC_FRMWK_SRV/ValidationTimeout");

                if (entry != null && entry.intValue() != 0) {

                    _validationTimeoutDelay = entry.intValue() * 1000L;
                }

            } catch (ComponentException e) {

                // if the entry is not found then the validation timeout
                // behavior is disabled
                _log.warning("Validation timeout delay cannot be read " + "from the registry path "
                        + "/FUNC_FRMWK_SRV/ValidationTimeout. " +
                        "Validation timeout disabled.");
            }
        }

        return _validationTimeoutDelay;
    }

    /**
     * Returns the WorkflowLog logger when pSOIName is one of the configured workflow SOI names, or
     * when the command comes from a child SOI of one of them; otherwise it returns _log.
     * getWorkflowSOINames can throw a ComponentException on the first call.
     */
    protected static Logger getSOILogger(String pSOIName,
            String pSOIVersion,
            String pCommand)
            throws ComponentException {

        Set<String> workflowSoiNames = getWorkflowSOINames();

        for (String soiName : workflowSoiNames) {
            if (pSOIName.equals(soiName) ||
                    ServiceLayerIntrospector.isCommandFromChildSOI(pCommand, pSOIName, pSOIVersion, soiName)) {
                return WorkflowLog.getInstance()
                        .getLogger();
            }
        }
        return _log;
    }

    /**
     * The registry is read once. The set of entry keys is cached in the static field for the life
     * of the class, so later registry changes are not seen.
     */
    private static synchronized Set<String> getWorkflowSOINames()
            throws ComponentException {
        if (_workflowSoiNames == null) {
            RegistryNode regNode = Registry.getInstance()
                    .getNode(WORKFLOW_SOI_NAMES_REGISTRY_NODE);
            if (regNode == null) {
                // The empty set is stored before throwing, so only the first call fails; later
                // calls find no workflow SOIs and return _log.
                _workflowSoiNames = Collections.emptySet();
                Object[] errorMessageParams = new Object[] { WORKFLOW_SOI_NAMES_REGISTRY_NODE };
                throw new ComponentException(
                        REGISTRY_NODE_NOT_FOUND_ERROR_CODE, errorMessageParams);
            }
            RegistryEntry[] entries = regNode.listEntries();
            _workflowSoiNames = Stream.of(entries)
                    .map(RegistryEntry::getKey)
                    .collect(Collectors.toSet());
        }
        return _workflowSoiNames;
    }

    /**
     * Replaces the provider for all later createServiceObject calls; objects already created are
     * not affected.
     */
    public static void setServiceObjectProvider(ServiceObjectProvider<? extends ServiceObjectImpl> pObjectProvider) {
        ServiceObjectImpl._serviceObjectProvider = pObjectProvider;
    }

    protected void updateLastAccessTime() {
        _parentFactory.updateLastAccessTime();
    }

    protected void commandExecuted(String pCommand, long pStartTime, long pEndTime) {
        // Records the elapsed time with the factory; for example, a start of 200 and an end of 450
        // record 250 ms for pCommand.
        _parentFactory.updateCommandExecuted(pCommand, pEndTime - pStartTime);
    }

    /* (non Javadoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
        _applicationContext = pApplicationContext;
    }

    /**
     * Publishes a warning-severity ApplicationError event only when an exception is given and a
     * Spring context has been injected. The text combines the standard message, the SOI name and
     * version, the command and the exception message.
     */
    protected void sendEventOnException(String pCommand, Throwable myExc) {
        if (myExc != null && _applicationContext != null) {
            String lEventMessage = CommonApplicationEvent.EventMessage.ApplicationError.getEventMessage()
                    + " (SOI: " + _soiName + "/" + _soiVersion + " CMD: " + pCommand + " Details: "
                    + myExc.getMessage() + ")";
            _applicationContext.publishEvent(new CommonApplicationEvent(lEventMessage,
                    CommonApplicationEvent.EventCode.ApplicationError.getEventCode(),
                    CommonApplicationEvent.EventSeverity.warning.getEventSeverity()));
        }
    }

    /**
     * @return Returns the serviceObjectID.
     */
    public String getServiceIObjectID() {
        return _serviceObjectID;
    }

    public void setAccessDecisionManager(AccessDecisionManager pAccessDecisionManager) {
        this._accessDecisionManager = pAccessDecisionManager;
    }

    /**
     * Resets the parent factory and gives this object a fresh ServiceContext wired like initialize
     * does. The service object ID and the disposed flag are left as they are.
     */
    public void reset() {
        _parentFactory.reset();
        _context = ServiceContext.createNew();
        _context.setAuthentication(_parentFactory.getFactoryContext().getAuthentication());
        _context.setParent(this);
    }

    protected void updateInternalEventId() {
        // Each public entry point calls this exactly once, so the counter equals the number of
        // calls made so far on this object.
        _internalEventId += 1;
    }

    /**
     * Appends the service object ID and the per-object event counter to the process identifier,
     * separated by hyphens. For example, object "5" on its third call produces an ID ending in
     * "-5-3".
     */
    public String getEventExecutionId() {
        StringBuilder stringBuilder = new StringBuilder(ProcessIdentifierUtils.acquireCurrentPid());
        stringBuilder.append('-')
                .append(_serviceObjectID)
                .append('-')
                .append(_internalEventId);
        return stringBuilder.toString();
    }

    protected void logSoiCommand(String pCommand, String pSoiName, String pSoiVersion) {
        // Builds a line such as "Commandname: C SoiName: S SoiVersion: V" and logs it at FINE.
        StringBuilder logEntry = new StringBuilder(COMMAND_NAME);
        logEntry.append(pCommand)
                .append(SOI_NAME)
                .append(pSoiName);
        logEntry.append(SOI_VERSION)
                .append(pSoiVersion);
        _log.log(Level.FINE, logEntry.toString());
    }

    private List<Long> getSqlStatementDuration(ServiceContext pCurrentServiceContext) {
        // A null context yields an empty list, so the performance log always receives a list.
        return pCurrentServiceContext != null ? pCurrentServiceContext.getSqlStatementDurations()
                : Collections.emptyList();
    }
}
