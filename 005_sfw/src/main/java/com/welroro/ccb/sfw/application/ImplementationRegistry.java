package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.ConcurrentDoubleKeyMap;
import com.welroro.ccb.func.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation registry contains all information retrieved by the
 * introspection mechanism in a request/command oriented way. I.e. it allows a
 * retrieval of all signatures and implementations given the name and version of
 * a command.
 */
public final class ImplementationRegistry {

  /**
   * System identification String.
   */
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ImplementationRegistry.java, , 22.15.12, 22.15.12, @@22.15.12, "
          + "28-Nov-2022";

  /**
   * Command transaction type definition
   */
  public static final Integer REGULAR = Integer.valueOf(1);

  public static final Integer FINALIZING = Integer.valueOf(2);

  public static final Integer NESTED = Integer.valueOf(4);

  /**
   * List of SOI name/version via command name/version
   */
  private static ConcurrentDoubleKeyMap<String, String, Set<String[]>> commandSOIListMap = new ConcurrentDoubleKeyMap<String, String, Set<String[]>>(100, 0.75f, 8, 0.75f);

  /**
   * Map of input parameter list definition per command name/version
   */
  private static ConcurrentDoubleKeyMap<String, String, ParameterList> key2input = new ConcurrentDoubleKeyMap<String, String, ParameterList>(100, 0.75f, 8, 0.75f);

  /**
   *
   * Map of output parameter list definition per command name/version
   */
  private static ConcurrentDoubleKeyMap<String, String, ParameterList> key2output = new ConcurrentDoubleKeyMap<String, String, ParameterList>(100, 0.75f, 8, 0.75f);

  /**
   * Map of registered command to command adapters.
   */
  private static ConcurrentDoubleKeyMap<String, String, DomainServiceAdapter> implementationMap = new ConcurrentDoubleKeyMap<String, String, DomainServiceAdapter>(100, 0.75f, 8, 0.75f);

  /**
   * Map of registered command to command type (finalizing, nested, etc).
   */
  private static ConcurrentDoubleKeyMap<String, String, Integer> _transactionType = new ConcurrentDoubleKeyMap<String, String, Integer>(100, 0.75f, 8, 0.75f);

  /**
   * List of all composite commands.
   */
  private static List<CommandInfo> _compositeCommands = new CopyOnWriteArrayList<CommandInfo>();

  /**
   * List of names of all composite commands.
   */
  private static List<String> _compositeCommandsStr = new ArrayList<String>();

  /**
   * Map of command name/version to CommandInfo.
   */
  private static ConcurrentDoubleKeyMap<String, String, CommandInfo> _cmdInfoMap = new ConcurrentDoubleKeyMap<String, String, CommandInfo>(100, 0.75f, 8, 0.75f);

  /**
   * This class is storing all information for command definition, parsed from
   * its CDF file
   */
  public static class CommandInfo {

    @Override
    public String toString() {
      return "CommandInfo name=" + this._commandName + " ver="
              + this._commandVersion + " composed=" + this._isComposed;
    }

    private final ParameterList _paramIn;

    private final ParameterList _paramOut;

    final String _commandName;

    final String _commandVersion;

    final List<String> _requiredLicenses;

    private final String _transType;

    private final String _linkedSoiName;

    private final String _linkedSoiVersion;

    private final boolean _isComposed;

    private Path _path;

    /**
     * This confructor is used to construct command definition meta info from
     * its CDF file.
     *
     * @param pReader
     */
    public CommandInfo(final CDFReader pReader) {
      this._commandName = pReader.getCommandName();
      this._commandVersion = pReader.getCommandVersion();
      this._linkedSoiName = pReader.getLinkedSoiName();
      this._linkedSoiVersion = pReader.getLinkedSoiVersion();
      this._transType = pReader.getTransactionType();
      this._paramIn = pReader.getIn();
      this._paramOut = pReader.getOut();
      this._isComposed = pReader.isComposedCommand();
      this._requiredLicenses = pReader.getRequiredLicenses();
      this._path = pReader.getPath();
    }

    public boolean isComposed() {
      return this._isComposed;
    }

    public String getTransactionType() {
      return this._transType;
    }

    public String getCommandName() {
      return this._commandName;
    }

    public String getCommandVersion() {
      return this._commandVersion;
    }

    public List<String> getRequiredLicenses() {
      return this._requiredLicenses;
    }

    public String getLinkedSoiName() {
      return this._linkedSoiName;
    }

    public String getLinkedSoiVersion() {
      return this._linkedSoiVersion;
    }

    public ParameterList getParamIn() {
      return this._paramIn;
    }

    public ParameterList getParamOut() {
      return this._paramOut;
    }

    public Path getPath() {
      return this._path;
    }

  }

  /**
   * SOI command list holder
   */
  private static ConcurrentDoubleKeyMap<String, String, Map<String, String>> SOICommandListMap = new ConcurrentDoubleKeyMap<String, String, Map<String, String>>(16, 0.75f, 8, 0.75f);

  /**
   * Collects the development attributes for all the commands per SOI, a combo
   * key is made up with the SOI name and the SOI version
   */
  private static ConcurrentDoubleKeyMap<String, String, Map<String, Map<?, ?>>> SOICommandListAttributesMap = new ConcurrentDoubleKeyMap<String, String, Map<String, Map<?, ?>>>();

  /**
   * List of commands of a specific SOI which are deprecated
   */
  private static ConcurrentDoubleKeyMap<String, String, Map<String, String>> SOIDeprecatedCommandListMap = new ConcurrentDoubleKeyMap<String, String, Map<String, String>>(32, 0.75f, 8, 0.75f);

  /**
   * Collects the development attributes for all the deprecated commands per SOI, a
   * combo key is made up with the SOI name and the SOI version
   */
  private static ConcurrentDoubleKeyMap<String, String, Map<String, Map<?, ?>>> SOIDeprecatedCommandListAttributesMap = new ConcurrentDoubleKeyMap<String, String, Map<String, Map<?, ?>>>();

