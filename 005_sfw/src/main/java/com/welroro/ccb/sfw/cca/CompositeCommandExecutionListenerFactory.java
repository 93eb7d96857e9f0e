package com.welroro.ccb.sfw.cca;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Holds the active registration of CompositeCommandExecutionListener 
 * for a command. The actual instance can be obtained via createCompositeCommandExecutionListener()
 * method.
 */
public class CompositeCommandExecutionListenerFactory
{
	/**
	 * Each call creates a new listener instance, so listeners keep no state between executions.
	 */
	private Class<CompositeCommandExecutionListener> listenerClazz;
	
	public CompositeCommandExecutionListenerFactory(Class<CompositeCommandExecutionListener> pListenerClazz)
	{
		listenerClazz = pListenerClazz;
	}
	
	public CompositeCommandExecutionListener createCompositeCommandExecutionListener()
	{
		try
		{
			return listenerClazz.newInstance();
		}
		catch(InstantiationException | IllegalAccessException e)
		{
			// Only the message is kept, the original exception is not chained; constructor
			// exceptions are not caught here and propagate unchanged.
			throw new ComponentException(e.getMessage());
		}
	}
}
