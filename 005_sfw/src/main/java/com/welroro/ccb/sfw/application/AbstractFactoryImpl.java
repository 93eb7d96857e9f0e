package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.Singleton;
import com.welroro.ccb.sfw.domain.StreamedList;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.domain.TransientObject;
import com.welroro.ccb.sfw.metaapplication.AttributeDescription;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("abstractFactory")
public class AbstractFactoryImpl implements IAbstractFactory {

	/** WHAT-string */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/AbstractFactoryImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Read once at class load from the JDBC login properties; a missing property parses as false.
	 */
	public static final boolean BIND_PARAMETERS_DEFAULT = Boolean.parseBoolean(JdbcLogin.getInstance().getProperties().getProperty("shouldBindAllParameters"));
	
	/**
	 * The property is negated, so binding of LIKE parameters is on unless
	 * "shouldNotBindLikeInSearch" is true.
	 */
	public static final boolean BIND_LIKE_PARAMETERS = ! Boolean.parseBoolean(JdbcLogin.getInstance().getProperties().getProperty("shouldNotBindLikeInSearch"));
	
	public static final boolean CHECK_CACHE_DEFAULT = true;

	public static final boolean CURSORED_STREAM_DEFAULT = true;
	
	public static final boolean MAINTAIN_CACHE_DEFAULT = true;
	
	public static final boolean REFRESH_OBJECT_DEFAULT = false;
	
	public static final boolean CACHE_STATEMENT_DEFAULT = false;

	/**
	 * Expression for <b>public final FunctionExpression rowNum()</b>
	 */
	static final public int ROWNUM_EXPRESSION = -1;

	static final String FW_QUERY_NAME = "aFWQuery";
	
	/** Classes for which caching has been setup */
	private static final Set<Class<?> > _cachedClasses = Collections.synchronizedSet(new HashSet<Class<?> >());
	private static final Set<Class<?> > _cachedClassesInitialized = Collections.synchronizedSet(new HashSet<Class<?> >());

	static final Logger _log = Logger.getLogger("SystemLog");

	protected static final Class<?> ZERO_CLASS_ARRAY[] = {};

	/**
	 * Sorted Oracle error codes which force a reset of the connection cache.
	 */
	protected static volatile int[] _oraErrorsToReconnect = null;
	
	/**
	 * Error key returned when a database error code is configured as a query timeout.
	 */
	private static String ERROR_UPDATE_QUERY_TIMEOUT = "FUNC_FRMWK_SRV.id0409";
	
	/**
	 * Sorted Oracle error codes which indicate a query timeout.
	 */
	protected static volatile int[] _oraErrorsQueryTimeout = null;

	/**
	 * Constant for default update value for the update query.
	 */
	private static volatile int _updateQueryTimeout = Integer.MIN_VALUE;
	
    /**
     * Error-key for reflection errors
     */
    protected static final String REFLECTION_ERROR_CREATING_OBJECT = "FUNC_FRMWK_CMN.id0006";

	/**
	 * Default ctor registers the database exception handlers
	 */
	public AbstractFactoryImpl() {
		// Important: shut down action is first one!
		_dbExcHandlers.add( 0, new ShutdownExcHandler() );
		// Order matters: fireToplinkDbExceptionHandlers stops at the first non-null result, so
		// constraint remapping is tried before query timeout, and the generic SQL remapping comes
		// last.
		_dbExcHandlers.add( new ConstraintExcHandler() );
		_dbExcHandlers.add( new QueryTimeoutExcHandler() );
		_dbExcHandlers.add( new SQLExcHandler() );
	}

	/**
	 * <B>Description:</B> applies the given properties to the query <BR>
	 * 
	 * @param pQuery
	 * @param pCursoredStream 
	 * @param pBindAllParameters 
	 * @param pCacheStatement 
	 * @param pCheckCache 
	 * @param pMaintainCache 
	 * @param pRefreshObject 
	 * 
	 *            <BR>
	 */
	@Override
	public void applyPropertiesToQuery(ReadQuery pQuery, boolean pCursoredStream, boolean pBindAllParameters, boolean pCacheStatement, boolean pCheckCache, boolean pMaintainCache, boolean pRefreshObject ) {
		// eventually use cursored stream instead of regular stream
		if(pCursoredStream && !pQuery.isSQLCallQuery() && pQuery instanceof ReadAllQuery && !(pQuery instanceof ReportQuery)) {
			// useCursoredStream() method is defined only for ReadAllQuery
			((ReadAllQuery)pQuery).useCursoredStream();
		}

		pQuery.setShouldBindAllParameters(pBindAllParameters);
		// statement caching is always switched off, pCacheStatement is ignored
		pQuery.setShouldCacheStatement(false);
		pQuery.setShouldMaintainCache( pMaintainCache );
	
		// Cache usage and identity-map refresh only apply to object-level queries; for a
		// DataReadQuery pCheckCache and pRefreshObject have no effect.
		if ((pQuery instanceof ObjectLevelReadQuery)) {
			ObjectLevelReadQuery myObjLevelQuery = (ObjectLevelReadQuery)pQuery;
			if(pCheckCache) {
				myObjLevelQuery.setCacheUsage(ObjectLevelReadQuery.CheckCacheThenDatabase);
			}
			else {				
				myObjLevelQuery.dontCheckCache();
			}
			myObjLevelQuery.setShouldRefreshIdentityMapResult( pRefreshObject );	
		}

	}
	
