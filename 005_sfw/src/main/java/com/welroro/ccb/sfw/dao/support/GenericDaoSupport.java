/*
 * Binds DaoSupport's class-keyed lookups to a single domain class fixed at construction, so
 * callers pass only identifiers, keys or return codes, and each method forwards to the inherited
 * overload with that class.
 */
package com.welroro.ccb.sfw.dao.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.util.List;

public class GenericDaoSupport<T extends AbstractDomainObject> extends DaoSupport {

	/**
	 * Set once by the constructor and passed as the class argument on every forwarded call.
	 */
	private Class<T> _domainObjClass;

	public GenericDaoSupport(Class<T> pParameterizedType) {
		_domainObjClass = pParameterizedType;
	}

	public T getById(final Serializable... pIdentifier) {
		return getById(_domainObjClass, pIdentifier);
	}

	/**
	 * Same lookup as getById, but the result goes through requireNotNull together with
	 * pReturnCode.
	 */
	public T getRequiredById(final String pReturnCode, final Serializable... pIdentifier) {
		return getRequiredById(_domainObjClass, pReturnCode, pIdentifier);
	}
	
    public T getByPublicKey( final Object pKey ) 
	{
    	return getByPublicKey(_domainObjClass, pKey);
	}
	
    public T getByPublicKey( final String pReturnCode, final Object pKey ) 
	{	
    	return getByPublicKey(_domainObjClass, pReturnCode, pKey);
	}

	public List<T> getAll() {
		return getAll(_domainObjClass);
	}

}
