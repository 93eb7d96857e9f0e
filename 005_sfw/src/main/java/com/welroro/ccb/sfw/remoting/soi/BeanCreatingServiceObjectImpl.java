package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.UnknownCommandException;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.func.log.thread.ThreadNameModifier;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.MutableServiceExecutionContext;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceContextHolder;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.license.LicenseUtils;
import com.welroro.ccb.sfw.logging.thread.ServiceObjectThreadNameModifier;
import com.welroro.ccb.sfw.security.logging.SecurityLogMessageHelper;
import com.welroro.ccb.sfw.security.logging.SyslogRegistry;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.UnknownCommandExceptionI;
import com.welroro.ccb.soi.types.LocaleI;
import com.welroro.ccb.soi.types.NvElementI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.MethodInvocationException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A service object implementation that uses Spring injection to access the service implementation.
 */
public class BeanCreatingServiceObjectImpl extends ServiceObjectImpl {
  private static final String UNKNOWN_ERROR = "FUNC_FRMWK_CMN.id0223";

  private static final String PATTERN_UNABLE_INVOKE_METHOD = "Command {0}: unable to invoke service method ''{1}'' of service adapter ''{2}''";
  private static final String PATTERN_ILLEGAL_ARGUMENTS    = PATTERN_UNABLE_INVOKE_METHOD.concat(" as illegal arguments were specified");

  /**
   * The SOI exporter providing the service methods and service adapters.
   */
  private SOIServiceExporter _soiServiceExporter;

  /**
   * the commandExecutionInterceptors. Empty list, never {@code null}.
   */
  private final List<CommandExecutionInterceptor> _commandExecutionInterceptors = new LinkedList<>();

  private NvElementConverter          _nvElementConverter;
  private MutableServiceExecutionContext _serviceExecutionContext;

  /** Utilities related to current license. */
  private LicenseUtils _licenseUtils;

  /*
  * @see com.welroro.ccb.sfw.application.ServiceObjectImpl#execute(java.util.Locale, java.lang.String,
  * com.welroro.ccb.common.soi.SVLObject)
  */
  @Override
  public SVLObject execute( Locale pLocale, final String pCommand, final SVLObject pArguments )
      throws ComponentException {
    String commandVersion = getCommandVersion( pCommand );
    checkCommandLicense( pCommand, commandVersion );

    // Without an exporter, all calls are left to the superclass behaviour; the license check above
    // still runs first.
    if ( _soiServiceExporter == null ) {
      return super.execute( pLocale, pCommand, pArguments );
    }

    logSoiCommand( pCommand, _soiName, _soiVersion );

    // Commands the exporter does not provide fall back to the superclass implementation.
    Method serviceMethod = _soiServiceExporter.getServiceMethod( pCommand, commandVersion );
    if ( serviceMethod == null ) {
      return super.execute( pLocale, pCommand, pArguments );
    }

    updateInternalEventId();

    ParameterList inParamList = ServiceLayerIntrospector.getInputList( pCommand, _soiName, _soiVersion );
    NvElementI[] lNvList = NvElementFactory.instance().toNvList( pArguments, inParamList );

    // A null locale falls back to the current locale before it is converted into the LocaleI the
    // remote interface needs.
    if ( pLocale == null ) {
      pLocale = getCurrentLocale();
    }
    final LocaleI currLocale = new LocaleI( pLocale.getLanguage(), pLocale.getCountry(), pLocale.getVariant() );
    boolean shouldCleanContext = false;
    final ServiceContext previousServiceContext = ServiceContextHolder.currentServiceContext();
    try {
      // If no context is available, install the environment for the current locale
      // and clean it up again afterwards.
      if ( !ServiceContext.isCurrentContextAvailable() ) {
        setEnvironment( pLocale );
        shouldCleanContext = true;
      }

      // installs the context as current holder entry
      ServiceContextHolder.setCurrentServiceContext( _context );

      // Calls the private method directly instead of executeLocaleI, so the disposal checks and
      // the environment save/restore done there are not repeated.
      NvElementI[] lExecuteLocaleI = _executeLocale( currLocale, pCommand, lNvList );

      return NvElementFactory.instance().fromNvList( lExecuteLocaleI );
    } catch ( final UnknownCommandExceptionI e ) {
      String msg = ErrorDictionary.getInstance().getErrorMessage( "FUNC_FRMWK_CMN.id0220",
          new Object[] { e.commandname } );
      throw new UnknownCommandException( msg, e.commandname, e );
    } catch ( final SystemExceptionI e ) {
      throw NvElementFactory.convertSystemExceptionI( e );
    } catch ( final org.omg.CORBA.SystemException e ) {
      throw new com.welroro.ccb.func.ect.SystemException( "FUNC_FRMWK_CMN.id0120", e,
          new Object[] { e, "call ServiceObjectI.execute" } );
    } catch ( final SecurityExceptionI e ) {
      throw new com.welroro.ccb.common.soi.SecurityException( e.reason, e, new Object[] { e.reason } );
    } catch ( final ComponentExceptionI e ) {
      throw NvElementFactory.convertComponentExcI( e );
    } finally {
      if ( shouldCleanContext ) {
        unsetEnvironment();
      } else {
        ServiceContextHolder.setCurrentServiceContext( previousServiceContext );
      }
    }
  }

