package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.util.BigDecimalCache;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.metaapplication.AttributeDescription;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;
import com.welroro.ccb.sfw.nls.NLSDictionary;
import com.welroro.ccb.sfw.persistence.FWPrimaryKeyFactory;
import com.welroro.ccb.sfw.remoting.dto.ReferenceDTO;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.exceptions.EclipseLinkException;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.internal.indirection.DatabaseValueHolder;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.mappings.AttributeAccessor;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.Record;

/**
 * This class is the base class for all objects persisted with EclipseLink.
 * This class offers support for the following features:
 * <ul>
 * <li>Registry based class lookup at runtime. Please look at {@link #lookupClassByName(String)} and
 * {@link #lookupClass(Class)} and {@link #lookupDescriptor(Class)}.
 * <li>Modification detection for clones for update
 * <li>Event hooks such as {@link #postWrite()}, {@link #postInsert()}, {@link #postUpdate()} and {@link #postMerge()}
 * <li>Invocation of the validation methods configured for a validation group
 * <li>Propagation of changes to the domain object cache invalidation
 * </ul>
 * @see #delete()
 */
public abstract class AbstractDomainObject
        implements AbstractDomainObjectI
{
    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AbstractDomainObject.java, " +
        ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    public static final Object[] _nullObjectField = new Object[0];
    public static final Class<?>[] _nullClassField = new Class[0];
    public static final String[] _nullStringField = new String[0];
    public static final BigDecimal INIT_REC_VERSION = new BigDecimal(0);
    public static final ValueHolder INIT_REF_DATA_VALUE_HOLDER = new ReadOnlyValueHolder();
    /**
     * Prefix for public key value.
     * Public key values are padded on the left with this prefix up to the requested length.
     */
    public static final String PUBLIC_KEY_VALUE_PREFIX = "0";

    /** Logger. */
    protected static final Logger _log = Logger.getLogger("SystemLog");

    /** This map contains all translation information between known classes. */
    private static HashMap<Class<?>, Class<?>> _classLookupMap;
    /** internal flag. If 'yes' the object was newly created and will be inserted. */
    private boolean _new;
    /**
     * internal flag. If 'yes' then this object was marked as modified in the current transaction context.
     */
    private boolean _modified;
    /**
     * internal flag. If 'yes' the instance was created with <code>getCloneForUpdate()</code>.
     */
    private boolean _cloneForUpdate;
    /**
     * reference to the parent of this object.
     * if this object is a clone for update this references the read only parent object.
     * Use the method {@link #getOriginalObject()} to access it.
     */
    private AbstractDomainObject _parentObject;
    /**
     * This flag must always be set as soon as one of the directly aggregated objects was changed.
     */
    protected boolean _valueHolderChanged;
    /** Class description of the current object. */
    private ClassDescription _classDescription;

    /**
     * Set flag for clone for update.
     * @param pFlag The flag.
     */
    public void setCloneForUpdate(boolean pFlag)
    {
        _cloneForUpdate = pFlag;
    }

    /**
     * Get the base class name from the class description.
     * @return the name of the base class
     */
    protected String getBaseClassName()
    {
        return getClassDescription().getBaseClassName();
    }

    /**
     * Set the aggregating parent. Does nothing by default.
     * @param p_aggregatingParent The aggregating parent object
     */
    public void setAggregatingParent(AbstractDomainObject p_aggregatingParent)
    {
        // do nothing
    }

    /**
     * Checks whether this object is modified compared to the passed backup and sets the modified flag of this object
     * and of the base object if so.
     * Fields are compared by equals, aggregates by their own <code>checkObjectModified</code> method.
     * It stops at the first difference found.
     * @param backupClone clone defined for backup of this instance
     * @param baseObject the object to be flagged as modified as well
     * @exception ComponentException
     */
    void checkObjectModified(AbstractDomainObject backupClone,
                                  AbstractDomainObject baseObject)
            throws ComponentException
    {
        // if the object is already modified there is no need to check the modification state again
        if (getModified()) { // is the object already modified ?
            return;
        }

        // A changed value holder marks both this object and the base object, because a
        // relationship change does not show in the compared fields.
        if (_valueHolderChanged) { // has a value holder changed ? This is NOT the same as a changed modified flag !
            setModified(true); // set modified for current and its parent
            baseObject.setModified(true);
            return;
        }

        // The comparison stops at the first difference, so the result only says whether something
        // changed, not what changed.
        CompareDescriptor cDesc = this.getClassDescription().getCompareDescriptor();
        // Check all fields for modification
        int lSize = cDesc.fields.size();
        for (int i = 0; i < lSize; i++) {
            AttributeAccessor l_accessor = cDesc.fields.get(i);
            Object thisValue = l_accessor.getAttributeValueFromObject(this);
            Object backupValue = l_accessor.getAttributeValueFromObject(backupClone);
            if (thisValue == null) { // is the current value null ?
                if (backupValue != null) { // the backup value was not null
                    baseObject.setModified(true);
                    setModified(true);
                    return;
                }
            }
            else if (!(thisValue.equals(backupValue))) {
                setModified(true);
                baseObject.setModified(true);
                return;
            }
        }
        // compare aggregates by using their modified flag. This flag is set by the aggregates method
        // checkObjectModified if they are modified.
        lSize = cDesc.aggregates.size();
        for (int i = 0; i < lSize; i++) {
            AttributeAccessor l_accessor = cDesc.aggregates.get(i);
            Object thisValue = l_accessor.getAttributeValueFromObject(this);
            Object backupValue = l_accessor.getAttributeValueFromObject(backupClone);
            if (thisValue == null) { // is the current value null ?
                if (backupValue != null) { // the backup value was not null
                    setModified(true);
                    baseObject.setModified(true);
                    return;
                }
            }
            else {
                // the current value is set but the backup value is null
                if (backupValue == null) {
                    setModified(true);
                    baseObject.setModified(true);
                    return;
                }
                // check modification for our current aggregate
                ((AbstractDomainObject)thisValue).checkObjectModified(
                                            (AbstractDomainObject)backupValue, baseObject);
                // If the aggregate became modified, this object is flagged too; baseObject was
                // already flagged by the recursive call.
                if (((AbstractDomainObject)thisValue).getModified()) {
                    setModified(true);
                    return;
                }
            }
        }
    }

    /**
     * Returns the names of attributes that have been changed compared to its original object.
     * The method is only usable from clones for update.
     * @return the names of the modified attributes or an empty array in case it is not a clone for update
     * @exception ComponentException
     */
    protected String[] getModifiedCompareableAttributesNames()
            throws ComponentException
    {
        // Only clones for update have an original object to compare against; other objects would
        // fail in getOriginalObject.
        if (!isCloneForUpdate()) {
            return new String[0];
        }

        List<String> names = new ArrayList<String>();
        AbstractDomainObject original = getOriginalObject();

        CompareDescriptor cDesc = this.getClassDescription().getCompareDescriptor();
        // Check all fields for modification
        int lSize = cDesc.fields.size();
        for (int i = 0; i < lSize; i++) {
            AttributeAccessor l_accessor = cDesc.fields.get(i);
            Object originalValue = l_accessor.getAttributeValueFromObject(original);
            Object currentValue = l_accessor.getAttributeValueFromObject(this);
            if (originalValue == null) {
                if (currentValue != null) {
                    names.add(l_accessor.getAttributeName());
                }
            }
            else {
                if (!(originalValue.equals(currentValue))) {
                    names.add(l_accessor.getAttributeName());
                }
            }
        }
        // compare aggregates by using their modified flag. This flag is set by the aggregates method
        // checkObjectModified if they are modified.
        lSize = cDesc.aggregates.size();
        for (int i = 0; i < lSize; i++) {
            AttributeAccessor l_accessor = cDesc.aggregates.get(i);
            Object originalValue = l_accessor.getAttributeValueFromObject(original);
            Object currentValue = l_accessor.getAttributeValueFromObject(this);
            if (originalValue == null) { // is the original value null ?
                if (currentValue != null) {
                    names.add(l_accessor.getAttributeName());
                }
            }
            else {
                // For aggregates, this relies on the modified flag set by checkObjectModified on
                // the current aggregate rather than comparing values, so it is only accurate
                // after that check has run.
                if ((currentValue == null)
                        || ((AbstractDomainObject)currentValue).getModified()) { // check modified flag of aggregate
                    names.add(l_accessor.getAttributeName());
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Handle post COMMIT tasks. After a successful commit the original object of a new object is marked as
     * not new anymore and the aggregated objects are processed as well.
     * @param commit_ok indicates if the commit was successfully or not
     */
    void doPostCommit(boolean commit_ok)
    {
        // postCommit failures are only logged, so a faulty hook in one object cannot stop the
        // flags of the remaining objects from being reset.
        try {
            postCommit(commit_ok);
        }
        catch (Throwable t) {
            // exceptions in postCommit are logged and ignored
            _log.severe("Exception in postCommit for object " + this.getClass().getName() + "@" + System.identityHashCode(this) + t);
        }
        // Only a successful commit of a new object clears the new flag. After a failed commit the
        // object stays new so it is inserted again on retry.
        if (commit_ok && this.isNew()) {
            // the entity is now persisted
            try {
                // The flag is cleared on the original object because that is the instance that
                // lives on after the transaction; this throws if there is no original object.
                AbstractDomainObject ado = this.getOriginalObject();
                ado.setNew(false); // mark the original object as persisted
                Vector<AbstractDomainObject> l_aggregateVector = getAggregatedObjects();
                if (l_aggregateVector != null) {
                    int lSize = l_aggregateVector.size();
                    for (int i = 0; i < lSize; i++) {
                        AbstractDomainObject l_aggregate = l_aggregateVector.get(i);
                        // Aggregates are processed recursively only while this object is new, so
                        // aggregates of an already persisted object are not visited here.
                        l_aggregate.doPostCommit(commit_ok);
                    }
                }
            }
            catch (ComponentException e) {
                _log.severe("Exception in doPostCommit for object " + this.getClass().getName() + "@" + System.identityHashCode(this) + e);
            }
        }
    }

    /**
     * Hook for processing before insert. Does nothing by default.
     * @param pEvent
     * @throws ComponentException
     * @throws ValidationException
     */
    public void aboutToInsert(org.eclipse.persistence.descriptors.DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // code for future use
    }

    /**
     * Hook for processing before update. Aggregate objects return immediately.
     * @param pEvent
     * @throws ComponentException
     * @throws ValidationException
     */
    public void aboutToUpdate(org.eclipse.persistence.descriptors.DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        if (isAggregateObject()) {
            return;
        }
    }

    /**
     * Hook for processing before deletion. Delegates to {@link #aboutToDelete()}.
     * @param pEvent
     * @throws ComponentException
     * @throws ValidationException
     * @see #preDelete()
     */
    public final void aboutToDelete(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        aboutToDelete();
    }

    /**
     * Hook for processing before deletion. Does nothing by default.
     * @throws ComponentException
     * @throws ValidationException
     * @see #preDelete()
     */
    public void aboutToDelete()
            throws ComponentException, ValidationException
    {
        // code for future use
    }

    /**
     * Copies data of this object into the passed clone. By default the "new" flag is copied.
     * @param pClone
     */
    public void copyDataInClone(AbstractDomainObject pClone)
    {
        pClone._new = this._new;
    }

    /**
     * Hook to set up the aggregated objects of a new object. Does nothing by default.
     * @throws ComponentException
     * @throws ValidationException
     */
    public void createAggregatedObjects()
            throws ComponentException, ValidationException
    {
        // code for future use
    }

    /**
     * Take care that the object will be marked for deletion and a reference for it is registered in the current
     * transaction context.
     * @throws ComponentException
     */
    @Override
    public void delete()
            throws ComponentException
    {
        TransactionContext.getCurrent().deleteObject(this);
    }

    /**
     * Returns the directly aggregated objects.
     * @return list of all directly aggregated objects, null by default
     */
    public Vector<AbstractDomainObject> getAggregatedObjects()
    {
        return null;
    }

    /**
     * Get the class description for this object.
     * @return the class description
     */
    ClassDescription getClassDescription()
    {
        // The class description is looked up lazily and cached per instance.
        if (this._classDescription == null) {
            this._classDescription = ClassDescription.getClassDescription(this.getClass());
        }
        return this._classDescription;
    }

    /**
     * Returns the value of the primary key.
     * By default this implementation throws an exception, so every implementation using it must override it.
     * @return the value of the PK
     * @throws ComponentException
     */
    @Override
    public long getIDI()
            throws ComponentException
    {
        // The id0051 error code is checked in getPrimaryKeyValues to detect classes that do not
        // override this method.
        throw new ComponentException("FUNC_FRMWK_SRV.id0051",
                                     new Object[] { "getIDI()", getClass().getName(), getClassDescription().getDatabaseTableNames() });
    }

    @Override
    public <T extends AbstractDomainObject> T getInstanceForUpdate()
            throws ComponentException
    {
        return (T) TransactionContext.getCurrent().getInstanceForUpdate(this);
    }

    /**
     * Get the clone for update of the current instance. If this instance already is a clone for update it is
     * returned itself.
     * @return the clone object
     */
    @Override
    public <T extends AbstractDomainObject> T getCloneForUpdate()
    {
        if (isCloneForUpdate()) {
            return (T) this;
        }
        else {
            return getInstanceForUpdate();
        }
    }

    /**
     * Get flag if object is "dirty" in the context of this transaction.
     * @return true if the object is marked as modified or is new.
     */
    public boolean getModified()
    {
        return _modified || _new;
    }

    public ObjectID getObjectID() {
        try {
            // Aggregates and transient objects have no identity of their own, so they get no
            // object ID.
            if (getClassDescription().isAggregate() || isTransientObject()) {
                return null;
            }

            return ObjectID.getObjectID(getClassDescription().getInheritanceMappingRoot(), getPrimaryKeyValues());
        }
        catch (SystemException pE) {
            throw pE;
        }
        catch (RuntimeException pE) {
            throw new SystemException("FUNC_FRMWK_SRV.id0060", pE, new Object[] { getClass().getName(),  pE});
        }
    }

    /**
     * Get the original (read only) object of this clone for update.
     * @return the read only object
     * @exception ComponentException if the object has no parent
     */
    @Override
    public <T extends AbstractDomainObject> T getOriginalObject()
            throws ComponentException
    {
        if (_parentObject == null) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0030", new Object[] { getClass().getName() });
        }
        return (T) _parentObject;
    }

    /**
     * Checks, if the object has a parent object. This is the case, if the object is a clone for update.
     * @return true, if this instance has a parent object
     */
    public boolean hasOriginalObject() {
        return (_parentObject != null);
    }

    /**
     * Returns the values of the primary key.
     * If a primary key attribute holds a value holder, the key value is taken from the database row or from
     * the {@link #getIDI()} of the referenced object.
     * @return value of the key primary key or null if a key value is missing
     */
    public Serializable[] getPrimaryKeyValues()
    {
        ClassDescription l_class = getClassDescription();
        AttributeDescription[] l_keyAttributes = l_class.getPrimaryKeyAttributes();
        String[] l_keyColumnNames = l_class.getPrimaryKeyFieldNames();
        Field l_keyField = null;
        // The key attributes and the key column names are expected to be in the same order and of
        // the same length; index i is used for both.
        int lSize = l_keyColumnNames.length;
        Serializable l_keyValues[] = new Serializable[lSize];
        try {
            for (int i = 0; i < lSize; i++) {
                l_keyField = l_keyAttributes[i].getField();
                Object l_keyElement = l_keyField.get(this);
                Object l_keyValue = null;
                if (l_keyElement instanceof ValueHolderInterface) {
                    // Reading the key from the row that is already loaded avoids a SELECT; only
                    // without a row is the referenced entity materialized.
                    if (l_keyElement instanceof DatabaseValueHolder) { // special logic for database value holders
                        DatabaseValueHolder l_dbValueHolder = (DatabaseValueHolder)l_keyElement;
                        // try to access the referenced value without a SELECT access
                        AbstractRecord row = l_dbValueHolder.getRow();
                        if (row == null) {
                            // without a row we have to materialize the entity and ask that entity
                            AbstractDomainObject resultAdo = (AbstractDomainObject)l_dbValueHolder.getValue();
                            if (resultAdo != null) {
                                l_keyValue = resultAdo.getIDI();
                            }
                        }
                        else {
                            l_keyValue = ((Record) row).get(l_keyColumnNames[i]);
                        }
                    }
                    else if (l_keyElement instanceof ValueHolder) {
                        ValueHolder lValueHolder = (ValueHolder)l_keyElement;
                        // materialize the entity and ask that entity
                        AbstractDomainObject resultAdo =  (AbstractDomainObject)lValueHolder.getValue();
                        if (resultAdo != null) {
                            try {
                                l_keyValue = resultAdo.getIDI();
                            } catch (ComponentException e) {
                                // Only the "getIDI not implemented" error falls back to the value
                                // holder text; any other error is rethrown.
                                if (!"FUNC_FRMWK_SRV.id0051".equals(e.getErrorCode())) {
                                    throw e;
                                }
                                if (_log.isLoggable(Level.FINE)) {
                                    _log.logp(Level.FINE, this.getClass().getName(), "getPrimaryKeyValues",
                                              "Method getIDI not implemented for class "
                                                      + resultAdo.getClass().getName());
                                }
                                // fall back to the string representation of the value holder
                                l_keyValue = l_keyElement.toString();
                            }
                        }
                    }
                    else {
                        l_keyValue = l_keyElement.toString();
                    }
                }
                else {
                    l_keyValue = l_keyElement;
                }

                // a missing key value makes the primary key incomplete
                if (SVLNullConversion.isNull(l_keyValue)) {
                    if (!l_class.isAbstract()) {
                        _log.severe("No value found for primary key field '" + l_keyColumnNames[i]
                                            + "' in class " + l_class.getName());
                    }
                    return null;
                }
                // Storing a non-Serializable value fails with a ClassCastException from this cast,
                // which the RuntimeException handler below catches; ArrayStoreException does not
                // arise here because the array is created as Serializable[].
                l_keyValues[i] = (Serializable)l_keyValue;
            }
            return l_keyValues;
        }
        catch (ComponentException e) {
            String msg = "No access to primary key field '" + l_keyField.getName() + "' of class '" + getClass().getName() + "'";
            // A new object may not have its key yet, so the error is only logged and a partly
            // filled array is returned; for persisted objects it is fatal.
            if (isNew()) {
                _log.logp(Level.SEVERE, this.getClass().getName(), "getPrimaryKeyValues", msg, e);
                return l_keyValues;
            }
            throw new SystemException("FUNC_FRMWK_SRV.id0059", e, new Object[]{ msg });
        }
        catch (IllegalAccessException e) {
            String msg = "No access to primary key field '" + l_keyField.getName() + "' of class '" + getClass().getName() + "'";
            if (isNew()) {
                _log.logp(Level.SEVERE, this.getClass().getName(), "getPrimaryKeyValues", msg, e);
                return l_keyValues;
            }
            throw new SystemException("FUNC_FRMWK_SRV.id0059", e, new Object[]{ msg });
        }
        catch (ArrayStoreException e) {
            String msg = "At least one of the primary key elements of class '" + getClass().getName() + "' is not Serializable. " +
                           "Each primary key field value must implement the interface '" + Serializable.class.getName() + "'.";
            if (isNew()) {
                _log.logp(Level.SEVERE, this.getClass().getName(), "getPrimaryKeyValues", msg, e);
                return l_keyValues;
            }
            throw new SystemException("FUNC_FRMWK_SRV.id0059", e, new Object[]{ msg });
        }
        catch (RuntimeException e) {
            String msg = "No access to primary key field '" + l_keyField.getName() + "' of class '" + getClass().getName() + "'";
            if (isNew()) {
                _log.logp(Level.SEVERE, this.getClass().getName(), "getPrimaryKeyValues", msg, e);
                return l_keyValues;
            }
            throw new SystemException("FUNC_FRMWK_SRV.id0059", e, new Object[]{ msg });
        }
    }

    /**
     * Registers the primary key for the new object in the current transaction.
     * If no primary key values are passed, they are determined by {@link #getPrimaryKeyValues()}.
     * @param pKeyValues the values of the primary key as Serializable objects or null if to derive the pk elements.
     * @return the registered primary key values
     */
    public Serializable[] registerPrimaryKeyValues(Serializable...pKeyValues) {
        // EclipseLink cannot change a primary key, so registration is only allowed before the
        // first insert.
        if (!isNew()) {
            throw new IllegalStateException(
                    "Can not register primary key on a already persisted object. EclipseLink does not support change of primary keys!");
        }
        if (getClassDescription().isAggregate() || isTransientObject()) {
            throw new IllegalStateException(
                    "Class is a aggregate or transient object. Those objects cannot have primary keys registered.");
        }
        Serializable[] lPrimaryKeyValues;
        // Both null and an empty varargs array mean the key is derived from the object's own
        // fields.
        if ( (pKeyValues == null) || (pKeyValues.length < 1) ) {
            lPrimaryKeyValues = getPrimaryKeyValues();
        } else {
            lPrimaryKeyValues = pKeyValues;
        }
        final ObjectID lObjectID = ObjectID.getObjectID(getClassDescription().getInheritanceMappingRoot(), lPrimaryKeyValues);
        TransactionContext.getCurrent().registerNewObject(lObjectID, this);
        return lPrimaryKeyValues;
    }

    /**
     * Retrieves the translated attribute value for the locale of the current service context.
     * @param pAttributeName the name of the attribute which is translated
     * @param pAttributeValue the untranslated value of the attribute
     * @return the translated string of the attribute or the passed value if there is no translated value or a NLS exception
     */
    public String getTranslation(String pAttributeName, String pAttributeValue) {
        String result = null;
    Locale currLocale;
    try {
      currLocale = ServiceContext.getCurrent().getLocale();
      // The object ID is used as the NLS key, so a class without getIDI falls back to the
      // untranslated value.
      result = NLSDictionary.getInstance().getTranslation(currLocale, getBaseClassName(),
                              pAttributeName, Long.toString(this.getIDI()));
    }
    catch (ComponentException ex) {
        _log.logp(Level.WARNING, getClass().getName(), "getTranslation", "Error getting NLS information", ex);
        // in case of exception return the parameter value
        result = pAttributeValue;
    }
    if (result == null) {
      result = pAttributeValue;
    }
    return result;
    }

    /**
     * If the object uses an aggregation relationship, this method may set inverse relationship for the
     * aggregated objects.
     */
    public void initAggregationRelationship()
    {
        // code for future use
    }

    /**
     * Test whether the object is read only.
     * @return true if the class of the object is read only
     */
    public final boolean isReadOnlyObject()
    {
        return getClassDescription().isReadOnly();
    }

    /**
     * Test whether the object is reference data.
     * @return true if the class of the object is reference data or false if it is an other type of object
     */
    public final boolean isReferenceDataObject()
    {
        return getClassDescription().isReferenceData();
    }
    /**
     * Test whether the object is an singleton.
     * @return true if the class of the object is an singleton
     */
    public final boolean isSingletonObject()
    {
        return getClassDescription().isSingleton();
    }
    /**
     * Test whether the object is a transient object.
     * @return true if the class of the object is not persistent
     */
    public final boolean isTransientObject()
    {
        return !getClassDescription().isPersistent();
    }
    /**
     * Test whether the object is an aggregate.
     * @return true if the object is an aggregate
     */
    public final boolean isAggregateObject()
    {
        return getClassDescription().isAggregate();
    }

    /**
     * Returns the internal clone for update flag.
     * @return true, if it is a clone versus a read only object
     */
    @Override
    public final boolean isCloneForUpdate()
    {
        return _cloneForUpdate;
    }

    /**
     * Test if the object was deleted in the current transaction context.
     * @return always false
     * @see #delete
     */
    public boolean isDeleted()
    {
        return false;
    }

    /**
     * Test if this object is a new object.
     * @return true if the object is a new object
     */
    @Override
    public final boolean isNew()
    {
        return _new;
    }

    /**
     * Test object if it can be physically removed from the database.
     * @return true if the object can be removed from database otherwise false. Aggregates, reference data and read
     * only objects return false.
     */
    public boolean isRemovable()
    {
        if (isAggregateObject() || isReferenceDataObject() || isReadOnlyObject()) {
            return false;
        }
        return true;
    }

    /**
     * Lookup a class in the registry to find a implementation class which replaces a base class passed and return it.
     * The lookup table is stored under /FUNC_FRMWK_SRV/ClassLookupTable under the long class name of the base class and the
     * long class name of the extension class as the value of the node.
     * On first use the registry entries are read into a map.
     * @param pClass the class to lookup
     * @return the class to instantiate (orginal class or the replacement)
     * @throws ComponentException if a configured class is not found.
     */
    public static Class<?> lookupClass(Class<?> pClass)
            throws ComponentException
    {
        // This check runs without a lock; initClassLookupTable is synchronized and checks again,
        // so the table is built only once.
        if (_classLookupMap == null) {
            initClassLookupTable();
        }
        Class<?> lTo = _classLookupMap.get(pClass);
        if (lTo != null) {
            return lTo;
        }
        else {
            return pClass;
        }
    }


    private static synchronized void initClassLookupTable()
                throws ComponentException
    {
        if (_classLookupMap != null) {
            return;
        }
        RegistryNode node = Registry.getInstance().getNode("/FUNC_FRMWK_SRV/ClassLookupTable");
        if (node == null) {
            if (_log.isLoggable(Level.FINE)) {
                _log.fine("No registry node found with path /FUNC_FRMWK_SRV/ClassLookupTable");
            }
            // A missing registry node leaves an empty map, so every class maps to itself and the
            // registry is not read again.
            _classLookupMap = new HashMap<Class<?>, Class<?>>(0);
            return;
        }
        RegistryEntry[] entries = node.listEntries();
        HashMap<Class<?>, Class<?>> lClassMap = new HashMap<Class<?>, Class<?>>(entries.length);
        for (int i = 0; i < entries.length; i++) {
            Class<?> lFrom;
            try {
                // A missing key class aborts the whole table build, while other runtime errors
                // only skip the entry.
                lFrom = Class.forName(entries[i].getKey());
            }
            catch (ClassNotFoundException e) {
                _log.warning("Class " + entries[i].getKey() + " configured in the registry under '/FUNC_FRMWK_SRV/ClassLookupTable'" +
                                     " not found. Please check spelling and/or the shipment. Maybe it is an obfuscation problem and " +
                                     "the class in the key and the value have to be excluded from obfuscation.");
                throw new ComponentException("FUNC_FRMWK_SRV.id0027", e, new Object[]{ entries[i].getKey(), e });
            }
            catch (RuntimeException e) {
                _log.warning("Class " + entries[i].getKey() + " configured in the registry under '/FUNC_FRMWK_SRV/ClassLookupTable'" +
                                     " not found. Please check spelling and/or the shipment.");
                continue;
            }
            Class<?> lTo;
            try {
                lTo = Class.forName(entries[i].getValue());
            }
            catch (ClassNotFoundException e) {
                _log.warning("Class " + entries[i].getValue() + " configured in the registry under '/FUNC_FRMWK_SRV/ClassLookupTable'" +
                                     " not found with key " + entries[i].getKey() + ". Please check spelling and/or the shipment. " +
                                     "Maybe it is an obfuscation problem and " +
                                     "the class in the key and the value have to be excluded from obfuscation.");
                throw new ComponentException("FUNC_FRMWK_SRV.id0027", e, new Object[]{ entries[i].getValue(), e });            }
            lClassMap.put(lFrom, lTo);
        }

        // The map is published only after it is filled, so readers without the lock never see a
        // partly built table.
        _classLookupMap = lClassMap;
    }

    /**
     * Looks up the class using the registry and invokes the given static method without parameters.
     * @param pClassName name of class
     * @param pMethodToInvoke the method to invoke
     * @return the result of the invoked method
     * @throws ComponentException if a class name or the expected method is not found.
     * @throws ValidationException
     */
    public static Object lookupClassAndInvokeMethod(String pClassName, String pMethodToInvoke)
            throws ComponentException, ValidationException
    {
        if (_log.isLoggable(Level.FINE)) {
            _log.fine("Invoking method '" + pMethodToInvoke + "' for class '" + pClassName + "'.");
        }
        Class<?> cl = lookupClassByName(pClassName);
        try {
            Method meth = cl.getDeclaredMethod(pMethodToInvoke, AbstractDomainObject._nullClassField);
            // Only static methods without parameters can be invoked; the null target only works
            // for a static method.
            return meth.invoke(null, (Object[])null);            // static method null object as first parameter
        }
        catch (InvocationTargetException e) {
            // get the exception of the invoked method
            Throwable targetException = e.getTargetException();
            // if the target exception is a ComponentException just forward it
            if (targetException instanceof ComponentException) {
                // A ComponentException thrown by the invoked method is forwarded unchanged so
                // callers see the original error code.
                throw (ComponentException) targetException;
            }
            throw new ComponentException("FUNC_FRMWK_SRV.id0014", targetException,
                                         new Object[] { cl.getName(), pMethodToInvoke });
        }
        catch (NoSuchMethodException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0015", e, new Object[] { pMethodToInvoke, cl.getName() });
        }
        catch (IllegalAccessException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0016", e, new Object[] { pMethodToInvoke, cl.getName() });
        }
        catch (SecurityException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0015", e, new Object[] { pMethodToInvoke, cl.getName() });
        }
        catch (Exception e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0027", e, new Object[] { cl.getName(), e });
        }
    }

    /**
     * Get class by the registry. The name of the class is translated if a registry entry is present for the class.
     * @param pClassName name of class
     * @throws ComponentException if a class name is not found.
     */
    public static Class<?> lookupClassByName(String pClassName)
            throws ComponentException
    {
        try {
            Class<?> lFrom = Class.forName(pClassName);
            return lookupClass(lFrom);
        }
        catch (ClassNotFoundException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0027", e, new Object[]{ pClassName, e });
        }
    }

    /**
     * Get the descriptor for a specific class by using the registry.
     * @param pPersistenceClassName name of the class for which you want a descriptor
     * @return the descriptor with one of the found class names
     * @throws ComponentException
     * @see #lookupClassByName(String)
     * @deprecated This method shall not be used. Use {@link #lookupDescriptor(Class)} instead.
     */
    @Deprecated
    public static RelationalDescriptor lookupDescriptor(String pPersistenceClassName)
                    throws ComponentException
    {
        try {
            return (RelationalDescriptor)AbstractDomainObject.lookupClassAndInvokeMethod(pPersistenceClassName, "descriptor");
        }
        catch (ValidationException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0014", e,
                                         new Object[] { pPersistenceClassName, "descriptor", e });
        }
    }

    /**
     * Get the descriptor for a specific class by using the registry.
     * @param pPersistenceClass class for which you want a descriptor
     * @return the descriptor with one of the found class names
     * @throws ComponentException
     * @see #lookupClassByName(String)
     */
    public static RelationalDescriptor lookupDescriptor(Class<?> pPersistenceClass)
                    throws ComponentException
    {
        try {
            return (RelationalDescriptor)AbstractDomainObject.lookupClassAndInvokeMethod(pPersistenceClass.getName(), "descriptor");
        }
        catch (ValidationException e) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0014", e,
                                         new Object[] { pPersistenceClass.getName(), "descriptor", e });
        }
    }

    public void postBuild() throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postBuild(DescriptorEvent pEvent) throws ComponentException, ValidationException
    {
        // clones for update get their aggregation relationship initialized in postClone
        if (!isCloneForUpdate()) {
            initAggregationRelationship();
        }
        postBuild();
    }

    public void postClone()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postClone(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // The clone flag and parent link must be set before the hooks below, because
        // copyDataInClone and validation rely on isCloneForUpdate and getOriginalObject.
        setCloneForUpdate(true);
        AbstractDomainObject object = (AbstractDomainObject)pEvent.getOriginalObject();
        _parentObject = object;
        object.copyDataInClone(this);
        initAggregationRelationship();
        // Every clone for update is registered for validation in the current transaction.
        TransactionContext.getCurrent().addValidateObject(this);
        postClone();
    }

    public void postCommit(boolean commit_ok)
    {
        // do nothing
    }

    public void postDelete()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postDelete(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        postDelete();
        // Deletion notifications are delayed until after commit, so a rolled-back delete does not
        // invalidate caches.
        propagateChanges(false);
    }

    public void postInsert()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    /**
     * Insert handling post insert. This invokes {@link #postInsert()} and then resets the modified flag
     * and the value holder changed flag.
     * @param pEvent
     * @throws ComponentException
     * @throws ValidationException
     */
    public void postInsert(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // The flags are reset after the hook runs, so postInsert still sees the object as
        // modified.
        postInsert();
        setModified(false);
        _valueHolderChanged = false;
    }

    public void postMerge()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public void postMerge(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // Only the merged shared object propagates changes; clones do not, because their changes
        // reach the cache through the merge.
        if (!isCloneForUpdate()) {
            propagateChanges(true);
        }
        postMerge();
    }

    public void postRefresh()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postRefresh(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        postRefresh();
    }

    public void postUpdate()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postUpdate(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // The flags are reset before postUpdate, unlike postInsert, so postUpdate sees the object
        // as unmodified.
        setModified(false);
        _valueHolderChanged = false;
        postUpdate();
    }

    public void postValidate()
            throws ValidationException, ComponentException
    {
        // do nothing
    }

    public void postWrite()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void postWrite(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        postWrite();
    }

    public void preDelete()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void preDelete(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        preDelete();
    }

    public void preInsert()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void preInsert(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // The insert hook runs only for objects still flagged as new.
        if (isNew()) {
            preInsert();
        }
    }

    public void preUpdate()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    /**
     * Update handling pre update. This just force the {@link #preUpdate()} method
     * to be executed if the object is cloned for an update.
     * @param pEvent
     * @throws ComponentException
     * @throws ValidationException
     */
    public final void preUpdate(org.eclipse.persistence.descriptors.DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        // The update hook runs only on clones for update.
        if (isCloneForUpdate()) {
            preUpdate();
        }
    }

    public void preValidate()
            throws ValidationException, ComponentException
    {
        // do nothing
    }

    public void preWrite()
            throws ComponentException, ValidationException
    {
        // do nothing
    }

    public final void preWrite(DescriptorEvent pEvent)
            throws ComponentException, ValidationException
    {
        preWrite();
    }

    /**
     * Refresh the object from the database if it is a persistent object. All attribute values are read from the
     * database and replace the current values of the object.
     * @throws ComponentException if the object is not a persistent object.
     */
    @Override
    public void refreshObject()
            throws ComponentException
    {
        if (!getClassDescription().isPersistent()) {
            // refresh is not applicable
            throw new ComponentException("FUNC_FRMWK_SRV.id0034", new Object[] { getClass().getName() });
        }
        AbstractDomainObject ado;
        try {
            ado = (AbstractDomainObject)TransactionContext.getCurrent().getUnitOfWork().getParent().refreshObject(this);
        }
        catch (EclipseLinkException e) {
            throw AbstractFactory.handleTOPLink_RuntimeException("refreshObject", e);
        }
        // The refreshed instance must be this instance itself; a different instance means the
        // object was not refreshed in place.
        if (ado != this) {
            // something has gone wrong
            throw new ComponentException("FUNC_FRMWK_SRV.id0036", new Object[] { getClass().getName() });
        }
    }

    /**
     * Sets the internal flag if this instance is modified or not.
     * @param pModified the flag
     */
    @Override
    public void setModified(boolean pModified)
    {
        _modified = pModified;
    }

    /**
     * Sets and resets the flag "is new".
     * @param val The flag
     */
    public final void setNew(boolean val)
    {
        _new = val;
    }

    /**
     * Marks value holders as "changed".
     */
    @Deprecated
    public void setValueHoldersChanged()
    {
        _valueHolderChanged = true;
    }

    public void setValueHoldersChanged(boolean pValue)
    {
        _valueHolderChanged = pValue;
    }

    /**
     * Unregister the object from the current transaction context.
     * @throws ComponentException if the object is not a new object or not a clone for update.
     */
    public void unregister()
            throws ComponentException
    {
        // Only new clones for update can be unregistered; read only and persisted objects are
        // refused.
        if (!isNew()) {
            // only new objects can be unregistered
            throw new ComponentException("FUNC_FRMWK_SRV.id0091");
        }
        if (!isCloneForUpdate()) {
            // unregister not allowed with read only objects
            throw new ComponentException("FUNC_FRMWK_SRV.id0030", new Object[] { getClass().getName() });
        }
        TransactionContext.getCurrent().unregister(this);
    }

    /**
     * Validation method which always invokes the "Commit" group of validations. To invoke custom validations, please
     * use the method {@link #validate(String)} instead.
     * @return true if successful
     * @throws ValidationException
     * @throws ComponentException
     * @see #validate(String)
     */
    @Override
    public boolean validateI() throws ValidationException, ComponentException
    {
        validate("Commit");
        return true;
    }

    /**
     * Invokes the validation methods configured for the passed validation group.
     * @param pValidationGroup The validation group
     * @throws ValidationException
     * @throws ComponentException if this object is not a clone for update or a validation method fails
     */
    public final void validate(String pValidationGroup) throws ValidationException, ComponentException {
        // Validation is only allowed on clones for update.
        if (!this.isCloneForUpdate()) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0038");
        }

        // call the validate methods only if they are configured
        Set<Method> valSet = getClassDescription().getValidationMethods(pValidationGroup);
        if (valSet.isEmpty()) {
            return;
        }

        for (Method validator : valSet) {
            try {
                validator.invoke(this, _nullObjectField);
            } catch (InvocationTargetException e) {
                Throwable target = e.getTargetException();
                // ComponentException and SystemException from a validator are rethrown unchanged;
                // anything else is logged and wrapped.
                if (target instanceof ComponentException) {
                    throw (ComponentException) target;
                }
                if (target instanceof SystemException) {
                    throw (SystemException) target;
                }
                _log.log(Level.SEVERE, "Unexpected exception in validation method '" + validator.getName()
                        + "' in class '" + getClass().getName() + "': " + target, target);
                throw new ComponentException("FUNC_FRMWK_SRV.id0014", target, new Object[] { getClass().getName(),
                        validator.getName(), target });
            } catch (IllegalAccessException e) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0015", e, new Object[] { validator.getName(),
                        getClass().getName() });
            } catch (IllegalArgumentException e) {
            // validation methods must not take parameters
            _log.severe("IllegalArgumentException invoking validation method '" + validator.getName()
                    + "' in class '" + getClass().getName()
                    + "'. Validation methods must not take parameters. Check class dictionary entry.");
            throw new ComponentException("FUNC_FRMWK_SRV.id0039", e, new Object[] {});
            }
        }
    }

    protected void propagateChanges(boolean pPropagateInstantly) {
        if (getClassDescription().isChangePropagationSupported()) {
            DomainObjectCacheInvalidator.PropagationMode propagationMode = getClassDescription().getChangePropagationMode();
            if (propagationMode != null) {
                // Every known mode propagates the same way here; the mode only controls whether
                // propagation is supported at all.
                switch (propagationMode) {
                case CREATE:
                case UPDATE:
                case DELETE:
                case ALWAYS:
                    if (pPropagateInstantly) {
                        DomainObjectCacheInvalidationManager.DomainObjectCacheInvalidationManagerHolder.getInstance()
                                .notify(this);
                    } else {
                        // We delay the notification to after the commit
                        TransactionContext.getCurrent().addTransactionSynchronizationListener(new TransactionSynchronizationListenerAdapter() {
                            @Override
                            public void transactionCommitted(TransactionSynchronizationEvent pE) {
                                DomainObjectCacheInvalidationManager.DomainObjectCacheInvalidationManagerHolder.getInstance()
                                        .notify(AbstractDomainObject.this);
                            }
                        });
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Optimization method to reduce memory for special values used. Strings are replaced by their
     * String.intern() value and Big Decimal numbers by the values of the BigDecimalCache.
     */
    public void internColumnValue(DatabaseRecord pDbRecord, String pColumn) {
        if (pDbRecord != null) {
            Object lObj = pDbRecord.get(pColumn);
            if (lObj != null) {
                if (lObj instanceof String) {
                    String lInternString = (String)lObj;
                    lInternString = lInternString.intern();
                    pDbRecord.put(pColumn, lInternString);
                } else if (lObj instanceof BigDecimal) {
                    // The value is read from the record a second time; it is the same value as
                    // lObj.
                    BigDecimal lCacheCandidate = (BigDecimal)pDbRecord.get(pColumn);
                    lCacheCandidate = BigDecimalCache.valueOf(lCacheCandidate);
                    pDbRecord.put(pColumn, lCacheCandidate);
                }
              pDbRecord.get("");
            }
        }
    }

    /**
     * Optimization method to reduce memory for special values used. Strings are replaced by their
     * String.intern() value and Big Decimal numbers by the values of the BigDecimalCache.
     */
    public void internColumnValues(DatabaseRecord pDbRecord) {
        if (pDbRecord != null) {
            Vector<Object> lValues = pDbRecord.getValues();
            // we do intern the values directly to avoid additional call of put in record for each element
            int lSize = lValues.size();
            for (int i = 0; i < lSize; i++) {
                Object lObject = lValues.get(i);
                if (lObject instanceof String) {
                    String lInternString = (String)lObject;
                    lInternString = lInternString.intern();
                    lValues.set(i, lInternString);
                } else if (lObject instanceof BigDecimal) {
                    BigDecimal lCacheCandidate = (BigDecimal)lObject;
                    lCacheCandidate = BigDecimalCache.valueOf(lCacheCandidate);
                    lValues.set(i, lCacheCandidate);
                }
            }
          pDbRecord.get("");
        }
    }

    /**
     * Ensures that an entity is not null and throws an error if so.
     * This allows for more readable code while fetching single entities.
     * @param pAdo entity to check
     * @param pErrorCode code of error
     * @param pKeys primary keys of object
     * @return the entity for chaining
     * @throws ComponentException when entity is null
     */
    public static <T extends AbstractDomainObject> T requireNotNull(T pAdo, String pErrorCode, Object... pKeys) {
        if (pAdo == null) {
            throw new ComponentException(pErrorCode, pKeys);
        }
        return pAdo;
    }

    /**
     * Helper class that handles reference and reference data values that may not be changed.
     *
     */
    protected static class ReadOnlyValueHolder extends ValueHolder {
        private static final long serialVersionUID = 1L;

        @Override
        public void setValue(Object pValue) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Creates the identifier of a new entity.
     * <ul>
     * <li>A private key value taken from the Framework's primary key sequence
     * <li>A public key derived from the private key in base 36, if the class has a public key attribute
     * </ul>
     * New private keys are taken until the derived public key is unique.
     *
     * @param pPrimaryKeySequence The primary key sequence
     * @param pPublicKeyLength The public key length
     * @return the entity identifier
     */
    protected ReferenceDTO createEntityIdentifier(String pPrimaryKeySequence, int pPublicKeyLength) {
        ReferenceDTO entityIdentifier = new ReferenceDTO();

        StringBuilder publickeybuilder = new StringBuilder();
        String publicKeyAttribute = getClassDescription().getPublicKey();

        long privateKeyValue;
        String base36, publicKeyValue;
        int prefixLength;

        // Loops until a public key is free: each pass draws a new private key, so a collision only
        // costs one sequence value. Without a public key attribute the first private key is kept
        // and the public key stays unset.
        do {
            privateKeyValue = FWPrimaryKeyFactory.instance().getNewPKeyValue(pPrimaryKeySequence);
            entityIdentifier.setPrivateKey(privateKeyValue);

            if (NullConversion.isNull(publicKeyAttribute)) {
                // There isn't defined a public key attribute for this entity
                break;
            }

            // base 36 representation in upper case
            base36 = Long.toString(privateKeyValue, 36).toUpperCase(Locale.ENGLISH);

            // calculate how many prefix '0' need to be added.
            prefixLength = (pPublicKeyLength > base36.length()) ? (pPublicKeyLength - base36.length()) : 0;

            // add the prefix and the value itself
            publickeybuilder.append(StringUtils.repeat(PUBLIC_KEY_VALUE_PREFIX, prefixLength)).append(base36);
            // shrink the built value up to the maximum length
            publicKeyValue = publickeybuilder.substring(publickeybuilder.length() - pPublicKeyLength);

            if (isPublicKeyValueUnique(publicKeyValue)) {
                entityIdentifier.setPublicKey(publicKeyValue);
                break;
            }

            // clear string builder for the next possible iteration
            publickeybuilder.setLength(0);
        } while (true);

        return entityIdentifier;
    }

    /**
     * Check if the public key value does not exist yet.
     * A lookup for an entity with the given public key value is made in the current unit of work.
     *
     * @param pPublicKeyValue
     * @return true if no entity with this public key value was found, false for a null value
     */
    protected boolean isPublicKeyValueUnique(String pPublicKeyValue) {
        // A null value is never reported as unique, so a null public key can never be accepted.
        if (NullConversion.isNull(pPublicKeyValue)) {
            return false;
        }

        String publicKey = this.getClassDescription().getPublicKey();
        ExpressionBuilder builder = new ExpressionBuilder();
        // The lookup goes through the current unit of work, so the public key is checked within
        // the current transaction context.
        Object domainObject = TransactionContext.getCurrent().getUnitOfWork().readObject(getClass(), builder.get(publicKey).equal(pPublicKeyValue));

        return NullConversion.isNull(domainObject);
    }
}
