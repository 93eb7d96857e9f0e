/*
 * Mutable holder for a ServiceRootI reference used as an out or inout parameter; all marshalling
 * is delegated to ServiceRootIHelper.
 */
package com.welroro.ccb.soi;

final public class ServiceRootIHolder implements org.omg.CORBA.portable.Streamable
{
  public ServiceRootI value = null;

  public ServiceRootIHolder ()
  {
  }
  public ServiceRootIHolder (ServiceRootI initial)
  {
    value = initial;
  }
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ServiceRootIHelper.read (i);
  }
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ServiceRootIHelper.write (o,value);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ServiceRootIHelper.type ();
  }
}
