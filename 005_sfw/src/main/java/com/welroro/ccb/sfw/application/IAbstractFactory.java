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

/**
 * The AbstractFactory is responsible for creating SOI-AbstractDomainObject.
 * <p/>
 * Each type of SOI-AbstractDomainObject should have its subclass of
 * AbstractFactory responsible for creating objects of the corresponding type.
 * <p/>
 * The AbstractFactory supplies several interfaces that offer convenient basic
 * functionality for creating/modifying the persistence entities in a simple and
 * uniform way.
 * <p/>
 */
public interface IAbstractFactory {
    /**
     * Sets cache and fetch behaviour on an existing query, the same flag set taken by the detailed
     * readQueryObjects overloads.
     */
    public void applyPropertiesToQuery(ReadQuery pQuery, boolean pCheckCache, boolean pRefreshIdentityMapResult,
            boolean pMaintainCache, boolean pReadOnly, boolean pIsDistinct, boolean pUseDefaultFetch);

    /**
     * Creates a domain object owned by pManager, identified by the given object id parts.
     */
    public abstract <T extends AbstractDomainObject> T createAggregatedObject(AbstractDomainObject pManager,
            Class<T> pClassName, Object... pObjectID)
        throws ComponentException;

    public DataReadQuery createReadQuery();

    public ReadAllQuery createReadAllQuery();

    public ReportQuery createReportQuery();

    /**
     * Method create object for updating. This object cannot be read decided by
     * value (selectByValue field set to false)
     *
     * @param pClassName SOIDomainObject class name and return value
     * @param pObjectID Object id on moment of creating
     * @return This is the created object, ready to update in database
     */
    public <T extends AbstractDomainObject> T createObject(Class<T> pClassName, Object... pObjectID)
        throws ComponentException;

    /**
     * Method create object for updating. This object can be read decided by
     * value
     *
     * @param pClassName SOIDomainObject class name and return value
     * @return This is the created object, ready to update in database
     */
    public <T extends AbstractDomainObject> T createObject(Class<T> pClassName) throws ComponentException;

    /**
     * Method create object for updating. This object can be read decided by
     * value. This method can be used to call methods without knowing the type
     * of object at compile time
     *
     * @param pClassName SOIDomainObject class name and return value
     * @return This is the created object, ready to update in database
     */
    public <T extends AbstractDomainObject> T createObject(String pClassName) throws ComponentException;

    /**
     * Method creates an SOI object for updating. This object can be read
     * deciding by value. This method uses a constructor with a parameter list
     *
     * @param pClassName Name of the corresponding SOI Domain Object class
     * @param pParams Parameters of the constructor
     * @return This is the created object, ready to update in database
     */
    public <T extends AbstractDomainObject> T createObject(String pClassName, Object... pParams);

    /**
     * Method create object for updating. This object can be read decided by
     * value
     *
     * @param pClassName Persistence Object class name and return value
     * @param pKey key class of the singleton
     * @return This is the created object, ready to update in database
     */
    public <T extends Singleton> T createSingleton(String pClassName, Class<?> pKey) throws ComponentException;

    /**
     * Reads an object by its public key, not by its internal object id.
     */
    public abstract <T extends AbstractDomainObject> T getObjectFromPublicKey(Class<T> pClassName, Object pObjectID)
        throws ComponentException;

    /**
     * Obsolete, use getObjectFromID without ObjectID as type of pObjectID,
     * instead the type of the expected object pClassName must be specified!
     *
     * @param pObjectID the object id to read from database
     * @return the persistence object with the requested object Id
     * @throws ComponentException
     */
    @Deprecated
    public abstract <T extends AbstractDomainObject> T getObjectFromID(ObjectID pObjectID)
        throws ComponentException;

    /**
     * Method read object from database denoted by pObjectID and converts it to
     * Persistence Entity object
     * <p/>
     * it triggers a refresh of the data-cache by default
     *
     * @param pClassName class to match read objects
     * @param pObjectID array of objects representing the id of object
     * @return An Persistence Entity object representing data stored in DB
     */
    public abstract <T extends AbstractDomainObject> T getObjectFromID(Class<T> pClassName,
            Serializable... pObjectID)
        throws ComponentException;

