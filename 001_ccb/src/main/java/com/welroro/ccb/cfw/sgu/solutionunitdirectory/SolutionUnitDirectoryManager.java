package com.welroro.ccb.cfw.sgu.solutionunitdirectory;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfigurationReader;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Singleton. Contains solution units read from the solution unit directory.
 */
public class SolutionUnitDirectoryManager {

    // Constants

    // unique identifier
    public static final String WHAT_ID = "@(#)"
            + "bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/"
            + "solutionunitdirectory/SolutionUnitDirectoryManager.java, "
            + ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, "
            + "/main/y97/0, 2011/02/10";

    // resource path of the framework's solution unit directory
    public static final String CFW_SOLUTIONUNIT_DIRECTORY_FILENAME =
                "com/welroro/ccb/cfw/sgu/solutionunitdirectory/resource"
              + "/SolutionUnitDirectory.xml";

    // resource path of the framework's solution unit configuration
    public static final String CFW_SOLUTIONUNIT_CONFIGURATION_FILENAME =
                "com/welroro/ccb/cfw/sgu/solutionunitconfiguration/resource"
              + "/SolutionUnitConfiguration.xml";

    // XML configuration path
    public static final String SOLUTIONUNIT_CONFIGURATION_PATH =
        "solutiongui";

    public static final String SOLUTIONUNIT_DIRECTORY_FILENAME =
        "/SolutionUnitDirectory.xml";

    public static final String SOLUTIONUNIT_CONFIGURATION_FILENAME =
        "/SolutionUnitConfiguration.xml";

    public static final String PLUGIN_CONFIG_PATH =
        "plugin";

    public static final String PLUGIN_REGISTRY_PATH =
        "registry";


    // Instance Variables
    private static SolutionUnitDirectoryManager _instance =
    		new SolutionUnitDirectoryManager();
    
    private HashMap _navigationOptions;
    private HashMap _homeSolutionUnits;
    private HashMap _deployedSolutionUnits;

    private HashMap _aliasMap;

    /**
     * Default constructor.
     */
    private SolutionUnitDirectoryManager() {
        // All resources are read while the class initializes. An Error thrown here escapes class
        // initialization, and later uses of the class then fail with NoClassDefFoundError.
        initializeInstance();
    }


    /**
     * Provides access to the instance of this class.
     * @return instance of this class.
     * @throws Exception declared by the signature
     */
    public static SolutionUnitDirectoryManager instance()
    throws Exception {
        // The throws clause is declared only; the instance already exists when this runs.
        return _instance;
    }


    /**
     * Initialize the <code>SolutionUnitDirectoryManager</code> instance.
     */
    private void initializeInstance() {
        _deployedSolutionUnits = new HashMap();
        _navigationOptions    = new HashMap();
        _homeSolutionUnits    = new HashMap();
        _aliasMap             = new HashMap();

        // First initialize the default solutionunit directory
        initializeSolutionUnitConfigurationInfo(
        		CFW_SOLUTIONUNIT_DIRECTORY_FILENAME,
        		CFW_SOLUTIONUNIT_CONFIGURATION_FILENAME, null);
        // The application's solutiongui resources are read after the framework's own, so a unit
        // with the same name replaces the framework entry in the deployed map.
        initializeSolutionUnitConfigurationInfo(
        		SolutionUnitDirectoryManager.SOLUTIONUNIT_CONFIGURATION_PATH
        		+ SOLUTIONUNIT_DIRECTORY_FILENAME,
        		SolutionUnitDirectoryManager.SOLUTIONUNIT_CONFIGURATION_PATH
        		+ SOLUTIONUNIT_CONFIGURATION_FILENAME, null);

        // Try to add plug-ins
        initializePluginConfigurations();
    }


