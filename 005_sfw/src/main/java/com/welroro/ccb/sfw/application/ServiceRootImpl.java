package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.security.authentication.AuthenticationRequestPopulator;
import com.welroro.ccb.sfw.security.authentication.PostLoginProcessor;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceFactoryI;
import com.welroro.ccb.soi.ServiceRootIPOA;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This is the implementation class of the Root CORBA object.
 */
public class ServiceRootImpl extends ServiceRootIPOA implements RootAccessor {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServiceRootImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private AuthenticationManager _authenticationManager;

	private AuthenticationRequestPopulator _authenticationRequestPopulator;

	/** Concrete implementation class of ServiceRootI */
	private static Class<? extends ServiceRootImpl> _implClass;

	/** Singleton instance */
	private static ServiceRootImpl _instance;

	/** A Logger instance. */
	static final Logger _log = Logger.getLogger("SystemLog");// NLS_ENABLED

	/** List of open {@link ServiceFactoryI}s */
	protected final List<ServiceFactoryImpl> _listOfFactorys = new ArrayList<ServiceFactoryImpl>();

	/**
	 * This {@link ServiceContext} has to be passed to {@link ServiceContext#setCurrent(ServiceContext)}, if there is no current
	 * {@link ServiceContext} available while the login.
	 */
	protected final ServiceContext _rootServiceCtx = ServiceContext.createNew();

	/**
	 * Statistics regarding the executed commands and committed and rolledback transactions.
	 */
	protected final ServiceRootStatistics _serviceRootStatistics = new ServiceRootStatistics();

	/** Processors called after a successful authentication. */
	protected Map<String, PostLoginProcessor> _postLoginProcessors;

	/**
	 * Sets the implementation class of the ServiceRoot object. This method must be called before the ServiceRoot object is created.
	 * 
	 * @param pClass
	 *            The implementation class of the ServiceRootI interface
	 */
	public static void setImpl(Class<? extends ServiceRootImpl> pClass) {
		_implClass = pClass;
	}

