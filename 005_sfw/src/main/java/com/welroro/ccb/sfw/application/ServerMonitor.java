package com.welroro.ccb.sfw.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Singleton console monitor; each command is a lower-cased property name on a
 * PropertyChangeSupport, and an entered line fires the listeners registered for its first word.
 */
public class ServerMonitor {
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServerMonitor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  PropertyChangeSupport _changes;
  private Map<String, String> _helpList = new HashMap<String, String>();

  // splits the command line at whitespace into command and arguments
  final Pattern _patt = Pattern.compile("\\s+?");

  /**
   * Created lazily by getInstance under the class lock; the constructor is private.
   */
  private static ServerMonitor _instance;

  /**
   * Not volatile, so a stop requested from another thread is only guaranteed to be seen by the
   * monitor thread at some later point.
   */
  boolean _shouldRun = true;
  boolean _isMonitorEnabled = true;

  /**
   * create the monitor thread to run in the background and dispatch the request
   * to the commands
   * 
   * @return the monitor thread
   */
  private final Thread createMonitorThread() {

    Thread myThread = new Thread() {
      @Override
      public void run() {
        BufferedReader input = new BufferedReader(new InputStreamReader(
            System.in));
        System.out.println("\n\nServerMonitor ready");
        int lErrorCounter = 0;

        // The loop ends only when _shouldRun turns false; end of input and repeated I/O errors
        // both end it through setMonitorEnabled(false).
        while (_shouldRun) {
          try {
            System.out.print("SM: ");
            try {
              String lReadLine = input.readLine();
              // Null means end of stdin; disabling here stops the loop on the next check instead
              // of spinning on a closed stream.
              if (lReadLine == null) {
                setMonitorEnabled(false);
                Logger
                    .getLogger("SystemLog")
                    .warning(
                        "Server monitor console is closed, maybe process was started in the background.");
                continue;
              }
              // Only consecutive failures count toward the limit, so a successful read resets the
              // counter.
              lErrorCounter = 0;
              dispatch(lReadLine);
            } catch (IOException e) {
              try {
                sleep(2000);
              } catch (InterruptedException e1) {
                // Interruption during the back-off is treated as a request to stop the monitor.
                setMonitorEnabled(false);
              }
              // The monitor gives up on the eleventh consecutive I/O failure, after roughly 20
              // seconds of 2 second pauses.
              if (++lErrorCounter > 10) {
                setMonitorEnabled(false);
                Logger
                    .getLogger("SystemLog")
                    .warning(
                        "Continous I/O problem reading the Server monitor console. Therefore console is closed to avoid unnecessary load.");
              }
            }
          }
          // keep the monitor thread alive after an unexpected exception
          catch (RuntimeException e) {
            Logger.getLogger("SystemLog").warning(e.toString());
            // The reader is rebuilt in case the exception left it unusable.
            input = new BufferedReader(new InputStreamReader(System.in));
          }
        }
      }
    };

    // The name identifies the console thread in thread dumps.
    myThread.setName("ServerMonitor");
    return myThread;
  }

  /**
   * Dispatch the read line to the command. If the command is unknown then a
   * error message will be printed to stdout.
   * 
   * @param pCommand
   *          the command to dispatch
   */
  public synchronized void dispatch(String pCommand) {
    // A null line is ignored without any message.
    if (pCommand == null) {
      return;
    }

    // first remove all leading and trailing whitespaces from the line
    String s = pCommand.trim();
    // The reluctant quantifier still matches a single whitespace character, so "soi  list" splits
    // into "soi", "", "list"; only the first token is used.
    String[] strings = _patt.split(s);

    String argument = null;
    if (strings.length > 1) {
      // The argument is the rest of the line after the command, with its inner spacing kept;
      // "level  a b" gives "a b".
      argument = s.substring(strings[0].length()).trim();
    }

    // Commands match case-insensitively because registration also lower-cases with the English
    // locale, which avoids locale-specific case mappings.
    String lPropertyName = strings[0].toLowerCase(Locale.ENGLISH);
    if (_changes.hasListeners(lPropertyName)) {
      // The old value is null, so the event always fires even when the argument is null.
      _changes.firePropertyChange(lPropertyName, null, argument);
    } else if (!"".equals(lPropertyName)) {
      System.out.println("unknown ServerMonitor command: " + lPropertyName);
    }
  }