    /**
     * Reads the <code>SolutionUnitConfiguration.xml</code> file and
     * <code>SolutionUnitDirectory.xml</code> file of each deployed plug-in.
     */
    private void initializePluginConfigurations() {
        // Initialize plug-ins
        URL url =
            SolutionUnitDirectoryReader.instance().getClass().getClassLoader()
            .getResource(PLUGIN_CONFIG_PATH);

        if (null != url) {
            Log.CFWLogger.info("Check for installed plug-ins.");
            // url.getFile() only names a real directory for file: URLs; inside a jar isDirectory()
            // is false and the warning branch is taken.
            File pluginDirs =
                toFile(url);
            if (pluginDirs.isDirectory()) {
                File[] allPluginDirs = pluginDirs.listFiles();
                if (null != allPluginDirs && allPluginDirs.length > 0) {
                    File pluginFilePath = null;
                    for (int i = 0; i < allPluginDirs.length; i++) {
                        pluginFilePath = allPluginDirs[i];
                        // Plain files and the "registry" directory (any case) are not treated as
                        // plug-ins.
                        if (pluginFilePath.isDirectory()
                            && !PLUGIN_REGISTRY_PATH.equalsIgnoreCase(
                                    pluginFilePath.getName())) {
                            if (Log.CFWLogger.isLoggable(Level.INFO)) {
                                Log.CFWLogger.info("Found plugin : "
                                        + pluginFilePath.getName());
                            }
                            // A plug-in failure that is an Exception is logged and skipped. This
                            // includes a missing directory resource.
                            try {
                                // For a plug-in "x" this gives
                                // "plugin/x/solutiongui/SolutionUnitConfiguration.xml".
                                String configFileName = PLUGIN_CONFIG_PATH
                                + "/" + pluginFilePath.getName() + "/"
                                + SolutionUnitDirectoryManager
                                .SOLUTIONUNIT_CONFIGURATION_PATH
                                + SOLUTIONUNIT_CONFIGURATION_FILENAME;

                                initializeSolutionUnitConfigurationInfo(
                                    PLUGIN_CONFIG_PATH
                                    + "/" + pluginFilePath.getName() + "/"
                                    + SolutionUnitDirectoryManager
                                    .SOLUTIONUNIT_CONFIGURATION_PATH
                                    + SOLUTIONUNIT_DIRECTORY_FILENAME,
                                    configFileName,
                                    pluginFilePath.getName());
                            } catch (Exception e) {
                                if (Log.CFWLogger.isLoggable(Level.WARNING)) {
                                    Log.CFWLogger.warning("Cannot read SU"
                                            + " configuration of the plugin : "
                                            + pluginFilePath.getName());
                                }
                            }
                        }
                    }
                }
            } else {
                Log.CFWLogger.warning("Plug-in initialization: 'plugin' should"
                        + " be a directory, not a file. No plug-ins"
                        + " deployed.");
            }
        } else {
            Log.CFWLogger.info("No plugins deployed.");
        }
    }


    /**
     * Reads from specified solution unit configuration and
     * solution unit directory resources.
     * @param solutionUnitDirectoryFilename solution unit directory file name
     * @param solutionUnitConfigurationFilename solution unit configuration
     *         file name
     * @param pluginName plugin name
     */
    private void initializeSolutionUnitConfigurationInfo(
        String solutionUnitDirectoryFilename,
        String solutionUnitConfigurationFilename, String pluginName) {

        URL solutionUnitDirectoryURL = SolutionUnitDirectoryReader
            .instance().getClass().getClassLoader()
            .getResource(solutionUnitDirectoryFilename);

        URL solutionUnitConfigurationURL = SolutionUnitDirectoryReader
            .instance().getClass().getClassLoader()
            .getResource(solutionUnitConfigurationFilename);

        // A missing directory resource throws; the configuration URL is passed on unchecked.
        if (solutionUnitDirectoryURL == null) {
            String s = "SolutionUnitDirectory could not be found at "
                + solutionUnitDirectoryFilename;
            Log.CFWLogger.warning(s);
            throw new RuntimeException(s);
        }

        if (Log.CFWLogger.isLoggable(Level.INFO)) {
            Log.CFWLogger.info("Reading " + solutionUnitDirectoryFilename
                    + " SolutionUnit Directory file.");
        }

        // first, read all defined solution units
        SolutionUnitDirectoryReader.instance()
           .read(_deployedSolutionUnits, solutionUnitDirectoryURL);
        // The directory is read first so the configuration reader can enrich the units it created.
        try {
			SolutionUnitConfigurationReader.instance()
			.read(_deployedSolutionUnits, solutionUnitConfigurationURL,
					pluginName);
		} catch (XmlResourceException e) {
			throw new CFWRuntimeException(
					"Solution_unit_configuration_read_failed");
		}

        // once all solution units are defined / read, fill up alias maps
        Iterator it = _deployedSolutionUnits.values().iterator();
        while (it.hasNext()) {
            SolutionUnitConfiguration suc =
                (SolutionUnitConfiguration) it.next();

            // if an alias information exists within the SUconfiguration bean,
            // add this information to the _aliasMap
            String aliasShortcut = suc.getAliasShortcut();
            if (aliasShortcut != null) {
            	HashMap aliasHM = (HashMap) _aliasMap.get(aliasShortcut);

                if (aliasHM == null) {
                    aliasHM = new HashMap();
                    _aliasMap.put(aliasShortcut, aliasHM);
                }

                // Within one shortcut, a later unit with the same name replaces the earlier one.
                aliasHM.put(suc.getName(), suc);
            }

            // skip configurations already processed by an earlier read
            if (!suc.isInitializationComplete()) {
                // store the SolutionUnitConfiguration bean to be available
	            // in a list (used in subsequent code)
	            if (suc.isDisplayAsNavigationOption()) {
	            	ArrayList navigationOptionsList = (ArrayList)
	                _navigationOptions.get(suc.getInputType());

	                if (navigationOptionsList == null) {
	                	navigationOptionsList = new ArrayList();
	                    _navigationOptions.put(
	                    	suc.getInputType(), navigationOptionsList);
	                }

	                navigationOptionsList.add(suc);
	            }

	            // if the SU is defined as being a 'home' SU, add it to
	            // the list of home solution units
	            if (suc.isHome()) {
	                // Only one home unit is kept per input type; the last one processed wins.
	                _homeSolutionUnits.put(suc.getInputType(), suc);
	            }

	            // mark the configuration as processed
	            suc.setInitializationComplete(true);
	        }
        }
    }