	/**
	 * Factory method used to crate a new {@link ServiceRootImpl} object,
	 * 
	 * @return the instance of the ServiceRoot object.
	 * @throws SystemException
	 *             if the instance was already created or the class was not set using the setImpl method.
	 */
	public static ServiceRootImpl createServiceRoot() {
		// Make sure that _implClass is set
		if (_implClass == null) {
			// setImpl must be called first.
			throw new SystemException("FUNC_FRMWK_SRV.id0201", new Object[] { "_implClass" });
		}
		// Make sure that _instance is not already set
		if (_instance != null) {
			// A second call fails once _instance has been assigned.
			throw new SystemException("FUNC_FRMWK_SRV.id0204", new Object[] { "Only one instance of ServiceRootI could be created!" });
		}
		// Create a new instance for ServiceRootI
		try {
			// Construction goes through the class registered with setImpl. The collaborators are
			// then taken from the Spring context, because this instance is not created by Spring.
			_instance = _implClass.newInstance();
			
			ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
			_instance._authenticationManager = applicationContext.getBean(AuthenticationManager.class);
			_instance._authenticationRequestPopulator = applicationContext.getBean(AuthenticationRequestPopulator.class);
			// This holds every PostLoginProcessor bean keyed by bean name. The map is empty when
			// none are defined.
			_instance._postLoginProcessors = applicationContext.getBeansOfType(PostLoginProcessor.class);
		} catch (InstantiationException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { _implClass.getName(), e });
		} catch (IllegalAccessException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, new Object[] { _implClass.getName(), e });
		}
		return _instance;
	}

	/**
	 * Constructor is intentionally protected to assure that a single instance is only created by the Factory method.
	 */
	protected ServiceRootImpl() {
		// intentionally empty
	}

	/**
	 * This returns null until createServiceRoot has succeeded.
	 */
	public static ServiceRootImpl instance() {
		return _instance;
	}

	/**
	 * The {@link ServiceContext} for this {@link ServiceRootI}. This {@link ServiceContext} has to be set as the current
	 * {@link ServiceContext} if there is no current {@link ServiceContext} available.
	 * 
	 * @return the root {@link ServiceContext}.
	 */
	protected ServiceContext getRootServiceCtx() {
		return _rootServiceCtx;
	}

	/**
	 * Login method called by the client. Authenticates the user and returns a ServiceFactoryI object if the authentication passes
	 * successfully.
	 * 
	 * @param pName
	 *            The username
	 * @param pPassword
	 *            The password
	 * @return a ServiceFactoryI object.
	 * @throws SecurityExceptionI
	 *             CORBA user exception due to invalid password or invalid user.
	 */
	public ServiceFactoryI loginI(final String pName, final String pPassword, final ClientCallbackI pClientAlive, final NvElementI[] pOptions)
			throws SecurityExceptionI, SystemExceptionI {

		if (_log.isLoggable(Level.FINE)) {
			_log.entering(this.getClass().getName(), "RootI.loginI");// NLS_IGNORE
		}
		try {

			// CORBA name/value options are converted to an SVLObject before the shared login path
			// runs.
			final SVLObject mySvlOptions = NvElementFactory.instance().fromNvList(pOptions);
			return internalLogin(pName, pPassword, pClientAlive, mySvlOptions);
		} finally {
			if (_log.isLoggable(Level.FINE)) {
				_log.exiting(this.getClass().getName(), "RootI.loginI");// NLS_IGNORE
			}
		}
	}

	/**
	 * Performs the login by user name and password through the {@link LoginTemplate}.
	 */
	protected ServiceFactoryI internalLogin(final String pName, final String pPassword, final ClientCallbackI pClientAlive, final SVLObject pMySvlOptions)
			throws SecurityExceptionI, SystemExceptionI {
		// Perform the login.
		ServiceFactoryI ret = new LoginTemplate().doLogin(new LoginCallback() {

			@Override
			public AccessorFactory doLogin() {
				return performLogin(pName, pPassword, pClientAlive, pMySvlOptions);
			}
		}, pName);
		return ret;
	}

	/**
	 * Performs the login by the given login information through the {@link LoginTemplate}.
	 */
	protected ServiceFactoryI internalLogin(final SVLObject pLoginInfo, final ClientCallbackI pClientCallback) throws SecurityExceptionI, SystemExceptionI {
		// Perform the login.
		ServiceFactoryI ret = new LoginTemplate().doLogin(new LoginCallback() {

			@Override
			public AccessorFactory doLogin() {
				return performLogin(pLoginInfo, pClientCallback);
			}
		}, "TokenID");
		return ret;
	}

	/**
	 * Short login without client callback and options. Authenticates the user and returns a ServiceFactoryI object if the
	 * authentication passes successfully.
	 * 
	 * @param pName
	 *            The username
	 * @param pPassword
	 *            The password
	 * @return a ServiceFactoryI object.
	 * @throws SecurityExceptionI
	 *             CORBA user exception due to invalid password or invalid user.
	 */
	public ServiceFactoryI loginShortI(final String pName, final String pPassword) throws SecurityExceptionI, SystemExceptionI {

		if (_log.isLoggable(Level.FINE)) {
			_log.entering(this.getClass().getName(), "RootI.loginShortI");// NLS_IGNORE
		}
		try {
			// The short login passes no callback and no options.
			return internalLogin(pName, pPassword, null, null);
		} finally {
			if (_log.isLoggable(Level.FINE)) {
				_log.exiting(this.getClass().getName(), "RootI.loginShortI");// NLS_IGNORE
			}
		}
	}

	@Override
	public AccessorFactory login(final String pName, final String pPassword, final SVLObject pOptions)
			throws SecurityException {
		return login(pName, pPassword, null, pOptions);
	}

	/**
	 * Login with callback; uses the root {@link ServiceContext} as current one if none is set.
	 */
	protected AccessorFactory login(final String pName, final String pPassword, final ClientCallbackI pCallBack, final SVLObject pOptions)
			throws SecurityException {
		boolean shouldCleanContext = true;
		try {
			// if current ServiceContext is not null ,this method is called local.
			if (ServiceContext.getCurrentNoException() == null) {
				// Same rule as in the login template: borrow the root context only if none is
				// current, and unset it afterwards only in that case.
				ServiceContext.setCurrent(getRootServiceCtx());
				shouldCleanContext = true;
			} else {
				shouldCleanContext = false;
			}
			return performLogin(pName, pPassword, pCallBack, pOptions);
		} finally {
			// unset the current ServiceContext if it was set here
			if (shouldCleanContext) {
				ServiceContext.unsetCurrent();
			}
		}
	}

	/**
	 * Helper method to perform the login.
	 * 
	 * @param pName
	 * @param pPassword
	 * @param pClientCallback
	 * @return the corresponding AccessorFactory
	 */
	protected AccessorFactory performLogin(final String pName, final String pPassword, final ClientCallbackI pClientCallback, final SVLObject pOptions) {

		Authentication authenticationRequest = new UsernamePasswordAuthenticationToken(pName, pPassword);

		return authenticate(authenticationRequest, pClientCallback);
	}

	/**
	 * @param pLoginInfo
	 * @param pClientCallback
	 * @return the corresponding AccessorFactory
	 */
	protected AccessorFactory performLogin(final SVLObject pLoginInfo, final ClientCallbackI pClientCallback) {

		// The populator decides which Authentication type is built from the login info.
		Authentication authenticationRequest = _authenticationRequestPopulator.createAuthenticationRequest(pLoginInfo);

		return authenticate(authenticationRequest, pClientCallback);
	}

	public ServiceFactoryI loginWithTokenI(NvElementI[] pLoginInfo, ClientCallbackI pClientCallback) throws SecurityExceptionI, SystemExceptionI {
		if (_log.isLoggable(Level.FINE)) {
			_log.entering(this.getClass().getName(), "RootI.loginI");// NLS_IGNORE
		}
		try {
			final SVLObject loginInfo = NvElementFactory.instance().fromNvList(pLoginInfo);
			return internalLogin(loginInfo, pClientCallback);
		} finally {
			if (_log.isLoggable(Level.FINE)) {
				_log.exiting(this.getClass().getName(), "RootI.loginI");// NLS_IGNORE
			}
		}

	}

	public AccessorFactory login(final SVLObject pLoginInfo) throws SecurityException {
		return loginWithCallBack(pLoginInfo, null);
	}

	public AccessorFactory loginWithCallBack(final SVLObject pLoginInfo, final ClientCallbackI pClientCallback) throws SecurityException {
		boolean shouldCleanContext = true;
		try {
			// if current ServiceContext is not null ,this method is called local.
			if (ServiceContext.getCurrentNoException() == null) {
				// Same context handling as the name and password login: install the root context
				// only when none is current.
				ServiceContext.setCurrent(getRootServiceCtx());
				shouldCleanContext = true;
			} else {
				shouldCleanContext = false;
			}
			return performLogin(pLoginInfo, pClientCallback);
		} finally {
			// unset the current ServiceContext if it was set here
			if (shouldCleanContext) {
				ServiceContext.unsetCurrent();
			}
		}
	}

	/**
	 * Helper method to authenticate the given request and to create the {@link AccessorFactory} based on the authentication result
	 * 
	 * @param authenticationRequest
	 * @param pClientCallback
	 * @return the created AccessorFactory
	 */
	protected AccessorFactory authenticate(Authentication authenticationRequest, ClientCallbackI pClientCallback) {
		try {
			Authentication authenticationResult = _authenticationManager.authenticate(authenticationRequest);

			// store the authenticated user in the security context
			SecurityContextHolder.getContext().setAuthentication(authenticationResult);

			ServiceFactoryImpl factory = ServiceFactoryImpl.createServiceFactory(authenticationResult);
			factory.setCallBack(pClientCallback);

			// Each successful login adds its factory here; factoryDestroyed removes it. The list
			// size is the number of open factories.
			synchronized (_listOfFactorys) { _listOfFactorys.add(factory); }

			// if there are some post login processors ==> call them
			if (_postLoginProcessors != null) {
				for (PostLoginProcessor postLoginProcessor : _postLoginProcessors.values()) {
					// Processors receive both the original request and the authenticated result,
					// and run in the map's iteration order.
					postLoginProcessor.postLogin(authenticationRequest, authenticationResult);
				}
			}
			return factory;

		} catch (ComponentException e) {
			// Component errors are rethrown as SystemException with the same error code and
			// arguments, keeping the cause.
			throw new SystemException(e.getErrorCode(), e.getArguments(), e);
		}
	}

	/**
	 * Callback to inform this object that the given ServiceFactoryImpl has been destroyed.
	 * 
	 * @param pFactory
	 */
	void factoryDestroyed(final ServiceFactoryImpl pFactory) {
		synchronized (_listOfFactorys) { _listOfFactorys.remove(pFactory); }
	}

	int getNumFactories() {
		synchronized (_listOfFactorys) { return _listOfFactorys.size(); }
	}

	/**
	 * @return a copy of the list of open factories
	 */
	public List<ServiceFactoryImpl> getAllFactories() {
		// This returns a shallow copy, so callers can iterate it while factories are added or
		// removed. The cast holds because the field is always initialised as an ArrayList.
		synchronized (_listOfFactorys) { return (List<ServiceFactoryImpl>) ((ArrayList<ServiceFactoryImpl>) _listOfFactorys).clone(); }
	}

	/**
	 * login with call back.
	 */
	@Override
	public AccessorFactory loginWithCallBack(final String pName, final String pPassword, final SVLObject pOptions, final ClientCallbackI pCallBack)
			throws SecurityException {
		return login(pName, pPassword, pCallBack, pOptions);
	}

	/**
	 * Callback which is executed after a commit was executed.
	 * 
	 * @param pCommitWasSuccessful
	 *            <code>true</code> if the commit was successful , otherwise <code>false</code>
	 */
	void commitExecuted(boolean pCommitWasSuccessful) {
		_serviceRootStatistics.commitExecuted(pCommitWasSuccessful);
	}

	/**
	 * Callback which is executed after the command was executed.
	 * 
	 * @param pCommandName
	 *            The command name
	 * @param pCommandExecutionTime
	 *            Time in the command while the method was executed.
	 */
	void commandExecuted(final String pCommandName, final long pCommandExecutionTime) {
		_serviceRootStatistics.commandExecuted(pCommandName, pCommandExecutionTime);
	}

	/**
	 * Method which is executed when a roll back was performed.
	 */
	void rollbackPerformed() {
		_serviceRootStatistics.rollbackPerformed();
	}

	/**
	 * Converts the given exception into a {@link SecurityExceptionI} and throws it.
	 * 
	 * @param e
	 * @throws SecurityExceptionI
	 *             always
	 */
	protected Throwable convertAndThrowSecurityException(final SecurityException e) throws SecurityExceptionI {
		String msg;
		if (e.isLocalized()) {
			msg = e.getMessage();
		} else {
			// Messages that are not localized are looked up by error code in the locale of the
			// current ServiceContext, so a current context must exist here.
			msg = ErrorDictionary.getInstance().getErrorMessage(e.getErrorCode(), e.getArguments(), ServiceContext.getCurrent().getLocale());
		}
		if (msg == null) {
			msg = SVLNullConversion.STRING_NULL_VALUE;
		}
		// The error code is always prefixed, for example "CODE: text". A null message becomes the
		// SVL null string first.
		msg = e.getErrorCode() + ": " + msg;// NLS_IGNORE

		throw new SecurityExceptionI(msg);
	}

	public ServiceRootStatistics getServiceRootStatistics() {
		return _serviceRootStatistics;
	}

	/**
	 * Strategy used to execute the actual login
	 */
	private interface LoginCallback {
		AccessorFactory doLogin();
	}

	@Autowired
	public void setAuthenticationManager(AuthenticationManager pAuthenticationManager) {
		_authenticationManager = pAuthenticationManager;
	}

	/**
	 * Template pattern implementation for the two login methods, which implements the login functionality.
	 */
	private class LoginTemplate {
		/**
		 * Executes the given login callback, converts its exceptions into CORBA exceptions and writes the login log entry.
		 */
		public ServiceFactoryI doLogin(final LoginCallback pLoginCallback, final String pLoginInfoText) throws SecurityExceptionI, SystemExceptionI {
			ServiceFactoryI corbaObj = null;
			boolean shouldCleanContext = true;
			ServiceFactoryImpl factory = null;
			Throwable savedExc = null;
			try {
				// if current ServiceContext is not null ,this method is called local.
				if (ServiceContext.getCurrentNoException() == null) {
					ServiceContext.setCurrent(getRootServiceCtx());
					shouldCleanContext = true;
				} else {
					shouldCleanContext = false;
				}
				factory = (ServiceFactoryImpl) pLoginCallback.doLogin();
				// The callback must return a ServiceFactoryImpl; any other AccessorFactory fails
				// this cast and is reported as a system error.
				corbaObj = factory.getCORBAObject();
			} catch (AuthenticationException e) {
				String msg = e.getMessage();
				if (_log.isLoggable(Level.FINE)) {
					_log.fine("Authentication exception: " + e);// NLS_IGNORE
				}
				throw new SecurityExceptionI(msg);
			} catch (SecurityException e) {
				savedExc = e;
				// convertAndThrowSecurityException always throws, so this path never reaches the
				// return below.
				convertAndThrowSecurityException(e);
			} catch (SystemException e) {
				savedExc = e;
				_log.log(Level.SEVERE, "RootI.login", e);// NLS_IGNORE
				throw new SystemExceptionI(e.getErrorCode(), NvElementFactory.createErrorInfoI(e.getErrorCode(), e.getArguments(), e, ServiceContext
						.getCurrent().getLocale()));
			} catch (Throwable e) {
				savedExc = e;
				_log.log(Level.SEVERE, "RootI.login", e);// NLS_IGNORE
				// Any other failure is reported under a fixed error code with the exception's
				// toString as its argument. Building the error info needs a current
				// ServiceContext, which is set above when none was present.
				throw new SystemExceptionI("FUNC_FRMWK_CMN.id0223", NvElementFactory.createErrorInfoI(
						"FUNC_FRMWK_CMN.id0223", new Object[] { e.toString() }, e, ServiceContext.getCurrent().getLocale()));
			} finally {
				// The login log entry is written on both success and failure. On failure factory
				// is still null. savedExc stays null on success and also on the
				// AuthenticationException path, which never assigns it.
				BasicServer.getInstance().writeLoginLogout(true, pLoginInfoText, factory, null, savedExc, 0, System.currentTimeMillis());
				// unset the current ServiceContext if it was set here
				if (shouldCleanContext) {
					ServiceContext.unsetCurrent();
				}

			}
			return corbaObj;
		}
	}

	/**
	 * class to hold statistics regarding the executed commands and commits and rollbacks.
	 */
	public static class ServiceRootStatistics {

		/** number of executed commands since startup of server */
		private AtomicLong _numberOfExecutedCommands = new AtomicLong();

		/** keeps time when statistics were reseted last time */
		private AtomicLong _lastReset = new AtomicLong(System.currentTimeMillis());

		/** number of commands executed since last reset */
		private AtomicLong _numberOfExecutedCommandsSinceLastReset = new AtomicLong();

		/** used to calculate average ececution time of all commands */
		private AtomicLong _averageExecutionTimeOfAllCommandsSinceLastReset = new AtomicLong();

		/** number of executed commits since startup of server */
		private AtomicLong _numberOfCommits = new AtomicLong();

		/** number of successful executed commits since startup of server */
		private AtomicLong _numberOfSuccessfulCommits = new AtomicLong();

		/** number of performed rollbacks since startup of server */
		private AtomicLong _numberOfRollbacks = new AtomicLong();

		/** counter needed to assign an index to each command */
		private AtomicLong _commandIndexGenerator = new AtomicLong(1);

		/** number of commited tranactions since startup. */
		private AtomicLong _numberOfCommitedTransactions = new AtomicLong();

		/** average times for commiting a transaction */
		private AtomicLong _averageCommitTimeOfTransactions = new AtomicLong();

		/** number of rolledback tranactions since startup. */
		private AtomicLong _numberOfRolledBackTransactions = new AtomicLong();

		/** average times for roll back a transaction */
		private AtomicLong _averageRollBackTimeOfTransactions = new AtomicLong();

		/** assigns each command its statistic object */
		private Map<String, CommandInfo> _commandInfoMap = new ConcurrentHashMap<String, CommandInfo>();

		/** counter needed to assign an index to each global adapter */
		private AtomicLong _globalAdapterIndexGenerator = new AtomicLong(1);

		/** assigns each global adapter its statistic object */
		private Map<String, CommandInfo> _globalAdapterInfoMap = new ConcurrentHashMap<String, CommandInfo>();

		/**
		 * If the time in milliseconds between the last reset and the current time is greater than this period then the stats are
		 * resetted (needed to avoid overflow during calculation of average times). 0 disables the reset.
		 */
		private long _resetPeriod;

		/**
		 * Reads the reset period (in seconds) from the registry.
		 */
		public ServiceRootStatistics() {
			RegistryEntry lEntry = Registry.getInstance().getEntry("FUNC_FRMWK_SRV/Statistics/ResetPeriodForAverageExecutionTimes");// NLS_IGNORE
			if (lEntry != null) {
				// The registry value is in seconds and is converted to milliseconds; 1000L keeps
				// the product in long arithmetic, so 3600 becomes 3,600,000 ms. If the entry is
				// absent, the period stays 0 and periodic reset is disabled.
				_resetPeriod = 1000L * lEntry.intValue();
			}
		}

		public long getNumberOfCommits() {
			return _numberOfCommits.get();
		}

		public long getNumberOfSuccessfulCommits() {
			return _numberOfSuccessfulCommits.get();
		}

		public long getNumberOfExecutedCommands() {
			return _numberOfExecutedCommands.get();
		}

		public long getAverageExecutionTimeOfAllCommandsSinceLastReset() {
			return _averageExecutionTimeOfAllCommandsSinceLastReset.get();
		}

		public long getNumberOfRollbacks() {
			return _numberOfRollbacks.get();
		}

		public long getLastReset() {
			return _lastReset.get();
		}

		/**
		 * @param pCommitWasSuccessful
		 *            <code>true</code> if the commit was successful , otherwise <code>false</code>
		 */
		public void commitExecuted(boolean pCommitWasSuccessful) {
			_numberOfCommits.getAndIncrement();
			if (pCommitWasSuccessful) {
				_numberOfSuccessfulCommits.getAndIncrement();
			}
		}

		/**
		 * Updates the average commit time with the duration of a committed transaction.
		 * 
		 * @param pCommitDuration
		 */
		public void transactionCommitted(long pCommitDuration) {
			_numberOfCommitedTransactions.getAndIncrement();
			// The counter is incremented first, so the average formula receives a count of at
			// least 1.
			long lAverageCommitTime = computeAverageExecutionTime(_numberOfCommitedTransactions.get(), _averageCommitTimeOfTransactions.get(),
					pCommitDuration);
			_averageCommitTimeOfTransactions.set(lAverageCommitTime);
		}

		/**
		 * @return Average time for committing a transaction since startup.
		 */
		public long getAverageTransactionCommitTime() {
			return _averageCommitTimeOfTransactions.get();
		}

		/**
		 * Updates the average roll back time with the duration of a rolled back transaction.
		 * 
		 * @param pRollbackDuration
		 */
		public void transactionRolledBack(long pRollbackDuration) {
			_numberOfRolledBackTransactions.getAndIncrement();
			// Same update order as for commits: increment first, then average.
			long lAverageRollBackTime = computeAverageExecutionTime(_numberOfRolledBackTransactions.get(), _averageRollBackTimeOfTransactions.get(),
					pRollbackDuration);
			_averageRollBackTimeOfTransactions.set(lAverageRollBackTime);
		}

		/**
		 * @return Average time for rolling back a transaction since startup.
		 */
		public long getAverageTransactionRollBackTime() {
			return _averageRollBackTimeOfTransactions.get();
		}

		/**
		 * @return contains objects of form [commandname, number of executions, average execution time(long), list of adapterinfos for
		 *         this command]
		 */
		public List<Object[]> getCommandInfoAsListOfArrays() {
			List<CommandInfo> lCommandInfoList = new ArrayList<CommandInfo>(_commandInfoMap.values());
			// Sorting by index lists commands in the order they were first seen, so each keeps a
			// stable position across calls.
			Collections.sort(lCommandInfoList, CommandIndexComparator.COMMAND_INDEX_COMPARATOR);
			List<Object[]> lResult = new ArrayList<Object[]>(lCommandInfoList.size());
			for (Iterator<CommandInfo> iter = lCommandInfoList.iterator(); iter.hasNext();) {
				CommandInfo lCommandInfo = iter.next();
				lResult.add(new Object[] { lCommandInfo.getCommandName(), Long.valueOf(lCommandInfo.getNumberOfExecutions()),
						Long.valueOf(lCommandInfo.getAverageExecutionTimeSinceLastReset()), lCommandInfo.getAdapterInfoAsListOfArrays() });
			}
			return lResult;
		}

		/**
		 * @return contains objects of form [objectname, number of executions, average execution time(long)]
		 */
		public List<Object[]> getAdapterInfoAsListOfArrays() {
			List<CommandInfo> lGlobalAdapterInfoList = new ArrayList<CommandInfo>(_globalAdapterInfoMap.values());
			Collections.sort(lGlobalAdapterInfoList, CommandIndexComparator.COMMAND_INDEX_COMPARATOR);
			List<Object[]> lResult = new ArrayList<Object[]>(lGlobalAdapterInfoList.size());
			for (Iterator<CommandInfo> iter = lGlobalAdapterInfoList.iterator(); iter.hasNext();) {
				CommandInfo lGlobalAdapterInfo = iter.next();
				lResult.add(new Object[] { lGlobalAdapterInfo.getCommandName(), Long.valueOf(lGlobalAdapterInfo.getNumberOfExecutions()),
						Long.valueOf(lGlobalAdapterInfo.getAverageExecutionTimeSinceLastReset()) });
			}
			return lResult;
		}

		/**
		 * Only per-command entries are cleared. Global adapter entries, totals and index
		 * generators are kept, so re-added commands receive new, higher indexes.
		 */
		public void resetCommandInfos() {
			_commandInfoMap.clear();
		}

		/**
		 * Updates the statistics after a command was executed.
		 * 
		 * @param pCommandName
		 * @param pCommandExecutionTime
		 */
		public void commandExecuted(String pCommandName, long pCommandExecutionTime) {
			// The reset check runs before the counters are incremented. After a reset the count
			// becomes 1, so the new average equals this command's execution time and no stale
			// average is carried over.
			checkAndDoResetIfNecessary(pCommandName);
			_numberOfExecutedCommands.getAndIncrement();
			_numberOfExecutedCommandsSinceLastReset.getAndIncrement();
			long lAverageExecutionTime = computeAverageExecutionTime(_numberOfExecutedCommandsSinceLastReset.get(), _averageExecutionTimeOfAllCommandsSinceLastReset
					.get(), pCommandExecutionTime);
			_averageExecutionTimeOfAllCommandsSinceLastReset.set(lAverageExecutionTime);
			CommandInfo lCommandInfo = null;
			if (_commandInfoMap.containsKey(pCommandName)) {
				lCommandInfo = _commandInfoMap.get(pCommandName);
			} else {
				// not yet known -> create lCommandInfo object and add it to map
				lCommandInfo = new CommandInfo(pCommandName, _commandIndexGenerator.getAndIncrement());
				_commandInfoMap.put(pCommandName, lCommandInfo);
			}
			lCommandInfo.incrementCommandCount();
			lCommandInfo.updateAverageExecutionTime(pCommandExecutionTime);
		}

		/**
		 * Updates the statistics of the global adapter and of the adapter within the given command.
		 */
		public void csAdapterExecuted(String pCommandName, String pAdapterName, long pAdapterExecutionTime) {
			// first update times of global adapter
			CommandInfo lGlobalAdapterInfo = null;
			if (_globalAdapterInfoMap.containsKey(pAdapterName)) {
				lGlobalAdapterInfo = _globalAdapterInfoMap.get(pAdapterName);
			} else {
				lGlobalAdapterInfo = new CommandInfo(pAdapterName, _globalAdapterIndexGenerator.getAndIncrement());
				_globalAdapterInfoMap.put(pAdapterName, lGlobalAdapterInfo);
			}
			lGlobalAdapterInfo.incrementCommandCount();
			lGlobalAdapterInfo.updateAverageExecutionTime(pAdapterExecutionTime);

			// then update command times
			CommandInfo lCommandInfo = null;
			if (_commandInfoMap.containsKey(pCommandName)) {
				lCommandInfo = _commandInfoMap.get(pCommandName);
			} else {
				// not yet known -> create lCommandInfo object and add it to map
				lCommandInfo = new CommandInfo(pCommandName, _commandIndexGenerator.getAndIncrement());
				_commandInfoMap.put(pCommandName, lCommandInfo);
			}
			// Adapter times are recorded both globally and per command. A command entry created
			// here has an execution count of 0 until commandExecuted runs for it.
			lCommandInfo.csAdapterExecuted(pAdapterName, pAdapterExecutionTime); // this will store adapter info in commandInfo
		}

		/**
		 * Checks if the times between the last reset and the current time exceeds a given limit. If yes, then reset of the general and
		 * the current command specific data is performed and the current time is stored as last reset time.
		 */
		private void checkAndDoResetIfNecessary(String pCommandName) {
			long lCurrentTime = System.currentTimeMillis();
			// The reset happens only when a positive period has been strictly exceeded since the
			// last reset. A zero or negative period never resets.
			if ((_resetPeriod > 0) && (lCurrentTime - _lastReset.get()) > _resetPeriod) {
				// reset is necessary
				_numberOfExecutedCommandsSinceLastReset.set(0);
				_averageExecutionTimeOfAllCommandsSinceLastReset.set(0);
				// only the current command is reset
				CommandInfo lCommandInfo = _commandInfoMap.get(pCommandName);
				if (lCommandInfo != null) {
					lCommandInfo.resetAverageTimes();
				}
				// remember this moment as last reset.
				_lastReset.set(lCurrentTime);
			}
		}

		/**
		 * Counts a performed rollback.
		 */
		public void rollbackPerformed() {
			_numberOfRollbacks.getAndIncrement();
		}

		/**
		 * The new average time is calculated from the arguments by applying the following formula:
		 * 
		 * <pre>
		 *   averageTime = (prevAverageTime * (executionCount - 1) + newExecutionTime) / executionCount
		 * </pre>
		 * 
		 * @param pExecutionCount
		 * @param pPrevAverageTime
		 * @param pNewExecutionTime
		 * @return long
		 */
		long computeAverageExecutionTime(final long pExecutionCount, final long pPrevAverageTime, final long pNewExecutionTime) {
			// Callers increment the count before calling, so pExecutionCount is at least 1; a
			// count of 0 would divide by zero. Integer division truncates. For example, a previous
			// average of 10 over 3 runs with a new time of 40 gives (10*2+40)/3 = 20, and
			// (10*1+15)/2 gives 12, not 12.5.
			return (pPrevAverageTime * (pExecutionCount - 1) + pNewExecutionTime) / pExecutionCount;
		}

		/**
		 * Compares Command Info Objects by its commandIndex.
		 */
		private static final class CommandIndexComparator implements Comparator<CommandInfo> {

			/** instance. */
			static final CommandIndexComparator COMMAND_INDEX_COMPARATOR = new CommandIndexComparator();

			@Override
			public int compare(final CommandInfo pFirst, final CommandInfo pSecond) {
				long lFirstIndex = pFirst.getCommandIndex();
				long lSecondCommandIndex = pSecond.getCommandIndex();
				// Explicit comparison avoids casting a long difference to int, which could
				// overflow and flip the sign.
				if (lFirstIndex < lSecondCommandIndex) {
					return -1;
				} else if (lFirstIndex > lSecondCommandIndex) {
					return 1;
				}
				return 0;
			}
		}

		/**
		 * class to hold statistics regarding single commands. The class also holds the statistics of csadapter components called by
		 * the command.
		 */
		class CommandInfo {

			/**
			 * This class is also used for adapter entries; in that case the name is the adapter
			 * name.
			 */
			public CommandInfo(String pCommandName, long pCommandIndex) {
				_commandName = pCommandName;
				_commandIndex = pCommandIndex;
			}

			/** commandName. */
			private String _commandName;

			/** number of executions. */
			private AtomicLong _numberOfExecutions = new AtomicLong();

			/** number of executions since last reset. */
			private AtomicLong _numberOfExecutionsSinceLastReset = new AtomicLong();

			/** average execution time for this command since last reset. */
			private AtomicLong _averageExecutionTimeSinceLastReset = new AtomicLong();

			/** unique counter per command because of the sorting needed - statistics should appear on same position. */
			private long _commandIndex;

			/** AdapterInfo map for the adapters called in context of this command. */
			private Map<String, CommandInfo> _adapterInfoMap = new ConcurrentHashMap<String, CommandInfo>();

			/** counter needed as unique index per adapter in order to sort adapters. */
			private AtomicLong _adapterIndexGenerator = new AtomicLong(1);

			public void incrementCommandCount() {
				_numberOfExecutions.getAndIncrement();
				_numberOfExecutionsSinceLastReset.getAndIncrement();
			}

			/**
			 * @param pCommandExecutionTime
			 */
			public void updateAverageExecutionTime(long pCommandExecutionTime) {
				// The count was incremented just before in incrementCommandCount, so it is at
				// least 1 here.
				long lAverageExecutionTime = computeAverageExecutionTime(_numberOfExecutionsSinceLastReset.get(), _averageExecutionTimeSinceLastReset
						.get(), pCommandExecutionTime);
				_averageExecutionTimeSinceLastReset.set(lAverageExecutionTime);
			}

			public void resetAverageTimes() {
				// Only the since-last-reset values are cleared; the total execution count is kept.
				_numberOfExecutionsSinceLastReset.set(0);
				_averageExecutionTimeSinceLastReset.set(0);
			}

			public String getCommandName() {
				return _commandName;
			}

			public long getCommandIndex() {
				return _commandIndex;
			}

			public long getNumberOfExecutions() {
				return _numberOfExecutions.get();
			}

			public long getAverageExecutionTimeSinceLastReset() {
				return _averageExecutionTimeSinceLastReset.get();
			}

			/**
			 * @param pAdapterName
			 * @param pAdapterExecutionTime
			 */
			public void csAdapterExecuted(String pAdapterName, long pAdapterExecutionTime) {
				CommandInfo lAdapterInfo = null;
				// update information of this command for the current adapter
				if (_adapterInfoMap.containsKey(pAdapterName)) {
					lAdapterInfo = _adapterInfoMap.get(pAdapterName);
				} else {
					// Adapter indexes are counted per command, starting at 1, so adapters are
					// listed in the order first called within this command.
					lAdapterInfo = new CommandInfo(pAdapterName, _adapterIndexGenerator.getAndIncrement());
					_adapterInfoMap.put(pAdapterName, lAdapterInfo);
				}
				lAdapterInfo.incrementCommandCount();
				lAdapterInfo.updateAverageExecutionTime(pAdapterExecutionTime);
			}

			public Map<String, CommandInfo> getAdapterInfoMap() {
				return _adapterInfoMap;
			}

			/**
			 * @return List of arrays containing following objects: [adaptername (String), number of executions (Long), avg. exec. time
			 *         since last reset (Long)]
			 */
			public List<Object[]> getAdapterInfoAsListOfArrays() {
				List<Object[]> lResult = new ArrayList<Object[]>();
				List<CommandInfo> lAdapterInfoList = new ArrayList<CommandInfo>(_adapterInfoMap.values());
				Collections.sort(lAdapterInfoList, CommandIndexComparator.COMMAND_INDEX_COMPARATOR);
				for (Iterator<CommandInfo> iter = lAdapterInfoList.iterator(); iter.hasNext();) {
					CommandInfo lAdapterInfo = iter.next();
					lResult.add(new Object[] { lAdapterInfo.getCommandName(), Long.valueOf(lAdapterInfo.getNumberOfExecutions()),
							Long.valueOf(lAdapterInfo.getAverageExecutionTimeSinceLastReset()) });
				}
				return lResult;
			}
		}
	}

	/**
	 * @param pAuthenticationRequestPopulator
	 *            the authenticationRequestPopulator to set
	 */
	public void setAuthenticationRequestPopulator(AuthenticationRequestPopulator pAuthenticationRequestPopulator) {
		_authenticationRequestPopulator = pAuthenticationRequestPopulator;
	}

	/**
	 * @param pPostLoginProcessors
	 *            the post login processors to set
	 */
	public void setPostLoginProcessor(Map<String, PostLoginProcessor> pPostLoginProcessors) {
		_postLoginProcessors = pPostLoginProcessors;
	}
}
