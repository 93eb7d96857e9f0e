/*
 * Marshals SystemExceptionI values for CORBA. write emits the repository id and then the
 * errorInformation member, read consumes them in that same order, and insert and extract move a
 * value through an Any. The exception TypeCode, whose one member is typed by ErrorInfoIHelper, is
 * built on first use and cached.
 */
package com.welroro.ccb.soi;

abstract public class SystemExceptionIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/SystemExceptionI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, SystemExceptionI that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static SystemExceptionI extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Built lazily under the class lock; the member TypeCode comes from ErrorInfoIHelper.type, so
   * that call runs before the exception TypeCode can be created.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = com.welroro.ccb.soi.ErrorInfoIHelper.type ();
      _members0[0] = new org.omg.CORBA.StructMember (
        "errorInformation",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (com.welroro.ccb.soi.SystemExceptionIHelper.id (), "SystemExceptionI", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.welroro.ccb.soi.SystemExceptionI read (org.omg.CORBA.portable.InputStream istream)
  {
    com.welroro.ccb.soi.SystemExceptionI value = new com.welroro.ccb.soi.SystemExceptionI ();
    // read and discard the repository ID
    istream.read_string ();
    // Fields follow the repository id in exactly the order write emits them; changing one side
    // without the other shifts every later read.
    value.errorInformation = com.welroro.ccb.soi.ErrorInfoIHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.welroro.ccb.soi.SystemExceptionI value)
  {
    // write the repository ID
    ostream.write_string (id ());
    com.welroro.ccb.soi.ErrorInfoIHelper.write (ostream, value.errorInformation);
  }

}
