/*
 * Keeps the local object cache in line with changes to domain objects, whether reported by another
 * node through a multicast request (respond) or by a local change (notify). When the
 * AfterDatabaseConnectEvent arrives, it marks each class from setClassesToInvalidate for ALWAYS
 * propagation. It then builds three lookups from the session descriptors: table name to classes,
 * entity identifier to classes, and class to unqualified primary key field names. respond and
 * notify both use these lookups to find the classes, build a key record for each one, and then
 * either reload reference data or invalidate the cached instance. After that they inform both
 * listener lists. setClassesToInvalidate must run before the connect event, and requests that
 * arrive before that event find empty lookups.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.common.multicast.MulticastRequest;
import com.welroro.ccb.common.multicast.MulticastRequestHandler;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.TOPLinkLogin;
import com.welroro.ccb.sfw.application.event.ServerEvent;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * Removes / refreshes domain objects from the global cache.
 * <p>This component is used for handling multicasted cache invalidation request.</p>
 */
@Component
public class DomainObjectCacheInvalidator implements MulticastRequestHandler, ApplicationListener, DomainObjectCacheInvalidationNotifier {

    /**
     * Descriptor property key that the connect handler sets to PropagationMode.ALWAYS for each
     * configured class that has a descriptor.
     */
    public static final String PropagationModeKey = "PropagationMode";

    /** The name of the TOPlink entity identifier property to be used to identify received invalidation request to their TOPlink counter part */
    public static final String EntityIdentifierKey = "EntityIdentifier";

    /**
     * Values stored under PropagationModeKey; this class only ever assigns ALWAYS.
     */
    public static enum PropagationMode {
        /** Always synchronize the object's state across application server cluster nodes */
        ALWAYS,
        /** Synchronize creation of new object instances */
        CREATE,
        /** Synchronize after object update */
        UPDATE,
        /** Synchronize after object deletion */
        DELETE
    }

    /** Map of list of class names per database table name */
    private Map<String, List<Class<?>>> _tableNamesToClasses;
    /**
     * Entity identifier to the classes whose descriptor carries that EntityIdentifierKey property;
     * filled only by the connect handler.
     */
    private Map<Serializable, List<Class<?>>> _entityIdentifierToClasses;
    /**
     * Class to its unqualified primary key field names in descriptor order; that order pairs each
     * name with a key value by index.
     */
    private Map<Class<?>, List<String>> _pkFieldNamesPerClasses;
    /**
     * Injected optionally; stays null when no such beans exist, so every use checks for null.
     */
    private List<DomainObjectCacheInvalidatorListener> _domainObjectCacheInvalidationlisteners;
    /**
     * Injected optionally and null when absent; these listeners get one event per invalidation,
     * not one per class.
     */
    private List<CacheInvalidatorListener> _cacheInvalidationlisteners;
    /**
     * Configured class names or KeyMapper keys, trimmed when read at connect time.
     */
    private List<String> _classesToInvalidate;

    /** Constructor */
    public DomainObjectCacheInvalidator() {
        _tableNamesToClasses = new HashMap<>();
        _entityIdentifierToClasses = new HashMap<>();
        _pkFieldNamesPerClasses = new HashMap<>();
        // An immutable empty list means nothing is configured; setClassesToInvalidate swaps in a
        // mutable list before adding to it.
        _classesToInvalidate = Collections.emptyList();
    }

