package com.welroro.ccb.soi;

/**
 * The marker interface that joins the factory operations to a CORBA object reference.
 */
public interface ServiceFactoryI
  extends ServiceFactoryIOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ServiceFactoryI