  /*
  * @see com.welroro.ccb.sfw.application.ServiceObjectImpl#executeLocaleI(com.welroro.ccb.soi.types.LocaleI, java.lang.String,
  * com.welroro.ccb.soi.types.NvElementI[])
  */
  @Override
  public NvElementI[] executeLocaleI( final LocaleI pLocale, final String pCommandName, final NvElementI[] pInput )
      throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI {

    if ( _soiServiceExporter == null ) {
      return super.executeLocaleI( pLocale, pCommandName, pInput );
    }

    // Reaching a disposed or shut-down object counts as a system error; it is recorded in the
    // execution context and an event is sent, just as for failures during execution.
    try {
      checkDisposed();
      checkShutDown();
    } catch ( final com.welroro.ccb.func.ect.SystemException e ) {

      // set the exception to the context
      _serviceExecutionContext.setException( e );

      // send exceptions
      sendEventOnException( pCommandName, e );

      throw handleSystemException( e );
    }

    updateInternalEventId();

    // remember the current context and authentication so they can be restored afterwards
    ServiceContext currentServiceContext = ServiceContext.getCurrentNoException();
    Authentication currentAuthentication = SecurityContextHolder.getContext().getAuthentication();
    setEnvironment( pLocale );

    try {
      return _executeLocale( pLocale, pCommandName, pInput );
    } finally {
      resetEnvironment( currentServiceContext, currentAuthentication );
    }
  }

