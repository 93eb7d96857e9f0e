package com.welroro.ccb.sfw.application;

/**
 * A Listener for dispatching event before shutdown of services.
 * 
 */
public interface ServerShutdownListener
{
  /**
	 * invoked before the shutdown.
	 */
  void beforeShutdown();
  
  /**
   * invoked before the exit; does nothing by default.
   */
  default void beforeExit() {
  }
}
