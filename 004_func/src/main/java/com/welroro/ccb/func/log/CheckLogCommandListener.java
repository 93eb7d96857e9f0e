/*
 * On any property change, ignores the event and writes one test message at each of the seven
 * java.util.logging levels, from SEVERE down to FINEST, to the "SystemLog" logger, so the output
 * shows which levels that logger's configuration lets through.
 */
package com.welroro.ccb.func.log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

public class CheckLogCommandListener implements PropertyChangeListener {
    private static final Logger LOGGER = Logger.getLogger("SystemLog");

    @Override
    public void propertyChange(PropertyChangeEvent pEvt) {
        LOGGER.severe("severe/error test message"); //error
        LOGGER.warning("warning/warn test message");// warn
        LOGGER.info("info test message");//info
        LOGGER.config("config test message");
        LOGGER.fine("fine/debug test message");//debug
        LOGGER.finer("finer/trace test message");//trace
        LOGGER.finest("finest test message");
    }
}
