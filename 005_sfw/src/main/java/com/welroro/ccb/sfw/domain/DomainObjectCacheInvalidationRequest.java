package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.multicast.MulticastRequest;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** MulticastRequest to remove an object from the domain model cache. */
public class DomainObjectCacheInvalidationRequest implements MulticastRequest {

    /** The name(s) of the database tables identifying the cached object to remove. */
    private List<String> _tableNames;
    /** The database primary / unique key values identifying the object to remove. */
    private List<Serializable> _pkValues;
    /** The entity identifier as declared in TOPlink */
    private Serializable _entityIdentifier;

    /**
     * Default constructor.
     */
    public DomainObjectCacheInvalidationRequest() {
    }

    /**
     * Constructs a new instance for the given table name and primary key values.
     * @param pTableNames the name(s) of the database table(s) identifying the cached object to remove
     * @param pPkValues the database primary / unique key values identifying the object to remove
     */
    public DomainObjectCacheInvalidationRequest(List<String> pTableNames, List<Serializable> pPkValues) {
        // The lists are stored as given, not copied; later changes by the caller show through.
        _tableNames = pTableNames;
        _pkValues = pPkValues;
    }

    public List<String> getTableNames() {
        return _tableNames;
    }

    public void setTableNames(List<String> pTableName) {
        _tableNames = pTableName;
    }

    public List<Serializable> getPkValues() {
        return _pkValues;
    }

    public void setPkValues(List<Serializable> pPkValues) {
        _pkValues = pPkValues;
    }

    public void setEntityIdentifier(Serializable pEntityIdentifier) {
        _entityIdentifier = pEntityIdentifier;
    }

    public Serializable getEntityIdentifier() {
        return _entityIdentifier;
    }

    @Override
    public String toString() {
        // Entity identifier wins over table names when both are set. Throws NullPointerException
        // if no key values were set.
        return (getEntityIdentifier() != null ? "Entity " + getEntityIdentifier()
                : (_tableNames != null && !_tableNames.isEmpty() ? "Table " + Arrays.toString(_tableNames.toArray())
                        : " <unknown> "))
                + " Keys " + Arrays.toString(_pkValues.toArray());
    }

}
