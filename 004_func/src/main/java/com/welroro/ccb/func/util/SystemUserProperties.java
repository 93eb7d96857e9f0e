package com.welroro.ccb.func.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for retrieving the properties of the current system user.<br>
 *
 */
public class SystemUserProperties {
  /** The key of the property containing the user name. */
  public static final String PROP_USER_NAME = "user.name";
  /** The key of the property containing the path to the user home directory. */
  public static final String PROP_USER_HOME = "user.home";
  /** The key of the property containing the current working directory. */
  public static final String PROP_USER_DIR = "user.dir";
  /** The key of the property containing the default temp folder. */
  public static final String PROP_JAVA_IO_TMPDIR = "java.io.tmpdir";
  /** The value used when the user property is not defined. */
  public static final String NOT_DEFINED_USER_VALUE = "?";
  /** The system command return identification number of the current system user. */
  protected static final String SYS_USER_ID_COMMAND = "id -u";
  /** The logger of this class. */
  protected static final Logger LOGGER = Logger.getLogger("SystemLog");

  /**
   * Avoids instantiation.
   */
  private SystemUserProperties() {
  }

  /**
   * Get the user home folder.<br>
   * Note that if the property is not defined, it returns the user folder.
   *
   * @return the user home folder.
   */
  public static String getUserHome() {
    // initializes the value to the user home from properties
    String userHome = System.getProperty(PROP_USER_HOME);
    // The "?" value is treated like an unset property and falls back to the working directory.
    if (userHome == null || NOT_DEFINED_USER_VALUE.equals(userHome)) {
      userHome = getUserDir();
    }
    return userHome;
  }

  /**
   * Get the user folder.
   *
   * @return the user folder.
   */
  public static String getUserDir() {
    // initializes the value to the user folder
    return System.getProperty(PROP_USER_DIR);
  }

  /**
   * Get the user name.
   *
   * @return the user name.
   */
  public static String getUserName() {
    // initializes the value to the user name from properties
    String userValue = System.getProperty(PROP_USER_NAME);
    // Falls back to the numeric id from the "id -u" command, which is only available where that
    // command exists.
    if (userValue == null || NOT_DEFINED_USER_VALUE.equals(userValue)) {
      userValue = getUserId();
    }
    return userValue;
  }

  /**
   * Get the user id.
   *
   * @return the user id.
   */
  public static String getUserId() {
    Process child = null;
    try {
      // gets the user id from the command id
      child = Runtime.getRuntime().exec(SYS_USER_ID_COMMAND);
    }
    catch (IOException e) {
      // not found, the user id is the default value ?
      LOGGER.log(Level.WARNING, "The command " + SYS_USER_ID_COMMAND + " can not be executed, and use value: " + NOT_DEFINED_USER_VALUE, e);
      // The process could not be started, so there is no stream to read.
      return NOT_DEFINED_USER_VALUE;
    }

    // Both streams are closed by try-with-resources; the process itself is not waited for.
    try (ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInput = new BufferedInputStream(child.getInputStream()))
    {
      // Read the user id
      int result = bufferedInput.read();
      while (result != -1) {
        bytesOutputStream.write((byte) result);
        result = bufferedInput.read();
      }
      // Returned as printed by the command, including any trailing newline, decoded with the
      // platform charset.
      return bytesOutputStream.toString();
    }
    catch (IOException e) {
      LOGGER.log(Level.WARNING, "Could not retrieve the system user, and use value: " + NOT_DEFINED_USER_VALUE, e);
      return NOT_DEFINED_USER_VALUE;
    }
  }

}
