package com.welroro.ccb.func.ect;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Base Exception for components. */


 public class ComponentException extends RuntimeException
{
    /**
     * Identification string; not used in formatting.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/ComponentException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


  private static final long  serialVersionUID      = 3011648747129709868L;

  private final String _errorCode;
  private final Object[] _arguments;
  /**
   * All instances start from one shared empty array; adding always copies into a new array, so the
   * shared one is never written.
   */
  private ComponentException[] _nestedExcepts = ComponentException.EMPTY_COMPONENT_EXCEPTION_LIST ;
  private boolean _isLocalized = false ;

  /**
   * Constructor.
   * @param pMessage the detail message, can be null.
   * @param pErrorCode the error code.
   * @param pArguments the error arguments, can be null.
   * @param pCause the cause of the exception.
   */
  public ComponentException(final String pMessage,
                            final String pErrorCode,
                            final Object[] pArguments,
                            final Throwable pCause)
  {
    super(pMessage, pCause) ;
    // This is the only constructor that marks the exception as localized: the message is taken as
    // ready text and is not looked up in the dictionary.
    _isLocalized = true ;
    _errorCode = pErrorCode;
    _arguments = pArguments;
  }

  /**
   * Constructor for localization
   * @param pErrorCode the error code.
   * @param pArguments the error arguments, can be null.
   * @param pCause the cause of the exception.
   */
  public ComponentException(final String pErrorCode,
                            final Object[] pArguments,
                            final Throwable pCause)
  {
    // The error code doubles as the detail message until the dictionary resolves it.
    super(pErrorCode, pCause);
    _isLocalized = false ;
    _errorCode = pErrorCode;
    _arguments = pArguments;
  }

  /**
   * Constructor for localization
   * @param pErrorCode the error code.
   * @param pCause the cause of the exception.
   * @param pArguments the error arguments, can be null.
   */
  public ComponentException(final String pErrorCode,
                            final Throwable pCause,
                            final Object... pArguments)
  {
    super(pErrorCode, pCause);
    _isLocalized = false ;
    _errorCode = pErrorCode;
    _arguments = pArguments;
  }

  /**
   * Constructor for localization
   * @param pErrorCode the error code.
   * @param pArguments the error arguments, can be null.
   */
  public ComponentException(final String pErrorCode,
                            final Object... pArguments)
  {
    super(pErrorCode);
    _isLocalized = false ;
    _errorCode = pErrorCode;
    _arguments = pArguments;
  }

  /**
   * Constructor for localization
   * @param pErrorCode the error code.
   */
  public ComponentException(final String pErrorCode)
  {
    super(pErrorCode);
    _isLocalized = false ;
    _errorCode = pErrorCode;
    _arguments = null;
  }

  /**
   * Add a nested exception.
   * @param pCompExcept exception to be added to the list of nested exceptions.
   */
  public final void addNestedException(final ComponentException pCompExcept)
  {
    // The array grows by one on each call, which is O(n) per addition; a null argument is stored
    // as an entry.
    final ComponentException[] tmp = new ComponentException[_nestedExcepts.length + 1];

    System.arraycopy(_nestedExcepts, 0, tmp, 0, _nestedExcepts.length);
    tmp[_nestedExcepts.length] = pCompExcept;
    _nestedExcepts = tmp;
  }

  /**
   * @param pComponentException the list of ComponentExceptions
   */
  public final void addNestedExceptions(final ComponentException ... pComponentException)
  {
     // A null varargs array is ignored, while a zero-length array still reallocates with the same
     // contents.
     if( null == pComponentException )
        return ;

     int oldSize = _nestedExcepts.length ;
     int addSize = pComponentException.length ;

     final ComponentException[] tmp = new ComponentException[oldSize + addSize];

     System.arraycopy(_nestedExcepts, 0, tmp, 0, oldSize);
     // Null entries in the argument array are copied as they are; toString skips them.
     System.arraycopy(pComponentException, 0, tmp, oldSize, addSize);
     _nestedExcepts = tmp;
  }

  /**
   * Get errorcode.
   * @return errorcode.
   */
  public final String getErrorCode()
  {
    return _errorCode;
  }

  /**
   * Get arguments.
   * @return arguments.
   */
  public final Object[] getArguments()
  {
    // Returns the internal array itself, so changes made by the caller are visible in this
    // exception.
    return _arguments;
  }

