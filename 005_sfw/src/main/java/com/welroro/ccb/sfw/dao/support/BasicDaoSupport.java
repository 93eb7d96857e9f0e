/*
 * Declares lookup by identifier or public key, Expression-based query and count, full listing and
 * creation for AbstractDomainObject subclasses, each chosen by a Class argument; DaoSupport
 * implements them through its factory, except the count, which it builds itself.
 */
package com.welroro.ccb.sfw.dao.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;

/**
 * <p>
 * This interface provides the basic methods for dao implementation.
 * </p>
 */
public interface BasicDaoSupport {

    public <T extends AbstractDomainObject> T getById(Class<T> pClass, Serializable... pIdentifier);

    /**
     * DaoSupport passes the lookup result, this return code and the identifiers to
     * AbstractDomainObject.requireNotNull.
     */
    public <T extends AbstractDomainObject> T getRequiredById(Class<T> pClass, String pReturnCode,
            Serializable... pIdentifier);

    public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, Object pKey);

    public <T extends AbstractDomainObject> T getByPublicKey(Class<T> pClass, String pReturnCode, Object pKey);

    public <T extends AbstractDomainObject> List<T> readListByQuery(Class<T> pClass, Expression pExpression);

    /**
     * DaoSupport adds a count to a ReportQuery, then reads the COUNT value of the first result row
     * as a BigDecimal and returns it as a long.
     */
    public <T extends AbstractDomainObject> long getNumberOfDomainObjects(Class<T> pClass, Expression pExpression);

    public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass);

    public <T extends AbstractDomainObject> List<T> getAll(Class<T> pClass, boolean pRefresh);

    public <T extends AbstractDomainObject> T createObject(Class<T> pClass);

    public <T extends AbstractDomainObject> T createObject(Class<T> pClass, Object... pParameters);

}
