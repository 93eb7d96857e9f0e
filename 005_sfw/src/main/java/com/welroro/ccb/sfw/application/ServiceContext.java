package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.EventMap;
import com.welroro.ccb.common.ListenersList;
import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.xml.RecordedSQLStatementPart;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.security.UserI;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.security.core.Authentication;

/**
 * ServiceContext is related to a ServiceObject and is used to get a hold of the
 * current user including his/her security context and to the resources needed
 * for database access. The current ServiceContext can directly be obtained by
 * the static method getCurrent().
 * 
 */
public class ServiceContext {
	/**
	 * Version marker string in the same comma-separated format as the other marker strings.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/"
			+ "com/welroro/ccb/sfw/application/ServiceContext.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; 
	
	/**
	 * use this ThreadLocal Variable to hold the Context for the current Thread.
	 */
	private final static ThreadLocal<ServiceContext> _currentServiceContexts = new ThreadLocal<>();

	/** Logger */
	protected static final Logger _log = Logger.getLogger("SystemLog");

	/**
	 * Put in place by clearContext so that any later ADO access on a cleared context fails fast
	 * with the same error as a missing context.
	 */
	private static final CurrentObjectResolver NOT_VALID_OBJECT_RESOLVER = new CurrentObjectResolver() {

		@Override
		public void setCurrentContextObject(final AbstractDomainObject pCurrentContextObject) {
			throw new SystemException("FUNC_FRMWK_SRV.id0312");
		}

		@Override
		public AbstractDomainObject getCurrentContextObject() {
			throw new SystemException("FUNC_FRMWK_SRV.id0312");
		}

		@Override
		public void setBaseADO(final ObjectID pBaseADO) {
			throw new SystemException("FUNC_FRMWK_SRV.id0312");
		}

		@Override
		public ObjectID getBaseADO() {
			throw new SystemException("FUNC_FRMWK_SRV.id0312");
		}
	};

	/**
	 * Property change listeners of the Object.
	 */
	private static PropertyChangeSupport _listeners = new PropertyChangeSupport(new Object());

	/**
	 * Context listeners of the Object.
	 */
	private ListenersList<ContextListener> _contextListeners = new ListenersList<>();

	/**
	 * the locale if set at all
	 */
	private Locale _locale;

	/**
	 * the current object to hold the object in every context.
	 */
	private CurrentObjectResolver _currentObjectResolver = new CurrentObjectResolver();

	/**
	 * the current transaction context - if set - null otherwise
	 */
	private TransactionContext _tx;

	/**
	 * the user definable map
	 */
	private EventMap _myMap = new EventMap(new HashMap<Object, Object>(4), _listeners, this);

	/**
	 * the parent service object of the context.
	 */
	ServiceObjectImpl _parentSO;

	/**
	 * the actual authentication
	 */
	private Authentication _authentication;

	/**
	 * Recorded SQL statements, each one holding duration and result size as well
	 * as a resolved sql statement.
	 */
	private List<RecordedSQLStatementPart> _statementProfiles;

	/**
	 * Durations of the last SQL statements in ms
	 */
	private List<Long> _sqlStatementDurations;

	/**
	 * Constructor for subclasses.
	 */
	protected ServiceContext() {
	}

	/**
	 * Constructor of service context
	 * 
	 * @param pTransactionContext
	 *          the current transaction context
	 */
	private ServiceContext(final TransactionContext pTransactionContext) {
		_tx = pTransactionContext;
	}

	/*
	 * Context methods
	 */
	/** get the user definable map */
	public EventMap getMap() {
		return _myMap;
	}

	/**
	 * Set the current ServiceContext for the Thread.
	 * 
	 * @param pServiceContext
	 *          the current ServiceContext of an ServiceObject
	 */
	public static void setCurrent(final ServiceContext pServiceContext) {
		_currentServiceContexts.set(pServiceContext);
	}

	/**
	 * void the ServiceContext for the Thread
	 * 
	 */
	public static void unsetCurrent() {
		_currentServiceContexts.set(null);
	}

	/**
	 * sets the current transaction context.
	 * 
	 * @param pTx
	 *          the new TransactionContext
	 */
	public void setTransactionContext(final TransactionContext pTx) {
		this._tx = pTx;
		// A new transaction drops the current object but keeps a global ObjectID as a fallback, so
		// it can be reloaded later.
		this._currentObjectResolver.resetCurrentObject();
	}

	/**
	 * set the authentication to the service context
	 * 
	 * @param pAuthentication
	 *          the authentication to set
	 */
	public void setAuthentication(final Authentication pAuthentication) {
		this._authentication = pAuthentication;
	}