	/**
	 * <B>Description:</B> creates an aggregated object with the given parent
	 * 
	 * @param pParent
	 * @param pClass
	 * @param params
	 * @return
	 * @throws SystemException
	 * @throws ComponentException 
	 */
	@Override
	public <T extends AbstractDomainObject> T createAggregatedObject(AbstractDomainObject pParent, Class<T> pClass, Object... params ) throws ComponentException {
		Class<?> toBeCreatedClass = AbstractDomainObject.lookupClass(pClass);
		Class<?>[] paramTypes;
		// Constructor parameter types come from the runtime classes of the arguments, so a null
		// argument throws NullPointerException, and a constructor declared with a supertype or
		// primitive parameter will not be found.
		if(params == null)
			paramTypes = ZERO_CLASS_ARRAY;
		else {
			int lSize = params.length;
			paramTypes = new Class[lSize];
			for (int i = 0; i < paramTypes.length; i++) {
				paramTypes[i] = params[i].getClass();
			}
		}
		
		ClassDescription lClassDescription = ClassDescription.getClassDescription(toBeCreatedClass);
		// These checks only run when the description forbids aggregate creation; otherwise any
		// class with a matching public constructor is built.
		if(lClassDescription.isAggregateCreationNotAllowed()) {
			if(lClassDescription.isSingleton()) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"Singleton"});
			} 
			if(lClassDescription.isReferenceData()) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"ReferenceData"});
			 } 
			if(lClassDescription.isReadOnly()) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"ReadOnlyData"});
			} 
			//small test if class is derived from AbstractDomainObject
			if(!AbstractDomainObject.class.isAssignableFrom(toBeCreatedClass)) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"NoExcplicitCreation"});
			}
		}
		
		
		AbstractDomainObject object;
			try {
				Constructor<?> constructor = toBeCreatedClass.getConstructor(paramTypes);
					object = (AbstractDomainObject) constructor.newInstance(params);
			} catch (SecurityException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {toBeCreatedClass.getName(),e});
			} catch (IllegalArgumentException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {toBeCreatedClass.getName(),e});
			} catch (NoSuchMethodException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {toBeCreatedClass.getName(),e});
			} catch (InstantiationException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {toBeCreatedClass.getName(),e});
			} catch (IllegalAccessException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {toBeCreatedClass.getName(),e});
			} catch (InvocationTargetException e) {
				// The target exception is passed as the cause, so the constructor's own failure is
				// reported instead of the reflection wrapper.
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e.getTargetException(), new Object[] {toBeCreatedClass.getName(),e});
			}
		
		// Order matters: the object is marked new, builds its aggregates and runs postBuild before
		// the parent is attached.
		object.setNew(true);
		object.createAggregatedObjects();
		object.postBuild();
		object.setAggregatingParent(pParent);
		return (T)object;
	}

	/**
	 * <B>Description:</B>
	 * 
	 * @return Returns DataReadQuery with optimized default properties<BR>
	 */
	@Override
	public DataReadQuery createReadQuery() {
		DataReadQuery myQuery = new DataReadQuery();

		// Cache checking is off for this query; the cursored-stream flag has no effect because a
		// DataReadQuery is not a ReadAllQuery.
		applyPropertiesToQuery( myQuery, true, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, false, MAINTAIN_CACHE_DEFAULT, REFRESH_OBJECT_DEFAULT );
		return (myQuery);
	}

	/**
	 * <B>Description:</B>
	 * 
	 * @return Returns ReadAllQuery with optimized default properties<BR>
	 */
	@Override
	public ReadAllQuery createReadAllQuery() {
		ReadAllQuery result = new ReadAllQuery();

		// Cache checking is off here, even though CHECK_CACHE_DEFAULT is true.
		applyPropertiesToQuery( result, CURSORED_STREAM_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, false, MAINTAIN_CACHE_DEFAULT, REFRESH_OBJECT_DEFAULT );
		
		return result;
	}

	/**
	 * <B>Description:</B>
	 * 
	 * @return Returns ReportQuery with optimized default properties<BR>
	 */
	@Override
	public ReportQuery createReportQuery() {
		ReportQuery myQuery = new ReportQuery(new ExpressionBuilder());

		// The cursored-stream flag is false for report queries; applyPropertiesToQuery would skip
		// a ReportQuery anyway.
		applyPropertiesToQuery( myQuery, false, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, false, MAINTAIN_CACHE_DEFAULT, REFRESH_OBJECT_DEFAULT );
		return (myQuery);
	}

	/**
	 * Creates a new instance of the requested class. Singletons are returned by their getInstance method.
	 * Persistent objects are registered in the current transaction.
	 * 
	 * @param pClass
	 * @param pParameters
	 * @return
	 * @throws SystemException
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T createObject(Class<T> pClass, Object... pParameters) throws ComponentException {
		Class<?> toBeCreatedClass = AbstractDomainObject.lookupClass(pClass);
		Class<?>[] paramTypes;
		if(pParameters == null)
			paramTypes = ZERO_CLASS_ARRAY;
		else {
			int plen = pParameters.length;
			paramTypes = new Class[plen];
			for (int i = 0; i < plen; i++) {
				paramTypes[i] = pParameters[i].getClass();
			}
		}
		
		T obj = null;
		TransactionContext lCurrentTx;
			try {
				ClassDescription lClassDescription = ClassDescription.getClassDescription(toBeCreatedClass);
				// Singletons are not constructed; their getInstance is called, even a private one,
				// because setAccessible is used.
				if(lClassDescription.isObjectCreationNotAllowed()) {
					if(lClassDescription.isSingleton()) {
						Method lGetInstanceMethod = toBeCreatedClass.getDeclaredMethod("getInstance", ZERO_CLASS_ARRAY);
						lGetInstanceMethod.setAccessible(true);
						return (T)lGetInstanceMethod.invoke(null);
					} else if(lClassDescription.isReferenceData()) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"ReferenceDataObject"});
					} else if(lClassDescription.isReadOnly()) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"ReadOnlyData"});
					} else if(!AbstractDomainObject.class.isAssignableFrom(toBeCreatedClass)) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"NoExcplicitCreation"});
					} else if(!lClassDescription.isPersistent()) {
						if(!TransientObject.class.isAssignableFrom(toBeCreatedClass)) {
							throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"NoDescriptor+NoTransientObject"});
						}
					} else if(lClassDescription.isAggregate()) {
						throw new ComponentException("FUNC_FRMWK_SRV.id0020", new Object[] {toBeCreatedClass.toString(),"AggregatedObject"});
					}
					
				}
				
				Constructor<?> constructor = toBeCreatedClass.getConstructor(paramTypes);
					obj = (T) constructor.newInstance(pParameters);

				obj.setNew(true);
				obj.createAggregatedObjects();
				obj.postBuild();

				if (!obj.isTransientObject()) {
					lCurrentTx = TransactionContext.getCurrent();
					// Persistent objects are replaced by the instance registered in the current
					// transaction, so the caller gets that instance and not the one built above.
					obj = lCurrentTx.getInstanceForUpdate(obj);
					lCurrentTx.addValidateObject(obj);
					//check new obj space 
					if(TOPLinkLogin.getInstance().validateObjectSpace())
						lCurrentTx.getUnitOfWork().validateObjectSpace();
				}
				
			}
			catch(EclipseLinkException e) {
				throw handleTOPLink_RuntimeException("createObject", e);
			} catch (IllegalArgumentException e) {
				// getNotEmptyString falls back to the requested class name when the resolved name
				// is empty.
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (SecurityException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (ValidationException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (IllegalAccessException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (InvocationTargetException e) {
				// Component and System exceptions thrown inside the constructor or getInstance are
				// rethrown unchanged; anything else is wrapped.
				Throwable target = e.getTargetException();
				if(target instanceof ComponentException)
					throw (ComponentException) target;
				else if (target instanceof SystemException)
					throw (SystemException) target;
				else
					throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (NoSuchMethodException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			} catch (InstantiationException e) {
				throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {getNotEmptyString(toBeCreatedClass.getName(),pClass.getName()),e});
			}
		return obj;
	}

	/**
	 * <B>Description:</B> creates an instance of the given class <BR>
	 * 
	 * @param pClass
	 *            <br>
	 * @throws SystemException
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T createObject(Class<T> pClass) throws ComponentException {
		return this.createObject(pClass.getName());
	}

	/**
	 * <B>Description:</B> creates an instance of the class with the given name <BR>
	 * 
	 * @param pClassname
	 * @return <br>
	 * @throws ComponentException
	 * @throws SystemException
	 */
	@Override
	public <T extends AbstractDomainObject> T createObject(String pClassname) throws ComponentException {           		
		// The cast to Object[] passes null as the whole varargs array, which is mapped to the
		// no-argument constructor.
		return createObject(lookupClass(pClassname), (Object[]) null);
	}

	/**
	 * Creates an instance of the given AbstractDomainObject specified by String, and invokes the constructor with given 
	 * parameter values.<br>
	 * @param pClassName
	 * @param params val values for parameters
	 * @return
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T createObject(String pClassName, Object... params) throws ComponentException {    
		return createObject(lookupClass(pClassName), params);
	}
	
	/**
	 * Returns a String that is not empty (either pFirst or pSecond).
	 * 
	 * If both Strings are not empty, the first one is returned (pFirst).
	 * 
	 * @param pFirst
	 * @param pSecond
	 * @return a non-empty String (either pFirst or pSecond).
	 */
	protected String getNotEmptyString( String pFirst, String pSecond ) {
		
		// Returns pSecond when pFirst is null or empty, even if pSecond is empty or null as well.
		if( (pFirst == null) || ("".equals( pFirst )) ) {
			return pSecond;
		}
		else {
			return pFirst;
		}
	}

	/**
	 * <B>Description:</B> returns the instance of the singleton from the specified class. For mor information see Pattern "Singleton". <BR>
	 * 
	 * @param pClassName
	 *            the class which instance we want to access</br>
	 * @param pCaller
	 *            the class wich calls this method to recognize recursive calls</br>
	 * @throws ComponentException
	 */
	@Override
	public <T extends Singleton> T createSingleton(String pClassName, Class<?> pCaller) throws ComponentException {
		Class<?> realClass = AbstractDomainObject.lookupClassByName(pClassName); 
		
		try {
			if(!ClassDescription.getClassDescription(realClass).isSingleton())
				throw new ComponentException("FUNC_FRMWK_SRV.id0023", new Object[] { realClass.getName() });

			// A singleton asking for its own instance gets null, which stops getInstance from
			// calling itself again.
			if (realClass.equals(pCaller))
				return null;
			else
				return (T)realClass.getMethod("getInstance", ZERO_CLASS_ARRAY).invoke(null);
		} catch (InvocationTargetException e) {
			throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {realClass.getName(),e});
		} catch (NoSuchMethodException e) {
			throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {realClass.getName(),e});
		} catch (IllegalAccessException e) {
			throw new ComponentException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {realClass.getName(),e});
		}

	}

	/**
	 * searches the Object with the given public Key in the transaction
	 * 
	 * @param pClass
	 *            the class of the searched object
	 * @param pPubKeyValue
	 *            Key wich have to match
	 */
	@Override
	public <T extends AbstractDomainObject> T getObjectFromPublicKey(Class<T> pClass, Object pPubKeyValue) throws ComponentException {
		Class<?> clazz = AbstractDomainObject.lookupClass(pClass);
		ClassDescription myGroupClassDescr = ClassDescription.getClassDescription(clazz);
		String attrName = myGroupClassDescr.getPublicKey();
		if(attrName == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0467", new Object[] { pClass.getName() });
		}

		
		T result = null;
		TransactionContext lCurrent = TransactionContext.getCurrent();
		// Read-only and reference data are never searched among the new, uncommitted objects; they
		// always go to the query below.
		if(!myGroupClassDescr.isReadOnly() && !myGroupClassDescr.isReferenceData()) { 
			if(lCurrent.hasNewObjects()) {
				Object myValue;
				Field lField = myGroupClassDescr.getAttributeDescription(attrName).getField();
				Iterator<AbstractDomainObject> keys = ((UnitOfWorkImpl)lCurrent.getUnitOfWork()).getNewObjectsCloneToOriginal().keySet().iterator();
				while (keys.hasNext()) {
					AbstractDomainObject ado = keys.next();
					// The class must match exactly, so subclasses of the requested class are not
					// found among new objects.
					if(clazz == ado.getClass()) {
						try {
							myValue = lField.get(ado);
							// pPubKeyValue must not be null here, because equals is called on it.
							if(pPubKeyValue.equals(myValue)) {
								result = (T)ado;
								break;
							}
						} catch (IllegalArgumentException e) {
							throw new ComponentException("FUNC_FRMWK_SRV.id0464", e, new Object[] { attrName, ado.getObjectID(), e });
						} catch (IllegalAccessException e) {
							throw new ComponentException("FUNC_FRMWK_SRV.id0464", e, new Object[] { attrName, ado.getObjectID(), e });
						}
					}
				}				
			}
		}
		// When no new object matches, the session is queried with the public key bound as a
		// parameter, checking the cache first.
		if( result == null ) {
			ReadObjectQuery myQry = new ReadObjectQuery();
			myQry.setReferenceClass( clazz );
			ExpressionBuilder ebuilder = new ExpressionBuilder();
			
			Expression myExpr = ebuilder.get(attrName).equal(pPubKeyValue);
			
			myQry.setSelectionCriteria(myExpr);

			myQry.setShouldBindAllParameters(true);
			myQry.setShouldCacheStatement(false);
			myQry.setCacheUsage(ObjectLevelReadQuery.CheckCacheThenDatabase);
			try {
				result = (T)lCurrent.getSessionForQuery().executeQuery( myQry );
			} catch (EclipseLinkException e) {
				throw handleTOPLink_RuntimeException("getObjectFromPublicKey", e);
			}
		}
		return result;
	}

	/**
	 * Searches within the context. If the ObjectID could not be found, a query will be issued against the database.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> T getObjectFromID(Class<T> pClazz, Serializable ... pKeys) {
		Class<T> l_class = (Class<T>) AbstractDomainObject.lookupClass(pClazz);
		TransactionContext lCurrent = TransactionContext.getCurrent();
		// When the transaction holds new objects, they are searched first so that uncommitted
		// inserts can be found by key.
		if(lCurrent.hasNewObjects())
			return getObjectFromID(lCurrent,l_class,pKeys);
		
		Expression l_rootExpression;
		l_rootExpression = createExpressionFromPrimaryKeys(l_class, pKeys);
		return readQueryObject(l_class, l_rootExpression);
	}
	
	protected <T extends AbstractDomainObject> T getObjectFromID(TransactionContext pContext, Class<T> pClazz, Serializable ... pKeys) {
		// Looks for a new object under this ObjectID before falling back to a database read.
		ObjectID lObjectId = ObjectID.getObjectID(pClazz, pKeys);
		T instance = (T)pContext.getNewObject(lObjectId);
		if (instance == null) {
			Expression l_rootExpression;
			l_rootExpression = createExpressionFromPrimaryKeys(pClazz, pKeys);
			instance = readQueryObject(pClazz, l_rootExpression);
		}
		return instance;
	}

	protected <T> void checkPrimaryKeys(ClassDescription l_classDescription,
			AttributeDescription[] l_pkAttributes,
			Serializable[] lPrimaryKeyValues) {
		// The number of key values must equal the number of key attributes; otherwise a
		// SystemException names the class, both counts and the table, or "transient" when there is
		// no descriptor.
		if(l_pkAttributes.length!=lPrimaryKeyValues.length){
			throw new SystemException("FUNC_FRMWK_SRV.id0406", new Object[] {l_classDescription.getName(), lPrimaryKeyValues.length, l_pkAttributes.length, l_classDescription.getDescriptor()!=null?l_classDescription.getDescriptor().getTableName():"transient"});
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends AbstractDomainObject> Expression createExpressionFromPrimaryKeys(Class<T> pClazz, Serializable[] lPrimaryKeyValues) {
		ClassDescription lClassDescription = ClassDescription.getClassDescription(pClazz);
		AttributeDescription[] l_pkAttributes = lClassDescription.getPrimaryKeyAttributes();
		checkPrimaryKeys(lClassDescription, l_pkAttributes, lPrimaryKeyValues);
		String[] l_pkColumnNames = lClassDescription.getPrimaryKeyFieldNames();
		ExpressionBuilder l_fwBuilder = new ExpressionBuilder();

		Expression l_rootExpression = null;
		for(int i=0 ;i<l_pkAttributes.length;i++) {
			// Attributes with a mapping that buildExpression does not handle give null and are
			// left out of the AND, so the result can match more rows than the full key would.
			Expression l_partExpression = buildExpression(l_fwBuilder, l_pkColumnNames[i], l_pkAttributes[i], lPrimaryKeyValues[i]);
			// If the first part is null, the next part becomes the root; if every part is null the
			// whole result is null, which means no where clause.
			if(l_rootExpression ==null) {
				l_rootExpression =l_partExpression;
			} else if(l_partExpression != null){
				l_rootExpression = l_rootExpression.and(l_partExpression);
			}
		}
		return l_rootExpression;
	}



	/**
	 * <B>Description:</B> returns an instance form the db, hot from identity map, based on an given ObjectID
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected <T extends AbstractDomainObject> T getCachedObjectFromID(ObjectID p_id) throws ComponentException {

		if (p_id == null)
			return null;

		TransactionContext lCurrentTx = TransactionContext.getCurrent();
		T instance = (T)lCurrentTx.getNewObject(p_id);

		// Only global IDs are looked up beyond the new objects, and only in the identity map
		// (CheckCacheOnly), never in the database.
		if (instance == null && p_id.isGlobal()) {
			Class<T> l_class = (Class<T>) AbstractDomainObject.lookupClassByName(p_id.getClassname());

			Expression l_rootExpression = createExpressionFromPrimaryKeys(l_class, p_id.getPrimaryKeyValues());

			ReadObjectQuery l_query = new ReadObjectQuery();
			l_query.setReferenceClass(l_class);
			l_query.setSelectionCriteria(l_rootExpression);
			l_query.setCacheUsage(ObjectLevelReadQuery.CheckCacheOnly);

			try {
				instance = (T)lCurrentTx.getSessionForQuery().executeQuery(l_query);

				if(TOPLinkLogin.getInstance().validateObjectSpace())
					lCurrentTx.getUnitOfWork().validateObjectSpace();
			} catch(EclipseLinkException e) {
				throw handleTOPLink_RuntimeException("getObjectFromID", e);
			}
		}
		return instance;
	}
	/**
	 * Returns the object from the new object space or the identity map only.
	 * @param pClazz
	 * @param pKeys
	 * @return
	 */
	@Override
	public <T extends AbstractDomainObject> T getCachedObjectFromID(Class<T> pClazz, Serializable ... pKeys) {
		return getCachedObjectFromID(ObjectID.getObjectID(AbstractDomainObject.lookupClass(pClazz),pKeys));
	}
	
	/**
	 * 
	 * @param pClazz
	 * @param pKeys
	 * @return an AbstractDomainObject out of the New Object space 
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T getNewObjectFromID(Class<T> pClazz, Serializable ... pKeys) throws ComponentException{

		TransactionContext lCurrentTx = TransactionContext.getCurrent();
		return (T)lCurrentTx.getNewObject(ObjectID.getObjectID(AbstractDomainObject.lookupClass(pClazz),pKeys));
	}
	

	/**
	 * <B>Description:</B> returns an instance from the DB based on an given ObjectID
	 * 
	 * @param p_id <br>
	 * @throws DatabaseException
	 * @throws ComponentException
	 * @deprecated use getObjectFromID(Class<T> pClazz, Serializable ... pKeys)
	 */
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> T getObjectFromID(ObjectID p_id) throws ComponentException {

		if (p_id == null)
			return null;


		T instance = (T)TransactionContext.getCurrent().getNewObject(p_id);
		if (instance == null) {
			Class<T> l_class = (Class<T>) AbstractDomainObject.lookupClassByName(p_id.getClassname());

			Expression l_rootExpression = createExpressionFromPrimaryKeys(l_class, p_id.getPrimaryKeyValues());
			instance = readQueryObject(l_class, l_rootExpression);
		}
		return instance;
	}
	

	/**
	 * <B>Description:</B> Use a preconfigured query by name
	 * 
	 * @param pClass <br>
	 * @throws ComponentException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> T readObjectByQuery(Class<T> pClass, String pQueryName, List<?> pParameters ) throws ComponentException {
		try {
			Class<?> lClass = AbstractDomainObject.lookupClass(pClass);
			T lAdo = (T)TransactionContext.getCurrent().getSessionForQuery().executeQuery(pQueryName, lClass, pParameters);
			if(TOPLinkLogin.getInstance().validateObjectSpace())
				TransactionContext.getCurrent().getUnitOfWork().validateObjectSpace();
			return lAdo;
		} catch (EclipseLinkException e) {
			throw handleTOPLink_RuntimeException("readObjectByQuery", e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> Vector<T> readObjectsByQueryI(Class<T> pClass, String pQueryName, List<?> pParameters  ) throws ComponentException {
		Class<?> lClass;
		try {
			lClass = AbstractDomainObject.lookupClass(pClass);
			Vector<T> v = (Vector<T>)TransactionContext.getCurrent().getSessionForQuery().executeQuery(pQueryName,lClass,pParameters);
			if(TOPLinkLogin.getInstance().validateObjectSpace())
				TransactionContext.getCurrent().getUnitOfWork().validateObjectSpace();
			return v;
		} catch (EclipseLinkException e) {
			throw handleTOPLink_RuntimeException("readObjectsByQueryI", e);
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public Vector<ReportQueryResult> readQueryAttributes(String pClassname, Expression pExpression, String[] pAttributeNames) throws ComponentException {
		ReportQuery query = new ReportQuery(new ExpressionBuilder());
		query.setReferenceClass(AbstractDomainObject.lookupClassByName(pClassname));
		query.setSelectionCriteria(pExpression);
		for (int i = 0; i < pAttributeNames.length; i++) {
			query.addAttribute(pAttributeNames[i]);
		}

		UnitOfWork session = TransactionContext.getCurrent().getUnitOfWork();
		try {
			return (Vector<ReportQueryResult>) session.executeQuery(query);
		} catch(EclipseLinkException e) {
			throw handleTOPLink_RuntimeException("AbstractFactoryImpl.readQueryAttribute()", e);
		}
	}

	/**
	 * <B>Description:</B> May be overwritten by subclasses <BR>
	 * .
	 * 
	 * @param p_builder
	 * @param p_column
	 * @param p_attribute
	 * @param p_value
	 *            <BR>
	 */
	protected Expression buildExpression(ExpressionBuilder p_builder, String p_column, AttributeDescription p_attribute, Serializable p_value) {

		// Direct mappings compare the attribute; one-to-one mappings compare the foreign-key
		// column written as "TABLE.COLUMN". Any other mapping gives null.
		if (p_attribute.getMapping() instanceof DirectToFieldMapping) {
			String l_attributeName = p_attribute.getFieldName();
			return p_builder.get(l_attributeName).equal(p_value);
		} else if (p_attribute.getMapping() instanceof OneToOneMapping) {
			return p_builder.getField(p_attribute.getDatabaseTableName() + "." + p_column).equal(p_value);
		}
		return null;
	}

	/**
	 * @param pClass
	 *            <br>
	 * @param p_expression
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T readQueryObject(Class<T> pClass, Expression p_expression)
			throws ComponentException {
		return readQueryObject(pClass, p_expression, REFRESH_OBJECT_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, CHECK_CACHE_DEFAULT );
	}

	/**
	 * reads one object of the class with the given name
	 * 
	 * @param pClassName
	 * @param pExpression
	 * @throws ComponentException
	 *             <br>
	 */
	@Override
	public <T extends AbstractDomainObject> T readQueryObject(String pClassName, Expression pExpression) throws ComponentException {
		Class<T> clazz = lookupClass(pClassName);
		return readQueryObject(clazz, pExpression);
	}

	/**
	 * <B>Description:</B> reads on object of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class
	 *            The class that shall be read </br>
	 * @param p_expression
	 *            The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param p_refresh
	 *            <B>true</B> it is garanteed that data is read from the database, and not from the cache. The data read is put into the cache <B>false</B>
	 *            the cached entries are used if present </br>
	 * @returns The object or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 */
	@Override
	public <T extends AbstractDomainObject> T readQueryObject(Class<T> p_class, Expression p_expression, boolean p_refresh) throws ComponentException {
		return this.readQueryObject(p_class, p_expression, p_refresh, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, CHECK_CACHE_DEFAULT );
	}

	/**
	 * <B>Description:</B> reads on object of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class
	 *            The class that shall be read </br>
	 * @param p_expression
	 *            The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param p_refresh
	 *            <B>true</B> it is garanteed that data is read from the database, and not from the cache. The data read is put into the cache <B>false</B>
	 *            the cached entries are used if present </br>
         * @param p_bindAllParameters
         *            <B>true</B> bind all parameters <B>false</B>
	 * @param p_cacheStatement
         *            <B>true</B> cache sql statement <B>false</B><
         * @param p_checkCache
         *            <B>true</B> check cache first <B>flase</B> query DB directly
	 * @return The object or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 */
	@Override
	@SuppressWarnings("unchecked")
    public <T extends AbstractDomainObject> T readQueryObject(Class<T> p_class, Expression p_expression, boolean p_refresh,
            boolean p_bindAllParameters, boolean p_cacheStatement, boolean p_checkCache) throws ComponentException {
		Class<?> clazz = AbstractDomainObject.lookupClass(p_class);

		ReadObjectQuery l_query = new ReadObjectQuery();
		l_query.setReferenceClass(clazz);
		l_query.setSelectionCriteria(p_expression);
		
                // The cursored-stream flag is true here but has no effect, since a ReadObjectQuery
                // is not a ReadAllQuery.
                applyPropertiesToQuery(l_query, true, p_bindAllParameters, p_cacheStatement, p_checkCache, MAINTAIN_CACHE_DEFAULT,
				p_refresh);

		try {
			T l_ado = (T) TransactionContext.getCurrent().getSessionForQuery().executeQuery(l_query);
			if(TOPLinkLogin.getInstance().validateObjectSpace())
				TransactionContext.getCurrent().getUnitOfWork().validateObjectSpace();
			return l_ado;
		} catch (EclipseLinkException e) {
			throw handleTOPLink_RuntimeException("readQueryObject", e);
		}
	}

	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class 				The class that shall be read </br>
	 * @param p_selectionExpression	The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param p_useCursoredStream   Set to true when tipple cached only
     * @param p_bindAllParameters   Binddings
     * @param p_cacheStatement      useStatement cache
     * @param p_maintainCache       maintaion value cache
     * @param p_checkCache          cache usage
	 * @return The objects or null if no such object could be found in the DB </br>
	 * 
	 * @throws ComponentException
	 *             <br>
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression,
			boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache) throws ComponentException {
		return readQueryObjects(p_class, p_selectionExpression, null, p_useCursoredStream, p_bindAllParameters,
				p_cacheStatement, p_maintainCache, p_checkCache);
	}
	
	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class 			The class that shall be read </br>
	 * @param p_selectionExpression	The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param p_orderingExpression	An expression that is used to create the order by clause </br>
	 * @param p_useCursoredStream   Set to true when tipple cached only
     * @param p_bindAllParameters   Binddings
     * @param p_cacheStatement      useStatement cache
     * @param p_maintainCache       maintaion value cache
     * @param p_checkCache          cache usage
	 * @return The objects or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 *             <br>
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression, Expression[] p_orderingExpression,
			boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache) throws ComponentException {
		return readQueryObjects(p_class, p_selectionExpression, p_orderingExpression, p_useCursoredStream, p_bindAllParameters, p_cacheStatement, p_maintainCache, p_checkCache, false);
	}

	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class 				The class that shall be read </br>
	 * @param p_selectionExpression	The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param p_orderingExpression	An expression that is used to create the order by clause </br>
	 * @param p_useCursoredStream   Set to true when tipple cached only
     * @param p_bindAllParameters   Binddings
     * @param p_cacheStatement      useStatement cache
     * @param p_maintainCache       maintaion value cache
     * @param p_checkCache          cache usage
	 * @param pRefreshObjects       Set to true if all objects become refreshed
	 * @return The objects or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 *             <br>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression, Expression[] p_orderingExpression,
			boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache, boolean pRefreshObjects) throws ComponentException {
		// Integer.MIN_VALUE stands for "no row limit"; the NullConversion check below leaves max
		// rows unset for it.
		return readQueryObjects(p_class, p_selectionExpression, p_orderingExpression, p_useCursoredStream, p_bindAllParameters, p_cacheStatement, p_maintainCache, p_checkCache, pRefreshObjects, Integer.MIN_VALUE);	
	}

	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param pClass        The class that shall be read </br>
	 * @param pExpression   The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param pMaxRows      Max number of rows
	 * @return The objects or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 *             <br>
	 */
	@SuppressWarnings("unchecked")
	@Override
        public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression pExpression, int pMaxRows) {
		return readQueryObjects(pClass, pExpression, (Expression[])null, pMaxRows);
		
	}

	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param pClass                The class that shall be read </br>
	 * @param pExpression           The expression that is used to build the where clause, or "null" if no where clause should be build </br>
     * @param pOrderingExpression   An expression that is used to create the order by clause </br>                       
	 * @param pMaxRows              Max number of rows
	 * @return The objects or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 *             <br>
	 */
	@SuppressWarnings("unchecked")
	@Override
        public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression pExpression,
                Expression[] pOrderingExpression, int pMaxRows) {
		return readQueryObjects(pClass, pExpression, pOrderingExpression, CURSORED_STREAM_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, 
				MAINTAIN_CACHE_DEFAULT, CHECK_CACHE_DEFAULT, REFRESH_OBJECT_DEFAULT, pMaxRows);
	}

	/**
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param pClass                The class that shall be read </br>
	 * @param pExpression           The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param pMaxRows              Max number of rows
	 * @param pUseCursoredStream    Set to true when tipple cached only
	 * @param pBindAllParameters    Binddings
	 * @param pCacheStatement       useStatement cache
	 * @param pMaintainCache        maintaion value cache
	 * @param pCheckCache           cache usage
	 * @return The objects or null if no such object could be found in the DB </br>
	 * @throws ComponentException
	 *             <br>
	 */
