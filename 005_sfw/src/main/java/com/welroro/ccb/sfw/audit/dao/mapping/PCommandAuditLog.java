/*
 * Builds the EclipseLink descriptor that maps CommandAuditLog objects to the COMMAND_AUDIT table,
 * keyed by COMMAND_AUDIT_ID. Each private attribute maps straight to one column. The optional
 * CommandAuditLogInfo is reached through a read-only one-to-one mapping on that same key.
 */
package com.welroro.ccb.sfw.audit.dao.mapping;

import com.welroro.ccb.sfw.audit.domain.CommandAuditLog;
import com.welroro.ccb.sfw.audit.domain.CommandAuditLogInfo;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.sql.Timestamp;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.OneToOneMapping;

/**
 * Persistence POJO for mapping rules.
 *
 */
public class PCommandAuditLog extends PersistenceDefinitionBase {

    /**
     * Return the descriptor for Persistence POJO.
     * @return mapping descriptor RelationalDescriptor
     */
    public static RelationalDescriptor descriptor() {


        RelationalDescriptor descriptor = createRelationalDescriptor("COMMAND_AUDIT", CommandAuditLog.class);

        descriptor.addPrimaryKeyFieldName( "COMMAND_AUDIT_ID" );

        // Attribute names are plain strings and must match the CommandAuditLog fields exactly;
        // renaming a field there is not caught at compile time.
        descriptor.addMapping( createDirectToFieldMapping("_id", "COMMAND_AUDIT_ID", Long.class) );
        descriptor.addMapping( createDirectToFieldMapping("_soiInstanceId", "SOI_INSTANCE_ID", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_clientHost", "CLIENT_HOST", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_osUser", "OS_USER", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_sessionId", "SESSION_ID", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_userName", "USERNAME", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_serviceObjectId", "SERVICE_OBJECT_ID", Long.class) );
        descriptor.addMapping( createDirectToFieldMapping("_logLevel", "LOG_LEVEL", String.class) );
        // The value the consumer reads from the record's TIMESTAMP key is stored in the
        // COMMAND_TIMESTAMP column.
        descriptor.addMapping( createDirectToFieldMapping("_commandExecutionDate", "COMMAND_TIMESTAMP", Timestamp.class) );
        descriptor.addMapping( createDirectToFieldMapping("_commandName", "COMMAND_NAME", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_commandParameters", "COMMAND_PARAMETERS", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_commandCategory", "COMMAND_CATEGORY", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_categoryIdentifier", "CATEGORY_IDENTIFIER", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_protectionMode", "PROTECTION_MODE", String.class) );
        descriptor.addMapping( createDirectToFieldMapping("_errorCode", "ERROR_CODE", String.class) );

        // Both join fields are COMMAND_AUDIT_ID, so the info row is found through the audit row's
        // own key rather than a separate foreign-key column.
        OneToOneMapping one = createOneToOneMapping("_commandLogInfo","COMMAND_AUDIT_ID","COMMAND_AUDIT_ID", CommandAuditLogInfo.class);
        // Read-only means this side never writes the relationship; the COMMAND_AUDIT_INFO columns
        // are written through the PCommandAuditLogInfo mapping.
        one.readOnly();
        descriptor.addMapping(one);

        return descriptor;
    }
}
