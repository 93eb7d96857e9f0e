/*
 * Wraps a ServiceObjectI reference in a mutable holder for CORBA out and inout parameters.
 * Reading, writing and the TypeCode are all delegated to ServiceObjectIHelper.
 */
package com.welroro.ccb.soi;

final public class ServiceObjectIHolder implements org.omg.CORBA.portable.Streamable
{
  public ServiceObjectI value = null;

  public ServiceObjectIHolder ()
  {
  }
  public ServiceObjectIHolder (ServiceObjectI initial)
  {
    value = initial;
  }
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ServiceObjectIHelper.read (i);
  }
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ServiceObjectIHelper.write (o,value);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ServiceObjectIHelper.type ();
  }
}
