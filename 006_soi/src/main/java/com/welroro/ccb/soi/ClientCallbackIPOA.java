/*
 * Serves ClientCallbackI calls for a subclass that implements areYouAliveI. _invoke looks up the
 * incoming operation name in a static table, calls the subclass method and writes its boolean into
 * a normal reply. Names not in the table are rejected with BAD_OPERATION. _this returns the
 * servant's object reference, narrowed through ClientCallbackIHelper.
 */
package com.welroro.ccb.soi;

abstract public class ClientCallbackIPOA extends org.omg.PortableServer.Servant
  implements com.welroro.ccb.soi.ClientCallbackIOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to its case number in _invoke; each entry must match a case there.
   */
  static private java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("areYouAliveI", new java.lang.Integer (0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler _handler)
  {
    org.omg.CORBA.portable.OutputStream _out = null;
    // Lookup the method hash table
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    // An unknown operation name fails here, before anything is read from the input.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {

       // areYouAliveI
      case 0:
      {
        // The operation takes no arguments, so nothing is read from _input.
        boolean _areYouAliveI_result = false;
        _areYouAliveI_result = this.areYouAliveI ();
        _out = _handler.createReply ();
        _out.write_boolean (_areYouAliveI_result);
        break;
      }

      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    } // switch

    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  static private String[] __ids = {
    "IDL:com/welroro/ccb/soi/ClientCallbackI:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy, so callers cannot change the shared id array.
    return __ids.clone ();
  }

  public ClientCallbackI _this()
  {
    return ClientCallbackIHelper.narrow(super._this_object());
  }

  public ClientCallbackI _this(org.omg.CORBA.ORB orb)
  {
    return ClientCallbackIHelper.narrow(super._this_object(orb));
  }


} // class ClientCallbackIPOA
