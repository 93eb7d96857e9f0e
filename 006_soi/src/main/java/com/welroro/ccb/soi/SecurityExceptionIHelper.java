package com.welroro.ccb.soi;

abstract public class SecurityExceptionIHelper
{
  private static String _id = "IDL:com/welroro/ccb/soi/SecurityExceptionI:1.0";

  /**
   * Writes the value to a scratch stream and then loads it back into the Any, so that the Any
   * carries both the value and this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, SecurityExceptionI that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * This does not compare the Any's TypeCode with type(), so the caller must already know that the
   * Any holds this exception.
   */
  public static SecurityExceptionI extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * The TypeCode is created once, lazily, using a default ORB; the method is synchronized so that
   * concurrent first calls do not race.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The single member reason is an unbounded string, matching what read and write put on the
      // stream.
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      org.omg.CORBA.TypeCode _tcOf_members0 = null;
      _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
      _members0[0] = new org.omg.CORBA.StructMember (
        "reason",
        _tcOf_members0,
        null);
      __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (com.welroro.ccb.soi.SecurityExceptionIHelper.id (), "SecurityExceptionI", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.welroro.ccb.soi.SecurityExceptionI read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stream must start at the repository id, which write puts first. That id is skipped here
    // and never compared with id().
    com.welroro.ccb.soi.SecurityExceptionI value = new com.welroro.ccb.soi.SecurityExceptionI ();
    // read and discard the repository ID
    istream.read_string ();
    value.reason = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.welroro.ccb.soi.SecurityExceptionI value)
  {
    // write the repository ID
    ostream.write_string (id ());
    // The id goes first, so read finds it where it skips it.
    ostream.write_string (value.reason);
  }

}
