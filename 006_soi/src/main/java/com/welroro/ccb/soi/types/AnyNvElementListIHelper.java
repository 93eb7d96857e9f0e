package com.welroro.ccb.soi.types;

/**
 * Static marshalling helper for AnyNvElementListI, a sequence of NvElementI.
 */
abstract public class AnyNvElementListIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/types/AnyNvElementListI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, NvElementI[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static NvElementI[] extract (org.omg.CORBA.Any a)
  {
    // The Any's TypeCode is not compared with type(), so the caller must know the Any holds this
    // type.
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
      __typeCode = com.welroro.ccb.soi.types.NvElementIHelper.type ();
      // A bound of 0 makes the sequence unbounded.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.welroro.ccb.soi.types.AnyNvElementListIHelper.id (), "AnyNvElementListI", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static NvElementI[] read (org.omg.CORBA.portable.InputStream istream)
  {
    NvElementI value[] = null;
    // The element count comes first. A count of 0 gives an empty array, not null.
    int _len0 = istream.read_long ();
    value = new NvElementI[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.welroro.ccb.soi.types.NvElementIHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, NvElementI[] value)
  {
    // value must not be null. Its length is written before the elements, in the same order read
    // expects.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.welroro.ccb.soi.types.NvElementIHelper.write (ostream, value[_i0]);
  }

}
