package com.welroro.ccb.common.multicast;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Provides a {@link MulticastGateway}.
 *
 */
public class MulticastGatewayProvider {
    /**
     * Guarded only by the synchronized getInstance; gateways are never removed.
     */
    private static final Map<String, MulticastGateway> _gateways = new HashMap<String, MulticastGateway>();

    /**
     * Returns a singleton {@link MulticastGateway} instance per config file name.
     *
     * @param pPropertyFileName the name of the JGroups config file, or null for the default one.
     * @return Singleton {@link MulticastGateway} instance.
     */
    public static synchronized MulticastGateway getInstance(final String pPropertyFileName) {
        // A null name is a valid key in HashMap, so the default gateway is cached under null too.
        MulticastGateway lMulticastGateway = _gateways.get(pPropertyFileName);
        if (lMulticastGateway == null) {
            if (pPropertyFileName != null) {
                lMulticastGateway = new MulticastGateway(pPropertyFileName);
            } else {
                lMulticastGateway = new MulticastGateway();
            }

            _gateways.put(pPropertyFileName, lMulticastGateway);
        }
        return lMulticastGateway;
    }

    /**
     * Returns a {@link MulticastGateway}.
     *
     * @return the default {@link MulticastGateway} instance
     * @see MulticastGatewayProvider#getInstance(String)
     */
    public static MulticastGateway getMulticastGateway() {
        return getInstance(null);
    }

    /**
     * Returns a {@link MulticastGateway} which will be activated on a specific event.
     *
     * @param pActivateOnEvent the event source name that opens the gateway.
     * @return the default {@link MulticastGateway} instance
     * @see MulticastGatewayProvider#getInstance(String)
     */
    public static MulticastGateway getMulticastGateway(final String pActivateOnEvent) {
        // Always returns the shared default gateway, so every caller with a different event name
        // overwrites the previous activation event.
        MulticastGateway lMulticastGateway = getMulticastGateway();
        lMulticastGateway.setActivateOnEvent(pActivateOnEvent);
        return lMulticastGateway;
    }
}
