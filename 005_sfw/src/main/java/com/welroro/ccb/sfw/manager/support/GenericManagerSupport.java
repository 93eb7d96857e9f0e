package com.welroro.ccb.sfw.manager.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Provides a manager-level abstraction for data access operations. Subclasses for a domain entity (i.e. "Bar") should be named after that entity (i.e. "BarManager").
 * 
 * @param <T> domain object type processed by this manager
 */
public class GenericManagerSupport<T extends AbstractDomainObject> extends ManagerSupport {

    private Class<T> _domainObjClass;

    /**
     * Creates a new instance of the GenericManagerSupport class.
     */
    @SuppressWarnings("unchecked")
    public GenericManagerSupport() {
        // Reads T from the direct superclass's generic declaration, so only a subclass that names
        // a concrete type, such as extends GenericManagerSupport<Bar>, works; instantiating this
        // class directly, or through a subclass that is itself generic, fails with a
        // ClassCastException.
        _domainObjClass =

                ((Class<T>) ((ParameterizedType) getClass()
                        .getGenericSuperclass())
                                .getActualTypeArguments()[0]);
    }

    /**
     * Gets an object by its primary key.
     * 
     * @param pIdentifier an object identifier
     * @return an object
     */
    public T getById(Serializable... pIdentifier) {
        // Delegates with the captured domain class, so callers need not pass it.
        return getById(_domainObjClass, pIdentifier);
    }

    /**
     * Locates and retrieves the specified entity or throws an exception if the object is not found.
     * 
     * @param pReturnCode return code to use when the object is not found
     * @param pIdentifier an object identifier
     * @return an object
     */
    public T getById(String pReturnCode, Serializable... pIdentifier) {
        // Unlike the single-argument form, this variant uses the return code when the object is
        // missing.
        return getById(_domainObjClass, pReturnCode, pIdentifier);
    }

    /**
     * Returns an entity that matches the specified public identifier.
     * 
     * @param pKey a public identifier for an object
     * @return an object
     */
    public T getByPublicKey(Object pKey) {
        return getByPublicKey(_domainObjClass, pKey);
    }

    /**
     * Return all populated object instances of the specified entity.
     * 
     * @return a list of objects
     */
    public List<T> getAll() {
        return getAll(_domainObjClass);
    }

    /**
     * Return all populated object instances of the specified entity.
     * 
     * @param pRefresh a flag indicating whether the cache should be bypassed in the query.
     * @return a list of objects
     */
    public List<T> getAll(boolean pRefresh) {
        return getAll(_domainObjClass, pRefresh);
    }

}
