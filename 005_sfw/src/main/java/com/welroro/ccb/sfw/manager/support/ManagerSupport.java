package com.welroro.ccb.sfw.manager.support;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.dao.support.DaoSupport;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.eclipse.persistence.expressions.Expression;
import org.springframework.stereotype.Component;

/**
 * Provides a way for managers to access a {@link DaoSupport} instance. Managers should call this class's methods in lieu of DAO methods directly (or a DAO
 * can be exposed via a {@link #getDaoSupport()} call). This class and its subclasses should introduce no domain-specific logic.
 */
@Component
public class ManagerSupport {

    /**
     * Injected through setDaoSupport; every method delegates to it and fails with
     * NullPointerException before injection.
     */
    private DaoSupport _daoSupport;

    /**
     * Gets an object by its primary key.
     * 
     * @param pClass a domain object type.
     * @param pIdentifier an object identifier
     * @return an object or null if not found
     */
    public <T extends AbstractDomainObject> T getById(Class<T> pClass, Serializable... pIdentifier) {
        return _daoSupport.getById(pClass, pIdentifier);
    }

    /**
     * Locates and retrieves the specified entity or throws an exception if the object is not found.
     * 
     * @param pClass a domain object type.
     * @param pReturnCode return code to use when the object is not found
     * @param pIdentifier an object identifier
     * @return an object
     */
    public <T extends AbstractDomainObject> T getById(Class<T> pClass, String pReturnCode, Serializable... pIdentifier) {
        return _daoSupport.getRequiredById(pClass, pReturnCode, pIdentifier);
    }

    /**
     * Gets the entity instance with the specified ID that is ready for update. If an entity with the specified ID is already conforming to this restriction,
     * then that object is returned. If not, an instance for update is obtained from the object and returned.
     * 
     * @param pClass a domain object type.
     * @param pExceptionErrorCode return code to use when raising an exception if the object can't be found
     * @param pIdentifier the identifier of the object to retrieve.
     * @return an object
     * 
     * @see AbstractDomainObject#getInstanceForUpdate()
     */
    public <T extends AbstractDomainObject> T getByIdForUpdate(Class<T> pClass, String pExceptionErrorCode,
            Serializable... pIdentifier) {
        // Uses the return-code variant of getById, so a missing entity is reported there and
        // lEntity is expected to be non-null here.
        T lEntity = getById(pClass, pExceptionErrorCode, pIdentifier);
        // An entity that is already a clone for update is returned as is, so it is not cloned a
        // second time.
        if (!lEntity.isCloneForUpdate()) {
            lEntity = lEntity.getInstanceForUpdate();
        }
        return lEntity;
    }

    /**
     * Gets an entity from cache.
     * 
     * @param pClass a domain object type.
     * @param pKeys the object identifier
     * @return an AbstractDomainObject
     */
    public <T extends AbstractDomainObject> T getByIdFromCache(Class<T> pClass, Serializable... pKeys) {
        return _daoSupport.getByIdFromCache(pClass, pKeys);
    }

    /**
     * Grabs an object from the database via its public key.
     * 
     * @param pClass a domain object type.
     * @param pKey an object public identifier
     * @return an object
     */
    public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, Object pKey) {
        // Same name as the overload below, but it takes no error code; which overload applies
        // depends on the number of arguments.
        return _daoSupport.getByPublicKey(pClass, pKey);
    }

    /**
     * Grabs an object from the database via its public key.
     * 
     * @param pClass a domain object type.
     * @param pExceptionErrorCode return code to use when raising an exception if the object can't be found
     * @param pKey an object public identifier
     * @return an object
     */
    public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, String pExceptionErrorCode,
            Object pKey) {
        return _daoSupport.getByPublicKey(pClass, pExceptionErrorCode, pKey);
    }

    /**
     * Produces a list of objects via a named query.
     * 
     * @param pClass a domain object type.
     * @param pQueryName Query to execute
     * @param pParameters parameters applicable to this query.
     * @return a list of objects
     */
    public <T extends AbstractDomainObject> List<T> readListByQuery(Class<T> pClass, String pQueryName,
            List<?> pParameters) {
        return _daoSupport.readListByQuery(pClass, pQueryName, pParameters);
    }

    /**
     * Produces a list of objects via a {@link Expression} statement.
     * 
     * @param pClass a domain object type.
     * @param pExpression query grammar.
     * @return a list of objects
     */
    public <T extends AbstractDomainObject> List<T> readListByQuery(Class<T> pClass, Expression pExpression) {
        return _daoSupport.readListByQuery(pClass, pExpression);
    }

    /**
     * @param pClass a domain object type.
     * @param pExpression query grammar.
     * 
     * @return the single result retrieved by the given query.
     */
    public <T extends AbstractDomainObject> T readByQuery(Class<T> pClass, Expression pExpression) {
        return _daoSupport.readByQuery(pClass, pExpression);
    }

    /**
     * Return all populated object instances of the specified entity.
     * 
     * @param pClass a domain object type.
     * 
     * @return a list of objects
     */
    public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass) {
        return _daoSupport.getAll(pClass);
    }

    /**
     * Return all populated object instances of the specified entity.
     * 
     * @param pClass a domain object type.
     * @param pRefresh a flag indicating whether the cache should be bypassed in the query.
     * 
     * @return a list of objects
     */
    public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass, boolean pRefresh) {
        return _daoSupport.getAll(pClass, pRefresh);
    }

    /**
     * Creates an object of the specified type.
     * 
     * @param pClass a domain object type.
     * 
     * @return the created object
     */
    public <T extends AbstractDomainObject> T createObject(Class<T> pClass) {
        return _daoSupport.createObject(pClass);
    }

    /**
     * Creates an object, populating initial attributes from the given parameters.
     * 
     * @param pClass a domain object type.
     * @param pParameters initial values for a certain number of attributes passed as parameters to a constructor of this object
     * 
     * @return an object with specified attributes populated
     */
    public <T extends AbstractDomainObject> T createObject(Class<T> pClass, Object... pParameters) {
        // The parameters are varargs, so calling with only a class resolves to the no-argument
        // createObject overload rather than this one.
        return _daoSupport.createObject(pClass, pParameters);
    }

    /**
     * Sets the data access object for common CRUD behavior in managers.
     * 
     * @param pDaoSupport a data access object
     */
    @Resource
    @Mandatory
    public void setDaoSupport(DaoSupport pDaoSupport) {
        _daoSupport = pDaoSupport;
    }

    /**
     * @return the data access object this manager utilizes for common CRUD behavior
     */
    public DaoSupport getDaoSupport() {
        return _daoSupport;
    }

}
