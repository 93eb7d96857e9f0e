/*
 * Server-side dispatch base for ServiceRootI. The ORB hands _invoke an operation name, and _invoke
 * maps it through the static table to one of three login operations. Their arguments are read in
 * declared order and the servant's implementation is called. The returned ServiceFactoryI
 * reference is written into a normal reply, while SecurityExceptionI or SystemExceptionI is
 * written into an exception reply.
 */
package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.NvElementI;

abstract public class ServiceRootIPOA extends org.omg.PortableServer.Servant
  implements com.welroro.ccb.soi.ServiceRootIOperations, org.omg.CORBA.portable.InvokeHandler
{
  
  /**
   * Shared by all instances and filled once in the static block; names must match client requests
   * and numbers must match the switch cases.
   */
  static private java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("loginI", new java.lang.Integer (0));
    _methods.put ("loginShortI", new java.lang.Integer (1));
    _methods.put ("loginWithTokenI", new java.lang.Integer (2));
  }
  
  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler _handler)
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // Lookup the method hash table
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    // An unknown operation name is rejected with BAD_OPERATION before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {

       // loginI
      case 0:
      {
        // in args
        String aName = _input.read_wstring ();
        // Names and passwords are read with read_wstring, unlike ServiceObjectI's commands, which
        // use read_string, so clients must marshal these values as wide strings.
        String aPassword = _input.read_wstring ();
        // The callback reference comes after both strings and before the argument list; this order
        // must match the client's marshalling.
        ClientCallbackI aClient = ClientCallbackIHelper.read (_input);
        NvElementI[] arguments = com.welroro.ccb.soi.types.NvElementListIHelper.read (_input);
        ServiceFactoryI _loginI_result = null;
        try
        {
          _loginI_result = this.loginI (aName, aPassword, aClient, arguments);
          _out = _handler.createReply ();
          // The reply holds the factory reference returned by the login, which the client then
          // uses for further calls.
          ServiceFactoryIHelper.write (_out,_loginI_result);
        }
        catch(SecurityExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SecurityExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // loginShortI
      case 1:
      {
        // in args
        String aName = _input.read_wstring ();
        // The short login reads only the two wide strings and takes no callback or extra
        // arguments.
        String aPassword = _input.read_wstring ();
        ServiceFactoryI _loginShortI_result = null;
        try
        {
          _loginShortI_result = this.loginShortI (aName, aPassword);
          _out = _handler.createReply ();
          ServiceFactoryIHelper.write (_out,_loginShortI_result);
        }
        catch(SecurityExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SecurityExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // loginWithTokenI
      case 2:
      {
        // in args
        NvElementI[] loginInfo = com.welroro.ccb.soi.types.NvElementListIHelper.read (_input);
        // Here the token list is read before the callback, which is the reverse of loginI, where
        // the callback precedes the arguments.
        ClientCallbackI clientAlive = ClientCallbackIHelper.read (_input);
        ServiceFactoryI _loginWithTokenI_result = null;
        try
        {
          _loginWithTokenI_result = this.loginWithTokenI (loginInfo, clientAlive);
          _out = _handler.createReply ();
          ServiceFactoryIHelper.write (_out,_loginWithTokenI_result);
        }
        catch(SecurityExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SecurityExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

      default:
        // Reached only if the table holds a number with no matching case.
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    } // switch

    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  static private String[] __ids = {
    "IDL:com/welroro/ccb/soi/ServiceRootI:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so the shared static id array cannot be changed by a caller.
    return __ids.clone ();
  }

  public ServiceRootI _this()
  {
    return ServiceRootIHelper.narrow(super._this_object());
  }

  public ServiceRootI _this(org.omg.CORBA.ORB orb)
  {
    return ServiceRootIHelper.narrow(super._this_object(orb));
  }


} // class ServiceRootIPOA
