package com.welroro.ccb.sfw.logging.thread;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stores properties needed by the {@link ServiceObjectThreadNameModifier}.
 * 
 */
public class ServiceObjectThreadNameModifierProperties {

    /**
     * Map of service object input attribute names to the set of commands for which those attributes should be displayed in the thread name.
     * <p>
     * <b>NOTE:</b>Since this modifier will be running for every SO that is executed, the # of values stored here should be kept to a minimum.
     */
    private static Map<String, Set<String>> _inputAttributesToDisplay;

    /**
     * @return an unmodifiable Map of service object input attribute names to a set of commands for which those attributes should be included as part of a
     *         thread name, typically for logging purposes, or null if none has been set.
     */
    public static Map<String, Set<String>> getInputAttributesToDisplay() {
        // May be null until a setter call has been made.
        return _inputAttributesToDisplay;
    }

    /**
     * Sets the service object input attributes that should be displayed in the thread name for a given command.
     * 
     * @param pInputAttributesToDisplay mapping of service object input attributes to a set of commands for which they should be included in the thread name.
     *            Map is stored as an unmodifiable Map.
     * @see #getInputAttributesToDisplay()
     */
    public void setInputAttributesToDisplay(Map<String, Set<String>> pInputAttributesToDisplay) {
        // Only a read-only view is stored; later changes to the caller's map show through it, and
        // a null argument throws NullPointerException.
        _inputAttributesToDisplay = Collections.unmodifiableMap(pInputAttributesToDisplay);
    }
}
