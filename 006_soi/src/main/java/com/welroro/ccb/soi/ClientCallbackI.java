package com.welroro.ccb.soi;

/**
 * The marker interface that joins the callback operation to a CORBA object reference.
 */
public interface ClientCallbackI
  extends ClientCallbackIOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ClientCallbackI