    @Override
    public void onApplicationEvent(ApplicationEvent pEvent) {
        // The check is by identity, so only that shared event instance starts the setup.
        if (pEvent == ServerEvent.AfterDatabaseConnectEvent) {
            ServerSession session = TOPLinkLogin.getInstance().getServerSession();
            Map lDescriptors = session.getDescriptors();
            RelationalDescriptor lDescriptor;
            if (!_classesToInvalidate.isEmpty()) {
                int lSize = _classesToInvalidate.size();
                for (int i = 0; i < lSize; i++) {
                    String lClassName = _classesToInvalidate.get(i);
                    String myRefreshReferenceDataClass = lClassName.trim();
                    Class<?> myRefreshClazz;
                    // A name known to KeyMapper resolves through it and later becomes the entity
                    // identifier; any other name is looked up as a class name.
                    Class<?> myBusinessEntityToRefreshClazz = KeyMapper.getInstance().getClassMapping(myRefreshReferenceDataClass);
                    if (myBusinessEntityToRefreshClazz == null) {
                        myRefreshClazz = AbstractDomainObject.lookupClassByName(myRefreshReferenceDataClass);
                    } else {
                        myRefreshClazz = myBusinessEntityToRefreshClazz;
                    }
                    lDescriptor = (RelationalDescriptor) lDescriptors.get(myRefreshClazz);
                    if (lDescriptor == null) {
                        // A configured class without a mapping is logged and skipped, and the
                        // remaining names are still processed.
                        Logger.getLogger("SystemLog").warning("No database mapping defined for class " + myRefreshClazz.getName()
                                + ", but class set up to received automatic refresh messages.");
                    } else {
                        lDescriptor.setProperty(PropagationModeKey, PropagationMode.ALWAYS);
                        // An identifier already on the descriptor is kept; for example, a
                        // KeyMapper name "X" becomes the identifier only if none was set.
                        if (myBusinessEntityToRefreshClazz != null && lDescriptor.getProperty(EntityIdentifierKey) == null) {
                            lDescriptor.setProperty(EntityIdentifierKey, myRefreshReferenceDataClass);
                        }
                        // Also put the descriptor into the class description
                        ClassDescription.getClassDescription(myRefreshClazz).setDescriptor(lDescriptor);
                    }
                }
            }
            // This loop covers every descriptor, not only the configured ones, so any mapped class
            // can be found by table name.
            Iterator<RelationalDescriptor> descriptors = (Iterator<RelationalDescriptor>) lDescriptors.values().iterator();
            while (descriptors.hasNext()) {
                RelationalDescriptor desc = descriptors.next();
                List<String> descTableNames = desc.getTableNames();
                // Incoming requests are matched on these unqualified names, so "APP.ORDERS" is
                // stored as "ORDERS".
                removePrefixFromDatabaseObjectNames(descTableNames);
                for (String tableName : descTableNames) {
                    List<Class<?>> classes = _tableNamesToClasses.get(tableName);
                    if (classes == null) {
                        classes = new ArrayList<>();
                        _tableNamesToClasses.put(tableName, classes);
                    }
                    classes.add(desc.getJavaClass());
                }
                // This is read after the loop above, so identifiers set there for configured
                // classes are included.
                Serializable entityIdentifier = (Serializable) desc.getProperty(EntityIdentifierKey);
                if (entityIdentifier != null) {
                    List<Class<?>> classes = _entityIdentifierToClasses.get(entityIdentifier);
                    if (classes == null) {
                        classes = new ArrayList<>();
                        _entityIdentifierToClasses.put(entityIdentifier, classes);
                    }
                    classes.add(desc.getJavaClass());
                }
                List<String> pkFieldNames = desc.getPrimaryKeyFieldNames();
                if (pkFieldNames != null) {
                    removePrefixFromDatabaseObjectNames(pkFieldNames);
                }
                // The entry is keyed by class and written once per descriptor.
                _pkFieldNamesPerClasses.put(desc.getJavaClass(), pkFieldNames);
            }
        }
    }

    /**
     * Remove the prefixes from the database object names to get 'unqualified' database object names
     * @param pNames the list of names
     */
    protected void removePrefixFromDatabaseObjectNames(List<String> pNames) {
        for (int i = 0; i < pNames.size(); i++) {
            String qualifiedName = pNames.get(i);
            // lastIndexOf gives -1 when the name has no dot, so substring(0) keeps the whole name;
            // "A.B.C" becomes "C".
            String name = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
            pNames.set(i, name);

        }
    }

