package com.welroro.ccb.soi;

import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.PortableServer.POA;

/**
* <p>POA tie for <code>ServiceObjectI</code>, the service objects supporting the business logic;
* every call is forwarded to the delegate.
* </p>
*/

public class ServiceObjectIPOATie extends ServiceObjectIPOA
{
  // Constructors
  public ServiceObjectIPOATie (ServiceObjectIOperations delegate)
  {
    // This tie holds no state besides the delegate and the optional POA, so each servant is only
    // as reusable as its delegate.
    _delegate = delegate;
  }
  public ServiceObjectIPOATie (ServiceObjectIOperations delegate, POA poa)
  {
    _delegate = delegate;
    _poa = poa;
  }
  public ServiceObjectI _this()
  {
    // With no ORB argument, _this_object depends on an invocation context or an earlier
    // activation.
    org.omg.CORBA.Object __o = _this_object();
    ServiceObjectI __r = ServiceObjectIHelper.narrow(__o);
    return __r;
  }
  public ServiceObjectI _this(ORB orb)
  {
    // The ORB overload activates the servant implicitly when it is not yet active.
    org.omg.CORBA.Object __o = _this_object(orb);
    ServiceObjectI __r = ServiceObjectIHelper.narrow(__o);
    return __r;
  }
  public ServiceObjectIOperations _delegate()
  {
    return _delegate;
  }
  public void _delegate(ServiceObjectIOperations delegate)
  {
    _delegate = delegate;
  }
  public POA _default_POA()
  {
    // Returning a stored POA lets servants of the same type live in different POAs.
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA();
    }
  }

  /**
   * Executes one command in the context of the given locale.
   * @param locale  the locale to use for executing the command. 
   * @param service  the command to execute. 
   * @param arguments  the argument parameters for the command. 
   * @return the output parameters as name value pairs. 
   * @exception SystemExceptionI
   * @exception UnknownCommandExceptionI
   * @exception SecurityExceptionI
   * @exception ComponentExceptionI
   */
  public NvElementI[] executeLocaleI (LocaleI locale, String service, NvElementI[] arguments) throws SystemExceptionI, UnknownCommandExceptionI, SecurityExceptionI, ComponentExceptionI
  {
    // The locale is passed through unchanged, and when no locale applies, executeI is the variant
    // to use.
    return _delegate.executeLocaleI (locale, service, arguments);
  }

  /**
   * Get identifying information for this service object.
   * @param componentId  the unique component identifier of this service object
   * @param componentVersion  the version specifier of this service object
   * @exception SystemExceptionI
   */
  public void getIdentificationI (StringHolder componentId, StringHolder componentVersion) throws SystemExceptionI
  {
    // The holders are the outputs here, and the delegate has to fill their value fields before
    // returning.
    _delegate.getIdentificationI (componentId, componentVersion);
  }

  /**
   * Returns a list of output parameters for given command.
   * @param command  the command for which the list should be returned. 
   * @return the output parameters as name value pairs. 
   * @exception SystemExceptionI
   * @exception UnknownCommandExceptionI
   */
  public NvElementI[] getOutArgumentListI (String command) throws SystemExceptionI, UnknownCommandExceptionI
  {
    return _delegate.getOutArgumentListI (command);
  }

  /**
   * Commit all changes initiated within this instance.
   * @exception SystemExceptionI
   * @exception ComponentExceptionI
   */
  public void commitI () throws SystemExceptionI, ComponentExceptionI
  {
    // The ordering of validate, commit and rollback is left to the delegate, because this tie
    // passes each call through independently.
    _delegate.commitI (
        );
  }

  /**
   * Get the list of commands supported by this service object. 
   * @return commands the list of commands supported by this service object.
   * @exception SystemExceptionI
   */
  public String[] getCommandsI () throws SystemExceptionI
  {
    return _delegate.getCommandsI (
        );
  }

  /**
   * Cleans up all resources associated with this service object.
   * @exception SystemExceptionI
   */
  public void disposeI () throws SystemExceptionI
  {
    // After dispose the servant object still exists, and further calls reach whatever state the
    // delegate is in.
    _delegate.disposeI (
        );
  }

  /**
   * Do pre<em>commit</em> logic and validation for change execution.
   * @exception SystemExceptionI
   * @exception ComponentExceptionI
   */
  public void validateI () throws SystemExceptionI, ComponentExceptionI
  {
    _delegate.validateI (
        );
  }

  /**
   * Rolls back all changes previously executed.
   * @exception SystemExceptionI
   * @exception ComponentExceptionI
   */
  public void rollbackI () throws SystemExceptionI, ComponentExceptionI
  {
    _delegate.rollbackI (
        );
  }

  /**
   * Return the input parameter list as name value pairs for the given command. 
   * @param command  the command for which the list should be returned. 
   * @return the input parameters as name value pairs. 
   * @exception SystemExceptionI
   * @exception UnknownCommandExceptionI
   */
  public NvElementI[] getInArgumentListI (String command) throws SystemExceptionI, UnknownCommandExceptionI
  {
    return _delegate.getInArgumentListI (command);
  }

  /**
   * Executes one command in the context of the current locale. 
   * @param service  the command to execute. 
   * @param arguments  the argument parameters for the command. 
   * @return the output parameters as name value pairs. 
   * @exception SystemExceptionI
   * @exception UnknownCommandExceptionI
   * @exception SecurityExceptionI
   * @exception ComponentExceptionI
   */
  public NvElementI[] executeI (String service, NvElementI[] arguments) throws SystemExceptionI, UnknownCommandExceptionI, SecurityExceptionI, ComponentExceptionI
  {
    // This has the same signature as executeLocaleI apart from the locale, and the delegate
    // decides which locale counts as current.
    return _delegate.executeI (service, arguments);
  }

  // delegating object
  private ServiceObjectIOperations _delegate;
  private POA _poa;
} // class ServiceObjectIPOATie