    /**
     * Method read object from database denoted by pObjectID and converts it to
     * Persistence Entity object
     * <p/>
     * this method will never trigger a refresh of the data-cache, however the
     * object may be retrieved from cache
     *
     * @param pClassName class to match read objects
     * @param pObjectID array of objects representing the id of object
     * @return An Persistence Entity object representing data stored in DB
     */
    public <T extends AbstractDomainObject> T getCachedObjectFromID(Class<T> pClassName, Serializable... pObjectID)
        throws ComponentException;

    /**
     * Method read object from database denoted by pObjectID and converts it to
     * Persistence Entity object
     * <p/>
     * this method will always trigger a refresh of the data-cache, even if a
     * cache-object does exist
     *
     * @param pClassName class to match read objects
     * @param pObjectID array of objects representing the id of object
     * @return An Persistence Entity object representing data stored in DB
     */
    public <T extends AbstractDomainObject> T getNewObjectFromID(Class<T> pClassName, Serializable... pObjectID)
        throws ComponentException;

    /**
     * Reads objects by the query string pQuery with pParams as its parameters; the order of
     * pParams is expected to match the placeholders in the query.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readObjectsByQueryI(Class<T> pClassName, String pQuery,
            List<?> pParams)
        throws ComponentException;

    /**
     * Returns only the named attributes as report rows instead of full domain objects, which
     * avoids building whole entities.
     */
    public abstract Vector<ReportQueryResult> readQueryAttributes(String pClassName, Expression pExpression,
            String[] pAttributeName)
        throws ComponentException;

    /**
     * Returns a single object matching the expression; see the overloads for cache control.
     */
    public abstract <T extends AbstractDomainObject> T readQueryObject(Class<T> pClassName,
            Expression pExpression)
        throws ComponentException;

    /**
     * Same as the Class variant but resolves the class by name, for callers without the type at
     * compile time.
     */
    public abstract <T extends AbstractDomainObject> T readQueryObject(String pClassName, Expression pExpression)
        throws ComponentException;

    /**
     * pMaintainCache controls whether read results are placed in the cache.
     */
    public abstract <T extends AbstractDomainObject> T readQueryObject(Class<T> pClassName,
            Expression pExpression, boolean pMaintainCache)
        throws ComponentException;

    /**
     * pCheckCache lets the cache answer first, pRefreshIdentityMapResult overwrites cached copies
     * with database data, pReadOnly returns objects not meant for modification.
     */
    public abstract <T extends AbstractDomainObject> T readQueryObject(Class<T> pClassName,
            Expression pExpression, boolean pCheckCache,
            boolean pRefreshIdentityMapResult,
            boolean pMaintainCache, boolean pReadOnly)
        throws ComponentException;

