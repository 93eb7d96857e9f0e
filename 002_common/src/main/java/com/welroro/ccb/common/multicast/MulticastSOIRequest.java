package com.welroro.ccb.common.multicast;

/**
 * {@link MulticastRequest} identifying a SOI on a server.
 *
 */
public class MulticastSOIRequest implements MulticastRequest {

    /**
     * Instances are sent as serialized objects between nodes, so changing the fields requires
     * keeping this id in step on all nodes.
     */
    private static final long serialVersionUID = -955413080706513143L;

    private String _serverName;
    private String _soiName;
    private String _soiVersion;

    /**
     * The comma is also used by toString, where it separates the three parts, e.g. "Server Name:
     * a,SOI Name: b,SOI Version: c".
     */
    public static final char SEPARATOR = ',';

    /**
     * Constructor.
     *
     * @param pServerName
     * @param pSOIName
     * @param pSOIVersion
     */
    public MulticastSOIRequest(final String pServerName, final String pSOIName, final String pSOIVersion) {
        _serverName = pServerName;
        _soiName = pSOIName;
        _soiVersion = pSOIVersion;
    }

    /**
     * Returns server name.
     *
     * @return servername
     */
    public String getServerName() {
        return _serverName;
    }

    /**
     * Returns SOI name.
     *
     * @return SOI name
     */
    public String getSOIName() {
        return _soiName;
    }

    /**
     * Returns SOI version.
     *
     * @return SOI version
     */
    public String getSOIVersion() {
        return _soiVersion;
    }

    @Override
    public String toString() {
        return "Server Name: " + _serverName + ",SOI Name: " + _soiName + ",SOI Version: " + _soiVersion;
    }

}
