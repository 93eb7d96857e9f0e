/*
 * Serves ServiceFactoryI calls for a subclass that implements the five operations. _invoke maps
 * the operation name through a static table to a case. Each case reads the in-arguments from
 * _input in declared order and calls the matching method. On success it writes the result into a
 * normal reply. When the method throws one of its declared user exceptions, it creates an
 * exception reply and writes that exception through its helper instead. Unknown names throw
 * BAD_OPERATION, and _this narrows the servant's reference through ServiceFactoryIHelper.
 */
package com.welroro.ccb.soi;

abstract public class ServiceFactoryIPOA extends org.omg.PortableServer.Servant
  implements com.welroro.ccb.soi.ServiceFactoryIOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Operation name to case number; adding an operation needs both an entry here and a matching
   * case below.
   */
  static private java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("getServiceObjectI", new java.lang.Integer (0));
    _methods.put ("getComponentIdsI", new java.lang.Integer (1));
    _methods.put ("getComponentVersionsI", new java.lang.Integer (2));
    _methods.put ("disposeI", new java.lang.Integer (3));
    _methods.put ("getUserNameI", new java.lang.Integer (4));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler _handler)
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // Lookup the method hash table
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    // Rejects names not in the table before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {

       // getServiceObjectI
      case 0:
      {
        // in args
        String componentId = _input.read_string ();
        // componentId is read before componentVersion, the order in which the caller writes them.
        String componentVersion = _input.read_string ();
        ServiceObjectI _getServiceObjectI_result = null;
        // The reply is created only after the operation returns, so a thrown exception never
        // leaves a half-written normal reply.
        try
        {
          _getServiceObjectI_result = this.getServiceObjectI (componentId, componentVersion);
          _out = _handler.createReply ();
          ServiceObjectIHelper.write (_out,_getServiceObjectI_result);
        }
        catch(SecurityExceptionI __ex)
        {
          // Each declared exception gets an exception reply written by its own helper; any other
          // exception is not caught here and leaves _invoke.
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SecurityExceptionIHelper.write (_out,__ex);
        }
        catch(UnknownComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownComponentExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getComponentIdsI
      case 1:
      {
        // Takes no arguments, and the String array result is written through
        // StringSequenceIHelper.
        String[] _getComponentIdsI_result = null;
        try
        {
          _getComponentIdsI_result = this.getComponentIdsI ();
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.StringSequenceIHelper.write (_out,_getComponentIdsI_result);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getComponentVersionsI
      case 2:
      {
        // in args
        String componentId = _input.read_string ();
        String[] _getComponentVersionsI_result = null;
        try
        {
          // Only UnknownComponentExceptionI and SystemExceptionI are declared here, so only these
          // two are turned into exception replies.
          _getComponentVersionsI_result = this.getComponentVersionsI (componentId);
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.StringSequenceIHelper.write (_out,_getComponentVersionsI_result);
        }
        catch(UnknownComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownComponentExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // disposeI
      case 3:
      {
        try
        {
          this.disposeI ();
          // disposeI returns nothing, so the normal reply carries no body.
          _out = _handler.createReply ();
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getUserNameI
      case 4:
      {
        String _getUserNameI_result = null;
        try
        {
          _getUserNameI_result = this.getUserNameI ();
          _out = _handler.createReply ();
          // The user name is written as a plain string.
          _out.write_string (_getUserNameI_result);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

      // Reached only if the table holds a number with no matching case.
      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    } // switch

    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  static private String[] __ids = {
    "IDL:com/welroro/ccb/soi/ServiceFactoryI:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy, so the shared id array cannot be changed by callers.
    return __ids.clone ();
  }

  public ServiceFactoryI _this()
  {
    // Gets the servant's object reference and narrows it to ServiceFactoryI.
    return ServiceFactoryIHelper.narrow(super._this_object());
  }

  public ServiceFactoryI _this(org.omg.CORBA.ORB orb)
  {
    return ServiceFactoryIHelper.narrow(super._this_object(orb));
  }


} // class ServiceFactoryIPOA
