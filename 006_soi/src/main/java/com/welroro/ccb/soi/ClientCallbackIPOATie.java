package com.welroro.ccb.soi;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
* <p>POA tie for <code>ClientCallbackI</code>; every call is forwarded to the delegate.
* </p>
*/

public class ClientCallbackIPOATie extends ClientCallbackIPOA
{
  // Constructors
  public ClientCallbackIPOATie (ClientCallbackIOperations delegate)
  {
    // No POA is stored here, so _default_POA falls back to the one chosen by the superclass.
    _delegate = delegate;
  }
  public ClientCallbackIPOATie (ClientCallbackIOperations delegate, POA poa)
  {
    _delegate = delegate;
    _poa = poa;
  }
  public ClientCallbackI _this()
  {
    org.omg.CORBA.Object __o = _this_object();
    // Narrowing gives the typed reference that callers need to hand this callback to a login call.
    ClientCallbackI __r = ClientCallbackIHelper.narrow(__o);
    return __r;
  }
  public ClientCallbackI _this(ORB orb)
  {
    org.omg.CORBA.Object __o = _this_object(orb);
    ClientCallbackI __r = ClientCallbackIHelper.narrow(__o);
    return __r;
  }
  public ClientCallbackIOperations _delegate()
  {
    return _delegate;
  }
  public void _delegate(ClientCallbackIOperations delegate)
  {
    _delegate = delegate;
  }
  public POA _default_POA()
  {
    // A null POA, whether from the one-argument constructor or passed in, means the superclass
    // default is used.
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
   * Test whether the client callback is alive.
   * @return the answer of the delegate
   */
  public boolean areYouAliveI ()
  {
    // This throws NullPointerException if no delegate has been set, and the ORB reports that to
    // the caller as a system exception.
    return _delegate.areYouAliveI (
        );
  }

  // delegating object
  private ClientCallbackIOperations _delegate;
  private POA _poa;
} // class ClientCallbackIPOATie
