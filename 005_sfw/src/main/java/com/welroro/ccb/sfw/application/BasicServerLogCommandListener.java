/*
 * Handles the console "log" command arriving as a property change event. A null value prints the
 * levels of known loggers, "all" lists every configured logger sorted with its level, and "<name>
 * <level>" sets a level through BasicServer. Any other input prints usage help.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.log.LoggingExtension;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BasicServerLogCommandListener implements PropertyChangeListener {

	/**
	 * Level changes naming one of these loggers are refused with a message, and their level is
	 * left as is.
	 */
	private final Set<String> _specialLoggerNames = Set.of("StackDumpLog", "DBConnectionOwnerLog");

	private static final String PERFORMANCE_LOG = "PerformanceLog";

	private boolean requiresSpecialHandling(String loggerName) {
		return _specialLoggerNames.contains(loggerName);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvt) {
		if (pEvt.getNewValue() != null) {
			if ("all".equalsIgnoreCase(pEvt.getNewValue().toString())) {
				//show all JDK loggers
				StringBuilder result = new StringBuilder();
				// Keys are sorted before printing, and an empty logger name is printed as
				// <<Root>>.
				LoggingExtension.getConfiguration().getLoggers().keySet().stream().sorted().forEach(
						logger -> result.append(StringUtils.defaultIfEmpty(logger, "<<Root>>")).append(": ").append(LoggingExtension.getAppenderLogLevel(logger))
						.append('\n'));
				System.out.println(result.toString());
			} else {
				//set level of specified logger
				String[] logInfo = pEvt.getNewValue().toString().split(" ");
				String loggerName = logInfo[0];
				if (logInfo.length == 2) {
					if (requiresSpecialHandling(loggerName)) {
						System.out.println(loggerName + " cannot be modified with 'log' command. Operation not allowed.");
						// continue et ne change pas le niveau de log
					} else {
						BasicServer.setLogLevel(loggerName, logInfo[1]);
					}
				} else {
					// The level list in the usage text is chosen by passing true only when the
					// first word is PerformanceLog.
					boolean isPureLog4j2 = PERFORMANCE_LOG.equals(loggerName);
					System.out.println("Bad syntax for 'log' command");
					System.out.println("Use:");
					System.out.println("log (show SystemLog etc.)");
					System.out.println("log all (show all JDK loggers)");
					System.out.println("log <loggername> <level> (set level of specified logger)");
					System.out.println(LoggingExtension.getAvailableLogLevelsString(isPureLog4j2));
				}
			}
		} else {
			StringBuilder result = new StringBuilder();
			//show log levels of known loggers
			result.append("SystemLog: ").append(LoggingExtension.getAppenderLogLevel("SystemLog")).append('\n');
			result.append("DatabaseLog: ").append(LoggingExtension.getAppenderLogLevel("DatabaseLog")).append('\n');
			result.append("TraceLog: ").append(BasicServer.getTraceLogStatus()).append('\n');
			result.append("TraceLog.global: ").append(Boolean.valueOf(BasicServer.isTracingGlobal()).toString()).append('\n');
			result.append("PerformanceLog: ").append(LoggingExtension.getAppenderLogLevel("PerformanceLog")).append('\n');
			System.out.println(result.toString());
		}
	}
}
