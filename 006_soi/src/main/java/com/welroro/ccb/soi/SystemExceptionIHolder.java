/*
 * Mutable holder for a SystemExceptionI used as a CORBA out or inout parameter, with reading,
 * writing and the TypeCode delegated to SystemExceptionIHelper.
 */
package com.welroro.ccb.soi;

final public class SystemExceptionIHolder implements org.omg.CORBA.portable.Streamable
{
  public SystemExceptionI value = null;

  public SystemExceptionIHolder ()
  {
  }
  public SystemExceptionIHolder (SystemExceptionI initial)
  {
    value = initial;
  }
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = SystemExceptionIHelper.read (i);
  }
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    SystemExceptionIHelper.write (o,value);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return SystemExceptionIHelper.type ();
  }
}