    /**
     * Retrieves an ArrayList of all 'navigation' <code>SolutionUnit</code>s
     * defined so far.
     * @param type user interface type
     * @return ArrayList a list of <code>SolutionUnit</code> objects
     */
    public ArrayList getNavigationOptions(String type) {
        // The null key holds options that have no input type; they are appended to every typed
        // query. With "web" mapped to [A] and null to [B], the result is [A, B].
        ArrayList list = (ArrayList)_navigationOptions.get(type);
        ArrayList listDefault = null;

        if (list != null) {
            // Cloned so that callers can change the result without touching the stored list.
            listDefault = (ArrayList) list.clone();
        } else {
            listDefault = new ArrayList();
        }

        // For a null type the null list is already the base list, so it is not added a second
        // time.
        if (type != null) {
            Object o = _navigationOptions.get(null);
            if (o != null) {
                listDefault.addAll((ArrayList) o);
            }
        }

        return listDefault;
    }


    /**
     * Retrieves an ArrayList of all 'navigation' <code>SolutionUnit</code>s
     * with the specified aliasShortcut defined so far
     * @param type user interface type
     * @param alias alias identifier
     * @return ArrayList 'navigation' <code>SolutionUnit</code>s list
     */
     public ArrayList getNavigationOptions(String type, String alias) {
        if (null == alias) {
            return getNavigationOptions(type);
        }

        ArrayList list = (ArrayList)_navigationOptions.get(type);
        ArrayList listAlias = null;

        if (list != null) {
            listAlias = (ArrayList) list.clone();

            Iterator it = list.iterator();
            while (it.hasNext()) {
                SolutionUnitConfiguration suc = (SolutionUnitConfiguration) it.next();
                // Units without an alias are kept, and units with a different alias are removed.
                // The null-type defaults appended below are not filtered by alias.
                if (null != suc.getAliasShortcut() && !suc.getAliasShortcut().equals(alias)) {
                    listAlias.remove(suc);
                }
            }
        } else {
            listAlias = new ArrayList();
        }

        ArrayList listDefault = null;

        if (listAlias != null) {
            listDefault = (ArrayList) listAlias.clone();
        } else {
            listDefault = new ArrayList();
        }

        if (type != null) {
            Object o = _navigationOptions.get(null);
            if (o != null) {
                listDefault.addAll((ArrayList) o);
            }
        }

        return listDefault;
    }


    /**
     * Converts a resource URL to a file, decoding escaped characters.
     * @param url resource URL
     * @return File for the URL
     */
    private static File toFile(URL url) {
        try {
            return new File(url.toURI());
        } catch (Exception e) {
            return new File(url.getFile());
        }
    }


    /**
     * Retrieves a <code>SolutionUnit</code> given its name.
     * @param name solution unit name
     * @return SolutionUnitConfiguration
     */
    public SolutionUnitConfiguration getSolutionUnitConfiguration(String name) {
        return (SolutionUnitConfiguration) _deployedSolutionUnits.get(name);
    }


    /**
     * Retrieves a <code>SolutionUnit</code> given its name and the specified
     * application the SU is matching to.
     * @param name name of the solution unit
     * @param alias alias of the solution unit
     * @return SolutionUnitConfiguration specified
     */
   public SolutionUnitConfiguration getSolutionUnitConfiguration(
        String name, String alias) {
        // An alias with no entry makes this throw NullPointerException.
        return (SolutionUnitConfiguration)
            ((HashMap) _aliasMap.get(alias)).get(name);
    }


    /**
     * Checks whether the <code>SolutionUnit</code> with the given name is
     * deployed or not.
     * @param name solution unit name
     * @return boolean true solution unit is deployed
     */
    public boolean isDeployed(String name) {
        return getSolutionUnitConfiguration(name) != null;
    }


    /**
     * Retrieves the <code>SolutionUnit</code> flagged as being home for
     * the given user interface type.
     * @param type user interface type
     * @return SolutionUnitConfiguration home solution unit
     */
    public SolutionUnitConfiguration getHomeSolutionUnit(String type) {
        return (SolutionUnitConfiguration) _homeSolutionUnits.get(type);
    }
}
