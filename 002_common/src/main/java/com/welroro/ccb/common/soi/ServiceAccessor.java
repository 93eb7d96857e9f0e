package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.Locale;

/**
 * Interface to a component.
 *
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ServiceAccessor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public interface ServiceAccessor {
  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ServiceAccessor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * get the SOI version of the component.
   *
   * @return SOI version.
   */
  String getSOIVersion();

  /**
   * get the name of the SOI.
   *
   * @return SOI name.
   */
  String getSOIName();

  /**
   * Executes a command.
   *
   * @param command command which shall be executed.
   * @param input list which containes all input parameters for the command
   * @return object list which contains output parameters (and return value)
   * @exception ComponentException throws an exception while executing the
   *              command.
   */
  public SVLObject execute(String command, SVLObject input)
      throws ComponentException;

  /**
   * Executes a command.
   *
   * @param localeIfOverrule other than connection default locale
   * @param command command which shall be executed.
   * @param input list which containes all input parameters for the command
   * @return object list which contains output parameters (and return value)
   * @exception ComponentException throws an exception while executing the
   *              command.
   */
  public SVLObject execute(Locale localeIfOverrule, String command,
      SVLObject input) throws ComponentException;

  /**
   * Notifies the connection, that it will not be used anymore, and that it
   * should get back to the connection pool
   */
  void dispose();

  /**
   * Returns the list of available commands. Note: The component itself may have
   * commands that are not supported using this access method. Thus, the list may
   * in some cases not be complete. However, all the commands contained in this
   * list can be executed directly through this object.
   *
   * @return available commands
   */
  public String[] getCommands();

  /**
   * Get the list of input parameters of a command
   *
   * @param command command name.
   * @return parameter list which contains all input parameters for the command
   * @exception ParameterListException throws an exception while retrieving the
   *              parameter list of the command.
   */
  public ParameterList getInArgumentList(String command)
      throws ParameterListException;

  /**
   * Get the list of output parameters of a command (including the return value)
   *
   * @param command command name.
   * @return parameter list which contains all output parameters (and return
   *         value) for the command
   * @exception ParameterListException throws an exception while retrieving the
   *              parameter list of the command.
   */
  public ParameterList getOutArgumentList(String command)
      throws ParameterListException;

  /**
   * Executes a command to validate the connection.
   *
   * @exception ComponentException throws an exception while validating the
   *              connection.
   */
  public void validate() throws ComponentException;

  /**
   * Commits transaction in an existing connection.
   *
   * @exception ComponentException throws an exception while committing the
   *              transaction in the existing connection.
   */
  public void commit() throws ComponentException;

  /**
   * Rollbacks a pool connection.
   *
   * @exception ComponentException throws an exception while rollbacking the
   *              existing connection.
   */
  public void rollback() throws ComponentException;

  /**
   * Retrieves the corba object of the connection.
   *
   * @return Corba object of the connection.
   */
  org.omg.CORBA.Object getCorbaObject();

  /**
   * Checks whether the connection is usable.
   *
   * @return <code>true</code> if there is no corba object or the corba object
   *         is alive, <code>false</code> otherwise.
   */
  @SuppressWarnings("deprecation")
  public default boolean isActive() {
    // The CORBA object is read once, so both checks below use the same reference.
    org.omg.CORBA.Object corbaObject = this.getCorbaObject();
    // An accessor with no CORBA object is always reported as active. Otherwise the result depends
    // only on the liveness check of the shared CORBAAdapter instance.
    return corbaObject == null || CORBAAdapter.instance().isObjectAlive(corbaObject);
  }


}