	/**
	 * Switches the User to the given one through the parent factory.
	 * 
	 * @param pOnBehalfUserName
	 *          the user-name of the target User to switch into.
	 * @throws ComponentException
	 *           if the user switch fails.
	 */
	public void switchUser(final String pOnBehalfUserName) throws ComponentException {
		// Throws NullPointerException if no parent service object has been set.
		this._parentSO._parentFactory.switchUser(pOnBehalfUserName);
	}

	/**
	 * Switches the User to the given one through the parent factory in
	 * enforced mode.
	 * 
	 * @param pOnBehalfUserName
	 *          the user-name of the target User to switch into.
	 * @throws ComponentException
	 *           if the user switch fails.
	 */
	public void switchUserEnforced(final String pOnBehalfUserName) throws ComponentException {
		this._parentSO._parentFactory.switchUserEnforced(pOnBehalfUserName);
	}

	/**
	 * get the parent object of the service context
	 * 
	 * @return the parent service object
	 */
	public ServiceObjectImpl getParent() {
		return this._parentSO;
	}

	/**
	 * set the parent service object of the service context
	 * 
	 * @param pServiceObjectImpl
	 *          the parent service object
	 */
	public void setParent(final ServiceObjectImpl pServiceObjectImpl) {
		this._parentSO = pServiceObjectImpl;
	}

	/*
	 * all other methods
	 */
	/** Get a String with locale, user and transaction context for better logging */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		if (this._locale != null) {
			result.append("Locale: ").append(this._locale).append('\n');
		}
		// The principal is cast to UserI below; any other principal type fails with a
		// ClassCastException.
		Object principal = (this._authentication == null) ? null : this._authentication.getPrincipal();
		if (principal != null) {
			result.append("User: ").append(principal).append('\n');

			if (((UserI) principal).getUsername() != null) {
				result.append("Principal: ").append(((UserI) principal).getUsername()).append('\n');
			}
		}

