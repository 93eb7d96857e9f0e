/*
 * A CORBA user exception carrying one reason string; the superclass message is the repository id,
 * and the third constructor appends two spaces and its first argument.
 */
package com.welroro.ccb.soi;

final public class SecurityExceptionI extends org.omg.CORBA.UserException
{
  public String reason = null;

  // Constructors

  public SecurityExceptionI ()
  {
    super(SecurityExceptionIHelper.id ());
  }

  public SecurityExceptionI (String aReason)
  {
    super(SecurityExceptionIHelper.id ());
    reason = aReason;
  }


  public SecurityExceptionI (String $reason, String aReason)
  {
    super(SecurityExceptionIHelper.id () + "  " + $reason);
    reason = aReason;
  }


}
