package com.welroro.ccb.cfw.cda.utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
 * Static helpers around java.util.logging. Integer priorities 0 to 4 are mapped to Levels through
 * PRIORITY_MAPPING.
 */
public class Log
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/Log.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  /**
   * The priority values are indexes into PRIORITY_MAPPING, so their order must match it.
   */
  public final static int LOWEST_PRIORITY = 0;
  public final static int MINOR_PRIORITY = 1;
  public final static int IMPORTANT_PRIORITY = 2;
  public final static int URGENT_PRIORITY = 3;
  public final static int CRITICAL_PRIORITY = 4;

  /**
   * For example, priority 0 maps to FINER, priority 2 to INFO and priority 4 to SEVERE.
   */
  protected static final Level PRIORITY_MAPPING[] = { Level.FINER, Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE };

  /**
   * Used for any priority outside 0 to 4, for example -1 or 5.
   */
  private static final Level DEFAULT_LEVEL = Level.INFO;
  /**
   * This is FINER, so the single-argument log methods are dropped under the usual INFO threshold.
   */
  private static final Level LOWEST_LEVEL = PRIORITY_MAPPING[LOWEST_PRIORITY];

  public static final String LOG_PREFIX = "CFW";
  public static final Logger CFWLogger = Logger.getLogger(LOG_PREFIX);
  public static final Logger SystemLogger = Logger.getLogger("SystemLog");

  protected static final String PROP_LOG_USE_GLOBAL_HANDLERS = "useGlobalHandlers";
  protected static final String PROP_LOG_HANDLERS = "handlers";
  protected static final String PROP_LOG_LEVEL = "level";
  protected static final String PROP_LOG_FH_DIRECTORY = "FileHandler.directory";
  protected static final String PROP_LOG_FH_LIMIT = "FileHandler.limit";
  protected static final String PROP_LOG_FH_COUNT = "FileHandler.count";
  protected static final String PROP_LOG_FH_FORMATTER = "FileHandler.formatter";


  protected Log()
  {
  }

  /**
   * Gets a Logger for use within the CFW. The logger name is
   * prefixed with LOG_PREFIX.
   * @param loggerName get the logger with this name
   */
  public Logger getLogger(String loggerName)
  {
    // For example, "db" gives the logger "CFW.db" and null gives the root "CFW" logger. Child
    // loggers inherit its handlers and level.
    String logName = LOG_PREFIX;
    if (loggerName != null)
    {
      logName += "." + loggerName;
    }

    return Logger.getLogger(logName);
  }

  /**
   * Gets a Logger with exactly the given name.
   * WARNING: This method allows creation of Loggers outside
   * of the CFW log space.  For internal use only
   */
  public Logger getLoggerInternal(String loggerName)
  {
    return Logger.getLogger(loggerName);
  }

  /**
   * Returns the Level value based on the Log.(value)_PRIORITY
   */
  private static Level getLevelFromMapping (int pri)
  {
    Level lvl = Log.DEFAULT_LEVEL;
    // The range check keeps an out-of-range priority from indexing past the array.
    if (pri >= LOWEST_PRIORITY && pri <= CRITICAL_PRIORITY)
    {
      lvl = Log.PRIORITY_MAPPING[pri];
    }
    return lvl;
  }

  /**
   * @return always 0
   */
  public int getDebugLevel()
  {
    return 0;
  }

  /**
   * Always returns null, so instance methods such as getLogger cannot be reached through it.
   */
  public static Log instance()
  {
    return null;
  }

  /**
   * Logs the message at the minimum level.
   * Will only be logged if minimum(LOWEST_LEVEL) is logable
   * @param message the message to log
   */
  public static void log(String message)
  {
    CFWLogger.log(LOWEST_LEVEL, message);
  }

  /**
   * Logs the message at the specified level.
   * Will only be logged if the level is sufficiently high
   * @param message the message to log
   * @param priority set priority/level based on Log.(value)_PRIORITY
   */
  public static void log(String message, int priority)
  {
    CFWLogger.log(getLevelFromMapping(priority), message);
  }

  /**
   * Logs the message at the specified level.
   * Will only be logged if the level is sufficiently high
   * @param message the message to log
   * @param level the Level to use
   */
  public static void log(String message, Level level)
  {
    CFWLogger.log(level, message);
  }

  /**
   * Logs the message at the minimum level.
   * Will only be logged if minimum(LOWEST_LEVEL) is logable
   * @param category use the logger of this category
   * @param message the message to log
   */
  public static void log(String category, String message)
  {
    // The category is used as the full logger name, without the CFW prefix.
    Logger.getLogger(category).log(LOWEST_LEVEL, message);
  }

  /**
   * Logs the message at the specified level.
   * Will only be logged if the level is sufficiently high
   * @param category use the logger of this category
   * @param message the message to log
   * @param priority set priority/level based on Log.(value)_PRIORITY
   */
  public static void log(String category, String message, int priority)
  {
    Logger.getLogger(category).log(getLevelFromMapping(priority), message);
  }

  /**
   * Logs the message at the specified level.
   * Will only be logged if the level is sufficiently high
   * @param category use the logger of this category
   * @param message the message to log
   * @param level the Level to use
   */
  public static void log(String category, String message, Level level)
  {
    Logger.getLogger(category).log(level, message);
  }

  /**
   * Logs the throwable at the minimum level.
   * @param category use the logger of this category
   * @param thrown the throwable to log
   */
  public static void log(String category, Throwable thrown)
  {
    // A null throwable throws NullPointerException through toString, here and in every overload
    // that takes one.
    Logger.getLogger(category).log(LOWEST_LEVEL, thrown.toString(), thrown);
  }

  /**
   * Logs the throwable at the specified level.
   * @param category use the logger of this category
   * @param thrown the throwable to log
   * @param priority set priority/level based on Log.(value)_PRIORITY
   */
  public static void log(String category, Throwable thrown, int priority)
  {
    Logger.getLogger(category).log(getLevelFromMapping(priority), thrown.toString(), thrown);
  }

  /**
   * Logs the throwable at the specified level.
   * @param category use the logger of this category
   * @param thrown the throwable to log
   * @param level the Level to use
   */
  public static void log(String category, Throwable thrown, Level level)
  {
    Logger.getLogger(category).log(level, thrown.toString(), thrown);
  }

  /**
   * Logs the throwable at the minimum level.
   * @param thrown the throwable to log
   */
  public static void log(Throwable thrown)
  {
    CFWLogger.log(LOWEST_LEVEL, thrown.toString(), thrown);
  }

  /**
   * Logs the throwable at the specified level.
   * @param thrown the throwable to log
   * @param priority set priority/level based on Log.(value)_PRIORITY
   */
  public static void log(Throwable thrown, int priority)
  {
    CFWLogger.log(getLevelFromMapping(priority), thrown.toString(), thrown);
  }

  /**
   * Logs the throwable at the specified level.
   * @param thrown the throwable to log
   * @param level the Level to use
   */
  public static void log(Throwable thrown, Level level)
  {
    CFWLogger.log(level, thrown.toString(), thrown);
  }

  /**
   * Has no effect.
   */
  public void setDebugLevel(int level)
  {

  }

  /**
   * Has no effect.
   */
  public void setLogProperties(String propertyName, boolean isProduction)
  {
    // nothing to do
  }

  /**
   * Formats records as XML, with the current user prefixed to each message.
   */
  public static class CFWXMLFormatter extends XMLFormatter
  {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/Log.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // report on the user
    protected String getUser()
    {
      String user = UserPropertiesFacade.instance().getUserName();
      // The placeholder name from GlobalUserProperties gives an empty prefix. Any other name gives
      // "name:" before the message. A null name would throw here.
      return (user.equals("No user set") ?
        "" : (user + ":"));
    }

    /**
     * Prepends the currently logged in user to the log record
     * and formats the message.
     * @param record the log record to be formatted.
     * @return a formatted log record
     */
    public String formatMessage (LogRecord record)
    {
      // prepend the user to the log message
      record.setMessage (getUser() + record.getMessage());
      return super.formatMessage (record);
    }
  }


  /**
   * Writes one record as sequence::ThreadN::user::logger::message, followed by the stack trace if
   * one is attached.
   */
  public static class CFWSimpleFormatter extends SimpleFormatter
    {
      public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/Log.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

      public String format(LogRecord record)
      {
        // A line separator is added after the message, so each record starts on its own line.
        return new StringBuilder()
        .append(record.getSequenceNumber())
        .append("::")
        .append("Thread" + record.getThreadID())
        .append("::")
        .append(
        UserPropertiesFacade.instance().getUserName())
        .append("::")
        .append(record.getLoggerName())
        .append("::")
        .append(this.formatMessage(record))
        .append(System.getProperty("line.separator"))
        .append((record.getThrown() != null) ? createBackTrace(record.getThrown()) : "").toString();

      }

      private String createBackTrace(Throwable t)
      {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Closing the writer flushes the trace into sw before it is read.
        t.printStackTrace(pw);
        pw.close();
        return sw.toString();
      }
    }

}