		String txStr = null;
		if (this._tx != null) {
			txStr = this._tx.toString();
		}
		result.append("TransactionContext: ").append(txStr).append('\n');
		return result.toString();
	}

	/**
	 * Factory method to create new Contexts.
	 * 
	 * @return A new service context with no parameters set.
	 */
	public static ServiceContext createNew() {
		// Only this factory creates a context with a fresh transaction; the protected constructor
		// leaves _tx null.
		return new ServiceContext(new TransactionContext());
	}

	/**
	 * Get the ServiceContext held for the Thread. It throws a SystemException if
	 * there is no ServiceContext for the current Thread available.
	 * 
	 * @return the current Context with the given Parameters.
	 */
	public static ServiceContext getCurrent() {
		// Returns the context stored by setCurrent, not the one in ServiceContextHolder; the two
		// thread-locals are independent.
		ServiceContext result = getCurrentNoException();
		if (result == null) {
			throw new SystemException("FUNC_FRMWK_SRV.id0312");
		}
		return result;
	}

	/**
	 * Get the ServiceContext stored in the factory of the parent ServiceObject
	 * of the current ServiceContext.
	 * 
	 * @return the current Context with the given Parameters from the factory
	 */
	public static ServiceContext getFactoryContext() {
		// Requires the parent factory to be a ServiceFactoryImpl; any other type fails with a
		// ClassCastException.
		return ((ServiceFactoryImpl) getCurrent().getParent().getParentFactory())
				.getFactoryContext();
	}

	/**
	 * get the listeners of a ServiceContext
	 * 
	 * @return the listeners to the ServiceContext
	 */
	public static PropertyChangeSupport getListeners() {
		return _listeners;
	}

	/**
	 * Get the CurrentServiceContext or null if there is no current context
	 * initialized.
	 * 
	 * @return current Context as a <code>ServiceContext</code>
	 */
	public static ServiceContext getCurrentNoException() {
		return _currentServiceContexts.get();
	}

	/**
	 * check if there is a current context
	 * 
	 * @return <code>true</code> the context for the current thread is available.
	 */
	public static boolean isCurrentContextAvailable() {
		return (getCurrentNoException() != null);
	}

	/**
	 * clear the current context
	 */
	void clearContext() {
		// The transaction is set to null, so getTransactionContext throws after this call.
		this._currentObjectResolver = NOT_VALID_OBJECT_RESOLVER;
		this._tx = null;
	}

	/**
	 * Get the current object, a ADO used as context for further action.
	 * 
	 * @return the ADO
	 * @throws ComponentException
	 *           if current object unknown or not available
	 */
	public AbstractDomainObject getADO() throws ComponentException {
		return this._currentObjectResolver.getCurrentContextObject();
	}

	/*-----------------------------------------------------------------------------------------------*/
	/* Methods concerning the programatic transactionhandling and related stuff. */
	/* */
	/*-----------------------------------------------------------------------------------------------*/

	/**
	 * get the current transaction context
	 * 
	 * @return TransactionContext if bound to thread
	 * 
	 * @deprecated Only needed for backward compatibility. Use
	 *             getTransactionContext() instead.
	 */
	@Deprecated
	public TransactionContext getTCX() {
		return getTransactionContext();
	}
	
	/**
	 * get the principle from the context
	 * 
	 * @return Principle
	 */
	public UserI getUser() {
		UserI user = getUserNoException();
		if (user == null) {
			throw new SystemException("FUNC_FRMWK_SRV.id0313");
		}
		return user;
	}

	/**
	 * get the principle from the context
	 * 
	 * @return Principle
	 */
	protected UserI getUserNoException() {
		if (_authentication != null) {
			return (UserI) _authentication.getPrincipal();
		} else {
			return null;
		}
	}

	/**
	 * get the current transaction context
	 * 
	 * @return TransactionContext if bound to thread
	 * @throws SystemException
	 *           if no transaction context is set
	 */
	@Deprecated
	public TransactionContext getTransactionContext() {
		TransactionContext lCurrent = _tx;

		if (lCurrent == null)
			throw new SystemException("FUNC_FRMWK_SRV.id0311");
		return lCurrent;
	}

	/**
	 * Set the current object, a ADO used as context for further action through
	 * the ServiceObject.
	 * 
	 * @param pAdo
	 *          the ADO relevant for the current call context
	 */
	public void setADO(final AbstractDomainObject pAdo) {
		this._currentObjectResolver.setCurrentContextObject(pAdo);
	}

	/**
	 * 
	 * @return the principal name
	 */
	public String getPrincipalName() {
		// Without authentication the result is the empty string, not null.
		String principalName = (this._authentication == null) ? ""
				: ((UserI) this._authentication.getPrincipal()).getUsername();

		return principalName;
	}

	/**
	 * Get the locale for the current transaction.
	 * 
	 * @return Locale, never null
	 */
	public Locale getLocale() {
		// Lookup order: the explicit locale, then the user's locale, then the JVM default, so the
		// result is never null.
		Locale result = null;
		// precedence for own locale, so that it can differ from the user's one.
		if (this._locale != null) {
			result = this._locale;
		} else {
			UserI user = getUserNoException();
			if (user != null && user.getLocale() != null) {
				result = user.getLocale();
			}
		}
		if (result == null) {
			result = Locale.getDefault();
		}
		return result;
	}

	/**
	 * Set the locale for the current transaction.
	 * 
	 * @param locale
	 *          for the current transaction, may be null
	 */
	public void setLocale(final Locale locale) {
		this._locale = locale;
	}

	/**
	 * Get the serviceAccessor for the current transaction.
	 * 
	 * @return serviceAccessor for the current transaction
	 */
	public ServiceAccessor getServiceAccessor() {
		return this._parentSO.getServiceAccessor();
	}

	/**
	 * Add a context listener
	 * 
	 * @param pListener
	 *          the context listener to add
	 */
	public void addContextListener(final ContextListener pListener) {
		this._contextListeners.addListener(pListener);
	}

	/**
	 * Remove the listener
	 * 
	 * @param pListener
	 *          the context listener to remove
	 */
	public void removeContextListener(final ContextListener pListener) {
		this._contextListeners.removeListener(pListener);
	}

	/**
	 * fire listeners local for method create/dispose
	 * 
	 * @param pCreate
	 *          dispatch create or dispose
	 */
	void fireListeners(final boolean pCreate) {
		// Listeners are called in list order; create and dispose events use the same order.
		for (ContextListener element : this._contextListeners.getList()) {
			if (pCreate) {
				element.created(this);
			} else {
				element.disposed(this);
			}
		}
	}

	/*-----------------------------------------------------------------------------------------------*/
	/* the following methods handle the current ADO of the context. */
	/*-----------------------------------------------------------------------------------------------*/

	static class CurrentObjectResolver {
		private ObjectID _baseADO;
		private AbstractDomainObject _currentContextObject;

		/**
		 * set the current AbstractDomainObject in an CurrentObjectResolver
		 * 
		 * @param currentContextObject
		 *          AbstractDomainObject to set as current context
		 */
		public void setCurrentContextObject(final AbstractDomainObject currentContextObject) {
			AbstractDomainObject lNewCurrentContextObject = null;
			// A clone made for update that is not new is replaced by its original, so the same
			// entity always resolves to one instance. A null argument throws.
			if (currentContextObject.isCloneForUpdate() && !currentContextObject.isNew()) {
				lNewCurrentContextObject = currentContextObject.getOriginalObject();
			} else {
				lNewCurrentContextObject = currentContextObject;
			}
			// The fallback ID is cleared only when the object actually changes; setting the same
			// object again keeps it.
			if (this._currentContextObject != lNewCurrentContextObject) {
				this._currentContextObject = lNewCurrentContextObject;
				setBaseADO(null);
			}
		}

		/**
		 * get the current AbstractDomainObject, which represents the current
		 * context
		 * 
		 * @return the current object if set or the object, which is called BaseADO
		 */
		protected AbstractDomainObject getCurrentContextObject() {
			// Without a fallback ID, the direct reference is returned as it is, even when it is
			// null.
			if (this._currentContextObject != null || this._baseADO == null) {
				return this._currentContextObject;
			} else {
				AbstractDomainObject lObjectFromID = AbstractFactory
						.getObjectFromID(this._baseADO);
				if (lObjectFromID == null) {
					// The object could not be reloaded, so the stale ID is dropped and null is
					// returned.
					setBaseADO(null);
				} else {
					if (lObjectFromID.isCloneForUpdate() && !lObjectFromID.isNew()) {
						this._currentContextObject = lObjectFromID.getOriginalObject();
					} else {
						this._currentContextObject = lObjectFromID;
					}
				}
				// The stored object is returned, so an update clone resolves to its original.
				return this._currentContextObject;
			}
		}

		protected void setBaseADO(final ObjectID baseADO) {
			this._baseADO = baseADO;
		}

		/**
		 * get the fall back object for the current ADO
		 * 
		 * @return the ObjectID or null
		 */
		protected ObjectID getBaseADO() {
			return this._baseADO;
		}

		/**
		 * remove the object defined as current object and set the background. If
		 * background object is a non global object remove the reference.
		 */
		protected void resetCurrentObject() {
			if (this._currentContextObject != null) {
				// An existing fallback ID takes precedence over the current object's ID.
				if (this._baseADO == null) {
					ObjectID lObjectID = this._currentContextObject.getObjectID();
					// Only global IDs are kept, since only they can be reloaded later through the
					// factory.
					if (lObjectID.isGlobal()) {
						this._baseADO = lObjectID;
					} else {
						if (_log.isLoggable(Level.INFO)) {
							_log.info("encountered invalid ObjectID " + lObjectID);
						}
						this._baseADO = null;
					}
				}
				this._currentContextObject = null;
			}
		}

	}

	public Authentication getAuthentication() {
		return _authentication;
	}

	/**
	 * Registers an SQL statement performed on the server for diagnostics purpose.
	 * 
	 * @param pStatementProfile
	 *          the statement profile
	 */
	public void addStatementProfile(RecordedSQLStatementPart pStatementProfile) {
		// Created lazily, so the getter returns null until the first statement is recorded.
		if (_statementProfiles == null) {
			this._statementProfiles = new ArrayList<RecordedSQLStatementPart>();
		}
		_statementProfiles.add(pStatementProfile);
	}

	/**
	 * Returns the statements performed on the server for diagnostics purpose.
	 * 
	 * @return the statement profiles
	 */
	public List<RecordedSQLStatementPart> getStatementProfiles() {
		return _statementProfiles;
	}

	/**
	 * Clears the recorded statement profiles
	 */
	public void clearStatementProfiles() {
		if (_statementProfiles != null) {
			_statementProfiles.clear();
		}
	}

	/**
	 * Adds an SQL statement duration to the record buffer
	 * 
	 * @param pSqlStatementDuration
	 *          the duration of an SQL statement in ms
	 */
	public void addSqlStatementDuration(Long pSqlStatementDuration) {
		// Created lazily, so the getter returns null until the first duration is recorded.
		if (_sqlStatementDurations == null) {
			this._sqlStatementDurations = new ArrayList<Long>();
		}
		_sqlStatementDurations.add(pSqlStatementDuration);
	}

	/**
	 * Returns the recorded SQL statement durations
	 * 
	 * @return the list of the recorded SQL statement durations in ms
	 */
	public List<Long> getSqlStatementDurations() {
		return _sqlStatementDurations;
	}

	/**
	 * Clears the recorded SQL statement durations
	 */
	public void clearSqlStatementDurations() {
		if (_sqlStatementDurations != null) {
			_sqlStatementDurations.clear();
		}
	}


}