    @Override
    public Object respond(MulticastRequest pMulticastRequest) {
        // Other request types are ignored; a null return means this node sends no reply.
        if (!(pMulticastRequest instanceof DomainObjectCacheInvalidationRequest)) {
            return null;
        }
        DomainObjectCacheInvalidationRequest request = (DomainObjectCacheInvalidationRequest) pMulticastRequest;
        Serializable entityIdentifier = request.getEntityIdentifier();
        List<Object> identifierList = new ArrayList<>();
        List<Class<?>> baseClasses;
        // An entity identifier takes precedence over table names; whichever is used also forms
        // identifierList for the CacheInvalidatorListeners.
        if (entityIdentifier != null) {
            identifierList.add(entityIdentifier);
            // This is null for an unregistered identifier, which the check before the class loop
            // allows for.
            baseClasses = _entityIdentifierToClasses.get(entityIdentifier);
        } else {
            List<String> tableNames = request.getTableNames();
            if (tableNames == null) {
                return null;
            }
            baseClasses = new ArrayList<>();
            for (String tableName : tableNames) {
                List<Class<?>> clazz = _tableNamesToClasses.get(tableName);
                // An unknown table name gives null here and is skipped.
                if (clazz != null) {
                    baseClasses.addAll(clazz);
                }
            }
            // All requested table names go to the listeners, including ones that matched no class.
            identifierList.addAll(tableNames);
        }
        List<Serializable> pkValues = request.getPkValues();
        // With an empty key list, nothing is invalidated and no listener is called.
        if (!pkValues.isEmpty()) {
            // Gives the current thread a fresh ServiceContext before the reload and refresh calls
            // below.
            ServiceContext.setCurrent(ServiceContext.createNew());
            if (baseClasses != null) {
                for (Class<?> clazz : baseClasses) {
                    List<String> pkFieldNames = _pkFieldNamesPerClasses.get(clazz);
                    // A class whose key has more columns than the values received is skipped;
                    // surplus values are ignored, so 2 fields with 3 values use the first two.
                    if (pkFieldNames.size() > pkValues.size()) {
                        continue;
                    }
                    // Because of the skip above, this always equals the number of key fields.
                    int lSize = Math.min(pkFieldNames.size(), pkValues.size());
                    DatabaseRecord record = new DatabaseRecord(pkValues.size());
                    for (int i = 0; i < lSize; i++) {
                        Object pkValue = pkValues.get(i);
                        record.put(pkFieldNames.get(i), pkValue);
                    }

                    ClassDescription lClassDescription = ClassDescription.getClassDescription(clazz);
                    // Reference data has its class cache reset and is then reloaded by ID and
                    // refreshed; other classes have the instance matching the key record
                    // invalidated in the session identity map.
                    if (lClassDescription.isReferenceData()) {
                        Serializable[] lSerializable = new Serializable[lSize];
                        for (int i = 0; i < lSize; i++) {
                            lSerializable[i] = pkValues.get(i);
                        }
                        // Empty the reference data cache of the class before refreshing
                        AbstractFactory.resetReferenceData(clazz.asSubclass(AbstractDomainObject.class));
                        AbstractDomainObject lCachedObject = AbstractFactory.getCachedObjectFromID(clazz.asSubclass(AbstractDomainObject.class), lSerializable);
                        if (lCachedObject != null) {
                            try {
                                lCachedObject.refreshObject();
                            } catch (ComponentException e) {
                                // Only this error code is tolerated; any other ComponentException
                                // leaves respond.
                                if (e.getErrorCode().equals("FUNC_FRMWK_SRV.id0036")) {// We deleted the reference data
                                    // element so it's Ok
                                } else {
                                    throw e;
                                }
                            }
                        }
                    } else {
                        Session session = TOPLinkLogin.getInstance().getServerSession();
                        session.getIdentityMapAccessor().invalidateObject(record, clazz);
                    }
                    // Runs for each matched class after its cache work, passing the key record and
                    // that class.
                    if (_domainObjectCacheInvalidationlisteners != null) {
                        for (DomainObjectCacheInvalidatorListener listener : _domainObjectCacheInvalidationlisteners) {
                            listener.notify(record, clazz);
                        }
                    }
                }
            }
            // Called once per request with the whole key list, even when no class matched.
            if (_cacheInvalidationlisteners != null) {
                for (CacheInvalidatorListener cacheInvalidationlistener : _cacheInvalidationlisteners) {
                    cacheInvalidationlistener.onEvent(identifierList, request.getPkValues());
                }
            }
        }
        // We do not respond to the request:
        return null;
    }

