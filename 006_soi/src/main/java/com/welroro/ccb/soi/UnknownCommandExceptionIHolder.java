/*
 * Mutable holder that lets an UnknownCommandExceptionI travel as a CORBA out or inout parameter.
 * Stream reading, writing and the TypeCode are all delegated to UnknownCommandExceptionIHelper.
 */
package com.welroro.ccb.soi;

final public class UnknownCommandExceptionIHolder implements org.omg.CORBA.portable.Streamable
{
  public UnknownCommandExceptionI value = null;

  public UnknownCommandExceptionIHolder ()
  {
  }
  public UnknownCommandExceptionIHolder (UnknownCommandExceptionI initial)
  {
    value = initial;
  }
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = UnknownCommandExceptionIHelper.read (i);
  }
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    UnknownCommandExceptionIHelper.write (o,value);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return UnknownCommandExceptionIHelper.type ();
  }
}
