/*
 * CORBA user exception that records a component's name and version, which stay null when the
 * no-argument constructor is used. With a reason, the message becomes the repository id followed
 * by two spaces and that reason.
 */
package com.welroro.ccb.soi;

final public class UnknownComponentExceptionI extends org.omg.CORBA.UserException
{
  public String componentName = null;
  public String componentVersion = null;

  // Constructors
  
  public UnknownComponentExceptionI ()
  {
    super(UnknownComponentExceptionIHelper.id ());
  }

  public UnknownComponentExceptionI (String aComponentName, String aComponentVersion)
  {
    super(UnknownComponentExceptionIHelper.id ());
    componentName = aComponentName;
    componentVersion = aComponentVersion;
  }


  public UnknownComponentExceptionI (String $reason, String aComponentName, String aComponentVersion)
  {
    super(UnknownComponentExceptionIHelper.id () + "  " + $reason);
    componentName = aComponentName;
    componentVersion = aComponentVersion;
  }


}
