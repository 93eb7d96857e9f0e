package com.welroro.ccb.soi.types;

/**
 * Static marshalling for StringSequenceI, an unbounded sequence of unbounded strings mapped to
 * String[].
 */
abstract public class StringSequenceIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/types/StringSequenceI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, String[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static String[] extract (org.omg.CORBA.Any a)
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
      // Bound 0 makes both the string here and the sequence below unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_string_tc (0);
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.welroro.ccb.soi.types.StringSequenceIHelper.id (), "StringSequenceI", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    String value[] = null;
    // A negative count makes the array allocation throw NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new String[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
  {
    // For example, {"a", "bc"} is written as the count 2, then each string in order.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_string (value[_i0]);
  }

}