  /**
   * Log File of the system
   */
  private static final Logger log = Logger.getLogger("SystemLog");

  /**
   * This flag is used to enable/disable registry validation. The default
   * value is 'true'.
   * <BR>
   * 'false'   The validation is not executed.
   * <BR>
   * 'true'    The validation is executed.
   */
  private static boolean _validate = true;

  private static void addCommand(final CDFReader pReader) {
    CommandInfo info = new CommandInfo(pReader);
    key2input.put(pReader.getCommandName(), pReader.getCommandVersion(),
        pReader.getIn());
    key2output.put(pReader.getCommandName(), pReader.getCommandVersion(),
        pReader.getOut());
    final String lTransactionTypeDesc = pReader.getTransactionType();
    // Any transaction type other than "finalizing" or "nested", including null, maps to REGULAR.
    // The values 1, 2 and 4 are distinct bits.
    Integer lTransactionType = ImplementationRegistry.REGULAR;
    if ("finalizing".equals(lTransactionTypeDesc)) {
      lTransactionType = ImplementationRegistry.FINALIZING;
    } else if ("nested".equals(lTransactionTypeDesc)) {
      lTransactionType = ImplementationRegistry.NESTED;
    }
    _transactionType.put(pReader.getCommandName(), pReader.getCommandVersion(),
        lTransactionType);
    // A command is only added, never removed. Re-reading a composite CDF on refresh adds a second
    // entry to the list.
    if (pReader.isComposedCommand()) {
      _compositeCommands.add(info);
    }

    // The latest read of a command name/version replaces the earlier CommandInfo.
    _cmdInfoMap.put(info._commandName, info._commandVersion, info);
  }

  private ImplementationRegistry() {
    // nothing
  }

  /**
   * Gets the list of all composite commands.
   *
   * @return
   */
  public static List<CommandInfo> getAllCompositeCmds() {
    // This returns the live list. Callers see later additions, and modifying it changes the
    // registry.
    return _compositeCommands;
  }

  /**
   * Gets the list of names of all composite commands.
   *
   * @return
   */
  public static List<String> getAllCompositeCmdsAsStrings() {
    // This returns the live, unsynchronized list. It is filled and sorted by
    // expandCompositeCommands.
    return _compositeCommandsStr;
  }

  public static CommandInfo getCommandInfo(final String pCmdName,
      final String pCmdVersion) {
    return _cmdInfoMap.get(pCmdName, pCmdVersion);
  }

  /**
   * Returns the command implementation for a concrete command and command
   * version.
   *
   * @param pCommandName Name of the command
   * @param pCommandVersion Version of the command
   *
   * @return An adapter to the command's implementation
   * @exception CommandVersionNotSupportedException Thrown if no implementation
   * is registered for the command version.
   */
  public static DomainServiceAdapter lookupImplementation(
          final String pCommandName, final String pCommandVersion) throws CommandVersionNotSupportedException {
    // A registered null adapter is impossible because registration rejects null, so containsKey
    // and get agree.
    if (implementationMap.containsKey(pCommandName, pCommandVersion)) {
      return implementationMap.get(pCommandName, pCommandVersion);
    } else {
      throw new CommandVersionNotSupportedException(pCommandName,
              pCommandVersion);
    }
  }

  /**
   * This method returns the fact that there is a registered command
   * implementation for a concrete command and command version.
   *
   * @param pCommandName Name of the command
   * @param pCommandVersion Version of the command
   *
   * @return True if there is a registered implementation
   */
  public static boolean isImplemented(final String pCommandName,
          final String pCommandVersion) {
    return implementationMap.containsKey(pCommandName, pCommandVersion);
  }

  /**
   * This method returns type of the command defined for the concrete command
   * and command version.
   *
   * @param pCommandName Name of the command
   * @param pCommandVersion Version of the command
   *
   * @return type of the command
   */
  public static Integer lookupTransactionType(final String pCommandName, final String pCommandVersion)
          throws CommandVersionNotSupportedException {
    // The transaction type is known only for commands whose CDF was read through addCommand, not
    // for every registered implementation.
    final Integer lTransactionType = _transactionType.get(pCommandName, pCommandVersion);
    if (lTransactionType != null) {
      return lTransactionType;
    } else {
      throw new CommandVersionNotSupportedException(pCommandName, pCommandVersion);
    }
  }

  /**
   * This method registers a new command implementation for a concrete command
   * and command version in the implementation registry. If an implementation
   * has been already registered for this tuple, a message is logged and
   * the new implementation discarded.
   *
   * @param pCommandName Name of the command in String test format
   * @param pCommandVersion Version of the command in String text format
   * @param pImplementor The implementator of the command
   *
   * @exception InconsistentRegistryException Thrown if an implementation does
   * not fit into the information available in the service layer.
   * @exception NullPointerException Thrown when one of the arguments is NULL.
   */
  public static void registerImplementation(final String pCommandName,
          final String pCommandVersion, final DomainServiceAdapter pImplementor)
          throws InconsistentRegistryException, NullPointerException {
    if (pCommandName == null || pCommandVersion == null || pImplementor == null) {
      throw new NullPointerException();
    }

    // lookup the soi versions / command version .
    String[] SOIVersions = lookupSOIVersionsForCommandVersion(pCommandName, pCommandVersion);
    // An implementation for a command in no SOI is still accepted. Only a fine-level message is
    // logged.
    if (SOIVersions == null || SOIVersions.length == 0) {
      if (log.isLoggable(Level.FINE)) {
        log.fine("Register implementation."
                + " command: " + pCommandName
                + " version " + pCommandVersion
                + "   Command name/version not contained in any SOI version!");
      }
    }

    // Try to register the implementation
    boolean exist = implementationMap.containsKey(pCommandName, pCommandVersion);
    // The first registration wins. A later one is discarded silently, apart from a fine-level log.
    if (!exist) // If the implementation has not been registered so far, everything is ok.
    {
      implementationMap.put(pCommandName, pCommandVersion, pImplementor);
      if (log.isLoggable(Level.FINE)) {
        log.fine("Register implementation."
                + " command: " + pCommandName
                + " version " + pCommandVersion
                + "   Command implementation registered!");
      }
    } else //state that someone is trying to register the same SWE twiece.
    {
      if (log.isLoggable(Level.FINE)) {
        log.fine("Register implementation."
                + " command: " + pCommandName
                + " version " + pCommandVersion
                + ": already exist! "
                + "You are trying to register the same ");
      }
    }
  }

