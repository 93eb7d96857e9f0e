package com.welroro.ccb.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

/**
 * Stands in for the Active Directory server that the SOI server's IDM plug-in
 * (sfw.security.idm.plugin.activeDirectory) reads users and groups from and binds against: UnboundID's
 * in-memory LDAP server on localhost, loaded from an LDIF file, with schema checking off (sAMAccountName,
 * memberOf, accountExpires, whenCreated, objectCategory are not in its standard schema). Users bind with
 * their userPassword; the manager binds with the DN and password given.
 * Usage: {@code DirectoryStandIn <port> <base DN> <LDIF file> <manager DN> <manager password>}.
 * Runs until the process ends.
 */
public final class DirectoryStandIn {

    private DirectoryStandIn() {
    }

    public static void main(String[] pArgs) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(pArgs[1]);
        config.setSchema(null);
        config.addAdditionalBindCredentials(pArgs[3], pArgs[4]);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                InetAddress.getLoopbackAddress(), Integer.parseInt(pArgs[0]), null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, pArgs[2]);
        server.startListening();
        System.out.println("Directory stand-in listening on port " + server.getListenPort() + " with "
                + server.countEntries() + " entries");
    }
}
