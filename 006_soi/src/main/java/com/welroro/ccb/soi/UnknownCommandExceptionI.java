/*
 * CORBA user exception that names the rejected command. Its message is the repository id, with two
 * spaces and the reason appended when the three-argument constructor is used.
 */
package com.welroro.ccb.soi;

final public class UnknownCommandExceptionI extends org.omg.CORBA.UserException
{
  public String commandname = null;

  // Constructors
  
  public UnknownCommandExceptionI ()
  {
    super(UnknownCommandExceptionIHelper.id ());
  }

  public UnknownCommandExceptionI (String aCommandname)
  {
    super(UnknownCommandExceptionIHelper.id ());
    commandname = aCommandname;
  }


  public UnknownCommandExceptionI (String $reason, String aCommandname)
  {
    super(UnknownCommandExceptionIHelper.id () + "  " + $reason);
    commandname = aCommandname;
  }


}
