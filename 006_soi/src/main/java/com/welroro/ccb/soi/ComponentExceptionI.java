/*
 * A CORBA user exception carrying a compensable flag and a list of ErrorInfoI entries. Each
 * constructor passes the repository id to the superclass; the third one appends two spaces and its
 * first argument.
 */
package com.welroro.ccb.soi;

final public class ComponentExceptionI extends org.omg.CORBA.UserException
{
  /**
   * Without arguments the fields keep false and null until ComponentExceptionIHelper.read fills
   * them.
   */
  public boolean compensable = false;
  public ErrorInfoI[] errorInformation = null;

  // Constructors

  public ComponentExceptionI ()
  {
    super(ComponentExceptionIHelper.id ());
  }

  public ComponentExceptionI (boolean aCompensable, ErrorInfoI[] aErrorInformation)
  {
    super(ComponentExceptionIHelper.id ());
    compensable = aCompensable;
    errorInformation = aErrorInformation;
  }


  public ComponentExceptionI (String $reason, boolean aCompensable, ErrorInfoI[] aErrorInformation)
  {
    super(ComponentExceptionIHelper.id () + "  " + $reason);
    compensable = aCompensable;
    errorInformation = aErrorInformation;
  }


}