  /**
   * This method register a new command implementation for a concrete command
   * and command version in the implementation registry. If an implementation
   * has been already registered for this tuple, no error level message is
   * logged, the new implementation replacing the old one.
   *
   * @param pCommandName Name of the command in String test format
   * @param pCommandVersion Version of the command in String text format
   * @param pImplementor The implementator of the command
   *
   * @exception InconsistentRegistryException Thrown if an implementation does
   * not fit into the information available in the service layer.
   * @exception NullPointerException Thrown when one of the arguments is NULL.
   */
  public static void replaceImplementation(final String pCommandName,
          final String pCommandVersion, final DomainServiceAdapter pImplementor)
          throws InconsistentRegistryException, NullPointerException {
    if (pCommandName == null || pCommandVersion == null || pImplementor == null) {
      throw new NullPointerException();
    }

    // lookup the soi versions / command version .
    final String[] SOIVersions = lookupSOIVersionsForCommandVersion(pCommandName, pCommandVersion);
    // Unlike registerImplementation, replacement requires the command version to belong to at
    // least one SOI.
    if (SOIVersions == null || SOIVersions.length == 0) {
      throw InconsistentRegistryException.createForMissingCommand(pCommandName, pCommandVersion);
    }

    // Try to register the implementation
//--- Trace Write
    if (log.isLoggable(Level.FINE)) {
      DomainServiceAdapter lImpl = implementationMap.get(pCommandName, pCommandVersion);
      if (lImpl != null) {
        log.fine("Replace implementation."
                + " command: " + pCommandName
                + " version " + pCommandVersion
                + "   Command implementation registered!");
      } else {
        log.fine("Register implementation."
                + " command: " + pCommandName
                + " version " + pCommandVersion
                + "   Command implementation registered!");
      }
    }
//--- End- Trace Write

    implementationMap.put(pCommandName, pCommandVersion, pImplementor);
  }

  /**
   * Once the composite commands have been found, post-processing must be
   * started on this list. The post-processing substitutes command
   * references by an actual sublist. Nested command references are resolved.
   * Once this method has been completed, a composite command can be sent to an
   * adapter for validation.
   */
  private static void expandParamList(final ParameterList pIn,
      final boolean pInput, final CommandInfo pParent) {
    String[] names = pIn.getParameterNames();

    for (int i = 0; i < names.length; i++) {
      ParameterList.ParameterInfo info = pIn.getParameterInfo(names[i]);
      // A command reference is replaced by the referenced command's parameter list from the SOI it
      // names. Lists and lists of lists are searched recursively for further references.
      if (info._additionalData instanceof CommandReference) {
        // An additional data described better the data
        CommandReference ref = (CommandReference) info._additionalData;

        // Find the command version within a certain SOI version
        String refCmdVer = lookupCommandVersionForSOI(ref.getCmdName(),
            ref.getSoiName(), ref.getSoiVersion());
        // A reference to a command absent from the named SOI version aborts expansion of all
        // composite commands.
        if (refCmdVer == null) { // The command is not implemented.
          throw new SystemException("FUNC_FRMWK_SRV.id0214", new Object[]{
            pParent.getCommandName(), pParent.getCommandVersion(),
            ref.getCmdName(), ref.getSoiName() + "::" + ref.getSoiVersion()});
        }
        // A composite command may not reference another composite command. This keeps the
        // expansion one level deep.
        if (isACompositeCommand(ref.getCmdName(), ref.getSoiName(), ref
            .getSoiVersion())) {
          throw new SystemException("FUNC_FRMWK_SRV.id0215", new Object[]{
            pParent.getCommandName(), pParent.getCommandVersion(),
            ref.getCmdName(), ref.getSoiName() + "::" + ref.getSoiVersion()});
        }
        // If the sublist is not yet obtained, get it.
        // Add the sublist to the current list
        ParameterList cmdSubList = null;
        if (pInput) {
          cmdSubList = getKey2Input(ref.getCmdName(),
                  refCmdVer);
        } else {
          cmdSubList = ImplementationRegistry.getKey2Output(ref.getCmdName(),
                  refCmdVer);
        }
        // The sublist is attached to the shared ParameterList instance that is cached in key2input
        // or key2output.
        info.setSubList(cmdSubList);
      } else if (info.getType().value() == 10
              || // If there is a list of lists or a list, expand
              info.getType().value() == 9) {
        expandParamList(info.getSubList(), pInput, pParent);
      }
    }
  }

  /**
   * Once the composite commands have been found, post-processing must be
   * started on this list. The post-processing substitutes command
   * references by an actual sublist. Nested command references are resolved.
   * Once this method has been completed, a composite command can be sent to an
   * adapter for validation.
   */
  public static void expandCompositeCommands() {
    // Expansion must finish before sorting so that the name list is complete.
    expandCompositeCommandsImpl(); // Expand without sorting.
    Collections.sort(_compositeCommandsStr); // Sort alphabetically by command.
  }

  /**
   * Once the composite commands have been found, post-processing must be
   * started on this list. The post-processing substitutes command
   * references by an actual sublist. Nested command references are resolved.
   * Once this method has been completed, a composite command can be sent to an
   * adapter for validation.
   */
  static void expandCompositeCommandsImpl() {
    // Each call appends every composite name to _compositeCommandsStr again. Calling it twice
    // duplicates the entries.
    for (int i = 0; i < _compositeCommands.size(); i++) {
      CommandInfo cinfo = _compositeCommands.get(i);

      ParameterList paramIn = getKey2Input(cinfo.getCommandName(), cinfo.getCommandVersion());
      ParameterList paramOut = getKey2Output(cinfo.getCommandName(), cinfo.getCommandVersion());
      expandParamList(paramIn, true, cinfo);
      expandParamList(paramOut, false, cinfo);

      _compositeCommandsStr.add(cinfo._commandName);
    }
  }