  /**
   * constructor
   */
  private ServerMonitor() {
    _changes = new PropertyChangeSupport(this);

    addMonitorListener("gc", "Start the garbage collector",
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent pEvt) {
            processGCCommand();
          }
        });
    addMonitorListener("help", "shows all monitor commands",
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent pEvt) {
            processHelpCommand();
          }
        });
    addMonitorListener("level", "shows the level of the current build",
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent pEvt) {
            processLevelCommand();
          }
        });
    addMonitorListener("system_info", "Shows System Information",
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent pEvt) {
            systemLog();
          }
        });
  }

  /**
   * add a new command listener to the Server Monitor
   * 
   * @param pCommand
   *          the command to use the listener for (always lower case)
   * @param pHelp
   *          the help text displayed by the help command
   * @param pListener
   *          the listener for this command
   */
  public final void addMonitorListener(String pCommand, String pHelp,
      PropertyChangeListener pListener) {
    // The command and help-text keys are lower-cased the same way dispatch lower-cases input; a
    // later registration for the same command replaces the help text but adds another listener.
    _changes.addPropertyChangeListener(pCommand.toLowerCase(Locale.ENGLISH),
        pListener);
    _helpList.put(pCommand.toLowerCase(Locale.ENGLISH), pHelp);
  }

  public void removeMonitorListener(String pCommand,
      PropertyChangeListener pListener) {
    // The listener is removed from the listeners for this command only.
    _changes.removePropertyChangeListener(pCommand.toLowerCase(Locale.ENGLISH),
        pListener);
    _helpList.remove(pCommand.toLowerCase(Locale.ENGLISH));
  }

  /**
   * The whole method is synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized ServerMonitor getInstance() {
    if (_instance == null) {
      _instance = new ServerMonitor();
    }

    return _instance;
  }

  /**
   * starts the current command listener
   */
  public void startMonitor() {
    // Once disabled, the monitor stays off until setMonitorEnabled(true) is called; each call
    // while enabled starts a new thread.
    if (_isMonitorEnabled) {
      _shouldRun = true;
      Thread lMonitorThread = createMonitorThread();
      lMonitorThread.start();
    }
  }

  /**
   * stop the current command listener. The stopping maybe delayed, so that the
   * command listener Thread does not terminate instantly.
   */
  public void stopMonitor() {
    _shouldRun = false;
  }

  /**
   * Activates or deactivates the console command listener. Deactivating also
   * stops the running listener.
   * 
   * @param pEnable
   *          <code>true</code> enable
   */
  public void setMonitorEnabled(boolean pEnable) {
    if (pEnable) {
      _isMonitorEnabled = true;
    } else {
      _isMonitorEnabled = false;
      stopMonitor();
    }
  }

  /**
   * show the used memory in the java environment and start the garbage
   * collection
   */
  void processGCCommand() {
    System.out.println("Available processors:  "
        + Runtime.getRuntime().availableProcessors());
    System.out.println("Free memory before gc: "
        + Runtime.getRuntime().freeMemory());
    System.gc();
    System.out.println("Free memory after gc:  "
        + Runtime.getRuntime().freeMemory());
    System.out.println("Max memory:            "
        + Runtime.getRuntime().maxMemory());
    System.out.println("Total memory:          "
        + Runtime.getRuntime().totalMemory());
  }

  /**
   * displays a list of all available commands together with a short description
   */
  void processHelpCommand() {

    System.out.println("Commands");
    int maxCmdLen = 0;
    for (Iterator<String> iter = _helpList.keySet().iterator(); iter.hasNext();) {
      String cmd = iter.next();
      int lLength = cmd.length();
      if (lLength > maxCmdLen) {
        maxCmdLen = lLength;
      }
    }
    // Two characters are added for the colon and at least one space; with a longest command of
    // "system_info" (11), every label is padded to 13.
    maxCmdLen += 2;
    // HashMap iteration, so the commands are listed in no fixed order.
    for (Iterator<String> iter = _helpList.keySet().iterator(); iter.hasNext();) {
      StringBuilder target = new StringBuilder();
      String cmd = iter.next();
      target.append(cmd);
      target.append(':');
      while (target.length() < maxCmdLen) {
        target.append(' ');
      }
      target.append(_helpList.get(cmd));
      System.out.println(target.toString());
    }

  }

  /**
   * extract the level from the version string used in the WHAT_ID constant
   */
  public void processLevelCommand() {

    // Fields are comma separated; index 3 is the fourth field. If there are fewer fields, the
    // whole string is printed.
    String[] tokens = WHAT_ID.split(",");
    String level = WHAT_ID;
    if (tokens != null && tokens.length > 3)
      level = tokens[3];

    System.out.println("Level for this build is: " + level);
  }

  /**
   * prints system, memory and JDBC information to stdout
   */
  void systemLog() {

    Monitor mon = new Monitor();
    String newLine = System.getProperty("line.separator");

    // The initial capacity only presizes the buffer; longer output still grows it.
    StringBuilder logString = new StringBuilder(6000);
    logString.append(newLine);
    logString.append(newLine);
    logString.append(mon.command("level"));
    logString.append(newLine);
    logString.append(mon.command("soi list"));
    logString.append(newLine);
    logString.append("Connected clients: ");
    logString.append(newLine);
    logString.append(mon.command("clients"));
    logString.append(newLine);
    logString.append("Available processors: ").append(
        Runtime.getRuntime().availableProcessors());
    logString.append(newLine);
    logString.append(newLine);
    logString.append("Memory : ");
    logString.append(newLine);
    logString.append("Max : ").append(Runtime.getRuntime().maxMemory());
    logString.append(newLine);
    logString.append("Total : ").append(Runtime.getRuntime().totalMemory());
    logString.append(newLine);
    logString.append("Free : ").append(Runtime.getRuntime().freeMemory());
    logString.append(newLine);
    logString.append(mon.command("env"));
    logString.append(newLine);
    Properties lJDBCProperties = JdbcLogin.getInstance().getProperties();
    // The raw Collection cast turns the Object key set into strings; keys are assumed to be
    // strings.
    List<String> lJDBCKeys = new ArrayList<String>((Collection) lJDBCProperties.keySet());
    // Password entries are dropped so that they are never printed to the console.
    lJDBCKeys.remove("password");
    lJDBCKeys.remove("soiUserPassword");
    // Sorted so that the output order is stable.
    Collections.sort(lJDBCKeys);

    for (Iterator<String> lJDBCKeysIter = lJDBCKeys.iterator(); lJDBCKeysIter
        .hasNext();) {
      String lKey = lJDBCKeysIter.next();
      logString.append(lKey).append(" : ")
          .append(lJDBCProperties.getProperty(lKey));
      logString.append(newLine);
    }
    System.out.println(logString);
  }
}
