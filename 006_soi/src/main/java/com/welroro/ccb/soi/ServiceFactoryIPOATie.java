package com.welroro.ccb.soi;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
* <p>POA tie for <code>ServiceFactoryI</code>, the factory used to instantiate service objects;
* every call is forwarded to the delegate.
* </p>
*/


public class ServiceFactoryIPOATie extends ServiceFactoryIPOA
{
  // Constructors
  public ServiceFactoryIPOATie (ServiceFactoryIOperations delegate)
  {
    // Without a POA the servant is activated under the superclass default POA.
    _delegate = delegate;
  }
  public ServiceFactoryIPOATie (ServiceFactoryIOperations delegate, POA poa)
  {
    _delegate = delegate;
    _poa = poa;
  }
  public ServiceFactoryI _this()
  {
    org.omg.CORBA.Object __o = _this_object();
    ServiceFactoryI __r = ServiceFactoryIHelper.narrow(__o);
    return __r;
  }
  public ServiceFactoryI _this(ORB orb)
  {
    org.omg.CORBA.Object __o = _this_object(orb);
    ServiceFactoryI __r = ServiceFactoryIHelper.narrow(__o);
    return __r;
  }
  public ServiceFactoryIOperations _delegate()
  {
    return _delegate;
  }
  public void _delegate(ServiceFactoryIOperations delegate)
  {
    // Replacing the delegate affects every later call on the same servant, including calls that
    // other sessions are already making.
    _delegate = delegate;
  }
  public POA _default_POA()
  {
    // A POA passed to the constructor always takes precedence over the inherited default.
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA();
    }
  }

  /**
   * Get the list of available versions for the given service component.
   * @param componentId  the unique identifier of the service component. 
   * @return componentVersions  a sequence of component versions. 
   * @exception SystemExceptionI
   * @exception UnknownComponentExceptionI
   */
  public String[] getComponentVersionsI (String componentId) throws SystemExceptionI, UnknownComponentExceptionI
  {
    // Exceptions from the delegate propagate unchanged, so the declared IDL exceptions reach the
    // client.
    return _delegate.getComponentVersionsI (componentId);
  }

  /**
   * Get the user name associated with this session.
   * @return the user name
   * @exception SystemExceptionI
   */
  public String getUserNameI () throws SystemExceptionI
  {
    return _delegate.getUserNameI (
        );
  }

  /**
   * Get the service object provided by the given component.
   * @param componentId  the unique identifier of the service component. 
   * @param componentVersion  the component version to use.
   * @return serviceObject  the requested service object. 
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @exception UnknownComponentExceptionI
   */
  public ServiceObjectI getServiceObjectI (String componentId, String componentVersion) throws SystemExceptionI, SecurityExceptionI, UnknownComponentExceptionI
  {
    // The returned service object reference comes from the delegate, so this tie adds no caching
    // or version checks.
    return _delegate.getServiceObjectI (componentId, componentVersion);
  }

  /**
   * Get the list of available service components.
   * @return componentIds  a sequence of component Ids. 
   * @exception SystemExceptionI
   */
  public String[] getComponentIdsI () throws SystemExceptionI
  {
    return _delegate.getComponentIdsI (
        );
  }

  /**
   * Dispose of the factory and clean up associated resources.
   * @exception SystemExceptionI
   */
  public void disposeI () throws SystemExceptionI
  {
    // Dispose only forwards the call; this servant stays registered with its POA until it is
    // deactivated somewhere else.
    _delegate.disposeI (
        );
  }

  // delegating object
  private ServiceFactoryIOperations _delegate;
  private POA _poa;
} // class ServiceFactoryIPOATie