  /**
   * Returns 'true' if the 'pCommand' is a composite command in the version of
   * the SOI defined by the tuple ('pSoiName', 'pSoiVersion'). Otherwise this
   * method returns 'false'.
   *
   * @param pCommand Command Name.
   * @param pSoiName SOI name.
   * @param pSoiVersion SOI version.
   *
   * @return 'true' if the 'pCommand' is a composite command, 'false' otherwise.
   */
  public static boolean isACompositeCommand(String pCommand, String pSoiName, String pSoiVersion) {
    // The match requires both a linked SOI name and a version. A composite command without a
    // linked SOI never matches.
    for (int i = 0; i < _compositeCommands.size(); i++) {
      CommandInfo cinfo = _compositeCommands.get(i);
      if (cinfo.getCommandName().equals(pCommand)
              && (cinfo.getLinkedSoiName() != null && cinfo.getLinkedSoiVersion() != null)) {
        if (cinfo.getLinkedSoiName().equals(pSoiName)
                && cinfo.getLinkedSoiVersion().equals(pSoiVersion)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * This method validates the entries in the registry. It does all necessary
   * checks to make sure that all information is available for all commands of
   * all service layers.
   */
  public static void validate() {
    // Validation only logs warnings. It never throws, so missing implementations do not stop
    // startup.
    if (!_validate) {
      return;
    }

    if (log.isLoggable(Level.FINE)) {
      log.fine("Command versions to SOI versions:\n" + commandSOIListMap);
      log.fine("SOI versions to contained command versions:\n" + SOICommandListMap);
      log.fine("SOI versions to deprecated command versions:\n" + SOIDeprecatedCommandListMap);
    }

    String[] soiNames = ServiceLayerIntrospector.getSOINames(true);

    for (int n = 0; (soiNames != null) && n < soiNames.length; n++) {
      String[] soiVersions = ServiceLayerIntrospector.getSOIVersions(soiNames[n], true);
      for (int i = 0; (soiVersions != null) && i < soiVersions.length; i++) {
        String[] commands = getCommands(soiNames[n], soiVersions[i]);
        String commandVersion = null;

        for (int j = 0; (commands != null) && j < commands.length; j++) {
          try {
            // A command missing from both maps yields a null version. The lookup below then
            // reports it as unsupported.
            commandVersion = lookupCommandVersionForSOI(commands[j], soiNames[n], soiVersions[i]);

            // Check that an implementation is registered for the command version.
            lookupImplementation(commands[j], commandVersion);

            /*
             * Check if the service declaration matches the service description.
             */
            ServiceLayerIntrospector.getInputList(commands[j], soiNames[n], soiVersions[i]);
          } catch (CommandVersionNotSupportedException e) {
            // commandVersion is the value from the current iteration because it is assigned before
            // the lookup throws.
            String message = "Missing implementation for command " + e.getCommand() + " (version=" + commandVersion + ").";
            log.log(Level.WARNING, message, e);
          } catch (ParameterListException e) {
            log.log(Level.WARNING, "Missing command definition file for command '" + commands[j] + "' in SOI version '" + soiVersions[i] + "'.", e);
          }
        }
      }
    }
  }

  /**
   * Returns the commands that are implemented in a specific SOI version.
   */
  static String[] getImplementedCommands(String pSOIName, String pSOIVersion) {
    String[] allCommands = getCommands(pSOIName, pSOIVersion);
    String[] supportedCommands;
    String commandVersion;
    ArrayList<String> list = new ArrayList<String>();

    for (int i = 0; (allCommands != null) && i < allCommands.length; i++) {
      try {
        commandVersion = lookupCommandVersionForSOI(allCommands[i], pSOIName, pSOIVersion);
        lookupImplementation(allCommands[i], commandVersion);
        list.add(allCommands[i]);
      } catch (CommandVersionNotSupportedException e) {
        //Command not supported, ignore exception.
      }
    }

    // Create a new array with the exact size
    supportedCommands = new String[list.size()];

    // Copy the list elements into the array
    list.toArray(supportedCommands);

    return supportedCommands;
  }

  /**
   * Returns a list with all commands which are registered
   * for the specified SOI name and SOI version.
   *
   * @param pSOIName the SOI name
   * @param pSOIVersion the SOI version
   *
   * @return String[]
   */
  public static String[] getCommands(String pSOIName, String pSOIVersion) {
    Map<String, String> map;
    ArrayList<String> commands = new ArrayList<String>();

    map = SOICommandListMap.get(pSOIName, pSOIVersion);
    if (map != null) {
      // Active commands come first, then deprecated ones. A name present in both maps appears
      // twice.
      commands.addAll(map.keySet());
    }

    map = SOIDeprecatedCommandListMap.get(pSOIName, pSOIVersion);
    if (map != null) {
      commands.addAll(map.keySet());
    }

    String[] result = new String[commands.size()];
    return commands.toArray(result);
  }

  /**
   * Always returns false.
   */
  boolean isSOISupported(String pSOIName, String pSOIVersion) {
    return false;
  }

  /**
   * This method returns if a command is supported or deprecated in a SOI version.
   * TODO: maybe it should be returned: 0: supported, 1: deprecated, 3: unavailable
   *
   * @param pCommandName The name of the command
   * @param pSoiName The name of the SOI
   * @param pSoiVersion The version of the SOI
   *
   * @return boolean true if the command is deprecated in the SOI, false otherwise
   * @exception CommandVersionNotSupportedException if command is not supported in SOI version
   * @exception IllegalArgumentException if the SOI version is not supported
   */
  static boolean isDeprecated(String pCommandName, String pSOIName, String pSOIVersion)
          throws IllegalArgumentException, CommandVersionNotSupportedException {
    Map<String, String> commandMap;

    commandMap = SOICommandListMap.get(pSOIName, pSOIVersion);

    // An active entry takes precedence over a deprecated one for the same command.
    if ((commandMap != null) && commandMap.containsKey(pCommandName)) {
      return false;
    }
    commandMap = SOIDeprecatedCommandListMap.get(pSOIName, pSOIVersion);
    if (commandMap != null) {
      if (commandMap.containsKey(pCommandName)) {
        return true;
      } else {
        //command not supported in this SOI version.
        throw new CommandVersionNotSupportedException(pCommandName, pSOIVersion);
      }
    } else {
      // Version info for SOI is not available.
      throw new IllegalArgumentException("Unsupported SOI version: '" + pSOIVersion + "'.");
    }
  }

  /**
   * This method returns the version of a command for a concrete SOI name and
   * SOI version.
   *
   * @param pCommandName Name of the command
   * @param pSOIName Name of the SOI
   * @param pSOIVersion Version of the SOI
   *
   * @return String The command version or null if the command is not contained
   * in the SOI
   */
  public static String lookupCommandVersionForSOI(String pCommandName,
      String pSOIName, String pSOIVersion) {
    Map<String, String> SOICommands = SOICommandListMap.get(pSOIName, pSOIVersion);
    String commandVersion = null;

    if (SOICommands != null) {
      commandVersion = SOICommands.get(pCommandName);
    }

    // if command not found try deprecated commands
    if (commandVersion == null) {
      Map<String, String> deprecatedSOICommands = SOIDeprecatedCommandListMap.get(pSOIName, pSOIVersion);
      if (deprecatedSOICommands != null) {
        commandVersion = deprecatedSOICommands.get(pCommandName);
      }
    }

    return commandVersion;
  }

  /**
   * This method returns the SOI versions in which a command is listed for a
   * concrete command version.
   *
   * @param pCommandName Name of the command
   * @param pCommandVersion Version of the command
   *
   * @return A String array containing the name of all SOI versions which
   * include the specified command. It returns an array of zero length if there
   * is no SOI implements this command.
   */
  public static String[] lookupSOIVersionsForCommandVersion(String pCommandName,
          String pCommandVersion) {
    String[] SOIVersions;

    Set<String[]> SOIset = commandSOIListMap.get(pCommandName, pCommandVersion);
    if (SOIset != null) {
      SOIVersions = new String[SOIset.size()];

      Iterator<String[]> iter = SOIset.iterator();
      int i = 0;
      String[] tmpVersions;
      while (iter.hasNext()) {
        tmpVersions = iter.next();
        // Only the SOI version is returned, without the SOI name. Versions shared by different
        // SOIs appear as duplicates.
        SOIVersions[i] = tmpVersions[0];
        i++;
      }
    } else {
      // This never returns null. Callers still check for null.
      SOIVersions = StringUtils.EMPTY_STRING_ARRAY;
    }
    return SOIVersions;
  }

  /**
   * This method returns the SOI name and versions in which a command
   * has an attribute that matches the command definition attributes
   * criteria (the criteria may be exclusion or inclusion criteria
   * depending on the values given at command definition attributes map).
   *
   * @param pCmdDefAttributes  Map of command definition attributes
   *
   * @return A ConcurrentHashMap containing soi name and list of soi versions
   * The entry key is the SOI name as String. The entry value is a a
   * List of soi versions which have a command matching the criteria.
   * It returns an empty map if there's no SOI which has a command at the
   * desired attributes map.
   */
  public static Map<String, List<String>> lookupSOIByCommandDefinitonAttributes(Map<?, ?> pCmdDefAttributes) {
    Map<String, List<String>> resultedServers = new ConcurrentHashMap<String, List<String>>();
    List<String> versionList;

    ConcurrentDoubleKeyMap<String, String, Map<String, String>> resultedCommands = lookupSOICommandsByCommandDefinitionAttributes(pCmdDefAttributes);

    Set<String> soiServers = resultedCommands.keysMapOne();

    // populate resulted servers
    for (String soi : soiServers) {
      versionList = resultedServers.get(soi);

      if (versionList == null) {
        versionList = new ArrayList<String>();
        resultedServers.put(soi, versionList);
      }

      // Each SOI name key is unique in the key set, so the empty-list creation above runs once per
      // SOI.
      Set<String> versionSet = resultedCommands.getByOneKey(soi).keySet();
      for (String version : versionSet) {
        versionList.add(version);
      }
    }

    return resultedServers;
  }

  /**
   * This method returns the SOI name and versions along with all command
   * names and the corresponding version in which a command has an attribute
   * that matches the command definition attributes criteria (the criteria may
   * be exclusion or inclusion criteria depending on the values given at command
   * definition attributes map).
   *
   * @param pCmdDefAttributes  Map of command definition attributes
   *
   * @return A ConcurrentDoubleKeyMap containing the command name and version
   * The entry primary key is the SOI name as String. The entry secondary key is soi version
   * The value of the map is a ConcurrentHashMap, the entry key is the command name, entry
   * value is the command version.
   * It returns an empty map if there's no SOI which has a command at the
   * desired attributes map.
   */
  public static ConcurrentDoubleKeyMap<String, String, Map<String, String>> lookupSOICommandsByCommandDefinitionAttributes(
          Map<?, ?> pCmdDefAttributes) {
    // A null criteria map means no criteria, so every command with recorded attributes is
    // returned.
    Map<?, ?> lCmdDefAttributes = pCmdDefAttributes == null ? new ConcurrentHashMap<Object, Object>() : pCmdDefAttributes;
    ConcurrentDoubleKeyMap<String, String, Map<String, String>> resultedCommands
            = new ConcurrentDoubleKeyMap<String, String, Map<String, String>>();

    // Look at active commands
    lookupSOICommandsByCommandDefinitionAttributes(lCmdDefAttributes, resultedCommands,
            SOICommandListAttributesMap,
            SOICommandListMap);

    // look at deprecated commands
    lookupSOICommandsByCommandDefinitionAttributes(lCmdDefAttributes, resultedCommands,
            SOIDeprecatedCommandListAttributesMap,
            SOIDeprecatedCommandListMap);

    return resultedCommands;
  }

  private static void lookupSOICommandsByCommandDefinitionAttributes(Map<?, ?> pCmdDefAttributes,
          ConcurrentDoubleKeyMap<String, String, Map<String, String>> pResultedCommands,
          ConcurrentDoubleKeyMap<String, String, Map<String, Map<?, ?>>> pSOICommandListAttributesMap,
          ConcurrentDoubleKeyMap<String, String, Map<String, String>> pSOICommandListMap) {
    Set<String> soiServers = pSOICommandListAttributesMap.keysMapOne();

    for (String soiServer : soiServers) {
      Set<String> soiVersions = pSOICommandListAttributesMap.getByOneKey(soiServer).keySet();
      for (String soiVersion : soiVersions) {
        Map<String, Map<?, ?>> commandAttributesMap = pSOICommandListAttributesMap.get(soiServer, soiVersion);
        Set<String> soiCommands = commandAttributesMap.keySet();
        for (String command : soiCommands) {
          Map<?, ?> attributes = commandAttributesMap.get(command);

          Set<?> criteriaMapKeys = pCmdDefAttributes.keySet();
          boolean returnCommand = true;
          for (Object criteriaKey : criteriaMapKeys) {
            // A criteria key whose value is null makes this throw a NullPointerException.
            String criteriaValue = pCmdDefAttributes.get(criteriaKey).toString();

            // When the system property webServices.publishAll is true, the webService criterion is
            // skipped entirely.
            if (Boolean.getBoolean("webServices.publishAll") && criteriaKey.equals("webService")) {
              continue;
            }

            // Criteria value started with !, the criteria is an exclusion criteria
            boolean compareEquality = false;
            if (criteriaValue.startsWith("!")) {
              criteriaValue = criteriaValue.substring(1);
              compareEquality = true;
            }

            // If implication of compareEquality with the value comparison is true
            // do not return the command
            if (compareEquality == criteriaValue.equals(attributes.get(criteriaKey))) {
              returnCommand = false;
              break;
            }
          }

          if (returnCommand) {
            Map<String, String> commandNameAndVersion = pResultedCommands.get(soiServer, soiVersion);
            if (commandNameAndVersion == null) {
              commandNameAndVersion = new ConcurrentHashMap<String, String>();
              pResultedCommands.put(soiServer, soiVersion, commandNameAndVersion);
            }
            // The version comes from the matching command list. That list must hold every command
            // present in the attribute map for the same SOI.
            commandNameAndVersion.put(command, pSOICommandListMap.get(soiServer, soiVersion).get(command));
          }
        }
      }
    }
  }

  /**
   * A SOI has a list of command versions which it contains.
   * This method adds a new entry to this list, taking as arguments pCommandName
   * and pCommandVersion. The pSOIName and pSOIVersion parameters identify
   * the SOI to which pCommandName and pCommandVersion must be added.
   *
   * @param pSOIName Name of the SOI which contains the command/version we want to register
   * @param pSOIVersion Version of the SOI which contains the command/version we want to register
   * @param pCommandName Name of the command we want register
   * @param pCommandVersion Version of the command we want register
   * @param pDeprecated Flag which tells if the command is deprecated in the SOI
   */
  public static void registerCommandVersionForSOI(String pSOIName, String pSOIVersion,
          String pCommandName, String pCommandVersion, boolean pDeprecated) {
    registerCommandVersionForSOI(pSOIName, pSOIVersion, pCommandName, pCommandVersion, null, pDeprecated);
  }

  /**
   * A SOI has a list of command versions which it contains.
   * This method adds a new entry to this list, taking as arguments pCommandName
   * and pCommandVersion. The pSOIName and pSOIVersion parameters identify
   * the SOI to which pCommandName and pCommandVersion must be added.
   *
   * @param pSOIName Name of the SOI which contains the command/version we want to register
   * @param pSOIVersion Version of the SOI which contains the command/version we want to register
   * @param pCommandName Name of the command we want register
   * @param pCommandVersion Version of the command we want register
   * @param pCommandAttributes The development attributes of the command to be registered
   * @param pDeprecated Flag which tells if the command is deprecated in the SOI
   */
  public static void registerCommandVersionForSOI(String pSOIName, String pSOIVersion,
          String pCommandName, String pCommandVersion, Map<?, ?> pCommandAttributes, boolean pDeprecated) {
    registerCommandVersionForSOI(pSOIName, pSOIVersion, pCommandName, pCommandVersion, pCommandAttributes, pDeprecated, false);
  }
  public static void registerCommandVersionForSOI(String pSOIName, String pSOIVersion,
          String pCommandName, String pCommandVersion, Map<?, ?> pCommandAttributes, boolean pDeprecated, boolean pRefreshCommand) {
    registerCommandVersionForSOI(pSOIName, pSOIVersion, pCommandName, pCommandVersion, pCommandAttributes, pDeprecated, pRefreshCommand, true, null);
  }
  /**
   * A SOI has a list of command versions which it contains.
   * This method adds a new entry to this list, taking as arguments pCommandName
   * and pCommandVersion. The pSOIName and pSOIVersion parameters identify
   * the SOI to which pCommandName and pCommandVersion must be added.
   *
   * @param pSOIName Name of the SOI which contains the command/version we want to register
   * @param pSOIVersion Version of the SOI which contains the command/version we want to register
   * @param pCommandName Name of the command we want register
   * @param pCommandVersion Version of the command we want register
   * @param pCommandAttributes The development attributes of the command to be registered
   * @param pDeprecated Flag which tells if the command is deprecated in the SOI
   * @param pRefreshCommand True if an already registered command is to be registered again.
   * @param pUseClassPath Flag passed to the CDF reader together with the file path.
   * @param pPath file path passed.
   */
  public static void registerCommandVersionForSOI(String pSOIName, String pSOIVersion,
          String pCommandName, String pCommandVersion, Map<?, ?> pCommandAttributes, boolean pDeprecated, boolean pRefreshCommand, boolean pUseClassPath, String pPath) {
    Map<String, String> commandMap;
    Map<String, Map<?, ?>> commandAttributesMap = null;

    // step 1
    if (pDeprecated) {
      // Both the lookup and the creation of the per-SOI maps happen under one lock. Two concurrent
      // first registrations for the same SOI version therefore share one command map.
      synchronized (SOIDeprecatedCommandListMap) {
        commandMap = SOIDeprecatedCommandListMap.get(pSOIName, pSOIVersion);
        if (pCommandAttributes != null) {
          commandAttributesMap = SOIDeprecatedCommandListAttributesMap.get(pSOIName, pSOIVersion);
          if (commandAttributesMap == null) {
            commandAttributesMap = new ConcurrentHashMap<String, Map<?, ?>>();
            SOIDeprecatedCommandListAttributesMap.put(pSOIName, pSOIVersion, commandAttributesMap);
          }
        }
        // The attribute map is created when attributes are first given for this SOI version,
        // even if the SOI was first registered without attributes.
        if (commandMap == null) {
          commandMap = new ConcurrentHashMap<String, String>();
          if (pCommandAttributes != null) {
            commandAttributesMap = new ConcurrentHashMap<String, Map<?, ?>>();
          }
          SOIDeprecatedCommandListMap.put(pSOIName, pSOIVersion, commandMap);
          if (pCommandAttributes != null) {
            SOIDeprecatedCommandListAttributesMap.put(pSOIName, pSOIVersion, commandAttributesMap);
          }
        }
      }
    } else { // if (!deprecated)
      synchronized (SOICommandListMap) {
        commandMap = SOICommandListMap.get(pSOIName, pSOIVersion);
        if (pCommandAttributes != null) {
          commandAttributesMap = SOICommandListAttributesMap.get(pSOIName, pSOIVersion);
          if (commandAttributesMap == null) {
            commandAttributesMap = new ConcurrentHashMap<String, Map<?, ?>>();
            SOICommandListAttributesMap.put(pSOIName, pSOIVersion, commandAttributesMap);
          }
        }
        if (commandMap == null) {
          //This is a situation where the SOI was not registered before with framework.
          commandMap = new ConcurrentHashMap<String, String>();
          if (pCommandAttributes != null) {
            commandAttributesMap = new ConcurrentHashMap<String, Map<?, ?>>();
          }
          // This lock is re-entrant. It is already held from the enclosing block.
          synchronized (SOICommandListMap) {
            SOICommandListMap.put(pSOIName, pSOIVersion, commandMap);
            if (pCommandAttributes != null) {
              SOICommandListAttributesMap.put(pSOIName, pSOIVersion, commandAttributesMap);
            }
          }
        }
      }
    }

    // step 2: refresh commands and parameter lists
    String tmpCommandVersion = commandMap.get(pCommandName);
    // Registering the same command version twice in one SOI is an error unless pRefreshCommand is
    // set. A different version under the same name overwrites the earlier mapping in this SOI.
    if ((tmpCommandVersion != null) && tmpCommandVersion.equals(pCommandVersion) && (!pRefreshCommand)) {
      throw new SystemException("FUNC_FRMWK_SRV.id0208", new Object[]{
        pCommandName, pCommandVersion, pSOIName, pSOIVersion});
    } else {
      commandMap.put(pCommandName, pCommandVersion);

      if (pCommandAttributes != null) {
        // A read-only view of the caller's map is stored, not a copy. Later changes by the caller
        // show through.
        commandAttributesMap.put(pCommandName, Collections.unmodifiableMap(pCommandAttributes));
      }

      // Register parameter list in local cache
      // Read the CDF file only if it is neccessary.
      Set<String[]> SOISet = commandSOIListMap.get(pCommandName, pCommandVersion);
      // The CDF is read only the first time a command name/version pair is seen, or on refresh.
      // Later SOIs that list the same pair reuse the cached parameter lists.
      if ((SOISet != null) && (!pRefreshCommand)) {
        // The command is already contained in other SOIs.
        Iterator<String[]> lIter = SOISet.iterator();
        if (lIter.hasNext()) {
          ParameterList paramList = key2input.get(pCommandName, pCommandVersion);
          // The parameter lists are stored again under the SOI name and version as the two keys,
          // not under the command name and version. The lists are copied from the entry made when
          // the CDF was first read.
          key2input.put(pSOIName, pSOIVersion, paramList);
          paramList = key2output.get(pCommandName, pCommandVersion);
          key2output.put(pSOIName, pSOIVersion, paramList);
        }
      } else {
        // First time command name/version is registered.
        SOISet = new HashSet<String[]>();
        // The SOI set is put in the map before the CDF is read. A missing or mismatching CDF
        // therefore still leaves the pair recorded, and later registrations skip the read.
        commandSOIListMap.put(pCommandName, pCommandVersion, SOISet);
        CDFReader reader = CDFReader.buildAndRead(pCommandName, pCommandVersion, pPath, pUseClassPath);
        if (reader != null) {
          // A CDF whose own name or version differs from the requested pair is ignored. In that
          // case the input and output lists stay null for this pair.
          if (pCommandVersion.equals(reader.getCommandVersion()) && pCommandName.equals(reader.getCommandName())) {
            addCommand(reader);
          } else {
            // The CDF does not describe the requested command; it is ignored.
            log.warning("Command <'" + reader.getCommandName() + "','" + reader.getCommandVersion()
                    + "'> does not match required CDF <'" + pCommandName + "','"
                    + pCommandVersion + "'> as defined in SOI. CDF ignored!");
          }
        } else {
          log.warning("CDF for command " + pCommandName + "(" + pCommandVersion + ") not found!");
        }
      }

      // The set holds String arrays, which use identity equality. Registering the same SOI pair
      // again adds a second entry instead of being deduplicated.
      SOISet.add(new String[]{pSOIName, pSOIVersion});
    }

    // register parameter list in introspector
    ServiceLayerIntrospector.registerParameterList(pCommandName, pSOIName, pSOIVersion,
            key2input.get(pCommandName, pCommandVersion),
            key2output.get(pCommandName, pCommandVersion),
            true, pRefreshCommand);
    if (log.isLoggable(Level.FINE)) {
      log.fine("registerCommanVersionForSOI."
              + " Command name <" + pCommandName
              + ">, Command version <" + pCommandVersion
              + ">: command implementation registered!");
    }
  }

  /**
   * This method returns the pointer to the command's input parameter list.
   *
   * @param pCommandName Command name
   * @param pCommandVersion Command version
   *
   * @return the pointer to the command's input parameter list.
   */
  public static ParameterList getKey2Input(String pCommandName, String pCommandVersion) {
    return key2input.get(pCommandName, pCommandVersion);
  }

  /**
   * This method returns the pointer to the command's output parameter list.
   *
   * @param pCommandName Command name
   * @param pCommandVersion Command version
   *
   * @return the pointer to the command's output parameter list.
   */
  public static ParameterList getKey2Output(String pCommandName, String pCommandVersion) {
    return key2output.get(pCommandName, pCommandVersion);
  }

  /**
   *
   * Thepurpose of this method is to find all instances of a specific argument in a parameterlist.
   * These occurances are wriiten to a PrintWriter.
   *
   * @param pCommand String, command name
   * @param pArg    String, argument name
   * @param pAddInfo   String: tells if the argument is a in or an out
   * @param pParamList ParametereList where the argument has to be searched
   * @param pWriter PrintWriter containing the output where to write
   *
   * @throws IOException cannot write
   * @throws SignatureMismatchException paramList is not found within the serverList
   */
  public static void dumpArguments(final String pCommand, final String pArg,
          final String pAddInfo, final ParameterList pParamList, final PrintWriter pWriter) throws IOException, SignatureMismatchException {
    if (pParamList == null) {
      return;
    }
    ParameterList.ParameterInfo myParam = pParamList.getParameterInfo(pArg);
    if (myParam != null) {
      pWriter.println(pCommand + ";" + pArg + ";;" + pAddInfo + ";" + myParam.getType());
    }
    String[] params = pParamList.getParameterNames();
    for (int i = 0; i < params.length; i++) {
      String paramName = params[i];
      SVLType type = pParamList.getDataType(paramName);

      // Only list and list-of-list parameters are descended. The match check above covers each
      // level, so nested occurrences are written too.
      if ((type == SVLType.SVL_LIST) || (type == SVLType.SVL_LISTLIST)) {
        ParameterList mySubList = pParamList.getSublist(paramName);
        dumpArguments(pCommand, pArg, pAddInfo, mySubList, pWriter);
      }
    }
  }

  /**
   * Reads the distinct non-empty lines of the file 'all_args.txt'.
   *
   * @return String[]
   * @throws FileNotFoundException
   * @throws IOException
   */
  static String[] readArguments() throws FileNotFoundException, IOException {
    BufferedReader myReader = null;
    String[] result = new String[]{};
    try {
      myReader = new BufferedReader(new FileReader("all_args.txt"));
      HashSet<String> myArgs = new HashSet<String>();
      String current = myReader.readLine();
      while (current != null) {
        // Empty lines are skipped. Duplicates collapse through the set, and the order of the
        // result is not defined.
        if (!"".equals(current)) {
          myArgs.add(current);
        }
        current = myReader.readLine();

      }
      result = new String[0];
      result = myArgs.toArray(result);

    } finally {
      if (myReader != null) {
        try {
          myReader.close();
        } catch (IOException e) {
          // nothing to do
        }
      }
    }
    return result;
  }

  /**
   * Writes the occurrences of the arguments read from 'all_args.txt' in the
   * commands of RBP_REFERENCE_DATA 1.0 to 'args_commands.txt'.
   */
  public static void dumpInfo() {
    String mySoiName = "RBP_REFERENCE_DATA";
    String mySoiVersion = "1.0";
    PrintWriter myWriter = null;
    try {
      String[] myArgumentsToSearch = readArguments();
      ParameterList myParamList = null;
      myWriter = new PrintWriter(new BufferedWriter(new FileWriter("args_commands.txt")));

      String[] commands;
      commands = getCommands(mySoiName, mySoiVersion);
      for (int j = 0; (commands != null) && j < commands.length; j++) {
        for (int i = 0; i < myArgumentsToSearch.length; i++) {
          // The lists are fetched again for every argument. Each argument is written as its own
          // group of lines per command.
          myParamList = ServiceLayerIntrospector.getInputList(commands[j], mySoiName, mySoiVersion);
          dumpArguments(commands[j], myArgumentsToSearch[i], "I", myParamList, myWriter);
          myParamList = ServiceLayerIntrospector.getOutputList(commands[j], mySoiName, mySoiVersion);
          dumpArguments(commands[j], myArgumentsToSearch[i], "O", myParamList, myWriter);
        }
      }

    } catch (ParameterListException e) {
      log.severe(e.toString());
    } catch (FileNotFoundException e) {
      log.severe(e.toString());
    } catch (IOException e) {
      log.severe(e.toString());
    } catch (SignatureMismatchException e) {
      log.severe(e.toString());
    } finally {
      if (myWriter != null) {
        myWriter.close();
      }
    }

  }

  /**
   * Enables the registry validation.
   */
  public static void enableValidation() {
    // The flag is not volatile. A change made on another thread is not guaranteed to be seen by
    // validate.
    _validate = true;
  }

  /**
   * Disables the registry validation.
   */
  public static void disableValidation() {
    _validate = false;
  }

}
