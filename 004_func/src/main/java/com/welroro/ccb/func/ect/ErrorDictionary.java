package com.welroro.ccb.func.ect;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides delegate for resolving messages from error keys and arguments.
 *
 *
 * @see SystemException
 * @see ComponentException
 *
 */
public abstract class
ErrorDictionary
{
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/ErrorDictionary.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


  /**
   * A default delegate is installed at class load, so getInstance never returns null unless
   * setDelegate(null) is called.
   */
  private static volatile ErrorDictionary _instance = new DefaultDictionary();

  /**
   * Replaceable through setLogger; the field is not volatile, so a change made from another thread
   * may not be seen at once.
   */
  private static Logger LOGGER = Logger.getLogger("SystemLog");

  /**
   * Methode to return the single instance for this class
   * @return the instance of this class
   */
  public final static ErrorDictionary getInstance()
  {
    return _instance;
  }

  /**
   * Set delegate.
   * @param pDelegate for the error dictionary
   */
  public final static void setDelegate(final ErrorDictionary pDelegate)
  {
    // A null delegate is accepted and makes every later getInstance caller fail with
    // NullPointerException.
    _instance = pDelegate;
  }

  /**
   * @param pLogger the logger to use within this component.
   */
  public final static void setLogger( final Logger pLogger )
  {
    LOGGER = pLogger ;
  }

  /**
   * @return the logger used within this component.
   */
  public final static Logger getLogger()
  {
    return LOGGER ;
  }

  /**
   * Returns the localized message for an error code identifying the message
   * and containing the snc.
   *
   * @param pErrorCode the localized message for an error code identifying the message and containing the snc.
   * @param pArgs the arguments to format the message
   * @return the localized message for an error code identifying the message  and containing the snc.
   */
  public String getErrorMessage( final String pErrorCode, final Object ... pArgs ) {
    return getErrorMessage( pErrorCode, pArgs, Locale.getDefault() ) ;
  }

	 /**
   * Returns the localized message for an error code identifying the message
   * and containing the snc.
   *
   * @param pErrorCode the localized message for an error code identifying the message and containing the snc.
   * @param pArgs the arguments to format the message
   * @param pLocale the locale to be used
   * @return the localized message for an error code identifying the message  and containing the snc.
   */
	public String getErrorMessage( final String pErrorCode, final Object[] pArgs, Locale pLocale )
	{
		// The argument order changes here so that the varargs overload with the locale in second
		// place is chosen.
		return getErrorMessage( pErrorCode, pLocale, pArgs ) ;
	}


	/**
	 * Returns the localized message for an error key identifying the message
	 * and containing the snc.
	 * @param pErrorCode the localized message for an error key identifying the message and containing the snc.
	 * @param pLocale the locale to be used
	 * @param pArgs the arguments to format the message
	 * @return the localized message for an error key identifying the message  and containing the snc.
	 */
	public String getErrorMessage( final String pErrorCode, final Locale pLocale, final Object ... pArgs )
	{
	  String lErrorCode = pErrorCode;

    // A null code is treated as empty, which then fails the delimiter check and returns null.
    if (lErrorCode == null )
    {
      lErrorCode = "";
    }

    // The first dot wins; for example, "FUNC_UTIL.ValueConversionFailed" splits into SNC
    // "FUNC_UTIL" and key "ValueConversionFailed".
    int delimiterPos = lErrorCode.indexOf( '.' );
    if( -1 == delimiterPos ) {
      // Without a dot, the last underscore splits instead; for example, "ABC_DEF_42" gives SNC
      // "ABC_DEF" and key "42".
      delimiterPos = lErrorCode.lastIndexOf( '_' );
      if( -1 == delimiterPos ) {
        // The original, possibly null, code is logged, not the empty replacement.
        LOGGER.warning("error code does not match allowed pattern <SNC>.<key>: " + pErrorCode);
        return null ;
      }
    }

   final String snc = lErrorCode.substring(0, delimiterPos);
   final String errCode = lErrorCode.substring(delimiterPos + 1, lErrorCode.length());

   // Lookups from this path always ask for diagnostic text when a key is missing, so a non-null
   // but possibly descriptive string comes back.
   return getErrorMessage(snc, errCode, pArgs, pLocale, true);
	}

    /**
     * Returns the localized message for an error code identifying the message
     * and containing the system name code (SNC).
     * @param pSNC the system name code
     * @param pErrorKey the error key, only that part which is not a SNC
     * @param pLocale the locale to be used
     * @param pArgs the arguments to format the message
     * @param pLogInvalidErrorKey boolean to control logging of invalid error keys
     * @return the localized message for an error code identifying the message
     * and containing the system name code (SNC).
     */
    public abstract String getErrorMessage( final String pSNC,
                                            final String pErrorKey,
                                            final Object[] pArgs,
                                            final Locale pLocale,
                                            final boolean pLogInvalidErrorKey);



  /**
   * Formats an exception with a localized message in the same language as
   * use before, if provided.
   *
   * @param pException  exception ot be formatted
   * @param pLocale     locale to use for getting localized text
   * @return Returns the source message of an exception.
   */
  public String formatException(final SystemException pException, final Locale pLocale)
  {
    // Delegates to the same message resolution that the ComponentException overload uses.
    final String detailedMessage = getDetailedMessage( pException.isLocalized(),
                                                       pException.getMessage(),
                                                       pException.getErrorCode(),
                                                       pException.getArguments(),
                                                       pLocale);

    return toString(pException, detailedMessage);
  }

  /**
   * Formats an exception with a localized message in the current language
   * use before, if provided.
   *
   * @param pException  exception ot be formatted
   * @return Returns the source message of an exception.
   */
  public String formatException(final SystemException pException )
  {
    return formatException( pException, Locale.getDefault() );
  }


  /**
   * Formats an exception with a localized message in the same language as
   * use before, if provided.
   *
   * @param pException  exception ot be formatted
   * @param pLocale     locale to use for getting localized text
   * @return Returns the source message of an exception.
   */
  public String formatException(final ComponentException pException, final Locale pLocale)
  {
    final String detailedMessage = getDetailedMessage( pException.isLocalized(),
                                                       pException.getMessage(),
                                                       pException.getErrorCode(),
                                                       pException.getArguments(),
                                                       pLocale);
    return toString(pException, detailedMessage);
  }

  /**
   * Formats an exception with a localized message in the current language.
   * @param pException  exception to be toStringed
   * @return Returns the source message of an exception.
   */
  public String formatException(final ComponentException pException)
  {
    return formatException(pException, Locale.getDefault());
  }


  /**
   * constructs a detailed automatically translated
   * error message from a given SystemException
   * @param pIsLocalized - an exception may be locally translated
   *  already in which case we need to revert this, to prevent from
   *  trying to translate already localized error texts.
   * @param pMessage - String message
   * @param pErrorCode - String errorCode
   * @param pArguments - Object[] arguments
   * @param pLocale - Locale type
   * @return a detailed automatically translated error message
   */
  private String getDetailedMessage( final boolean pIsLocalized,
                                     final String pMessage,
                                     final String pErrorCode,
                                     final Object[] pArguments,
                                     final Locale pLocale )
  {
      String detailedMessage = null;

      try
      {
        // Localized exceptions already hold final text; translating that text again as an error
        // code would fail the lookup.
        if( pIsLocalized )
        {
          detailedMessage = pMessage;
        }
        else
        {
          // obtain/translate the error message
          detailedMessage = getErrorMessage( pErrorCode, pArguments, pLocale );
        }
      }
      catch( Throwable e )
      {
        // Any failure during the lookup, including an Error, is logged and swallowed, leaving null
        // so that toString falls back to the plain exception text.
        getLogger().log(Level.SEVERE, ErrorDictionary.getInstance().getClass().getName() +
                                              ".formatException", e);
      }

      return detailedMessage;
  }
  // getDetailedMessage


  /**
   * Combines the detailed message with the exception's own text.
   *
   * @param pException the exception to format
   * @param detailedMessage the detailed message, may be null
   * @return the exception text, preceded by the detailed message if there is one
   */
  protected String
  toString(final RuntimeException pException, final String detailedMessage)
  {
    final String msg;

    // With no detailed message, the output is exactly the exception's own toString.
    if (detailedMessage == null)
    {
      msg = pException.toString();
    }
    else
    {
      // The exception's toString may itself include an "Error message" line, so at INFO level the
      // message can appear twice.
      msg =
        "\n" +
        "Error message: " + detailedMessage +
        "\n" +
        pException;
    }

    return msg;
  }
  // toString

  /**
   * Return a message in case a localized message is not found
   *
   * @param pErrorKey  the key of the error/log message
   * @param pLocale any Locale
   * @param pBundleName any String
   * @return formatted parameterized text
   */
  protected String
  getMissingLocalizedText(final String pErrorKey,
                          final Locale pLocale,
                          final String pBundleName)
  {

      // Delegates with no exception, so no Reason line is added.
      return getMissingLocalizedText(pErrorKey, pLocale, pBundleName, null);
  }


  /**
   * Return a message in case a localized message is not found
   *
   * @param pErrorKey  the key of the error/log message
   * @param pLocale any Locale
   * @param pBundleName any String
   * @param pException any Exception
   * @return formatted parameterized text
   */
  protected String
  getMissingLocalizedText(final String pErrorKey,
                          final Locale pLocale,
                          final String pBundleName,
                          final Exception pException)
  {
      StringBuilder msg = new StringBuilder();

      msg.append("no localized text available for:")
          .append("\nErrorKey  : ").append(pErrorKey)
          .append("\nBundleName: ").append(pBundleName)
          .append("\nLocale    : ").append(pLocale);

      // Only the exception message is added, not its stack trace.
      if (pException != null)
      {
          msg.append("\nReason    : ").append(pException.getMessage());
      }

      return msg.toString();
  }
  // getMissingLocalizedText
}
