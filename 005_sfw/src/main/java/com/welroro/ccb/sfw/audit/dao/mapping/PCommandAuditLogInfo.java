/*
 * Builds the EclipseLink descriptor that maps CommandAuditLogInfo to the COMMAND_AUDIT_INFO table,
 * which holds a subscriber's MSISDN, contract and customer numbers for one audit entry.
 */
package com.welroro.ccb.sfw.audit.dao.mapping;

import com.welroro.ccb.sfw.audit.domain.CommandAuditLog;
import com.welroro.ccb.sfw.audit.domain.CommandAuditLogInfo;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import org.eclipse.persistence.descriptors.RelationalDescriptor;

/**
 * Persistence POJO for mapping rules.
 *
 */
public class PCommandAuditLogInfo extends PersistenceDefinitionBase {

    /**
     * Return the descriptor for Persistence POJO.
     * @return mapping descriptor RelationalDescriptor
     */
    public static RelationalDescriptor descriptor() {


        RelationalDescriptor descriptor = createRelationalDescriptor("COMMAND_AUDIT_INFO", CommandAuditLogInfo.class);

        descriptor.addPrimaryKeyFieldName( "COMMAND_AUDIT_INFO_ID" );

        descriptor.addMapping( createDirectToFieldMapping("_id", "COMMAND_AUDIT_INFO_ID", Long.class) );
        // The column names match the SUBSCRIBER_INFO keys the consumer reads, while the attributes
        // have their own names; for example, CO_CODE maps to _contractNumber.
        descriptor.addMapping( createDirectToFieldMapping("_directoryNumber", "MSISDN", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_customerNumber", "CUSTNUM", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_contractNumber", "CO_CODE", String.class) );

        // Not marked read-only here, unlike the reverse mapping in PCommandAuditLog; both sides
        // join on COMMAND_AUDIT_ID.
        descriptor.addMapping( createOneToOneMapping("_commandAuditLog","COMMAND_AUDIT_ID","COMMAND_AUDIT_ID", CommandAuditLog.class));

        return descriptor;
    }
}