    /**
     * Multi-object form of the flag overload; pIsDistinct asks for duplicate rows to be removed.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, boolean pCheckCache,
            boolean pRefreshIdentityMapResult,
            boolean pMaintainCache, boolean pReadOnly,
            boolean pIsDistinct)
        throws ComponentException;

    /**
     * pAttributeName lists expressions for attributes to join or fetch together with the main
     * objects.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, Expression[] pAttributeName,
            boolean pCheckCache,
            boolean pRefreshIdentityMapResult,
            boolean pMaintainCache, boolean pReadOnly,
            boolean pIsDistinct)
        throws ComponentException;

    /**
     * Method read all persistence Entity objects of pClassName from database by
     * executing pQuery with query all possibility
     *
     * @param pClassName The name of the class to match to read objects.
     * @param pExpression Expression to construct query
     * @return Persistence Entity objects read from Database table
     */
    public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, Expression[] pAttributeName,
            boolean pCheckCache,
            boolean pRefreshIdentityMapResult,
            boolean pMaintainCache, boolean pReadOnly,
            boolean pIsDistinct, boolean pUseDefaultFetch)
        throws ComponentException;

    /**
     * Method read all persistence Entity objects of pClassName from database by
     * executing pQuery up to limit objects
     *
     * @param pClassName The name of the class to match to read objects.
     * @param pExpression Expression to construct query
     * @param pLimit number of objects that query will return
     * @return Persistence Entity objects read from Database table
     */
    public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, int pLimit);

    /**
     * Executes an already built query; the caller is responsible for all of its settings.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadQuery pQuery)
        throws ComponentException;

    /**
     * Method read all persistence Entity objects by executing pQuery and
     * transform it from ObjectLevelReadQuery
     *
     * @param pQuery query to use
     * @return Persistence Entity objects read from Database table
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(ReadAllQuery pQuery)
        throws ComponentException;

    /**
     * Method read all persistence Entity objects of pClassName from database by
     * executing pQuery with query all possibility
     *
     * @param pClassName The name of the class to match to read objects.
     * @param pExpression Expression to construct query
     * @return Persistence Entity objects read from Database table
     */
    public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression)
        throws ComponentException;

    /**
     * Reads all matches; pMaintainCache decides whether the results are kept in the cache.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, boolean pMaintainCache)
        throws ComponentException;

    /**
     * Reads all matches, fetching the attributes in pAttributeName together with them.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, Expression[] pAttributeName)
        throws ComponentException;

    /**
     * Method read all persistence Entity objects of pClassName from database by
     * executing pQuery with query all possibility
     *
     * @param pClassName The name of the class to match to read objects.
     * @param pExpression Expression to construct query
     * @param pLimit number of objects that query will return
     * @return Persistence Entity objects read from Database table
     */
    public <T extends AbstractDomainObject> Vector<T> readQueryObjects(Class<T> pClassName,
            Expression pExpression, Expression[] pAttributeName,
            int pLimit);

    /**
     * Empties all cached RefData vectors.
     */
    public void resetReferenceData();

    /**
     * Empties a cached RefData vector. If this vector is not initialized, its
     * done nothing.
     *
     * @param pRefDataClass the class of reference data
     */
    public <T extends AbstractDomainObject> void resetReferenceData(Class<T> pRefDataClass);

    /**
     * Method set reference data initialized.
     *
     * @param pRefDataClass The class of the reference data.
     */
    public <T extends AbstractDomainObject> void referenceDataInitialized(Class<T> pRefDataClass);

    /**
     * Method check if reference data is initialized.
     *
     * @param pRefDataClass The class of the reference data.
     */
    public <T extends AbstractDomainObject> boolean isReferenceDataInitialized(Class<T> pRefDataClass);

    /**
     * pCheckCache allows answering from the cache instead of the database.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readAllObjects(String pClassName,
            boolean pCheckCache)
        throws ComponentException;

    /**
     * Class-typed form of the string-named readAllObjects with cache check.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readAllObjects(Class<T> pClassName,
            boolean pCheckCache)
        throws ComponentException;

    /**
     * Reads every stored object of the named class, using default cache behaviour.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readAllObjects(String pClassName)
        throws ComponentException;

    /**
     * Class-typed form of readAllObjects by name.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readAllObjects(Class<T> pClassName)
        throws ComponentException;

    /**
     * @return java.sql.Connection
     */
    public abstract Connection getJDBCConnection() throws SQLException;

    /**
     * Maps rows of a raw SQL query to pClassName; pForceRefresh refreshes cached objects from the
     * rows read.
     */
    public abstract <T extends AbstractDomainObject> Vector<T> readAllObjectsBySQL(Class<T> pClassName,
            boolean pCheckCache,
            String pSqlQuery,
            boolean pForceRefresh)
        throws ComponentException;

    /**
     * Returns a JCCComponentException if pExc is caused by closed connection.
     * Otherwise a SystemException is thrown.
     *
     * @param pExc the exception raised
     * @return terminates normal and throws exception always
     */
    public SystemException shutdownOnClosedConnection(SQLException pExc);

    /**
     * This method deals with the return of TOPLink exceptions:
     *
     * <pre>
     * check if exception is shutdown relevant
     * else raise a general PersistenceException
     * </pre>
     *
     * @param pMessage- additional context parameters
     * @param pExc- TOPLink exception
     * @return returns the raised exception to enable throw statement to be used
     */
    public ComponentException handleTOPLink_RuntimeException(String pMessage, EclipseLinkException pExc);

    /**
     * Single-object form of readObjectsByQueryI, with the same query and parameter rules.
     */
    public abstract <T extends AbstractDomainObject> T readObjectByQuery(Class<T> pClassName,
            String pQuery,
            List<?> pParams)
        throws ComponentException;
}
