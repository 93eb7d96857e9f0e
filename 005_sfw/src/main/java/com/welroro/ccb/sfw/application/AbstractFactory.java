/*
 * Static facade for creating, reading and caching domain objects that forwards every call,
 * arguments unchanged, to one shared IAbstractFactory held in _delegate, which starts as an
 * AbstractFactoryImpl. Callers never touch the implementation directly, so setDelegate swaps the
 * behaviour of every method here at once. The binding defaults are read from JdbcLogin properties
 * when the class initializes, so JdbcLogin must be usable before AbstractFactory is first touched.
 * Several overloads differ only in which boolean query options they take, and the order of those
 * flags is not the same across methods.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.domain.Singleton;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;

/***************************************************************************** 
 * @see IAbstractFactory delegated to AbstractFactoryImpl 
 *****************************************************************************/

public abstract class AbstractFactory {

	/**
	 * Shared zero-length argument array given to the delegate by createAggregatedObject, so the
	 * delegate gets an empty parameter list instead of null.
	 */
	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[] {};
	/**
	 * Evaluated once at class initialization, so later property changes have no effect;
	 * Boolean.parseBoolean gives false for a missing value or anything but "true" in any letter
	 * case, so binding defaults to off unless shouldBindAllParameters is "true".
	 */
	public static final boolean BIND_PARAMETERS_DEFAULT = Boolean.parseBoolean(JdbcLogin.getInstance().getProperties().getProperty("shouldBindAllParameters"));
	/**
	 * Inverted flag: a missing property parses to false and yields true, so LIKE parameters are
	 * bound unless shouldNotBindLikeInSearch is set, for example to "TRUE", which yields false.
	 */
	public static final boolean BIND_LIKE_PARAMETERS = !Boolean.parseBoolean(JdbcLogin.getInstance().getProperties().getProperty("shouldNotBindLikeInSearch"));
	/**
	 * None of these defaults is read inside this class; every forwarding method takes its option
	 * flags from the caller.
	 */
	public static final boolean CHECK_CACHE_DEFAULT = true;
	public static final boolean CURSORED_STREAM_DEFAULT = true;
	public static final boolean MAINTAIN_CACHE_DEFAULT = true;
	public static final boolean REFRESH_OBJECT_DEFAULT = false;
	public static final boolean CACHE_STATEMENT_DEFAULT = false;
	public static final int ROWNUM_EXPRESSION = -1;
	/**
	 * One delegate shared by all static methods of this class; whatever setDelegate last stored is
	 * what every later call reaches.
	 */
	protected static IAbstractFactory _delegate = new AbstractFactoryImpl();
	
	public static IAbstractFactory getDelegate() {
		return _delegate;
	}

	/**
	 * Replaces the delegate for the whole process; passing null would make every later forwarding
	 * call throw NullPointerException.
	 */
	public static void setDelegate(IAbstractFactory pDelegate) {
		_delegate = pDelegate;
	}

	/**
	 * The six flags go to the delegate in the same order; nothing is returned, so any effect lands
	 * on pQuery or inside the delegate.
	 */
	public static void applyPropertiesToQuery(ReadQuery pQuery, boolean p_useCursoredStream, boolean p_bindAllParameters,
			boolean p_cacheStatement, boolean p_checkCache, boolean p_maintainCache, boolean p_refresh) {
		_delegate.applyPropertiesToQuery(pQuery, p_useCursoredStream, p_bindAllParameters, p_cacheStatement, p_checkCache, p_maintainCache, p_refresh);
	}

	/**
	 * Never forwards extra construction arguments: the delegate receives pParent, pClass and the
	 * shared empty array.
	 */
	public static <T extends AbstractDomainObject> T createAggregatedObject(AbstractDomainObject pParent, Class<T> pClass) throws ComponentException {
		return _delegate.createAggregatedObject(pParent, pClass, EMPTY_OBJECT_ARRAY);
	}

	public static DataReadQuery createReadQuery() {
		return _delegate.createReadQuery();
	}

	public static ReadAllQuery createReadAllQuery() {
		return _delegate.createReadAllQuery();
	}

