package com.welroro.ccb.sfw.domain;

import org.eclipse.persistence.sessions.Record;

/** Interface for receivers of invalidation events. */
public interface DomainObjectCacheInvalidatorListener {

    /**
     * Notifies about a cache invalidation event.
     * @param pRecord Record to identify the object to invalidate.
     * @param pBaseClass Base class to be invalidated (the objects actual class may be a sub-class of pBaseClass)
     */
    void notify(Record pRecord, Class<?> pBaseClass);

}
