/*
 * Writes an audit line after each command runs, using the logger that SyslogRegistry maps to the
 * command's name. Success is logged at INFO and failure at WARNING. Nothing happens before
 * execution.
 */
package com.welroro.ccb.sfw.security.logging;

import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceExecutionContext;
import com.welroro.ccb.sfw.remoting.soi.CommandExecutionInterceptor;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

/**
 * The POJO class represents the Command Interceptor execution syslog
 */
@Component
public class CommandSyslogExecutionInterceptor implements CommandExecutionInterceptor {

    @Override
    public void beforeCommandExecution(ServiceExecutionContext pServiceExecutionContext) {
        // Nothing to do
    }

    @Override
    public void afterCommandExecution(ServiceExecutionContext pServiceExecutionContext) {

        // Commands never registered in SyslogRegistry yield null here and are not logged at all.
        String loggerName = SyslogRegistry.INSTANCE.getSyslogLoggerName(pServiceExecutionContext.getCommandName());
        if (null != loggerName) {
            Logger logger = Logger.getLogger(loggerName);
            Throwable throwable = pServiceExecutionContext.getException();
            if (null == throwable) {
                // The supplier defers building the message, including the username lookup through
                // ServiceContext, until INFO is known to be loggable.
                logger.info(() -> MessageFormat.format("The command ''{0}'' was successfully executed by user ''{1}''.",
                        pServiceExecutionContext.getCommandName(), ServiceContext.getCurrent().getUser().getUsername()));
            } else {
                // Failure text from SecurityLogMessageHelper includes the error code and
                // dictionary message when the exception carries them.
                logger.warning(() -> SecurityLogMessageHelper.getErrorMessage(pServiceExecutionContext.getCommandName(),
                        throwable));
            }
        }
        // Else - there is not any specific logger for this command
    }

}
