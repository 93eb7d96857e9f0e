package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.NvElementI;

public interface ServiceObjectIOperations
{
  /**
   * shows the name and version of the ServiceObject
   * 
   * @param aName         the name of this ServiceObject
   * @param aVersion      the version of this ServiceObject
   * @throws SystemExceptionI
   */
  void getIdentificationI (org.omg.CORBA.StringHolder aName, org.omg.CORBA.StringHolder aVersion)
  throws SystemExceptionI;


/**
 * executes arbitrary commands
 * @param aCommand         the string corresponding of the command that should be executed
 * @param arguments        an array of NameValues corresponding to the arguments of the command
 * @return the result of the execution in form of an array of NamedValues
 * @throws SecurityExceptionI
 * @throws SystemExceptionI
 * @throws ComponentExceptionI
 * @throws UnknownCommandExceptionI
*/
  NvElementI[] executeI (String aCommand, NvElementI[] arguments)
  throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI;


  /**
   * Same contract as executeI, plus a locale; the servant reads the locale from the stream before
   * the command and its arguments.
   */
  NvElementI[] executeLocaleI (com.welroro.ccb.soi.types.LocaleI aLoc, String aCommand, NvElementI[] arguments)
  throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, com.welroro.ccb.soi.UnknownCommandExceptionI;


  void validateI ()
  throws SystemExceptionI, ComponentExceptionI;


  void commitI ()
  throws SystemExceptionI, ComponentExceptionI;


  void rollbackI ()
  throws SystemExceptionI, ComponentExceptionI;


  /**
   * Unlike validateI, commitI and rollbackI, this declares only SystemExceptionI, so a
   * ComponentExceptionI cannot be passed back to the caller from here.
   */
  void disposeI ()
  throws SystemExceptionI;


  String[] getCommandsI ()
  throws SystemExceptionI;


  /**
   * Throws UnknownCommandExceptionI when aCommand is not a known command; getOutArgumentListI
   * follows the same rule.
   */
  NvElementI[] getInArgumentListI (String aCommand)
  throws UnknownCommandExceptionI, SystemExceptionI;


  NvElementI[] getOutArgumentListI (String aCommand)
  throws UnknownCommandExceptionI, SystemExceptionI;
}