  /**
   * Shared body of both execute paths; the caller must already have installed a service context,
   * because this reads the current context and transaction and never sets them up itself.
   */
  private NvElementI[] _executeLocale( final LocaleI pLocale, final String pCommandName, final NvElementI[] pInput )
      throws SecurityExceptionI, SystemExceptionI, ComponentExceptionI, UnknownCommandExceptionI {
    String commandVersion = getCommandVersion( pCommandName );
    checkCommandLicenseI( pCommandName, commandVersion );

    Method serviceMethod = _soiServiceExporter.getServiceMethod( pCommandName, commandVersion );
    if ( serviceMethod == null ) {
      return super.executeLocaleI( pLocale, pCommandName, pInput );
    }

    logSoiCommand( pCommandName, _soiName, _soiVersion );

    if ( _log.isLoggable( Level.FINE ) ) {
      _log.entering( this.getClass().getName(), "ServiceObjectI.executeLocaleI " + pCommandName );
    }

    final Object serviceAdapter = _soiServiceExporter.getServiceAdapter( pCommandName, commandVersion );
    // hybrid service adapters additionally get the raw input NvElements
    if ( serviceAdapter instanceof AbstractHybridService ) {
      ( (AbstractHybridService) serviceAdapter ).setInNvElements( pInput );
    }

    NvElementI[] output = null;

    long lStartTime = System.currentTimeMillis();

    // initalize endTime with zero which serves as replacement for "undefined" if an exception occurs
    long lEndTime = 0L;

    updateLastAccessTime();

    _serviceExecutionContext.setOriginalNvElementInput( pInput );

    ThreadNameModifier threadNameModifier = ThreadNameModifier.NULL_OBJECT;

    try {
      // Once validation of the current transaction has finished, further commands in it are
      // refused, so nothing can change state after validation.
      if ( TransactionContext.getCurrent().isValidationDone() ) {
        _log.warning( "Invalid transaction (command " + pCommandName + " in SOI: " + _soiName + ", " + _soiVersion +
            " by user " + ServiceContext.getCurrent().getUser().getName() +
            ") because validation is already complete. Command rejected." );
        throw new ValidationException( "FUNC_FRMWK_SRV.id0502" );
      }

      // Publishes this object's execution context in the current service context map, where other
      // code can look it up under this key for the duration of the command.
      ServiceContextHolder.currentServiceContext().getMap().getInternalMap().put("serviceExecutionContext", _serviceExecutionContext);

      _serviceExecutionContext
          .setLocale( pLocale )
          .setSoiName( _soiName )
          .setSoiVersion( _soiVersion )
          .setCommandName( pCommandName )
          .setCommandVersion( commandVersion )
          .setServiceObjectID( _serviceObjectID )
          .setNvElementInput( pInput )
          .setServiceMethod( serviceMethod )
          .setEventExecutionId( getEventExecutionId() );

      threadNameModifier = new ServiceObjectThreadNameModifier( this, _serviceExecutionContext ).modify();

      // Convert the input NV elements into the input parameters expected by the service bean.

      // Apply the key mappings before converting
      ParameterList parameterInputList = ServiceLayerIntrospector.getInputList( pCommandName, _soiName, _soiVersion );
      SVLObject svlInput = NvElementFactory.instance().fromNvList( pInput );
      // Key mapping works on an SVLObject, so the input is converted from NV elements and back;
      // the unchanged pInput is still what gets logged when the command fails.
      KeyMapper.getInstance().processSVLObject( 2, svlInput, parameterInputList );
      NvElementI[] nvElementInput = NvElementFactory.instance().toNvList( svlInput, null );

      List<Object> input = _nvElementConverter.createInputBeansFromNvElements( pCommandName, commandVersion, nvElementInput );

      // store input parameters in service context to make them accessible by interceptors
      _serviceExecutionContext.setInputParameters( input );

      // let the interceptors run before the command is executed
      for ( CommandExecutionInterceptor interceptor : _commandExecutionInterceptors ) {
        interceptor.beforeCommandExecution( _serviceExecutionContext );
      }

      // Input parameter list could have been changed by interceptor -> set updated parameters back to stack
      input = _serviceExecutionContext.getInputParameters();

      // Only checked when assertions are enabled; otherwise a count mismatch reaches invoke and
      // surfaces as the IllegalArgumentException handled below.
      assert ( serviceMethod.getParameterTypes().length == input.size() ) :
          "The number of input parameters does not match the number of parametes expected by serviceMethod '" +
              serviceMethod.getName() + "'. Please compare CDF with method signature.";

      // Reflection wraps anything the service method throws in an InvocationTargetException, so
      // checked ComponentExceptions from the bean arrive in the first catch block and are
      // unwrapped there, not in the later ComponentException catch.
      Object result = serviceMethod.invoke( serviceAdapter, input.toArray() );

      // Map the result to a parameter
      output = _nvElementConverter.createOutputNvElemetsFromBean( pCommandName, commandVersion, result );

      _serviceExecutionContext.setNvElementOutput( output );
      _serviceExecutionContext.setResult( output );

      // Mark the exception in the service context as null
      _serviceExecutionContext.setException( null );

      lEndTime = System.currentTimeMillis();

      return output;
    } catch ( InvocationTargetException | MethodInvocationException e ) {
      // unwrap the exception thrown by the service method
      Throwable myExc = e.getCause();

      if ( myExc instanceof ComponentException ) {
        _serviceExecutionContext.setException( myExc );
        throw (ComponentExceptionI) logErrorAndCreateCorbaException( myExc, serviceMethod, serviceAdapter,
            pCommandName, Level.WARNING );
      }

      // A MethodInvocationException may be caused by a ComponentException.
      // We need to check for the cause too.
      if ( myExc instanceof MethodInvocationException ) {
        Throwable myExcCause = myExc.getCause();
        if ( myExcCause instanceof ComponentException ) {
          _serviceExecutionContext.setException( myExcCause );
          throw (ComponentExceptionI) logErrorAndCreateCorbaException( myExcCause, serviceMethod, serviceAdapter,
              pCommandName, Level.WARNING );
        }
      }

      // Only SystemExceptions raise an event here; ComponentExceptions are treated as expected
      // business errors, so they are logged at WARNING and no event is sent.
      if ( myExc instanceof com.welroro.ccb.func.ect.SystemException ) {
        sendEventOnException( pCommandName, myExc );
        _serviceExecutionContext.setException( myExc );
        throw (SystemExceptionI) logErrorAndCreateCorbaException( myExc, serviceMethod, serviceAdapter, pCommandName, Level.SEVERE );
      }

      // Anything that is neither a ComponentException nor a SystemException is wrapped as
      // UNKNOWN_ERROR with a message naming the command, method and adapter, e.g. "Command X:
      // unable to invoke service method 'm' of service adapter 'a.B'".
      sendEventOnException( pCommandName, myExc );
      // we intentionally log pInput instead of input because the latter one has been mangled
      logSevereProblemWithInput( pCommandName, pInput, serviceMethod, myExc );
      String myMessage = MessageFormat.format( PATTERN_UNABLE_INVOKE_METHOD, pCommandName, serviceMethod.getName(),
          serviceAdapter.getClass().getName() );
      com.welroro.ccb.func.ect.SystemException systemException = new com.welroro.ccb.func.ect.SystemException(
          UNKNOWN_ERROR, myExc, new Object[] { myMessage } );

      _serviceExecutionContext.setException( systemException );
      throw (SystemExceptionI) logErrorAndCreateCorbaException( systemException, serviceMethod, serviceAdapter,
          pCommandName, Level.SEVERE );
    } catch ( IllegalArgumentException e ) {
      _serviceExecutionContext.setException( e );
      sendEventOnException( pCommandName, e );

      // we intentionally log pInput instead of input because the latter one has been mangled
      logSevereProblemWithInput( pCommandName, pInput, serviceMethod, e );
      String error = MessageFormat.format( PATTERN_ILLEGAL_ARGUMENTS, pCommandName, serviceMethod.getName(),
          serviceAdapter.getClass().getName() );
      _log.log( Level.INFO, error, e );
      com.welroro.ccb.func.ect.SystemException componentException = new com.welroro.ccb.func.ect.SystemException(
          UNKNOWN_ERROR, e, new Object[] { error } );
      throw handleSystemException( componentException );
    } catch ( ComponentException e ) {
      _serviceExecutionContext.setException( e );
      throw (ComponentExceptionI) logErrorAndCreateCorbaException( e, serviceMethod, serviceAdapter, pCommandName,
          Level.WARNING );
    } catch ( com.welroro.ccb.func.ect.SystemException e ) {
      _serviceExecutionContext.setException( e );
      sendEventOnException( pCommandName, e );
      throw (SystemExceptionI) logErrorAndCreateCorbaException( e, serviceMethod, serviceAdapter, pCommandName,
          Level.SEVERE );
    } catch ( Throwable e ) { // unknown errors
      _serviceExecutionContext.setException( e );
      sendEventOnException( pCommandName, e );
      throw (SystemExceptionI) logErrorAndCreateCorbaException( e, serviceMethod, serviceAdapter, pCommandName,
          pInput );
    } finally {
      // The nested finally makes sure the thread name is reset and the exit is logged even when an
      // afterCommandExecution interceptor throws; such a throw replaces whatever the try or catch
      // blocks were returning or throwing.
      try {
        // Interceptors also run after failures, and they can see the outcome because every catch
        // block stores the exception in the execution context before rethrowing.
        for ( CommandExecutionInterceptor interceptor : _commandExecutionInterceptors ) {
          interceptor.afterCommandExecution( _serviceExecutionContext );
        }
        // we only update the standard performance metrics if no exception occurred
        // and if the output was successfully converted to NV elements
        if ( _serviceExecutionContext.getException() == null && lEndTime >= lStartTime ) {
          commandExecuted( pCommandName, lStartTime, lEndTime );
        }
      } finally {
        // in any case reset the threadname modification and exiting the service object (for logging purposes)
        threadNameModifier.reset();

        if ( _log.isLoggable( Level.FINE ) ) {
          _log.exiting( this.getClass().getName(), "ServiceObjectI.executeLocaleI " + pCommandName );
        }
      }
    }
  }

