package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.ConcurrentDoubleKeyMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows introspection into service layer interfaces. Builds a map of the known
 * commands, storing the information which has been set using {@link ParameterList}
 * instances.
 */
public final class ServiceLayerIntrospector {

	/**
	 * Input and output lists are keyed by SOI name and version; entries are created lazily by
	 * retrieveVersion and never removed here.
	 */
	private static ConcurrentDoubleKeyMap<String, String, ParameterListVersion> _inputLists =
		new ConcurrentDoubleKeyMap<String, String, ParameterListVersion> (8, .75f, 4);
	private static ConcurrentDoubleKeyMap<String, String, ParameterListVersion> _outputLists =
		new ConcurrentDoubleKeyMap<String, String, ParameterListVersion> (8, .75f, 4);
	/**
	 * Plain HashMaps; every access, including to the version sets they hold, locks on the map
	 * itself.
	 */
	private static Map<String, Set<String>> _localSoiMap = new HashMap<String, Set<String>>(4);
	private static Map<String, Set<String>> _remoteSoiMap = new HashMap<String, Set<String>>(4);
	/**
	 * Keyed by parent SOI name and version; each value maps a child SOI name to the one child
	 * version last registered under that parent.
	 */
	private static final ConcurrentDoubleKeyMap<String, String, Map<String, String>> _parentToChildrenSoiMap =
			new ConcurrentDoubleKeyMap<String, String, Map<String, String>> (3, .75f, 3);
	private static Map<String, Set<String>> getSoiMap(boolean isLocal) {
		if (isLocal) {
			return _localSoiMap;
		}
		return _remoteSoiMap;
	}

	/**
	 * When set, getCommands asks this loader instead of the internal maps; the other lookups here
	 * still use the internal maps.
	 */
	static ParameterListLoader _parameterListLoader;

	/**
	 * Prevent instantiation.
	 */
	private ServiceLayerIntrospector() {}

	/**
	 * Get the commands which have been loaded in the given SOI definition.
	 * @param pSOIName - SOI name.
	 * @param pSOIVersion - SOI version.
	 * @throws ComponentException if an error occurred while loading the commands.
	 * @return an array of command names. This array may be empty if no commands are
	 *         loaded for the given SOI definition.
	 */
	public static String[] getCommands(String pSOIName, String pSOIVersion)
	throws ComponentException {
		String[] result;
		// Without a loader, the command set is the union of commands that have an input list and
		// those that have an output list.
		if (_parameterListLoader == null) {
			Set<String> commands = getCommandsFromInternalMap(pSOIName, pSOIVersion);
			result = commands.toArray(new String[commands.size()]);
		} else {
			result = _parameterListLoader.getAvailableCommands(pSOIName, pSOIVersion);
		}

		return result;
	}

	/**
	 * Retrieves the SOI commands from the internal map, without using any configured
	 * loader.
	 * @param pSOIName - SOI name.
	 * @param pSOIVersion - SOI version.
	 * @return the names of the commands having an input or output list registered.
	 */
	private static Set<String> getCommandsFromInternalMap(String pSOIName, String pSOIVersion) {
		Set<String> commands = new HashSet<String>();
		// retrieveVersion creates and stores an empty entry if none exists, so asking for an
		// unknown SOI leaves empty entries behind and returns an empty set.
		commands.addAll(retrieveVersion(pSOIName, pSOIVersion, false).getCommandSet());
		commands.addAll(retrieveVersion(pSOIName, pSOIVersion, true).getCommandSet());
		return commands;
	}

	/**
	 * Checks if the given command is defined in the given child SOI for the given parent
	 * SOI.
	 *
	 * @return true if the command is definied in child, false otherwise.
	 */
	public static boolean isCommandFromChildSOI(
							String pCommandName,
							String pParentSOIName,
							String pParentSOIVersion,
							String pChildSOIName) {
		// The lock covers reading the children map, which registerSOIVersion fills under the same
		// lock.
		synchronized (_parentToChildrenSoiMap) {

			Map<String, String> children =
					_parentToChildrenSoiMap.get(pParentSOIName, pParentSOIVersion);
			String childSOIVersion;
			Set<String> commands;
			if (children != null) {
				// The child version may be null if this child was never linked to the parent; the
				// lookup then runs with a null version and normally finds no commands.
				childSOIVersion = children.get(pChildSOIName);
				commands = getCommandsFromInternalMap(pChildSOIName, childSOIVersion);
				return commands.contains(pCommandName);
			}

		}
		return false;
	}

