/*
 * Broadcasts a change to a domain object as a DomainObjectCacheInvalidationRequest so that
 * DomainObjectCacheInvalidator.respond on other nodes can invalidate or refresh their copies.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.common.multicast.MulticastGateway;
import com.welroro.ccb.common.multicast.MulticastGatewayProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.springframework.stereotype.Component;

/**
 * Implementation for {@link DomainObjectCacheInvalidationNotifier} sending multicast messages with invalidation requests.
 */
@Component
public class MultiCastDomainObjectCacheInvalidationNotifier implements DomainObjectCacheInvalidationNotifier {

    @Override
    public void notify(AbstractDomainObject pChangedAdo) {
        RelationalDescriptor descriptor = pChangedAdo.getClassDescription().getDescriptor();
        ObjectID lObjectID = pChangedAdo.getObjectID();
        Serializable[] primaryKeyValues;
        // Key values come from registerPrimaryKeyValues for a non-global ID, otherwise from the ID
        // itself, matching the choice made in the local notify.
        if (!lObjectID.isGlobal()) {
            primaryKeyValues = pChangedAdo.registerPrimaryKeyValues();
        } else {
            primaryKeyValues = lObjectID.getPrimaryKeyValues();
        }
        DomainObjectCacheInvalidationRequest cacheInvalidationRequest = new DomainObjectCacheInvalidationRequest();
        Object entityIdentifier = descriptor.getProperty(DomainObjectCacheInvalidator.EntityIdentifierKey);
        // An entity identifier, when set on the descriptor, identifies the object; otherwise the
        // descriptor's table names do.
        if (entityIdentifier instanceof Serializable) {
            cacheInvalidationRequest.setEntityIdentifier((Serializable) entityIdentifier);
        } else {
            List<String> tableNames = descriptor.getTableNames();
            cacheInvalidationRequest.setTableNames(tableNames);
        }
        cacheInvalidationRequest.setPkValues(Arrays.asList(primaryKeyValues));
        // Any failure, including a Throwable from the gateway, is logged as a warning with the
        // request text and is not rethrown to the caller.
        try {
            MulticastGateway multicastGateway = MulticastGatewayProvider.getMulticastGateway();
            multicastGateway.send(cacheInvalidationRequest);
        } catch (Throwable t) {
            Logger.getLogger("SystemLog").log(Level.WARNING, "Error sending multicast request for data change notification. Request data: "
                    + cacheInvalidationRequest + ". Error: " + t.getMessage(), t);
        }
    }

}
