package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.SystemException;

/**
 * A ServiceShutdownException is thrown when a service object was invoked but the
 * services were already marked as being shut down.
 * 
 */
public class ServiceShutdownException extends SystemException
{
  /**
   * Message key passed to SystemException; the constructor arguments fill the message parameters.
   */
  private static final String SOI_SERVICES_SHUTTING_DOWN = "FUNC_FRMWK_SRV.SOIServicesShuttingDown";

  /**
   * Constructs a ServiceShutdownException
   * 
   * @param pArguments the message arguments
   */
  public ServiceShutdownException(Object... pArguments)
  {
    super(SOI_SERVICES_SHUTTING_DOWN, pArguments);
  }
}