  /**
   * Log in SEVERE level that input has caused a problem.
   *
   * @param pCommandName Name of command that failed
   * @param pInput NV element that represents input
   * @param pServiceMethod method that has been called
   * @param myExc Throwable that has been thrown.
   */
  protected void logSevereProblemWithInput( final String pCommandName, final NvElementI[] pInput,
      final Method pServiceMethod, final Throwable myExc ) {
    // Converting the input for the log may itself fail; the fallback message still logs the
    // original exception, so the cause is never lost.
    try {
      SVLObject inputForTraceFile = NvElementFactory.instance().fromNvList( pInput );
      _log.log( Level.SEVERE, "ServiceObjectI.executeLocaleI " + pCommandName + " " + inputForTraceFile + "( " +
          "service method '" + pServiceMethod.getName() + "')", myExc );
    } catch ( Throwable t ) {
      _log.log( Level.SEVERE, "ServiceObjectI.executeLocaleI " + pCommandName + " " + "( " +
          "service method '" + pServiceMethod.getName() + "'). Error retrieving input parameters: " + t.getMessage(),
          myExc );
    }
  }

  /**
   * Log a {@link Throwable} and convert it to a {@link Exception} that can be sent to the client.
   *
   * @param e Throwable that has been caught and that needs to be logged
   * @param pServiceMethod method that was executed and caused the error.
   * @param pServiceAdapter adapter that was executed and caused the error
   * @param pCommandName full name of command
   * @param pInput input that was sent to the command
   * @return The Exception of type {@link Exception} that has been created.
   */
  protected Exception logErrorAndCreateCorbaException( final Throwable e, final Method pServiceMethod,
      final Object pServiceAdapter, final String pCommandName, final NvElementI[] pInput ) {
    logSevereProblemWithInput( pCommandName, pInput, pServiceMethod, e );
    return handleSystemException( new com.welroro.ccb.func.ect.SystemException( UNKNOWN_ERROR, e, new Object[0] ) );
  }