	/** Returns the input parameter list for the specified command.
	 *  @param pCommandName  the name of the command to look for.
	 *  @param pSOIName  the SOI name for which this command is looked for.
	 *  @param pSOIVersion  the SOI version for which this command is looked for.
	 *  @return the input parameter list for the specified command.
	 *  @throws ParameterListException if the list definition cannot be obtained.
	 */
	public static ParameterList getInputList(String pCommandName, String pSOIName, String pSOIVersion)
	throws  ParameterListException {
		// An unknown SOI or version gets an empty entry here, so any failure comes from
		// getParameterList rather than a missing map entry.
		ParameterListVersion versionedList = retrieveVersion(pSOIName, pSOIVersion, true);
		try {
			return versionedList.getParameterList(pCommandName);

		} catch (ComponentException e) {
			_log.warning("Unable to get input list definition for command " + pCommandName
				+ " in SOI " + pSOIName + " version " + pSOIVersion + ". Check that the CDF "
				+ "file is correct and available.");
			// Rethrown under the checked ParameterListException type, keeping the error code,
			// arguments and cause but not the original exception itself.
			throw new ParameterListException(
				e.getErrorCode(),
				e.getArguments(),
				e.getCause());
		}

	} // getInputList

	/** Returns the output parameter list for the specified command.
	 *  @param pCommandName  the name of the command to look for.
	 *  @param pSOIName  the SOI name for which this command is looked for.
	 *  @param pSOIVersion  the SOI version for which this command is looked for.
	 *  @return the output parameter list for the specified command.
	 *  @throws ParameterListException if the list definition cannot be obtained.
	 */
	public static ParameterList getOutputList(String pCommandName, String pSOIName, String pSOIVersion)
	throws  ParameterListException {
		ParameterListVersion versionedList = retrieveVersion(pSOIName, pSOIVersion, false);
		try {
			return versionedList.getParameterList(pCommandName);

		} catch (ComponentException e) {
			_log.warning("Unable to get output list definition for command " + pCommandName
				+ " in SOI " + pSOIName + " version " + pSOIVersion + ". Check that the CDF "
				+ "file is correct and available.");
			throw new ParameterListException(
				e.getErrorCode(),
				e.getArguments(),
				e.getCause());
		}

	} // getOutputList


	/** Returns an array of SOI version.
	 * @return a String[] representing the names of the SOI version, or <code>null</code> if no version
	 * of the given SOI has been registered.
	 */
	public static String[] getSOIVersions(String pSOIName, boolean pIsLocal) {
		Map<String, Set<String>> soiMap = getSoiMap(pIsLocal);
		synchronized (soiMap) {
			Set<String> set = soiMap.get(pSOIName);
			// Null rather than an empty array, so callers must check before iterating.
			if (set == null) return null;
			return set.toArray(new String[set.size()]);
		}
	}

	/** Returns an array of all SOI names (among either the local or remote SOI definitions registered).
	 * @return a String[] representing the names of the SOI; empty if no local or remote
	 * SOI have been registered.
	 *@param pIsLocal A boolean to indicate if you looking for a local or remote SOI.
	 */
	public static String[] getSOINames(boolean pIsLocal) {
		Map<String, Set<String>> soiMap = getSoiMap(pIsLocal);
		synchronized (soiMap) {
			Set<String> set = soiMap.keySet();
			// keySet() never returns null, so in practice the result is an empty array when nothing is
			// registered.
			if (set == null) return null;
			return set.toArray(new String[set.size()]);
		}
	}

	/**
	 * Checks that the given version is registered for the SOI definition,
	 * i.e. that the CDF file is loaded.
	 * @param pSOIName - SOI name.
	 * @param pSOIVersion - SOI version.
	 * @param pIsLocal - whether to look among local or remote SOI.
	 * @return true if the version is registered false otherwise.
	 */
	public static boolean isValidSOI(String pSOIName, String pSOIVersion, boolean pIsLocal) {
		Map<String, Set<String>> soiMap = getSoiMap(pIsLocal);
		synchronized (soiMap) {
			Set<String> soiVersions = soiMap.get(pSOIName);
			return (	soiVersions != null
					&&	soiVersions.contains(pSOIVersion));
		}
	}


	/**
	 * Registers the input and output lists for the given command in the cache.
	 * @param pCommandName - name of the command (must be non-null)
	 * @param pSOIName - SOI name (must be non-null)
	 * @param pSOIVersion - SOI version (must be non-null)
	 * @param pInputList - input list definition (may be <code>null</code> if the command
	 *        takes no input)
	 * @param pOutputList - output list definition (may be <code>null</code>
	 *        if the command has no output)
	 * @param pIsLocal - controls set of the command
	 *
	 * @see #registerParameterList(String, String, String, String, String, ParameterList, ParameterList, boolean)
	 */
	public static void registerParameterList (
		String pCommandName,
		String pSOIName,
		String pSOIVersion,
		ParameterList pInputList,
		ParameterList pOutputList,
		boolean pIsLocal) {
		// Registration of this kind never overwrites a list already set for the command.
		registerParameterList (pCommandName, pSOIName, pSOIVersion, pInputList, pOutputList, pIsLocal, false);
	} // registerParameterList ()


