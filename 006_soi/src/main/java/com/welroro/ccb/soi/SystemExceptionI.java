/*
 * CORBA user exception that carries an ErrorInfoI. Its message is the repository id alone, or the
 * id followed by two spaces and the reason when a reason is given.
 */
package com.welroro.ccb.soi;

final public class SystemExceptionI extends org.omg.CORBA.UserException
{
  public ErrorInfoI errorInformation = null;

  // Constructors
  
  public SystemExceptionI ()
  {
    super(SystemExceptionIHelper.id ());
  }

  public SystemExceptionI (ErrorInfoI aErrorInformation)
  {
    super(SystemExceptionIHelper.id ());
    errorInformation = aErrorInformation;
  }


  public SystemExceptionI (String $reason,ErrorInfoI aErrorInformation)
  {
    super(SystemExceptionIHelper.id () + "  " + $reason);
    errorInformation = aErrorInformation;
  }


}
