package com.welroro.ccb.sfw.service.support;

/**
 * Custom interceptor called before and after a service command execution
 *
 */
public interface SimpleServiceCommandExecutionInterceptor {

	/**
	 * Returns the arguments to be used for the command, which may differ from those passed in.
	 */
	Object[] preCommandExecution(Object... variableArguments);
	
	/**
	 * Receives the service method's return value and returns the value to hand back instead.
	 */
	Object postCommandExecution(Object serviceHandlingMethodReturn, Object... variableArguments);

}
