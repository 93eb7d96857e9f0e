/*
 * Takes the event's new value as a level name and applies it to the "SystemLog" logger through
 * setLogLevel, ignoring the boolean result; a non-String value throws ClassCastException at the
 * cast.
 */
package com.welroro.ccb.func.log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SystemLogCommandListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        final String newLevel = (String) pEvent.getNewValue();
        final String target = "SystemLog";
        LoggingExtension.setLogLevel(target, newLevel);
    }
}