	/**
	 * Registers the input and output lists for the given command in the cache.
	 * @param pCommandName - name of the command (must be non-null)
	 * @param pSOIName - SOI name (must be non-null)
	 * @param pSOIVersion - SOI version (must be non-null)
	 * @param pParentSOIName - parent SOI name (may be <code>null</code>).
	 * @param pParentSOIVersion - parent SOI version (may be <code>null</code>).
	 * @param pInputList - input list definition (may be <code>null</code> if the command
	 *        takes no input)
	 * @param pOutputList - output list definition (may be <code>null</code>
	 *        if the command has no output)
	 * @param pIsLocal - controls set of the command
	 */
	public static void registerParameterList (
		String pCommandName,
		String pSOIName,
		String pSOIVersion,
		String pParentSOIName,
		String pParentSOIVersion,
		ParameterList pInputList,
		ParameterList pOutputList,
		boolean pIsLocal) {
		registerParameterList (pCommandName, pSOIName, pSOIVersion, pParentSOIName, pParentSOIVersion, pInputList, pOutputList, pIsLocal, false);
	} // registerParameterList ()

	/**
	 * Registers the input and output lists for the given command in the cache.
	 * Override the currently registered commands if the pRefreshCommand flag is set to true.
	 * @param pCommandName - name of the command (must be non-null)
	 * @param pSOIName - SOI name (must be non-null)
	 * @param pSOIVersion - SOI version (must be non-null)
	 * @param pInputList - input list definition (may be <code>null</code> if the command
	 *        takes no input)
	 * @param pOutputList - output list definition (may be <code>null</code>
	 *        if the command has no output)
	 * @param pIsLocal - controls set of the command
	 * @param pRefreshCommand - updates the command if set to true (default: false).
	 */
	public static void registerParameterList (
			String pCommandName,
			String pSOIName,
			String pSOIVersion,
			ParameterList pInputList,
			ParameterList pOutputList,
			boolean pIsLocal,
			boolean pRefreshCommand) {
		registerParameterList(pCommandName, pSOIName, pSOIVersion, null, null, pInputList, pOutputList, pIsLocal, pRefreshCommand);
	} // registerParameterList ()

	/**
	 * Registers the input and output lists for the given command in the cache.
	 * Override the currently registered commands if the pRefreshCommand flag is set to true.
	 * @param pCommandName - name of the command (must be non-null)
	 * @param pSOIName - SOI name (must be non-null)
	 * @param pSOIVersion - SOI version (must be non-null)
	 * @param pParentSOIName - parent SOI name (may be <code>null</code>).
	 * @param pParentSOIVersion - parent SOI version (may be <code>null</code>).
	 * @param pInputList - input list definition (may be <code>null</code> if the command
	 *        takes no input)
	 * @param pOutputList - output list definition (may be <code>null</code>
	 *        if the command has no output)
	 * @param pIsLocal - controls set of the command
	 * @param pRefreshCommand - updates the command if set to true (default: false).
	 */
	public static void registerParameterList (
			String pCommandName,
			String pSOIName,
			String pSOIVersion,
			String pParentSOIName,
			String pParentSOIVersion,
			ParameterList pInputList,
			ParameterList pOutputList,
			boolean pIsLocal,
			boolean pRefreshCommand) {
		// Invalid calls are logged and ignored rather than thrown, so nothing is registered, not
		// even the SOI version.
		if (pCommandName == null || pSOIName == null || pSOIVersion == null) {
			_log.warning(
				"Attempt to register parameter lists without providing command or version: "
				+ "command = " + pCommandName
				+ ", SOI name = " + pSOIName
				+ ", SOI version = " + pSOIVersion);
			return;
		}
		ParameterListVersion versionedList;
		if (pInputList != null) {
			versionedList = retrieveVersion(pSOIName, pSOIVersion, true);
			// The first registration wins unless a refresh is requested; this applies separately
			// to input and output, so a later call can still fill in a side that is missing.
			if (pRefreshCommand || (!versionedList.isParameterListSet(pCommandName))) {
				versionedList.setParameterList(pCommandName, pInputList);
			}
		}
		if (pOutputList != null) {
			versionedList = retrieveVersion(pSOIName, pSOIVersion, false);
			if (pRefreshCommand || (!versionedList.isParameterListSet(pCommandName))) {
				versionedList.setParameterList(pCommandName, pOutputList);
			}
		}
		// Keeps a map of registered SOI
		registerSOIVersion(pSOIName, pSOIVersion, pParentSOIName, pParentSOIVersion, pIsLocal);
		if (_log.isLoggable(Level.FINE)) {
			_log.fine(	"Command name <"
				+ 			pCommandName
				+ 		">, SOI name <"
				+			pSOIName
				+		">, SOI version <"
				+			pSOIVersion
				+			">. Command definition registered!");
		}
	} // registerParameterList ()

