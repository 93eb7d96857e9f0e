package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.NvElementI;

public interface ServiceRootIOperations
{
  /**
   * tries to log a user with authenticity 'aName' and password 'aPassword' on this component.
   * @throws SecurityExceptionI
   * @throws SystemExceptionI 
   */
  ServiceFactoryI loginI (String aName, String aPassword, ClientCallbackI aClient, NvElementI[] arguments)
  throws SecurityExceptionI, SystemExceptionI;

  /**
   * tries to log a user with authenticity 'aName' and password 'aPassword' on this component.
   * @throws SecurityExceptionI
   * @throws SystemExceptionI 
   */
  ServiceFactoryI loginShortI (String aName, String aPassword)
  throws SecurityExceptionI, SystemExceptionI;

  /**
   * tries to log a user on this component with the security tokens in 'loginInfo'.
   * @throws SecurityExceptionI
   * @throws SystemExceptionI 
   */
  ServiceFactoryI loginWithTokenI (NvElementI[] loginInfo, ClientCallbackI clientAlive)
  throws SecurityExceptionI, SystemExceptionI;
}
