package com.welroro.ccb.soi.types;

/**
 * Static helper for BinaryDataI, a byte sequence sent as octets with no character conversion.
 */
abstract public class BinaryDataIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/types/BinaryDataI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, byte[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static byte[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * An alias TypeCode with this type's own repository id, so that two typedefs of the same
   * sequence are still told apart by TypeCode.equal.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      // A bound of 0 makes the octet sequence unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.welroro.ccb.soi.types.BinaryDataIHelper.id (), "BinaryDataI", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    byte value[] = null;
    // Length first, then that many octets in one bulk read. For example, a 5 on the wire is
    // followed by 5 octets, and 0 gives an empty array.
    int _len0 = istream.read_long ();
    value = new byte[_len0];
    istream.read_octet_array (value, 0, _len0);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    // The array must not be null; its length is written before the bytes.
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
