/*
 * Moves the one-field DateTimeI struct between CDR streams and Anys and supplies its struct
 * TypeCode. Its single member, time, travels as a 64-bit longlong, so read, write and type() must
 * keep that kind in step.
 */
package com.welroro.ccb.soi.types;

abstract public class DateTimeIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/types/DateTimeI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, DateTimeI that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static DateTimeI extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Lazily builds the one-member struct TypeCode once, under the class lock, and returns the
   * cached instance on later calls.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
      _members0[0] = new org.omg.CORBA.StructMember (
        "time",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.welroro.ccb.soi.types.DateTimeIHelper.id (), "DateTimeI", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.welroro.ccb.soi.types.DateTimeI read (org.omg.CORBA.portable.InputStream istream)
  {
    com.welroro.ccb.soi.types.DateTimeI value = new com.welroro.ccb.soi.types.DateTimeI ();
    // read_longlong matches the tk_longlong member. Reading a 32-bit long instead would consume
    // only half the value and misalign everything read after it.
    value.time = istream.read_longlong ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.welroro.ccb.soi.types.DateTimeI value)
  {
    ostream.write_longlong (value.time);
  }

}