    @Override
    public void notify(AbstractDomainObject pChangedAdo) {
        // A null object is ignored.
        if (pChangedAdo == null) {
            return;
        }
        RelationalDescriptor descriptor = pChangedAdo.getClassDescription().getDescriptor();
        ObjectID lObjectID = pChangedAdo.getObjectID();
        Serializable[] primaryKeyValues;
        // A non-global ID takes its key values from registerPrimaryKeyValues; a global one
        // supplies them itself, the same choice the multicast notifier makes.
        if (!lObjectID.isGlobal()) {
            primaryKeyValues = pChangedAdo.registerPrimaryKeyValues();
        } else {
            primaryKeyValues = lObjectID.getPrimaryKeyValues();
        }
        // An identifier takes precedence over table names, mirroring the choice between them in
        // respond.
        Object entityIdentifier = descriptor.getProperty(EntityIdentifierKey);
        List<Object> identifierList = new ArrayList<>();
        List<Class<?>> baseClasses;
        if (entityIdentifier instanceof Serializable) {
            identifierList.add((Serializable) entityIdentifier);
            baseClasses = _entityIdentifierToClasses.get(entityIdentifier);
        } else {
            List<String> tableNames = descriptor.getTableNames();
            baseClasses = new ArrayList<>();
            for (Object tableName : tableNames) {
                List<Class<?>> clazz = _tableNamesToClasses.get(tableName);
                baseClasses.addAll(clazz);
            }
            identifierList.addAll(tableNames);
        }
        for (Class<?> clazz : baseClasses) {
            // The changed object's own class is skipped; only other classes mapped to the same
            // table or identifier are handled.
            if (clazz == pChangedAdo.getClass()) {
                continue;
            }
            List<String> pkFieldNames = _pkFieldNamesPerClasses.get(clazz);
            DatabaseRecord record = new DatabaseRecord(primaryKeyValues.length);
            // The same length rule as in respond: a class needing more key columns than are
            // available is skipped.
            if (pkFieldNames.size() > primaryKeyValues.length) {
                continue;
            }
            int lSize = pkFieldNames.size();
            for (int i = 0; i < lSize; i++) {
                Object pkValue = primaryKeyValues[i];
                record.put(pkFieldNames.get(i), pkValue);
            }

            ClassDescription lClassDescription = ClassDescription.getClassDescription(clazz);
            if (lClassDescription.isReferenceData()) {
                Serializable[] lSerializable;
                // The key array is cut to the field count, so 3 values with 2 fields copy the
                // first two; equal lengths reuse the array.
                if (lSize < primaryKeyValues.length) {
                    lSerializable = new Serializable[lSize];
                    System.arraycopy(primaryKeyValues, 0, lSerializable, 0, lSize);
                } else {
                    lSerializable = primaryKeyValues;
                }
                AbstractFactory.resetReferenceData(clazz.asSubclass(AbstractDomainObject.class));
                AbstractDomainObject cachedObject = AbstractFactory.getCachedObjectFromID(clazz.asSubclass(AbstractDomainObject.class), lSerializable);
                if (cachedObject != null) {
                    // Unlike respond, no ComponentException from refreshObject is caught here.
                    cachedObject.refreshObject();
                }
            } else {
                Session session = TOPLinkLogin.getInstance().getServerSession();
                session.getIdentityMapAccessor().invalidateObject(record, clazz);
            }

            if (_domainObjectCacheInvalidationlisteners != null) {
                for (DomainObjectCacheInvalidatorListener listener : _domainObjectCacheInvalidationlisteners) {
                    listener.notify(record, clazz);
                }
            }
        }

        // Called once per change with all key values, after every class has been processed.
        if (_cacheInvalidationlisteners != null) {
            for (CacheInvalidatorListener cacheInvalidationlistener : _cacheInvalidationlisteners) {
                cacheInvalidationlistener.onEvent(identifierList, Arrays.asList(primaryKeyValues));
            }
        }
    }

    /**
     * required=false leaves the field null when no listener beans exist.
     */
    @Autowired(required = false)
    public void setDomainObjectCacheInvalidationlisteners(List<DomainObjectCacheInvalidatorListener> pListeners) {
        _domainObjectCacheInvalidationlisteners = pListeners;
    }

    @Autowired(required = false)
    public void setCacheInvalidationListeners(List<CacheInvalidatorListener> pListeners) {
        _cacheInvalidationlisteners = pListeners;
    }

    /**
     * Flattens the nested lists and appends across calls; for example, [["A","B"],["C"]] adds A, B
     * and C.
     */
    public void setClassesToInvalidate(List<List<String>> pClassesToInvalidate) {
        // Empty input on an empty state keeps the shared immutable empty list.
        if (_classesToInvalidate.isEmpty()) {
            if (pClassesToInvalidate.isEmpty()) {
                return;
            }
            _classesToInvalidate = new ArrayList<>();
        }
        int lSize = pClassesToInvalidate.size();
        for (int i = 0; i < lSize; i++) {
            List<String> lInnerList = pClassesToInvalidate.get(i);
            _classesToInvalidate.addAll(lInnerList);
        }
    }

}