  /**
   * Get nested exceptions.
   * @return nested exceptions.
   */
  public final ComponentException[] getNestedExceptions()
  {
    // Returns the live internal array, not a copy.
    return _nestedExcepts;
  }

  /**
   * Get last (in the exception chain) exception. That means this instance if it has no nested exceptions.
   * @return last (in the exception chain) exception.
   */
  public final ComponentException getLastException() {
    // "Last" means the most recently added nested exception, not the deepest cause in getCause.
    if ( 0 == _nestedExcepts.length ) return this ;
    return _nestedExcepts[_nestedExcepts.length - 1] ;
  }

  /**
   * @return output of this instance
   */
  @Override
  public String toString() {
    // The builder is pre-sized, which only avoids regrowth; it does not limit the length.
    final StringBuilder myResult = new StringBuilder(1024) ;

    final String myErrorCode = getErrorCode() ;
    if (myErrorCode != null) {
      myResult.append("\nError code: ") ;
      myResult.append(myErrorCode) ;
    }
    // Localized exceptions print their stored message here; unlocalized ones get a dictionary
    // lookup further down, and only at INFO level.
    if( isLocalized()) {
      myResult.append("\nError message: ") ;
      myResult.append(getMessage()) ;
    }


    // details are only added if the system log accepts INFO
    final Logger mySysLog = Logger.getLogger("SystemLog");
    // Everything below, except the nested exceptions, depends on the "SystemLog" logger level, so
    // the same exception prints differently under different logging configurations.
    final boolean myDetailedOutput = mySysLog.isLoggable(Level.INFO);
    if (myDetailedOutput)
    {
      String myClassName = getClass().getName();
      myResult.append("\nClassName: ");
      myResult.append(myClassName);

      // Guards against an exception that names itself as its cause.
      if ((getCause() != null) && (getCause() != this))
      {
        myResult.append("\nCaused by: ").append(getCause());
      }

      // Fetch exception message from ErrorDictionary using the error code and arguments
      if( !isLocalized()) {

          // A code without '.' or '_' makes the dictionary log a warning and return null on every
          // toString call.
          String errorMessage = getDictionaryErrorMessage();
          if ((errorMessage != null) && (!errorMessage.isEmpty()))
          {
            myResult.append("\nError message: ");
            myResult.append(errorMessage);
          }

          // Log the arguments only if the error message is empty
          final Object[] myArgs = getArguments();
          // Arguments are listed only as a fallback when no message text was found; a null
          // argument is printed as an empty line.
          if ((myArgs != null) && ((errorMessage == null) || (errorMessage.isEmpty())))
          {
            myResult.append("\nError arguments: ");
            for ( int i=0; i < myArgs.length; i++ ) {
              final Object arg = myArgs[i];
              if (arg != null) {
                myResult.append("\n\t") ;
                myResult.append(arg);
              } else {
                myResult.append('\n');
              }
            }
          }
      }

      {
        myResult.append("\nStack trace:\n");
        final StackTraceElement[] mySt = getStackTrace();
        if (mySt != null)
        {
          myResult.append(Arrays.asList(mySt));
        }
      }
    }

    final ComponentException[] myNestedExc = getNestedExceptions();
    // Nested exceptions are printed at any log level, each through its own toString, so deep
    // nesting repeats the full format recursively.
    if (myNestedExc.length > 0)
    {
      myResult.append("\nNested exceptions: ");
      for (int i = 0; i < myNestedExc.length; i++)
      {
        if (myNestedExc[i] != null)
        {
          myResult.append(myNestedExc[i]);
        }
      }
    }

    return myResult.toString();
  }

  /**
   * Return the message from the error dictionary.
   * @return message for the error code and arguments
   */
  public String getDictionaryErrorMessage() {
      // The lookup uses the JVM default locale and whatever delegate is currently installed in
      // ErrorDictionary.
      return ErrorDictionary.getInstance().getErrorMessage(getErrorCode(), getArguments(), Locale.getDefault());
  }

  /**
   * @return If this Instance is already localized
   */
  public boolean isLocalized() {
    return _isLocalized ;
  }


  /**
   * Empty list of nested exceptions shared by all instances.
   */
  private static final ComponentException[] EMPTY_COMPONENT_EXCEPTION_LIST
                 = new ComponentException[0];




}
