package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.NvElementI;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
* <p>POA tie for <code>ServiceRootI</code>, the login entry point of a client session;
* every call is forwarded to the delegate.
* </p>
* @see ServiceFactoryI
*/


public class ServiceRootIPOATie extends ServiceRootIPOA
{
  // Constructors
  public ServiceRootIPOATie (ServiceRootIOperations delegate)
  {
    // Without a POA the root servant uses the superclass default POA.
    _delegate = delegate;
  }
  public ServiceRootIPOATie (ServiceRootIOperations delegate, POA poa)
  {
    _delegate = delegate;
    _poa = poa;
  }
  public ServiceRootI _this()
  {
    // Clients need this narrowed reference before they can call any of the login operations.
    org.omg.CORBA.Object __o = _this_object();
    ServiceRootI __r = ServiceRootIHelper.narrow(__o);
    return __r;
  }
  public ServiceRootI _this(ORB orb)
  {
    org.omg.CORBA.Object __o = _this_object(orb);
    ServiceRootI __r = ServiceRootIHelper.narrow(__o);
    return __r;
  }
  public ServiceRootIOperations _delegate()
  {
    return _delegate;
  }
  public void _delegate(ServiceRootIOperations delegate)
  {
    _delegate = delegate;
  }
  public POA _default_POA()
  {
    // A null POA falls through to the superclass default, so passing null here has the same effect
    // as the one-argument constructor.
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
   * Log-in using existing security tokens to the system.
   * @param loginInfo  the information needed for login.
   * @param clientAlive  the client callback of the session
   * @return the service factory of the new session
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @see #loginI
   */
  public ServiceFactoryI loginWithTokenI (NvElementI[] loginInfo, ClientCallbackI clientAlive) throws SystemExceptionI, SecurityExceptionI
  {
    // The loginInfo tokens and the callback reach the delegate untouched, and this tie performs no
    // authentication of its own.
    return _delegate.loginWithTokenI (loginInfo, clientAlive);
  }

  /**
   * Log-in with name and password to the system - specify options for the login.
   * @param name  the user name. 
   * @param password  the user password. 
   * @param clientAlive  the client callback of the session
   * @param options  the options for the login.
   * @return the service factory of the new session
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @see #loginWithTokenI
   */
  public ServiceFactoryI loginI (String name, String password, ClientCallbackI clientAlive, NvElementI[] options) throws SystemExceptionI, SecurityExceptionI
  {
    // The password travels as a plain String parameter, and this layer neither copies nor clears
    // it.
    return _delegate.loginI (name, password, clientAlive, options);
  }

  /**
   * Short Cut for login with name and password.
   * @param name  the user name. 
   * @param password  the user password. 
   * @return the service factory of the new session
   * @exception SystemExceptionI
   * @exception SecurityExceptionI
   * @see #loginWithTokenI
   * @see #loginI
   */
  public ServiceFactoryI loginShortI (String name, String password) throws SystemExceptionI, SecurityExceptionI
  {
    // This overload has no callback parameter, so the delegate receives no ClientCallbackI for
    // sessions opened through it.
    return _delegate.loginShortI (name, password);
  }

  // delegating object
  private ServiceRootIOperations _delegate;
  private POA _poa;
} // class ServiceRootIPOATie
