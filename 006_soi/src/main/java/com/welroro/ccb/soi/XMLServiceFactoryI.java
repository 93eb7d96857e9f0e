/*
 * XML factory reference type: a ServiceFactoryI subtype with added XML operations.
 */
package com.welroro.ccb.soi;

public interface XMLServiceFactoryI
  extends XMLServiceFactoryIOperations, ServiceFactoryI, org.omg.CORBA.portable.IDLEntity
{
} // interface XMLServiceFactoryI