  /**
   * Log a {@link Throwable} and convert it to a {@link Exception} that can be sent to the client.
   *
   * @param e Throwable that has been caught and that needs to be logged
   * @param pServiceMethod method that was executed and caused the error.
   * @param pServiceAdapter adapter that was executed and caused the error
   * @param pCommandName full name of command
   * @param pLogLevel the level used to log error, if any.
   * @return The Exception of type {@link Exception} that has been created.
   */
  protected Exception logErrorAndCreateCorbaException( final Throwable e, final Method pServiceMethod,
      final Object pServiceAdapter, final String pCommandName, final Level pLogLevel ) {
    Logger logger = getSOILogger( _soiName, _soiVersion, pCommandName );
    if ( logger.isLoggable( pLogLevel ) ) {
      String error = "unable to invoke service method '" + pServiceMethod.getName() + "' of service adapter '"
          + pServiceAdapter.getClass().getSimpleName();
      logger.log( pLogLevel, error, e );
    }

    Exception exceptionI;
    if ( e instanceof ComponentException ) {
      exceptionI = createComponentExceptionI( (ComponentException) e, getCurrentLocale() );
    } else if ( e instanceof com.welroro.ccb.func.ect.SystemException ) {
      exceptionI = handleSystemException( ( (com.welroro.ccb.func.ect.SystemException) e ) );
    } else {
      // Exception types that are not recognised are wrapped in a SystemException, keeping the
      // original as its cause.
      com.welroro.ccb.func.ect.SystemException systemException =
          new com.welroro.ccb.func.ect.SystemException( "Unknwon exception type '" + e.getClass().getName() + "'", null, e );
      exceptionI = handleSystemException( systemException );
    }

    return exceptionI;
  }

