/*
 * Finds the JVM's process id once by taking the text before '@' in the runtime MXBean name, then
 * caches it statically.
 */
package com.welroro.ccb.func.util;

import java.lang.management.ManagementFactory;

public class ProcessIdentifierUtils {
    private static final char PID_SEPERATOR = '@';
    private static String _currentPid;
    private ProcessIdentifierUtils() {}
    /**
     * Returns the pid of current running JVM
     *
     * @return
     *            pid of current running JVM
     */
    public static String acquireCurrentPid() {
        if(_currentPid == null) {
            String mxName = ManagementFactory.getRuntimeMXBean().getName();
            int index = mxName.indexOf(PID_SEPERATOR);
            // A name without '@' throws and is not cached, so a later call tries again.
            if(index == -1) {
                throw new IllegalStateException("Could not acquire pid using " + mxName);
            }
            _currentPid = mxName.substring(0, index);
        }
        return _currentPid;
    }
}
