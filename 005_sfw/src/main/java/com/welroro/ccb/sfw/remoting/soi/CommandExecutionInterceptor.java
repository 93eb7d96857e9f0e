package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.sfw.application.ServiceExecutionContext;

/** 
 * a command execution interceptor can be registered to receive a call back 
 * before and after the command is executed. 
 */
public interface CommandExecutionInterceptor
{
  /**
   * Called with the same context before and after the command runs.
   */
  void beforeCommandExecution(ServiceExecutionContext pContext);
  void afterCommandExecution(ServiceExecutionContext pContext);
}
