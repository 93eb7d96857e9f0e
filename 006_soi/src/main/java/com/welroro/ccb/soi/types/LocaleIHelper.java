/*
 * Marshals the LocaleI struct of three strings (language, country, variant) to and from CDR
 * streams and Anys, and builds its struct TypeCode. read and write handle the strings one after
 * another in that order, which is also the member order given to type(). An Any filled by insert
 * holds exactly this layout.
 */
package com.welroro.ccb.soi.types;

abstract public class LocaleIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/types/LocaleI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, LocaleI that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static LocaleI extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      // A bound of 0 makes each member an unbounded string.
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[0] = new org.omg.CORBA.StructMember (
        "language",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[1] = new org.omg.CORBA.StructMember (
        "country",
        _tcOf_members0,
        null);
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[2] = new org.omg.CORBA.StructMember (
        "variant",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.welroro.ccb.soi.types.LocaleIHelper.id (), "LocaleI", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.welroro.ccb.soi.types.LocaleI read (org.omg.CORBA.portable.InputStream istream)
  {
    com.welroro.ccb.soi.types.LocaleI value = new com.welroro.ccb.soi.types.LocaleI ();
    // CDR strings carry their own length, so each read consumes exactly one field and leaves the
    // stream at the next one. The order must mirror write.
    value.language = istream.read_string ();
    value.country = istream.read_string ();
    value.variant = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.welroro.ccb.soi.types.LocaleI value)
  {
    // All three fields are always written, even when empty, because the reader expects three
    // strings whatever their content.
    ostream.write_string (value.language);
    ostream.write_string (value.country);
    ostream.write_string (value.variant);
  }

}