protected <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression pExpression, Expression[] pOrderingExpression,
			boolean pUseCursoredStream, boolean pBindAllParameters, boolean pCacheStatement,
			boolean pMaintainCache, boolean pCheckCache, boolean pRefreshObject, int pMaxRows) {
		ReadAllQuery l_query = new ReadAllQuery();
		Class<?> clazz = AbstractDomainObject.lookupClass(pClass);
		l_query.setReferenceClass(clazz);
		l_query.setSelectionCriteria(pExpression);

		if (pOrderingExpression != null) {
			for (int i = 0; i < pOrderingExpression.length; i++) {
				Expression ordExpr = pOrderingExpression[i];
				if (ordExpr != null)
					l_query.addOrdering(ordExpr);
			}
		}

		// Max rows is set only for a real value, so the default overloads that pass
		// Integer.MIN_VALUE read without a limit.
		if(!NullConversion.isNull(pMaxRows))
			l_query.setMaxRows(pMaxRows);
		
		applyPropertiesToQuery(l_query, pUseCursoredStream, pBindAllParameters, pCacheStatement, pCheckCache, pMaintainCache, pRefreshObject);
		

		return _readQueryObjects(l_query);

	}
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadQuery pQuery) throws ComponentException {
        if (pQuery instanceof ObjectLevelReadQuery) {
            Class<?> lReferenceClass = pQuery.getReferenceClass();
            ((ObjectLevelReadQuery) pQuery).setReferenceClass(AbstractDomainObject.lookupClass(lReferenceClass));
        }
		Object l_result;
		try {
			l_result = TransactionContext.getCurrent().getSessionForQuery().executeQuery(pQuery);
			if(TOPLinkLogin.getInstance().validateObjectSpace())
				TransactionContext.getCurrent().getUnitOfWork().validateObjectSpace();
		} catch (EclipseLinkException e1) {
			throw handleTOPLink_RuntimeException("readQueryObjects", e1);
		}
		// Cursored results are wrapped in a StreamedList so that callers still get a Vector; any
		// other result type gives null.
		if (l_result instanceof CursoredStream) {
			return (Vector<T>) new StreamedList((CursoredStream) l_result);
        }
        else if (l_result instanceof Vector<?>) {
            return (Vector<T>) l_result;
        }
        else {
            return null;
        }
    }

	@SuppressWarnings("unchecked")
	@Override
        public <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadAllQuery pQuery) throws ComponentException {
		return _readQueryObjects(pQuery);
	}
	
	private <T extends AbstractDomainObject> Vector<T> _readQueryObjects(ReadAllQuery pQuery) throws ComponentException {
		Class<?> lReferenceClass = pQuery.getReferenceClass();
		pQuery.setReferenceClass(AbstractDomainObject.lookupClass(lReferenceClass) );
		Object l_result;
		try {
			l_result = TransactionContext.getCurrent().getSessionForQuery().executeQuery(pQuery);
			if(TOPLinkLogin.getInstance().validateObjectSpace())
				TransactionContext.getCurrent().getUnitOfWork().validateObjectSpace();
		} catch (EclipseLinkException e1) {
			throw handleTOPLink_RuntimeException("readQueryObjects", e1);
		}
		if (l_result instanceof CursoredStream) {
			return (Vector<T>) new StreamedList((CursoredStream) l_result);
        }
        else if (l_result instanceof Vector<?>) {
            return (Vector<T>) l_result;
        }
        else {
            return null;
        }
    }
	
	/**
	 * Use this method instead of readQueryObjects(Class<T>...
	 * 
	 * @param p_class
	 * @param p_selectionExpression
	 * @param p_orderingExpression
	 * @param p_useCursoredStream
	 * @param p_bindAllParameters
	 * @param p_cacheStatement
	 * @param p_maintainCache
	 * @param p_checkCache
	 * @param pRefreshObjects
	 * @return
	 * @throws ComponentException
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(String p_class, Expression p_selectionExpression, Expression p_orderingExpression[],
			boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache,boolean pRefreshObjects) throws ComponentException {

		Class<T> clazz = lookupClass(p_class);
		return readQueryObjects(clazz, p_selectionExpression, p_orderingExpression, p_useCursoredStream, p_bindAllParameters, p_cacheStatement, p_maintainCache, p_checkCache,pRefreshObjects);
	}

	/**
	 * @param p_class
	 * @return
	 * @throws SystemException
	 */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> lookupClass(String p_class) throws SystemException {
		try {
			return (Class<T>) Class.forName(p_class);
		} catch (ClassNotFoundException e) {
			throw new SystemException(REFLECTION_ERROR_CREATING_OBJECT, e, new Object[] {p_class,e});	
		}
	}

	/**
	 * use readQueryObjects( ... pClass ... )
	 * 
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class
	 *            The class that shall be read </br>
	 * @param p_selectionExpression
	 *            The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * 
	 * @return The objects or null if no such object could be found in the DB </br>
	 * 
	 * @throws ComponentException
	 *             <br>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression) throws ComponentException {
		return readQueryObjects(p_class, p_selectionExpression, null, CURSORED_STREAM_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, MAINTAIN_CACHE_DEFAULT, CHECK_CACHE_DEFAULT);
	}

	/**
	 * use readQueryObjects( ... pClass ... )
	 * 
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class
	 *            The class that shall be read </br>
	 * @param p_selectionExpression
	 *            The expression that is used to build the where clause, or "null" if no where clause should be build </br>
	 * @param pRefreshObjects
	 *            
	 * @return The objects or null if no such object could be found in the DB </br>
	 * 
	 * @throws ComponentException
	 *             <br>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression, boolean pRefreshObjects) throws ComponentException {
		return readQueryObjects(p_class, p_selectionExpression, null, CURSORED_STREAM_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, MAINTAIN_CACHE_DEFAULT, CHECK_CACHE_DEFAULT, pRefreshObjects);
	}

	/**
	 * use readQueryObjects( ... pClass ... )
	 * 
	 * <B>Description:</B> reads on objects of the specified class from the Database and using the given expression in the where clause.
	 * 
	 * @param p_class 			The class that shall be read 
	 * @param p_selectionExpression	The expression that is used to build the where clause, or "null" if no where clause should be build
	 * @param p_orderingExpression 	An expression that is used to create the order by clause
	 * @return The objects or null if no such object could be found in the DB
	 * @throws ComponentException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression, Expression[] p_orderingExpression)
			throws ComponentException {
		return readQueryObjects(p_class, p_selectionExpression, p_orderingExpression, CURSORED_STREAM_DEFAULT, BIND_PARAMETERS_DEFAULT, CACHE_STATEMENT_DEFAULT, MAINTAIN_CACHE_DEFAULT, CHECK_CACHE_DEFAULT);
	}

	/**
	 * <B>Description:</B> reset all reference object cache
	 * 
	 * <BR>
	 */
	@Override
	public void resetReferenceData() {
		// Clears only which classes have been read; the initialized marks in
		// _cachedClassesInitialized stay.
		_cachedClasses.clear();
	}

	/**
	 * <B>Description:</B> reset reference object cache for the given class.
	 * 
	 * @param pClass
	 *            The Class for which reference objects shall be removed from the cache <BR>
	 */
	@Override
	public <T extends AbstractDomainObject> void resetReferenceData(Class<T> pClass) {
		_cachedClasses.remove(pClass);
		_cachedClasses.remove(AbstractDomainObject.lookupClass(pClass));
	}

	/**
	 * <B>Description:</B> remember, that reference data init is done
	 * 
	 * <BR>
	 */
	@Override
	public <T extends AbstractDomainObject> void referenceDataInitialized(Class<T> pClass) {
		_cachedClassesInitialized.add(pClass);
	}

	/**
	 * <B>Description:</B> is reference data init done?
	 * 
	 * <BR>
	 */
	@Override
	public <T extends AbstractDomainObject> boolean isReferenceDataInitialized(Class<T> pClass) {
		return _cachedClassesInitialized.contains(pClass) || _cachedClassesInitialized.contains(AbstractDomainObject.lookupClass(pClass));
	}
	
	
	/**
	 * <B>Description:</B> reads the complete database content for a specified class<BR>
	 * 
	 * @param p_className
	 *            the class which instances are wanted from the database.
	 * @throws ComponentException 
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T> readAllObjects(String p_className, boolean p_refresh) throws ComponentException {
		Class myClazz = AbstractDomainObject.lookupClassByName(p_className);
		return readAllObjectsBySQL(myClazz, p_refresh, null, true);
	}

	/**
	 * see other readAllObjects methods of this class
	 * 
	 * @param p_class
	 * @param p_refresh
	 * @return vector of T
	 * @throws ComponentException 
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T> readAllObjects(Class<T> p_class, boolean p_refresh) throws ComponentException {
		Class myClazz = AbstractDomainObject.lookupClass(p_class);
		return readAllObjectsBySQL(myClazz, p_refresh, null, true);
	}

	/**
	 * see other readAllObjects methods of this class.
	 * 
	 * @param pClass			the class which instances are wanted from the database
	 * @param pRefresh
	 * @param pSQL 				the SQL statement is directly executed
	 * @param pTriggerDelayRefresh
	 * @return vector of T
	 * @throws ComponentException 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDomainObject> Vector<T> readAllObjectsBySQL(Class<T> pClass, boolean pRefresh, String pSQL, boolean pTriggerDelayRefresh) throws ComponentException {
		Vector<T> l_resultVector;

		ReadAllQuery lQuery = new ReadAllQuery();
		lQuery.setReferenceClass(pClass);
		if (pSQL != null) {
			lQuery.setSQLString(pSQL);
		}

		boolean lReferenceData = ClassDescription.getClassDescription(pClass).isReferenceData();
		
		// Special handling only for reference (=static AbstractDomianObjcets)
		if (lReferenceData) {
			
			// Reference data is read from the database only the first time or on refresh; after
			// that it is read from the identity map only.
			if (pRefresh || (!_cachedClasses.contains(pClass))) {
				// a) first read or refresh requested
				applyPropertiesToQuery(lQuery, false, BIND_PARAMETERS_DEFAULT, false, false, MAINTAIN_CACHE_DEFAULT, pRefresh);
				// _readQueryObjects can return null, and isEmpty below would then throw.
				l_resultVector = _readQueryObjects(lQuery);

				// Remember, that we have read all objects for this class
				_cachedClasses.add(pClass);

				if (pTriggerDelayRefresh) {
					// The delayed refresh is registered and the class is marked initialized only
					// when pTriggerDelayRefresh is set.
					RefreshManager.registerRefresh(pClass, pRefresh);
					this.referenceDataInitialized(pClass);
				}

				if(!l_resultVector.isEmpty())
					l_resultVector.lastElement();

				
			} else {
				// b) already read: take the objects from the cache only
				applyPropertiesToQuery(lQuery, false, BIND_PARAMETERS_DEFAULT, false, true, MAINTAIN_CACHE_DEFAULT, pRefresh);
				lQuery.setCacheUsage(ObjectLevelReadQuery.CheckCacheOnly);
				l_resultVector =  _readQueryObjects(lQuery);
			}
		} else {
			// For ordinary classes, a refresh just means the cache is not checked; the
			// identity-map result is not refreshed here.
			applyPropertiesToQuery(lQuery, false, BIND_PARAMETERS_DEFAULT, false, !pRefresh, MAINTAIN_CACHE_DEFAULT, false);
			l_resultVector =  _readQueryObjects(lQuery);
		}
		return l_resultVector;
	}

	/**
	 * <B>Description:</B> reads the complete database content for a specified class<BR>
	 * 
	 * @param p_className
	 *            the class which instances are wanted from the database <BR>
	 * @throws ComponentException 
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T>  readAllObjects(String p_className) throws ComponentException {
		return readAllObjects(p_className, false);
	}

	/**
	 * Reads all objects of the given class without refresh.
	 * 
	 * @throws ComponentException 
	 */
	@Override
	public <T extends AbstractDomainObject> Vector<T>  readAllObjects(Class<T> pClass) throws ComponentException {
		return readAllObjects(pClass, false);
	}

	 /**
     * Opens a Jdbc Connection to the database
     * 
     * @exception throws a SQLException
     * @retruns a Connection
     */
    @Override
    public Connection getJDBCConnection() throws SQLException {
        return JdbcLogin.getInstance().getDataSource().getConnection();
    }


	/**
	 * Inner interface to add exception handlers 
	 */
	public interface ToplinkDbExceptionHandler {
		/**
		 * @param pTlEx 	may be null
		 * @param pSqlExc 	must not be null!
		 * @return
		 */
		public Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc );
	}
	
	/**
	 * Handles Shutdown on db connection lost.
	 * Has to be first handler in handler-list because there could be identically constraint
	 * errors (reconnect and contraint have same key. In this case reconnect is used, if connection
	 * is lost, otherwise constrint reacts).
	 */
	static class ShutdownExcHandler implements ToplinkDbExceptionHandler {
		/**
		 * Catches some SQLExceptions and translates them into our own Exception, which
		 * triggers the <code>ServerController</code> to "Please stop me" 
		 */
		public Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc ) {
			int oraCode = pSqlExc.getErrorCode();

			// Only error codes in the server's terminate list are handled here;
			// Arrays.binarySearch needs that array sorted ascending, and any negative result means
			// the code is not listed, so the next handler gets its turn.
			int found = Arrays.binarySearch(((ExtendedServer)BasicServer.getInstance()).getOraErrorsToTerminate(), oraCode );
			if (found < 0) { return null; }

			_log.severe("Database is not availiable. Server can't continue and will be terminated. Vendor code: " + oraCode + " SQLState: " + pSqlExc.getSQLState() + " Details: " + pSqlExc);

			// terminate the server delayed
			DelayAction.getInstance().addObject(
				new DelayActionObject() {

					public void doAction() {

						ServerController.getInstance().terminate();
						BasicServer.getInstance().exitServer(1);

					}

					public void fireActionOnShutDown() { 
					}
					
					@Override
					public String toString() {
						return "DelayTerminate";
					}
					
				},
				100
			);

			// A SystemException, never a ComponentException, is returned so that
			// handleInternalException rethrows it at once instead of folding it into the default
			// error.
			return new SystemException("FUNC_FRMWK_SRV.id0400", new Object[] {new Integer(pSqlExc.getErrorCode()), pSqlExc.getSQLState(),pSqlExc});
		}		
	}

	/**
	 * Handles query timeout.
	 */
	static class QueryTimeoutExcHandler implements ToplinkDbExceptionHandler {
		public Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc ) {
			int oraCode = pSqlExc.getErrorCode();
			boolean isOraQueryTimeoutError = ((AbstractFactoryImpl) AbstractFactory.getDelegate()).isOraErrorQueryTimeout(oraCode);
			
			if ( isOraQueryTimeoutError ) {
				return new ComponentException(ERROR_UPDATE_QUERY_TIMEOUT);
			}
			return null;
		}		
	}
	
	/**
	 * Matches a dot followed by the rest of the text up to the last closing parenthesis; used to
	 * pull the constraint name out of the error message.
	 */
	private static String CONSTRAINT_REGEX_PATTERN_STR = "\\..+\\)"; 
	static Pattern _constraintRegexPattern = Pattern.compile(CONSTRAINT_REGEX_PATTERN_STR);

	/**
	 * Remaps constraint violations to the errors configured in the registry.
	 */
	static class ConstraintExcHandler implements ToplinkDbExceptionHandler {
		
		private final Map<String,AbstractConstraintHandlingStrategy> _oraConstraintsToErrorCodes;

		/** Error numbers for constraint voilations */
		protected final Set<Integer> _oraErrorsConstraintViolation;

		public ConstraintExcHandler() {
			_oraConstraintsToErrorCodes = new HashMap<String,AbstractConstraintHandlingStrategy>();
			RegistryNode node = Registry.getInstance().getNode( "/FUNC_FRMWK_SRV/Persistence/OraConstraintViolation/constraints");
			if ( node != null ) {
				RegistryEntry[] entrys = node.listEntries();
				for ( int i = 0; i < entrys.length; i++ ) { 
					// Plain entries map a constraint name straight to an error code; subnodes
					// (read below) also carry private key, public key and column parameters, and
					// for the same name a subnode replaces the entry because it is put later.
					_oraConstraintsToErrorCodes.put( entrys[i].getKey(), new RemapConstraintHandlingStrategy(entrys[i].getKey(), entrys[i].getValue()));
				}
				RegistryNode[] constraintNodes = node.listNodes();
				for ( int i = 0; i < constraintNodes.length; i++ ) { 
							
					Map<String,String> errorProperties = new HashMap<String, String>();
					RegistryEntry entryErrorCode = constraintNodes[i].getEntry("errorCode");
					RegistryEntry entryPrivateKey = constraintNodes[i].getEntry("privateKey");
					RegistryEntry entryPublicKey = constraintNodes[i].getEntry("publicKey");
					RegistryEntry entryColumn = constraintNodes[i].getEntry("column");
					// A subnode without an errorCode entry is logged and skipped; the other three
					// entries are optional and passed on as null.
					if(entryErrorCode==null) {
						_log.warning("The registry key /FUNC_FRMWK_SRV/Persistence/OraConstraintViolation/constraints/" + constraintNodes[i].getName() + " is invalid.");
						continue;
					}
					
					_oraConstraintsToErrorCodes.put( constraintNodes[i].getName(), new RemapWithParameterConstraintHandlingStrategy(constraintNodes[i].getName(), entryErrorCode.getValue(), 
							null==entryPrivateKey?null:entryPrivateKey.getValue(),
									null==entryPublicKey?null:entryPublicKey.getValue(),
											null==entryColumn?null:entryColumn.getValue()));
				}
			}	
	
			node = Registry.getInstance().getNode( "/FUNC_FRMWK_SRV/Persistence/OraConstraintViolation/OraCodes" );
			_oraErrorsConstraintViolation = new HashSet<Integer>();
			if ( node != null ) {
				RegistryEntry[] entrys = node.listEntries();
				for ( int i = 0; i < entrys.length; i++ ) {
					// Keys must be numeric; a key that is not an integer throws
					// NumberFormatException out of the constructor.
					_oraErrorsConstraintViolation.add(Integer.valueOf(entrys[i].getKey()));
				}
			}
		}

		Set<Integer> getOraCodesConstraintViolation() throws ComponentException {
			return _oraErrorsConstraintViolation;
		}

		Map<String,AbstractConstraintHandlingStrategy> getOraConstraintsToErrorCodes() throws ComponentException {
			return _oraConstraintsToErrorCodes;
		}
		

		public Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc ) {
			return handleException(pTlEx, pSqlExc, 0);
		}
		
		protected Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc, int pDepth ) {

			int oraCode = pSqlExc.getErrorCode();

			// Find out, if we have a voilation
            Set<Integer> oraCodes = getOraCodesConstraintViolation();
            if (!oraCodes.contains(oraCode)) {
            	// The next exception in the SQLException chain is followed at most 3 levels deep
            	// (depths 0 to 3), and not when it is the same object, so a self-referencing chain
            	// cannot recurse without end.
            	if(pSqlExc.getNextException()!=null && pDepth<3 && !pSqlExc.equals(pSqlExc.getNextException())) { // try 3 level deep
            		int lDepth=pDepth;
            		return handleException( pTlEx, pSqlExc.getNextException(), ++lDepth);
            	} else {
            		return null;
            	}
            }
            
            // We have a constraint voilation:
            Map<String,AbstractConstraintHandlingStrategy> constrCodesMap = getOraConstraintsToErrorCodes();

           // search constraint name in sql message (nested error, the first error could be a wrapper)
            String msg =  pSqlExc.getMessage();
            // The pattern matches from the first '.' up to the last ')' in the message; one
            // character is cut from each end, so a message like "(SCHEMA.PK_X)" yields "PK_X",
            // which is the key looked up in the registry map.
            Matcher matcher = _constraintRegexPattern.matcher(msg);
            if(!matcher.find())
            	return null;
            
            // The match is greedy, so any later ')' in the message becomes part of the extracted
            // name, and that name will then find no registry mapping.
            int startInd = matcher.start()+1;
            int endInd = matcher.end()-1;
            String constraint = msg.substring(startInd, endInd);
            AbstractConstraintHandlingStrategy constraintHandlingStrategy = constrCodesMap.get(constraint);
            if(constraintHandlingStrategy==null)
            	return null; // no remapping for this constraint available
            
            return constraintHandlingStrategy.handleException(pTlEx);
		} 

		
		/**
		 * returns the position of the column in the given columns vector for the value of the pKey (from property 'pConstraintErrorProperties') 
		 * @param pKey
		 * @param pConstraintErrorProperties
		 * @param pColumns
		 * @return
		 */
		private int getPosition(String pKey, Map<String, String> pConstraintErrorProperties, Vector pColumns) {
			String columnName = pConstraintErrorProperties.get(pKey);
			int i=0;
			for (Iterator iter = pColumns.iterator(); iter.hasNext();) {
				String column = ((DatabaseField)iter.next()).getName();
				// columnName is null when pKey is not in the map, and the call then throws.
				if(columnName.equalsIgnoreCase(column)) {
					return i;
				}
				i++;
			}
			return -1;
		}
		
	}
	
	
	static class SQLExcHandler implements ToplinkDbExceptionHandler {
		
		private final String ERROR_TYPE_COLUMN = "Column";
		private final Map<String,AbstractConstraintHandlingStrategy> _oraErrorsSQLCommon;

		
		public SQLExcHandler() {
			_oraErrorsSQLCommon = new HashMap<String,AbstractConstraintHandlingStrategy>();
			RegistryNode node = Registry.getInstance().getNode( "/FUNC_FRMWK_SRV/Persistence/OraErrorsSQLCommon");
			if ( node != null ) {

				RegistryNode[] errorNodes = node.listNodes();
				for ( int i = 0; i < errorNodes.length; i++ ) {
					RegistryNode errorNode = errorNodes[i];
					String oraCode = errorNode.getName();
					RegistryEntry entryErrorCode = errorNode.getEntry("errorCode");
					RegistryEntry entryErrorType = errorNode.getEntry("errorType");

					if(entryErrorCode==null || entryErrorType==null) {
						_log.warning("The registry key /FUNC_FRMWK_SRV/Persistence/OraErrorsSQLCommon node " + oraCode + " is invalid.");
						continue;
					}
					
					AbstractConstraintHandlingStrategy errorHandler = null;
							
					String errorType = entryErrorType.getValue();
					// only Errorhandling for error type 'Column'
					if(ERROR_TYPE_COLUMN.equals(errorType)) {
						errorHandler = new RemapColumnBasedSQLErrorHandlingStrategy(entryErrorCode.getValue());
					}
					
					if(errorHandler!=null)
						_oraErrorsSQLCommon.put(oraCode, errorHandler);
					else
						 _log.warning("Invalid error type " + errorType + " for registry key /FUNC_FRMWK_SRV/Persistence/OraErrorsSQLCommon node " + oraCode);
					
				}
			}	
		}

		Map<String,AbstractConstraintHandlingStrategy> getOraErrorsSQLCommon() {
			return _oraErrorsSQLCommon;
		}
		

		public Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc ) {
			return handleException(pTlEx, pSqlExc, 0);
		}
		
		protected Throwable handleException( EclipseLinkException pTlEx, SQLException pSqlExc, int pDepth ) {

			int oraCode = pSqlExc.getErrorCode();

            // The registry node names are error codes as decimal strings, so the int code is
            // turned into a String before the lookup.
            String oraCodeMapKey = String.valueOf(oraCode);
            Map<String,AbstractConstraintHandlingStrategy> constrCodesMap = getOraErrorsSQLCommon();
            AbstractConstraintHandlingStrategy constraintHandlingStrategy = constrCodesMap.get(oraCodeMapKey);
            if(constraintHandlingStrategy==null) {
            	if(pSqlExc.getNextException()!=null && pDepth<3  && !pSqlExc.equals(pSqlExc.getNextException())) {  // try 3 levels
            		int lDepth = pDepth;
            		return handleException( pTlEx, pSqlExc.getNextException(), ++lDepth);
            	}
            	return null; // no remapping for this constraint available
            }
            
            return constraintHandlingStrategy.handleException(pTlEx);
		} 
		
	}
	
	
	/**
	 * Initial capacity 3, but the constructor adds four handlers; the list just grows.
	 */
	private List<ToplinkDbExceptionHandler> _dbExcHandlers = new ArrayList<ToplinkDbExceptionHandler>(3);

	/**
	 * Adds an own exception handler for database exceptions triggered by EclipseLink
	 * 
	 * @param pHandler
	 */
    public void addToplinkDbExceptionHandler( ToplinkDbExceptionHandler pHandler ) {
    	_dbExcHandlers.add( pHandler );
    }

    /**
     * Fires Handlers, until one Handler return != null.
     * Usually this is used in way to return the <code>pTlEx</code>, triggered by EclipseLink,
     * with a more context specific Exception.
     * 
     * @param pTlEx
     * @param pSqlEx
     * @return
     */
    private Throwable fireToplinkDbExceptionHandlers( EclipseLinkException pTlEx, SQLException pSqlEx ) {
    	Throwable result = null;
    	for ( int i = 0; i < _dbExcHandlers.size(); i++ ) {
    		// Handlers run in list order, and the first non-null result wins; handlers added later
    		// only run when none before them answered.
    		result = _dbExcHandlers.get(i).handleException( pTlEx, pSqlEx );
    		if ( result != null ) {
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Handles an EclipseLink exception 
     *  
     * @param pException
     * @return
     */
    private ComponentException handleTOPLink_DBException( String pOperation, DatabaseException pException) {
    	String queryString = "";
    	DatabaseQuery query = pException.getQuery();
    	// Query text is taken from the SQL string, then the selection criteria, then the SQL
    	// statement, the first one that is not null; otherwise it stays empty.
    	if ( query != null ) {
    		if ( query.getSQLString() != null ) {
    			queryString = query.getSQLString();
    		}
    		else if ( query.getSelectionCriteria() != null ) {
    			queryString = query.getSelectionCriteria().toString();
    		}
    		else if ( query.getSQLStatement() != null ) {
    			queryString = query.getSQLStatement().toString();
    		}
    	}
    	ComponentException result;
    	result = new ComponentException( "FUNC_FRMWK_SRV.id0402"
    					, pException
                        , new Object[] { pOperation, new Integer(pException.getErrorCode()), pException.getMessage(), queryString } );

    	// The generic id0402 exception is the default; registered handlers may replace it or get
    	// the SQL cause added as a nested exception.
    	return handleInternalException( pException, result );
    }

    /**
     * Hook method style: finds out more about the triggered internal exception and delegates
     * the exception to registered <code>ToplinkDbExceptionHandler</code>s, which translates
     * the exception to a more specific type ...
     * 
     * @param pException
     * @param pDefault
     * @return
     */
    protected ComponentException handleInternalException( EclipseLinkException pException, ComponentException pDefault) {
    	Throwable lInternalException = pException.getInternalException();
    	ComponentException result = pDefault;
    	if( lInternalException instanceof SQLException ) {
    		// Depending on incoming sqlexceptions the exception handlers can be configured in the registry
    		SQLException sqlExc = (SQLException)lInternalException;
    		Throwable newException = fireToplinkDbExceptionHandlers( pException, sqlExc );
    		// A SystemException from a handler means the server is shutting down on a lost
    		// connection; it is rethrown here instead of being wrapped in the default
    		// ComponentException.
    		if ( newException instanceof SystemException ) {
    			// Situation ... a SystemException is thrown, if the handler
    			// has determined that a shutdown on a lost connection is proceeded!
    			throw (SystemException)newException;
    		}
    					
    		// Hold "something" on ...
    		if ( newException instanceof ComponentException ) {
    			result = (ComponentException)newException;
    		}
    		else {
		    	ComponentException nested;
		    	nested = new ComponentException( "FUNC_FRMWK_CMN.id0223", lInternalException, new Object[] { lInternalException } );
	    		result.addNestedException( nested );
    		}
    		
    		int oraCode = sqlExc.getErrorCode();
    		// The connection pool is reset for reconnect codes even when a handler has already
    		// remapped the exception.
    		if ( isOraErrorReconnect( oraCode ) ) { resetConnectionCache(); }
    	}
    	return result;
    }
    
    /**
     * Handles on closed database connections
     */
    @Override
    public SystemException shutdownOnClosedConnection( SQLException pSqlExc ) {
    	int oraCode = pSqlExc.getErrorCode();
    	if(isOraErrorReconnect( oraCode) ) { 
    		resetConnectionCache();
    		resetReferenceData();
    		return new SystemException("FUNC_FRMWK_SRV.id0401", new Object[] {new Integer(oraCode), pSqlExc.getSQLState(),pSqlExc});
    	}else {
    		// The handler at index 0 is always the ShutdownExcHandler added by the constructor;
    		// the cast to SystemException relies on that, and the result is null when the code is
    		// not a terminate code.
    		return (SystemException)_dbExcHandlers.get(0).handleException( null, pSqlExc );
		}
    }
    /**
     * Publishes the lost-connection event before refreshing the pool named "lhsdbcache"; a failed
     * refresh is only logged.
     */
    protected static void resetConnectionCache() {
		_log.severe("Database connection lost - connection reset by peer.");
		sendDatabaseConnectionLossEvent();
		try {
			UniversalConnectionPoolManagerImpl.
				getUniversalConnectionPoolManager().refreshConnectionPool( "lhsdbcache" );
        } catch ( UniversalConnectionPoolException e ) {
			_log.log(Level.WARNING, "Error while resetting connection cache", e);
		}
    }

    /**
     * Returns true, iff a reconnect should be forced or interrupted for the given Oracle error.
     * 
     * @param pOraErrCode
     * @return
     */
    public boolean isOraErrorReconnect( int pOraErrCode ) {
    	// The sorted reconnect codes are read from the registry once and cached in a volatile
    	// field; two threads may both load the array, which is harmless because they load the same
    	// data.
    	if ( null == _oraErrorsToReconnect ) {
        	RegistryNode oraErrNode;
    		try {
    			oraErrNode = Registry.getInstance().getNode( "/FUNC_FRMWK_SRV/Persistence/OraErrorsToReconnect" );
    		} catch (ComponentException e) {
    			// A registry failure is treated like a missing node: an empty array is cached, so
    			// no code ever forces a reconnect until the cache is cleared.
    			oraErrNode = null;
    		}
    		if ( oraErrNode != null ) {
    			RegistryEntry[] entrys = oraErrNode.listEntries();
    			int[] lErrors = new int[entrys.length];
    			for ( int i = 0; i < entrys.length; i++ ) { lErrors[i] = Integer.parseInt( entrys[i].getKey() ); }
    			// Sorting is required because the lookup below uses a binary search.
    			Arrays.sort( lErrors );
    			_oraErrorsToReconnect = lErrors;
    		}
    		else { _oraErrorsToReconnect = new int[] {}; }
    	}
    	
		int found = Arrays.binarySearch( _oraErrorsToReconnect, pOraErrCode );
		return found >= 0;
    }
    /**
     * Returns true, iff the given Oracle error indicates a query timeout.
     * 
     * @param pOraErrCode
     * @return
     */
    public boolean isOraErrorQueryTimeout( int pOraErrCode ) {
    	if ( _oraErrorsQueryTimeout == null ) {
        	RegistryNode oraErrNode;
    		try {
    			oraErrNode = Registry.getInstance().getNode( "/FUNC_FRMWK_SRV/Persistence/SQLqueryTimeout/OraErrorsQueryTimeout" );
    		} catch (ComponentException e) {
    			oraErrNode = null;
    		}
    		
    		if ( oraErrNode != null ) {
    			RegistryEntry[] entrys = oraErrNode.listEntries();
    			int[] lOraErrorsQueryTimeout = new int[entrys.length];
    			for ( int i = 0; i < entrys.length; i++ ) {
    				String lKey = entrys[i].getKey();
    				// Empty or non-numeric keys leave their slot at 0, so after sorting the array
    				// contains 0 and an error code of 0 counts as a timeout.
    				if(lKey!=null && lKey.length()>0)
	    				try {
	    					lOraErrorsQueryTimeout[i] = Integer.parseInt(lKey);
	    				} catch(NumberFormatException ex) {
	    					_log.warning("The given registry key /FUNC_FRMWK_SRV/Persistence/SQLqueryTimeout/OraErrorsQueryTimeout is invalid!.");
	    				}
    			}
    			Arrays.sort( lOraErrorsQueryTimeout );
    			_oraErrorsQueryTimeout = lOraErrorsQueryTimeout;
    		}
    		else { 
    			_oraErrorsQueryTimeout = new int[] {}; 
    		}
    	}
    	
		int found = Arrays.binarySearch( _oraErrorsQueryTimeout, pOraErrCode );
		return found >= 0;
    }
    
    /**
     * Getter for default update query timeout
     * @return _updateQueryTimeout
     */
    public int getUpdateQueryTimeout() {
    	// Integer.MIN_VALUE marks the timeout as not yet loaded; once loaded, a missing registry
    	// entry or a registry error both give 0.
    	if ( NullConversion.isNull(_updateQueryTimeout) ) {
    		RegistryEntry entry = null;
    		try {
    			entry = Registry.getInstance().getEntry( "/FUNC_FRMWK_SRV/Persistence/SQLqueryTimeout/UpdateQueryTimeoutValue" );
    		} catch (ComponentException e) {
    			_updateQueryTimeout = 0;
    		}
    		
    		if ( entry != null ) {
    			_updateQueryTimeout = entry.intValue();
    		}
    		else { 
    			_updateQueryTimeout = 0; 
    		}
    	}
    	return _updateQueryTimeout;
    }

    /**
     * Handles an EclipseLink optimistic lock exception
     *  
     * @param pOperation
     * @param pException
     * @return
     */
    private ComponentException handleTOPLink_OptimisticLockException( String pOperation
    		                                                        , OptimisticLockException pException) {
    	final String TOPLINK_LOCK_ERROR = "FUNC_FRMWK_SRV.id0403";
    	String queryStr = "";
    	DatabaseQuery query = (DatabaseQuery)pException.getQuery();
    	if ( query != null ) {
    		if ( query.getSQLString() != null ) {
    			queryStr = query.getSQLString();
    		}
    		else if ( query.getSelectionCriteria() != null ) {
    			queryStr = query.getSelectionCriteria().toString();
    		}
    		else if ( query.getSQLStatement() != null ) {
    			queryStr = query.getSQLStatement().toString();
    		}
    	}
    	String excString = pException.getMessage();
    	if ( excString == null ) { excString = ""; }
    	// The affected object is turned into a string only when INFO logging is on.
    	if ( _log.isLoggable(Level.INFO) ) {
    		String objectStr = "";
    		Object lAffectedObject = pException.getObject();
			if ( lAffectedObject  != null ) {
				objectStr = lAffectedObject.getClass().getName() + ": " + lAffectedObject;
			}
    		_log.info( TOPLINK_LOCK_ERROR
        			 + ", optimistic lock exception. Operation: " + pOperation
        			 + " pException.getMessage(): " + excString
        			 + " working on object(s): " + objectStr
                     + " SQL: " + queryStr);
    	}
    	ComponentException result = new ComponentException( TOPLINK_LOCK_ERROR );

    	Throwable lInternalException = pException.getInternalException(); 
    	if ( lInternalException != null ) {
    		result.addNestedException( new ComponentException( "FUNC_FRMWK_CMN.id0223", lInternalException, new Object[] { lInternalException.getMessage() } ) );
    	}
    	return result;
    }
    /**
     * Handles an EclipseLink exception
     *  
     * @param pOperation
     * @param pEclipseLinkException
     * @return
     */
    @Override
    public ComponentException handleTOPLink_RuntimeException( String pOperation
    		                                                , EclipseLinkException pEclipseLinkException) {
    	ComponentException result;
    	// Fully qualified because the imported ValidationException is the framework's own class,
    	// not the EclipseLink one.
    	if (pEclipseLinkException instanceof org.eclipse.persistence.exceptions.ValidationException) {
        	result = new ComponentException( "FUNC_FRMWK_SRV.id0404"
        							   , new Object[] { pOperation, TransactionContext.getCurrent(), pEclipseLinkException } );
    	}
    	else if (pEclipseLinkException instanceof OptimisticLockException) {
        	result = handleTOPLink_OptimisticLockException( pOperation ,(OptimisticLockException) pEclipseLinkException); 
    	}
    	else if ( pEclipseLinkException instanceof DatabaseException ) {
    		result = handleTOPLink_DBException( pOperation, (DatabaseException)pEclipseLinkException );
    	}
    	else {
        	result = new ComponentException( "FUNC_FRMWK_SRV.id0405"
        								   , new Object[] { pOperation, pEclipseLinkException } );
    	}
    	return result;
    }
    
    /* Publishes an application event about the lost database connection */
    protected static void sendDatabaseConnectionLossEvent() {
        ApplicationContext lApplicationContext = ApplicationContextHolder.getApplicationContext();
        // The event is only published when a Spring context is available; without one the loss is
        // only logged.
        if(lApplicationContext != null ) {
            lApplicationContext.publishEvent(new CommonApplicationEvent( CommonApplicationEvent.EventMessage.LostConnectionToDataBase.getEventMessage(),
                                                                                      CommonApplicationEvent.EventCode.LostConnectionToDataBase.getEventCode(),
                                                                                      CommonApplicationEvent.EventSeverity.major.getEventSeverity() ) );
        }
    }
}
