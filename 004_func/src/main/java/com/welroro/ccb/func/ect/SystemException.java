package com.welroro.ccb.func.ect;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Base Exception for System Layer components. */


 public class SystemException extends RuntimeException
{
    /**
     * Identification string; not used in formatting.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/SystemException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


  private static final long serialVersionUID = -8466700354814038230L;

  private final String _errorCode;
  private final Object[] _arguments;
  /**
   * Refers to a static field declared below; static fields are initialized at class load, before
   * any instance exists, so the value is never null here.
   */
  private SystemException[] _nestedExcepts = SystemException.EMPTY_SYSTEM_EXCEPTIONS ;
  private static final SystemException[] EMPTY_SYSTEM_EXCEPTIONS = new SystemException[0];
  private boolean _isLocalized;


  /**
   * Constructor.
   * @param pMessage the detail message, can be null.
   * @param pErrorCode the error code.
   * @param pArguments the error arguments, can be null.
   * @param pCause the cause of the exception.
   */
  public SystemException(final String pMessage,
                            final String pErrorCode,
                            final Object[] pArguments,
                            final Throwable pCause)
  {
    super(pMessage, pCause) ;
    // Only this constructor marks the message as already localized, which skips the dictionary
    // lookup in toString.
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
  public SystemException(final String pErrorCode,
                            final Object[] pArguments,
                            final Throwable pCause)
  {
    // The error code also serves as the detail message.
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
  public SystemException(final String pErrorCode,
                            final Throwable pCause,
                            final Object ... pArguments)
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
  public SystemException(final String pErrorCode,
                            final Object ... pArguments)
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
  public SystemException(final String pErrorCode)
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
  public final void addNestedException(final SystemException pCompExcept)
  {
    // Each call copies the whole array and adds one slot; null entries are allowed.
    final SystemException[] tmp = new SystemException[_nestedExcepts.length + 1];

    System.arraycopy(_nestedExcepts, 0, tmp, 0, _nestedExcepts.length);
    tmp[_nestedExcepts.length] = pCompExcept;
    _nestedExcepts = tmp;
  }


  /**
   * @param pSystemException the list of SystemExceptions
   */
  public final void addNestedExceptions(final SystemException ... pSystemException )
  {
     // A null array is ignored; an empty one still reallocates.
     if( null == pSystemException )
        return ;

     int oldSize = _nestedExcepts.length ;
     int addSize = pSystemException.length ;

     final SystemException[] tmp = new SystemException[oldSize + addSize];

     System.arraycopy(_nestedExcepts, 0, tmp, 0, oldSize);
     System.arraycopy(pSystemException, 0, tmp, oldSize, addSize);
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
    // Returns the stored array itself, not a copy.
    return _arguments;
  }

  /**
   * Get nested exceptions.
   * @return nested exceptions.
   */
  public final SystemException[] getNestedExceptions()
  {
    // Returns the live internal array.
    return _nestedExcepts;
  }

  /**
   * Get last (in the exception chain) exception. That means this instance if it has no nested exceptions.
   * @return last (in the exception chain) exception.
   */
  public final SystemException getLastException() {
    // Returns the most recently added nested exception, or this one when none were added.
    if ( 0 == _nestedExcepts.length ) return this ;
    return _nestedExcepts[_nestedExcepts.length - 1] ;
  }

  /**
   * @return output of this instance
   */
  @Override
  public String toString() {
    final StringBuilder myResult = new StringBuilder(1024);

    final String myErrorCode = getErrorCode() ;
    if (myErrorCode != null) {
      myResult.append("\nError code: ") ;
      myResult.append(myErrorCode) ;
    }
    if( isLocalized()) {
      myResult.append("\nError message: ") ;
      myResult.append(getMessage()) ;
    }


    // details are only added if the system log accepts INFO
    final Logger mySysLog = Logger.getLogger("SystemLog");
    // Detailed sections depend on the "SystemLog" level, so the output varies with the logging
    // configuration.
    final boolean myDetailedOutput = mySysLog.isLoggable(Level.INFO);
    if (myDetailedOutput)
    {
      String myClassName = getClass().getName();
      myResult.append("\nClassName: ");
      myResult.append(myClassName);

      // Skips the cause when the exception refers to itself, to avoid printing it twice.
      if ((getCause() != null) && (getCause() != this))
      {
        myResult.append("\nCaused by: ").append(getCause());
      }


      // Fetch exception message from ErrorDictionary using the error code and arguments
      if( !isLocalized()) {

          // Unlike ComponentException, the lookup here goes straight through the dictionary
          // singleton, so subclasses cannot override it.
          String errorMessage = ErrorDictionary.getInstance().getErrorMessage(getErrorCode(), getArguments(), Locale.getDefault());
          if ((errorMessage != null) && (!errorMessage.isEmpty()))
          {
            myResult.append("\nError message: ");
            myResult.append(errorMessage);
          }


          // Log the arguments only if the error message is empty
          final Object[] myArgs = getArguments();
          // Raw arguments are shown only when the dictionary gave no text; null arguments become
          // empty lines.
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

    final SystemException[] myNestedExc = getNestedExceptions();
    // Nested exceptions are printed at any log level, each recursively through its own toString;
    // null entries are skipped.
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
   * @return If this Instance is already localized
   */
  public boolean isLocalized() {
    return _isLocalized ;
  }
}
