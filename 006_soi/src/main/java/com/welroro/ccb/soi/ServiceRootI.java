/*
 * ServiceRootI remote reference type, combining login operations and CORBA object behaviour.
 */
package com.welroro.ccb.soi;

public interface ServiceRootI
  extends ServiceRootIOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ServiceRootI