	public static ReportQuery createReportQuery() {
		return _delegate.createReportQuery();
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T createObject(Class<T> pClass, Object... pParameters) throws ComponentException {
		return _delegate.createObject(pClass, pParameters);
	}

	/**
	 * Converts pClass to its name and calls the name-based delegate method, so it behaves exactly
	 * like createObject(pClass.getName()).
	 */
	@Deprecated
	public static <T extends AbstractDomainObject> T createObject(Class<T> pClass) throws ComponentException {
		return _delegate.createObject(pClass.getName());
	}

	public static <T extends AbstractDomainObject> T createObject(String pClassname) throws ComponentException {
		return _delegate.createObject(pClassname);
	}

	/**
	 * A call such as createObject("x") with no extra arguments resolves to the single-argument
	 * overload above, because Java tries non-varargs candidates first; only calls that actually
	 * pass params reach this one.
	 */
	public static <T extends AbstractDomainObject> T createObject(String pClassName, Object... params) throws ComponentException {
		return _delegate.createObject(pClassName, params);
	}

	/**
	 * pCaller is passed through untouched next to the class name.
	 */
	public static <T extends Singleton> T createSingleton(String pClassName, Class<?> pCaller) throws ComponentException {
		return _delegate.createSingleton(pClassName, pCaller);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T getObjectFromPublicKey(Class<T> pClass, Object pPubKeyValue) throws ComponentException {
		return _delegate.getObjectFromPublicKey(pClass, pPubKeyValue);
	}

	/**
	 * The keys arrive as a Serializable varargs array and are forwarded as that array; the cached
	 * and new variants below forward the same way, and only getNewObjectFromID declares
	 * ComponentException.
	 */
	@Deprecated
	public static <T extends AbstractDomainObject> T getObjectFromID(Class<T> pClazz, Serializable... pKeys) {
		return _delegate.getObjectFromID(pClazz, pKeys);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T getCachedObjectFromID(Class<T> pClazz, Serializable... pKeys) {
		return _delegate.getCachedObjectFromID(pClazz, pKeys);
	}

	public static <T extends AbstractDomainObject> T getNewObjectFromID(Class<T> pClazz, Serializable... pKeys) throws ComponentException {
		return _delegate.getNewObjectFromID(pClazz, pKeys);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T getObjectFromID(ObjectID p_id) throws ComponentException {
		return _delegate.getObjectFromID(p_id);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> Vector<T> readObjectsByQueryI(Class<T> pClass, String pQueryName, List<?> pParameters)
			throws ComponentException {
		return _delegate.readObjectsByQueryI(pClass, pQueryName, pParameters);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T readObjectByQuery(Class<T> pClass, String pQueryName, List<?> pParameters)
			throws ComponentException {
		return _delegate.readObjectByQuery(pClass, pQueryName, pParameters);
	}

	/** 
	 * Récupérer seulement certains attributs d'un objet, sans charger l'objet complet.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<ReportQueryResult> readQueryAttributes(String pClassname, Expression pExpression, String[] pAttributeNames)
			throws ComponentException {
		return _delegate.readQueryAttributes(pClassname, pExpression, pAttributeNames);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T readQueryObject(Class<T> pClass, Expression pExpression) throws ComponentException {
		return _delegate.readQueryObject(pClass, pExpression);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T readQueryObject(String pClassName, Expression pExpression) throws ComponentException {
		return _delegate.readQueryObject(pClassName, pExpression);
	}

	/**
	 * Flag order here is refresh, bind, cacheStatement, checkCache; since all are boolean, passing
	 * them in the order used by readQueryObjects compiles but silently swaps their meaning.
	 */
	public static <T extends AbstractDomainObject> T readQueryObject(Class<T> p_class, Expression p_expression, boolean p_refresh,
			boolean p_bindAllParameters, boolean p_cacheStatement, boolean p_checkCache) throws ComponentException {
		return _delegate.readQueryObject(p_class, p_expression, p_refresh, p_bindAllParameters, p_cacheStatement, p_checkCache);
	}

	@Deprecated
	public static <T extends AbstractDomainObject> T readQueryObject(Class<T> p_class, Expression p_expression, boolean p_refresh)
			throws ComponentException {
		return _delegate.readQueryObject(p_class, p_expression, p_refresh);
	}

	/**
	 * The objects that could be read out of the database.
	 */
	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression,
			boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement, boolean p_maintainCache, boolean p_checkCache)
			throws ComponentException {
		// Here maintainCache comes before checkCache, whereas applyPropertiesToQuery takes
		// checkCache before maintainCache.
		return _delegate.readQueryObjects(p_class, p_selectionExpression, p_useCursoredStream, p_bindAllParameters, p_cacheStatement, p_maintainCache,
				p_checkCache);
	}

	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression,
			Expression[] p_orderingExpression, boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache) throws ComponentException {
		return _delegate.readQueryObjects(p_class, p_selectionExpression, p_orderingExpression, p_useCursoredStream, p_bindAllParameters,
				p_cacheStatement, p_maintainCache, p_checkCache);
	}

	/**
	 * Same as the overload above with pRefreshObject appended as the last flag.
	 */
	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> p_class, Expression p_selectionExpression,
			Expression[] p_orderingExpression, boolean p_useCursoredStream, boolean p_bindAllParameters, boolean p_cacheStatement,
			boolean p_maintainCache, boolean p_checkCache, boolean pRefreshObject) throws ComponentException {
		return _delegate.readQueryObjects(p_class, p_selectionExpression, p_orderingExpression, p_useCursoredStream, p_bindAllParameters,
				p_cacheStatement, p_maintainCache, p_checkCache, pRefreshObject);
	}

	/**
	 * Overload chosen by static type: a DataReadQuery binds here, while ReadAllQuery and its
	 * subclass ReportQuery bind to the more specific overload below.
	 */
	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadQuery pQuery) throws ComponentException {
		return _delegate.readQueryObjects(pQuery);
	}

	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadAllQuery pQuery) throws ComponentException {
		return _delegate.readQueryObjects(pQuery);
	}

	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression p_selectionExpression)
			throws ComponentException {
		return _delegate.readQueryObjects(pClass, p_selectionExpression);
	}

	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression p_selectionExpression,
			boolean pRefreshObjects) throws ComponentException {
		return _delegate.readQueryObjects(pClass, p_selectionExpression, pRefreshObjects);
	}

	public static <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClass, Expression p_selectionExpression,
			Expression[] p_orderingExpression) throws ComponentException {
		return _delegate.readQueryObjects(pClass, p_selectionExpression, p_orderingExpression);
	}

	public static void resetReferenceData() {
		_delegate.resetReferenceData();
	}

	public static <T extends AbstractDomainObject> void resetReferenceData(Class<T> pClass) {
		_delegate.resetReferenceData(pClass);
	}

	/**
	 * Package-private, so only classes in this package can record or check the per-class reference
	 * data state kept behind the delegate.
	 */
	static <T extends AbstractDomainObject> void referenceDataInitialized(Class<T> pClass) {
		_delegate.referenceDataInitialized(pClass);
	}

	static <T extends AbstractDomainObject> boolean isReferenceDataInitialized(Class<T> pClass) {
		return _delegate.isReferenceDataInitialized(pClass);
	}

	/**
	 * Four readAllObjects overloads accept a class name or a Class, with or without an explicit
	 * refresh flag, and forward unchanged.
	 */
	public static <T extends AbstractDomainObject> Vector<T> readAllObjects(String p_className, boolean p_refresh) throws ComponentException {
		return _delegate.readAllObjects(p_className, p_refresh);
	}

	public static <T extends AbstractDomainObject> Vector<T> readAllObjects(Class<T> p_class, boolean p_refresh) throws ComponentException {
		return _delegate.readAllObjects(p_class, p_refresh);
	}

	public static <T extends AbstractDomainObject> Vector<T> readAllObjects(String p_className) throws ComponentException {
		return _delegate.readAllObjects(p_className);
	}

	public static <T extends AbstractDomainObject> Vector<T> readAllObjects(Class<T> pClass) throws ComponentException {
		return _delegate.readAllObjects(pClass);
	}

	/**
	 * Returns whatever connection the delegate supplies and lets SQLException propagate as thrown.
	 */
	public static Connection getJDBCConnection() throws SQLException {
		return _delegate.getJDBCConnection();
	}

	/**
	 * Package-private; pSQL is forwarded as given, together with both flags.
	 */
	static <T extends AbstractDomainObject> Vector<T> readAllObjectsBySQL(Class<T> pClass, boolean pRefresh, String pSQL,
			boolean pTriggerDelayRefresh) throws ComponentException {
		return _delegate.readAllObjectsBySQL(pClass, pRefresh, pSQL, pTriggerDelayRefresh);
	}

	/**
	 * Returns the SystemException rather than throwing it, so the caller must throw the result
	 * itself.
	 */
	protected static SystemException shutdownOnClosedConnection(SQLException pSqlExc) {
		return _delegate.shutdownOnClosedConnection(pSqlExc);
	}

	/**
	 * Also returns rather than throws; pOperation is forwarded with the exception for the delegate
	 * to build the ComponentException.
	 */
	public static ComponentException handleTOPLink_RuntimeException(String pOperation, EclipseLinkException pEclipseLinkException) {
		return _delegate.handleTOPLink_RuntimeException(pOperation, pEclipseLinkException);
	}
}
