/*
 * Converts ServiceFactoryI references to and from CORBA Any values and streams, and narrows plain
 * object references to that interface. read and write move the value as an object reference.
 * narrow checks _is_a against the repository id before wrapping the delegate in a
 * _ServiceFactoryIStub. unchecked_narrow trusts the caller. The TypeCode is built once, on the
 * first call to type().
 */
package com.welroro.ccb.soi;

abstract public class ServiceFactoryIHelper
{
  /**
   * Used by type() and by the _is_a check in narrow.
   */
  private static String _id = "IDL:com/welroro/ccb/soi/ServiceFactoryI:1.0";

  public static void insert (org.omg.CORBA.Any a, ServiceFactoryI that)
  {
    // Writing to a scratch stream and reading it back sets both the TypeCode and the value of the
    // Any.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ServiceFactoryI extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * synchronized so that racing first calls share one TypeCode.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.welroro.ccb.soi.ServiceFactoryIHelper.id (), "ServiceFactoryI");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ServiceFactoryI read (org.omg.CORBA.portable.InputStream istream)
  {
    // The reference is read with the stub class, then passed through narrow.
    return narrow (istream.read_Object (_ServiceFactoryIStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, ServiceFactoryI value)
  {
    ostream.write_Object ((org.omg.CORBA.Object)value);
  }

  public static ServiceFactoryI narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ServiceFactoryI)
      return (ServiceFactoryI)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the delegate of obj and so reaches the same remote object; obj must be
      // an ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ServiceFactoryIStub stub = new _ServiceFactoryIStub ();
      stub._set_delegate(delegate);
      return (ServiceFactoryI) stub;
    }
  }

  /**
   * Skips the remote _is_a check; a wrong type only shows up when the first operation fails.
   */
  public static ServiceFactoryI unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof ServiceFactoryI)
      return (ServiceFactoryI)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ServiceFactoryIStub stub = new _ServiceFactoryIStub ();
      stub._set_delegate(delegate);
      return (ServiceFactoryI) stub;
    }
  }
}
