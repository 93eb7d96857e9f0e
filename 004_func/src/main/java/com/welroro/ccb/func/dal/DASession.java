package com.welroro.ccb.func.dal;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.List;

/**
 * DASession
 *
 */
public interface DASession {
    /**
     * Identification string; no method uses it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/dal/DASession.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Inserts / Persists a new object
     *
     * @param pObject the object to insert
     */
    public void insert(Object pObject) throws ComponentException;

    /**
     * Updates / Persists an existing and modified object
     *
     * @param pObject the object to update
     */
    public void update(Object pObject) throws ComponentException;

    /**
     * Deletes an existing, unmodified object
     *
     * @param pObject the object to delete
     */
    public void delete(Object pObject) throws ComponentException;

    /**
     * Methode to read an object identified through a keyObject, e.g. Long or Integer, from the database.
     *
     * @param clazz the class of the object
     * @param namedQuery the name of the query
     * @param keyObject the key of the object
     *
     * @return Type Object
     */
    public Object getObject(Class clazz, String namedQuery, Object keyObject) throws ComponentException;

    /**
     * Methode to read multiple objects identified through a keyObject, e.g. Long or Integer, from the database. If no
     * object is found, this method should return an empty List.
     *
     * @param clazz the class of the objects
     * @param namedQuery the name of the query
     * @param queryParameter the query parameter
     *
     * @return List object
     */
    public List getObjects(Class clazz, String namedQuery, Object queryParameter) throws ComponentException;

    /**
     * Starts a new transaction
     */
    public void txBegin() throws ComponentException;

    /**
     * Commits a new transaction
     */
    public void txCommit() throws ComponentException;

    /**
     * Performs an explicit rollback of the currently active transaction.
     */
    public void txRollback() throws ComponentException;

    /**
     * persist all pending objects and closes the session
     */
    public void close() throws ComponentException;

    /**
     * Sets an additional feature on the DA session Implementations of the dal have to decide what kind of feature they
     * will offer. This feature should be seen as an informational thing, since an unregistered feature has to be a
     * standard feature. Some features may be optional. If an optional feature is not supported, it could be ignored if
     * the previous documentation says it is o.k.
     *
     * @param name feature name
     * @param feature feature to set
     * @param value the feature value
     */
    public void setFeature(String name, boolean feature, Object value) throws ComponentException;
}