	/** Records the registration of an SOI version. Does not register commands.
	 * Use {@link #registerParameterList(String, String, String, ParameterList,
	 * ParameterList, boolean)} to register commands.
	 */
	public static void registerSOIVersion(
		String pSOIName,
		String pSOIVersion,
		boolean pIsLocal) {

		registerSOIVersion (pSOIName, pSOIVersion, null, null, pIsLocal);
	}

	/** Records the registration of an SOI version. Does not register commands.
	 * Use {@link #registerParameterList(String, String, String, ParameterList,
	 * ParameterList, boolean)} to register commands.
	 */
	public static void registerSOIVersion(
			String pSOIName,
			String pSOIVersion,
			String pParentSOIName,
			String pParentSOIVersion,
			boolean pIsLocal) {
		// Repeated calls for the same name and version have no extra effect, because the versions
		// are kept in a set.
		Map<String, Set<String>> soiMap = getSoiMap(pIsLocal);
		synchronized (soiMap) {
			Set<String> soiVersions = soiMap.get(pSOIName);
			if (soiVersions == null) {
				soiVersions = new HashSet<String>(3);
				soiMap.put(pSOIName, soiVersions);
			}
			soiVersions.add(pSOIVersion);
		}
		// Parent-children link now
		if (pParentSOIName != null && pParentSOIVersion != null) {
			synchronized (_parentToChildrenSoiMap) {
				Map<String, String> children =
					_parentToChildrenSoiMap.get(pParentSOIName, pParentSOIVersion);
				if (children == null) {
					children = new HashMap<String, String>(3);
					_parentToChildrenSoiMap.put(pParentSOIName, pParentSOIVersion, children);
				}
				children.put(pSOIName, pSOIVersion);
			}
		}
	}

	/** Returns the versioned parameter lists for the given SOI name and version.
	 * If not already in the specified map, a new empty object is created and stored.
	 * @param pSOIName  the SOI name to look for.
	 * @param pSOIVersion  the SOI version to look for.
	 * @param input -  whether to look for input lists ({@code true}) or output ones ({@code false}).
	 * @return the versioned parameter lists for the given SOI name and version.
	 */
	private static ParameterListVersion retrieveVersion(String pSOIName, String pSOIVersion, boolean input) {
		ConcurrentDoubleKeyMap<String, String, ParameterListVersion> map;
		if (input) {
			map = _inputLists;
		} else {
			map = _outputLists;
		}
		ParameterListVersion versionedList = map.get(pSOIName, pSOIVersion);
		if (versionedList == null) {
			// Check again under the map's lock so only one instance is created and stored
			synchronized (map) {
				versionedList = map.get(pSOIName, pSOIVersion);
				if (versionedList == null) {
					versionedList = new ParameterListVersion(pSOIName, pSOIVersion, input);
					map.put(pSOIName, pSOIVersion, versionedList);
				}
			}
		}

		return versionedList;
	}

	/**
	 * Specifies a class which must be used to retrieve the parameter lists,
	 * instead of being retrieved by push.
	 * Note however that this loader should be compatible with the calls to
	 * {@link #registerParameterList(String, String, String, ParameterList, ParameterList, boolean)}
	 * which will explicitly register parameter lists.
	 * @param parameterListLoader the loader to use.
	 */
	public static void setParameterListLoader(ParameterListLoader parameterListLoader) {
		// This is a plain static field with no synchronization, so it should be set before
		// concurrent lookups start.
		_parameterListLoader = parameterListLoader;
	}

	/**
	 * Returns the parameter list loader.
	 * @see #setParameterListLoader(ParameterListLoader)
	 * @return the configured loader, or <code>null</code> if none has been set.
	 */
	public static ParameterListLoader getParameterListLoader() {
		return _parameterListLoader;
	}

	/** The logger for this class. */
	private static final Logger _log = Logger.getLogger("SystemLog");

} // ServiceLayerIntrospector
