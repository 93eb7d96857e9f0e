/*
 * Server-side dispatch base for ServiceObjectI: a concrete servant subclass supplies the
 * operations, and the ORB calls _invoke with the operation name, the request stream and a response
 * handler. _invoke turns the name into a case number through the static table and reads the
 * in-arguments in their declared order. It then calls the matching operation on this servant and
 * writes either a normal reply with the results or an exception reply holding the caught user
 * exception. _all_interfaces and _this give the ORB the repository id and a typed reference for
 * the activated servant.
 */
package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.NvElementI;

abstract public class ServiceObjectIPOA extends org.omg.PortableServer.Servant
  implements com.welroro.ccb.soi.ServiceObjectIOperations, org.omg.CORBA.portable.InvokeHandler
{
  
  /**
   * One table is shared by every servant instance and is filled once in the static block below.
   * Keys must match the operation names clients send exactly, and each number must match a case in
   * the _invoke switch.
   */
  static private java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("getIdentificationI", new java.lang.Integer (0));
    _methods.put ("executeI", new java.lang.Integer (1));
    _methods.put ("executeLocaleI", new java.lang.Integer (2));
    _methods.put ("validateI", new java.lang.Integer (3));
    _methods.put ("commitI", new java.lang.Integer (4));
    _methods.put ("rollbackI", new java.lang.Integer (5));
    _methods.put ("disposeI", new java.lang.Integer (6));
    _methods.put ("getCommandsI", new java.lang.Integer (7));
    _methods.put ("getInArgumentListI", new java.lang.Integer (8));
    _methods.put ("getOutArgumentListI", new java.lang.Integer (9));
  }
  
  /**
   * Returns the stream the ORB sends back to the caller. For example, "commitI" maps to 4, so
   * commitI() runs and an empty normal reply is returned.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler _handler)
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // Lookup the method hash table
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    // An unregistered name is rejected with BAD_OPERATION, minor code 0 and COMPLETED_MAYBE,
    // before any argument is read from the stream.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {

       // getIdentificationI
      case 0:
      {
        // out args
        org.omg.CORBA.StringHolder aName = new org.omg.CORBA.StringHolder ();
        // Both holders start empty; the implementation of getIdentificationI is expected to set
        // their values before returning.
        org.omg.CORBA.StringHolder aVersion = new org.omg.CORBA.StringHolder ();
        try
        {
          // The two out values are written name first, then version, and the client must read them
          // back in that same order.
          this.getIdentificationI (aName, aVersion);
          _out = _handler.createReply ();
          _out.write_string (aName.value);
          _out.write_string (aVersion.value);
        }
        catch(SystemExceptionI __ex)
        {
          // Only SystemExceptionI is caught here; any other exception thrown by the implementation
          // leaves _invoke and is left to the ORB.
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // executeI
      case 1:
      {
        // in args
        String aCommand = _input.read_string ();
        // The argument list is read only after the command string, which mirrors the order in
        // which the client marshals them.
        NvElementI[] arguments = com.welroro.ccb.soi.types.NvElementListIHelper.read (_input);
        NvElementI[] _executeI_result = null;
        try
        {
          _executeI_result = this.executeI (aCommand, arguments);
          // The normal reply is created only after the operation returns, so a thrown exception
          // never leaves a partly written normal reply.
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.NvElementListIHelper.write (_out,_executeI_result);
        }
        catch(SecurityExceptionI __ex)
        {
          // Each exception in the operation's throws clause gets its own exception reply,
          // marshalled by that exception's helper so the client can rebuild the same type.
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SecurityExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        catch(ComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.ComponentExceptionIHelper.write (_out,__ex);
        }
        catch(UnknownCommandExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownCommandExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // executeLocaleI
      case 2:
      {
        // in args
        com.welroro.ccb.soi.types.LocaleI aLoc = com.welroro.ccb.soi.types.LocaleIHelper.read (_input);
        // The locale is read first, then the command, then the arguments; changing this order
        // would misread every later field.
        String aCommand = _input.read_string ();
        NvElementI[] arguments = com.welroro.ccb.soi.types.NvElementListIHelper.read (_input);
        NvElementI[] _executeLocaleI_result = null;
        try
        {
          _executeLocaleI_result = this.executeLocaleI (aLoc, aCommand, arguments);
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.NvElementListIHelper.write (_out,_executeLocaleI_result);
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
        catch(ComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.ComponentExceptionIHelper.write (_out,__ex);
        }
        catch(com.welroro.ccb.soi.UnknownCommandExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownCommandExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // validateI
      case 3:
      {
        try
        {
          this.validateI ();
          // A void operation with no out arguments returns an empty normal reply, which tells the
          // client it succeeded.
          _out = _handler.createReply ();
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        catch(ComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.ComponentExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // commitI
      case 4:
      {
        try
        {
          this.commitI ();
          _out = _handler.createReply ();
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        catch(ComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.ComponentExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // rollbackI
      case 5:
      {
        try
        {
          this.rollbackI ();
          _out = _handler.createReply ();
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        catch(ComponentExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.ComponentExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // disposeI
      case 6:
      {
        try
        {
          // disposeI declares only SystemExceptionI, so no ComponentExceptionI branch is needed
          // here.
          this.disposeI ();
          _out = _handler.createReply ();
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getCommandsI
      case 7:
      {
        String[] _getCommandsI_result = null;
        try
        {
          _getCommandsI_result = this.getCommandsI ();
          _out = _handler.createReply ();
          // The command names go back as a string sequence through StringSequenceIHelper rather
          // than as a name-value list.
          com.welroro.ccb.soi.types.StringSequenceIHelper.write (_out,_getCommandsI_result);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getInArgumentListI
      case 8:
      {
        // in args
        String aCommand = _input.read_string ();
        NvElementI[] _getInArgumentListI_result = null;
        try
        {
          // A name the servant does not recognise is expected to raise UnknownCommandExceptionI,
          // and that exception is sent back to the client as an exception reply.
          _getInArgumentListI_result = this.getInArgumentListI (aCommand);
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.NvElementListIHelper.write (_out,_getInArgumentListI_result);
        }
        catch(UnknownCommandExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownCommandExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

       // getOutArgumentListI
      case 9:
      {
        // in args
        String aCommand = _input.read_string ();
        NvElementI[] _getOutArgumentListI_result = null;
        try
        {
          // Mirrors the in-argument lookup but asks the servant for the result arguments of the
          // command.
          _getOutArgumentListI_result = this.getOutArgumentListI (aCommand);
          _out = _handler.createReply ();
          com.welroro.ccb.soi.types.NvElementListIHelper.write (_out,_getOutArgumentListI_result);
        }
        catch(UnknownCommandExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.UnknownCommandExceptionIHelper.write (_out,__ex);
        }
        catch(SystemExceptionI __ex)
        {
          _out = _handler.createExceptionReply ();
          com.welroro.ccb.soi.SystemExceptionIHelper.write (_out,__ex);
        }
        break;
      }

      default:
        // Reached only if the table holds a number that has no case, because unknown names were
        // already rejected above.
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    } // switch

    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  static private String[] __ids = {
    "IDL:com/welroro/ccb/soi/ServiceObjectI:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so callers cannot change the shared static id array.
    return __ids.clone ();
  }

  public ServiceObjectI _this()
  {
    // Uses the servant's current activation to get an object reference, then narrows it to the
    // typed interface through the helper.
    return ServiceObjectIHelper.narrow(super._this_object());
  }

  public ServiceObjectI _this(org.omg.CORBA.ORB orb)
  {
    // Same as _this() but passes an explicit ORB to get the reference.
    return ServiceObjectIHelper.narrow(super._this_object(orb));
  }


} // class ServiceObjectIPOA
