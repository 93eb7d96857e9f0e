package com.welroro.ccb.soi;

/**
 * The marker interface that joins the service object operations to a CORBA object reference.
 */
public interface ServiceObjectI
  extends ServiceObjectIOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ServiceObjectI