  protected void setEnvironment( final LocaleI pLocale ) {
    Locale currLocale = null;
    // A null locale or a null language leaves currLocale null, which is handed on to the
    // superclass as is.
    if ( pLocale != null && pLocale.language != null ) {
      currLocale = new Locale( pLocale.language, pLocale.country, pLocale.variant );
    }

    // install service context before the environment
    ServiceContextHolder.setCurrentServiceContext( _context );

    super.setEnvironment( currLocale );
  }

  @Override
  public void unsetEnvironment() {
    // remove the service context from the holder before unsetting the environment
    ServiceContextHolder.setCurrentServiceContext( null );
    super.unsetEnvironment();
  }

  /**
   * Gets the version for the given command.
   *
   * @param pCommandName the command to lookup.
   * @return the version of the given command.
   */
  protected String getCommandVersion( final String pCommandName ) {
    return ImplementationRegistry.lookupCommandVersionForSOI( pCommandName, _soiName, _soiVersion );
  }

  /**
   * Empty required licenses mean no restriction; otherwise having any one of the listed licenses
   * is enough, and the check stops at the first one found.
   */
  private void checkCommandLicense( final String pCommandName, final String pCommandVersion ) {
    ImplementationRegistry.CommandInfo commandInfo = ImplementationRegistry.getCommandInfo( pCommandName, pCommandVersion );
    final List<String> requiredLicenses = commandInfo.getRequiredLicenses();
    if ( !requiredLicenses.isEmpty() ) {
      // At least one of the licenses needs to be available.
      for ( String license : requiredLicenses ) {
        boolean accessAllowed = _licenseUtils.checkLicense( license );
        if ( accessAllowed ) {
          return; // Access allowed for this component because at least one valid license exists.
          // Return now to avoid the exception below.
        }
      }

      // None of the required licenses is available. To access this service at least one of the licenses must be
      // available.
      throw new ComponentException( "FUNC_FRMWK_SRV.id1103", new Object[] { requiredLicenses.toString() } );
    }
  }

  /**
   * The remote path must throw the interface exception type, so the portable exception is logged
   * as a security event and translated here.
   */
  private void checkCommandLicenseI( final String pCommandName, final String pCommandVersion )
      throws ComponentExceptionI {
    try {
      checkCommandLicense( pCommandName, pCommandVersion );
    } catch ( ComponentException e ) {
      // The exception is secuirty sensitive, e.g. a license is not possessed.
      logSecurityEvent( e, pCommandName );
      // Translate portable exception to soi exception
      throw createComponentExceptionI( e, getCurrentLocale() );
    }
  }

  private void logSecurityEvent( final ComponentException pComponentException, final String pCommandName ) {
    final String loggerName = SyslogRegistry.INSTANCE.getSyslogLoggerName( pCommandName );
    // Nothing is logged for commands that have no syslog logger registered.
    if ( null != loggerName ) {
      final Logger logger = Logger.getLogger( loggerName );
      logger.warning( () -> SecurityLogMessageHelper.getErrorMessage( pCommandName, pComponentException ) );
    }
  }

  @Override
  public NvElementI[] getInArgumentListI( final String pCommandName ) throws UnknownCommandExceptionI, SystemExceptionI {
    if ( _soiServiceExporter == null ) {
      return super.getInArgumentListI( pCommandName );
    }
    _log.entering( this.getClass().getName(), "ServiceObjectI.getInArgumentListI" );

    try {
      ParameterList pl = _soiServiceExporter.getInputArgumentList( pCommandName, getCommandVersion( pCommandName ) );
      // Commands the exporter does not describe fall back to the superclass argument list.
      if ( pl == null ) {
        return super.getInArgumentListI( pCommandName );
      }
      return NvElementFactory.instance().toNvList( pl );
    } catch ( ParameterListException e ) {
      _log.log( Level.SEVERE, "ServiceObjectI.getInArgumentListI", e );
      // This error code stands for an unknown command; its first argument is passed on as the
      // command name.
      if ( "FUNC_FRMWK_CMN.id0203".equals( e.getErrorCode() ) ) {
        throw new UnknownCommandExceptionI( (String) e.getArguments()[0] );
      }
      throw new SystemExceptionI( e.getErrorCode(), NvElementFactory.createErrorInfoI( e.getErrorCode(), e
          .getArguments(), e, this.getCurrentLocale() ) );
    } catch ( UnknownCommandExceptionI | SystemExceptionI e ) {
      throw e;
    } catch ( Throwable e ) {
      _log.log( Level.SEVERE, "ServiceObjectI.getInArgumentListI", e );
      throw new SystemExceptionI( UNKNOWN_ERROR, NvElementFactory.createErrorInfoI( UNKNOWN_ERROR, new Object[] {
          e.toString() }, e, this.getCurrentLocale() ) );
    } finally {
      _log.exiting( this.getClass().getName(), "ServiceObjectI.getInArgumentListI" );
    }
  }

