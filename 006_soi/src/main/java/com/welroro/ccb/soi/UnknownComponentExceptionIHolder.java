/*
 * Mutable holder that lets an UnknownComponentExceptionI be passed as a CORBA out or inout
 * parameter. All stream reading, writing and TypeCode lookup are delegated to
 * UnknownComponentExceptionIHelper.
 */
package com.welroro.ccb.soi;

final public class UnknownComponentExceptionIHolder implements org.omg.CORBA.portable.Streamable
{
  public UnknownComponentExceptionI value = null;

  public UnknownComponentExceptionIHolder ()
  {
  }
  public UnknownComponentExceptionIHolder (UnknownComponentExceptionI initial)
  {
    value = initial;
  }
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = UnknownComponentExceptionIHelper.read (i);
  }
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    UnknownComponentExceptionIHelper.write (o,value);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return UnknownComponentExceptionIHelper.type ();
  }
}
