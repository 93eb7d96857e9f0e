package com.welroro.ccb.common.multicast;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.io.InputStream;
import java.net.URL;

import org.jgroups.conf.ConfiguratorFactory;
import org.jgroups.conf.ProtocolStackConfigurator;

public class MulticastSettings {

    private static final String REGISTRY_CHANNEL_NAME = "ChannelName";
    private static final String REGISTRY_MULTICAST = "FUNC_FRMWK_CMN/MulticastSettings";
    private static final String REGISTRY_REQUEST_TIMEOUT = "RequestTimeout";
    protected static final String DEFAULT_UDP_CONFIG = "udp_config.xml";
    private static final String DEFAULT_CHANNEL = "BSCSChannel";
    private static final int DEFAULT_TIMEOUT = 3000;

    private String _configFileName;

    private ProtocolStackConfigurator _stackConfig;

    public MulticastSettings(final String pConfigFileName) {
        _configFileName = pConfigFileName;
    }

    /**
     * Returns the timeout needed for multicast communication.
     * 
     * @return The request timeout value.
     */
    public long getRequestTimeout() throws ComponentException {
        // Read from the registry on every call, so changes apply to the next request; the default
        // is 3000 ms.
        long lResult = DEFAULT_TIMEOUT;

        RegistryNode lNode = Registry.getInstance().getNode(REGISTRY_MULTICAST);

        if (lNode != null && lNode.getEntry(REGISTRY_REQUEST_TIMEOUT) != null) {
            // A non-numeric registry value throws NumberFormatException instead of falling back to
            // the default.
            lResult = Long.parseLong(lNode.getEntry(REGISTRY_REQUEST_TIMEOUT).getValue());
        }
        return lResult;
    }

    /**
     * Returns the channel name.
     * 
     * @return The channel name.
     */
    public String getChannelName() {
        String lResult = DEFAULT_CHANNEL;

        // Registry failures fall back to the default channel name rather than failing the connect.
        try {
            RegistryNode lNode = Registry.getInstance().getNode(REGISTRY_MULTICAST);

            if (lNode != null) {
                RegistryEntry lEntry = lNode.getEntry(REGISTRY_CHANNEL_NAME);
                if (lEntry != null) {
                    lResult = lEntry.getValue();
                }
            }
        } catch (ComponentException e) {
            // do nothing --> default is used
        }

        return lResult;
    }

    /**
     * Loads the protocol stack from the JGroups configuration file found on the class path.
     *
     * @return {@link ProtocolStackConfigurator} for the multicast channel
     */
    public ProtocolStackConfigurator getUdpConfig() {
        // Loaded once per instance and cached; a change to the file after the first load is not
        // picked up.
        if (_stackConfig == null) {
            // The context class loader is tried first so that application resources are found; the
            // class's own loader is used when none is set.
            ClassLoader lClassLoader = Thread.currentThread().getContextClassLoader();
            if (lClassLoader == null) {
                lClassLoader = MulticastSettings.class.getClassLoader();
            }

            URL lURL = lClassLoader.getResource(_configFileName);
            if (lURL == null) {
                throw new SystemException("FUNC_FRMWK_CMN.id0002", new Object[] { _configFileName, "" });
            }
            try (InputStream lStream = lURL.openStream()) {
                // Loading from the URL works for a plain file on disk and for a resource inside a
                // jar; a failure here is reported as id0651.
                _stackConfig = ConfiguratorFactory.getStackConfigurator(lStream);
            } catch (Exception e) {
                throw new SystemException("FUNC_FRMWK_CMN.id0651", e, new Object[] { _configFileName });
            }
        }
        return _stackConfig;
    }

}