  @Override
  public ParameterList getInArgumentList( final String pCommandName )
      throws ParameterListException {
    return ServiceLayerIntrospector.getInputList( pCommandName, _soiName, _soiVersion );
  }

  @Override
  public NvElementI[] getOutArgumentListI( final String pCommandName ) throws UnknownCommandExceptionI, SystemExceptionI {
    if ( _soiServiceExporter == null ) {
      return super.getOutArgumentListI( pCommandName );
    }
    _log.entering( this.getClass().getName(), "ServiceObjectI.getOutArgumentListI" );

    try {
      ParameterList pl = _soiServiceExporter.getOutputArgumentList( pCommandName, getCommandVersion( pCommandName ) );
      if ( pl == null ) {
        return super.getOutArgumentListI( pCommandName );
      }
      return NvElementFactory.instance().toNvList( pl );
    } catch ( ParameterListException e ) {
      _log.log( Level.SEVERE, "ServiceObjectI.getOutArgumentListI", e );
      throw new SystemExceptionI( e.getErrorCode(), NvElementFactory.createErrorInfoI( e.getErrorCode(), e
          .getArguments(), e, this.getCurrentLocale() ) );
    } catch ( UnknownCommandExceptionI | SystemExceptionI e ) {
      throw e;
    } catch ( Throwable e ) {
      _log.log( Level.SEVERE, "ServiceObjectI.getOutArgumentListI", e );
      throw new SystemExceptionI( UNKNOWN_ERROR, NvElementFactory.createErrorInfoI( UNKNOWN_ERROR, new Object[] {
          e.toString() }, e, this.getCurrentLocale() ) );
    } finally {
      _log.exiting( this.getClass().getName(), "ServiceObjectI.getOutArgumentListI" );
    }
  }

  @Required
  public void setSoiServiceExporter( final SOIServiceExporter pSoiServiceExporter ) {
    _soiServiceExporter = pSoiServiceExporter;
  }

  public SOIServiceExporter getSoiServiceExporter() {
    return _soiServiceExporter;
  }

  /**
   * Adds to the existing list instead of replacing it, so calling this more than once adds up
   * interceptors in call order; a null list throws.
   */
  public void setCommandExecutionInterceptors( final List<CommandExecutionInterceptor> pCommandExecutionInterceptors ) {
    _commandExecutionInterceptors.addAll( pCommandExecutionInterceptors );
  }

  public void setNvElementConverter( final NvElementConverter pNvElementConverter ) {
    _nvElementConverter = pNvElementConverter;
  }

  /**
   * Sets the service execution context bean we're using to store command information and execution specific information.
   *
   * @param pServiceExecutionContext the service execution context bean we're using to store command information and execution specific information.
   */
  @Required
  public void setServiceExecutionContext( final MutableServiceExecutionContext pServiceExecutionContext ) {
    _serviceExecutionContext = pServiceExecutionContext;
  }

  /**
   * Set bean with util functions for handling of licenses.
   * @param pLicenseUtils utils for handline licenses.
   */
  @Required
  public void setLicenseUtils( LicenseUtils pLicenseUtils ) {
    _licenseUtils = pLicenseUtils;
  }

  /**
   * Gets the service execution context bean we're using to store command information and execution specific information.
   *
   * @return the service execution context bean we're using to store command information and execution specific information.
   */
  public MutableServiceExecutionContext getServiceExecutionContext() {
    return _serviceExecutionContext;
  }
}
