package com.welroro.ccb.soi;

public interface ServiceFactoryIOperations
{
  /**
   * returns the service object of the component 'componentId' in version 'componentVersion'.
   * @throws SecurityExceptionI
   * @throws UnknownComponentExceptionI
   * @throws SystemExceptionI
   */
  ServiceObjectI getServiceObjectI (String componentId, String componentVersion)
  throws SecurityExceptionI, UnknownComponentExceptionI, SystemExceptionI;


  /**
   * returns the ids of the available service components.
   * @throws SystemExceptionI
   */
  String[] getComponentIdsI ()
  throws SystemExceptionI;


  /**
   * returns the available versions of the service component 'componentId'.
   * @throws UnknownComponentExceptionI
   * @throws SystemExceptionI
   */
  String[] getComponentVersionsI (String componentId)
  throws UnknownComponentExceptionI, SystemExceptionI;


  /**
   * disposes the factory and the service objects it created.
   * @throws SystemExceptionI
   */
  void disposeI ()
  throws SystemExceptionI;


  /**
   * returns the name of the user logged in with this factory.
   * @throws SystemExceptionI
   */
  String getUserNameI ()
  throws SystemExceptionI;
}
