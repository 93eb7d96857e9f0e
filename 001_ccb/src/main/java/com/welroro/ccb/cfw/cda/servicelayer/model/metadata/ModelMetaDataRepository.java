/*
 * Keeps one process-wide map from model name to model metadata and fills it from XML configuration
 * files. initModelConfigFromSettings gathers config names from the DefaultModels setting and from
 * the entries of a registry node. It resolves each name to a classpath resource through a
 * ModelConfigFile_ setting and has a single ModelConfigReader parse them. The reader passes each
 * parsed file's models to registerModelMetaData, which rejects duplicate names and registers home
 * paths with HomeFactory. getModelMetaData only finds models from files already loaded.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import com.welroro.ccb.cfw.cda.servicelayer.model.HomeFactory;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ModelMetaDataRepository {
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/ModelMetaDataRepository.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * Settings key for a comma-separated list of config names; e.g. "a,b" leads to lookups of
	 * ModelConfigFile_a and ModelConfigFile_b for the resource paths.
	 */
	public static final String MODEL_CONFIG_KEY = "DefaultModels";
	public static final String MODEL_CONFIG_SEPARATOR = ",";
    public static final String MODEL_CONFIG_FILE_KEY_PREFIX = "ModelConfigFile_";

	/**
	 * Created eagerly when the class loads, so instance never returns null.
	 */
	private static ModelMetaDataRepository _instance = new ModelMetaDataRepository();
	
	/**
	 * Keyed by model name; a plain HashMap with no synchronization, so concurrent registration and
	 * lookup need outside coordination.
	 */
	private HashMap _modelMetaData = new HashMap();
	
	protected ModelMetaDataRepository() {
		;
	}
	
	public GenericModelMetaData getModelMetaData(String type) {
		return (GenericModelMetaData)getMetaDataMap().get(type);
	}
	
	private HashMap getMetaDataMap() {
		return _modelMetaData;
	}
	
	/**
	 * Returns the live map itself, so callers see later registrations and any change they make
	 * alters the repository.
	 */
	public HashMap getAllModelMetaData() {
		return getMetaDataMap();
	}

	/**
	 * Adds the models of one file in list order, and a null list does nothing; a name already in
	 * the map or an element that is not GenericModelMetaData throws CFWConfigurationException.
	 */
	public void registerModelMetaData(Vector v) throws CFWConfigurationException {
		
		if (v == null) {
			return;
		}
		
		Iterator iter = v.iterator();
		HashMap map = getMetaDataMap();
		while (iter.hasNext()) {
			
			Object mod = iter.next();
			if (mod instanceof GenericModelMetaData) {
				String name = ((GenericModelMetaData)mod).getName();
				if (map.containsKey(name)) {
					Object[] args = { name };
					throw new CFWConfigurationException("duplicate model config: ", args);
				}
				// A ModelMetaData that declares a home path also has that home registered with
				// HomeFactory under the model name.
				if (mod instanceof ModelMetaData) {
					String key = ((ModelMetaData)mod).getName();
					String home = ((ModelMetaData)mod).getHomePath();
					if(home != null){
						HomeFactory.instance().addIndependentHomeModelName(key,home);
					}

				}

				map.put(name, mod);

			}
			else {
				Object[] args = { mod };
				throw new CFWConfigurationException("Unknown type for model config", args);
			}
		} 
	}
	
	public static ModelMetaDataRepository instance() {
		return _instance;
	}
	
	/**
	 * Loads every configured model file and should run before models are looked up. Missing
	 * settings and unresolvable resources are logged and skipped, but a RuntimeException from
	 * reader.read is not caught, so the first file that fails to parse ends loading and reaches
	 * the caller.
	 */
	public static void initModelConfigFromSettings() {	
		String defaultModels = null;
		RegistryNode defaultModelsNode = null;
		
		try{
			// Without this setting the list source is skipped and only the registry node is tried.
			defaultModels  = ApplicationSettings.instance().getAttribute(MODEL_CONFIG_KEY);
		}catch (MissingResourceException e) {
	        Log.CFWLogger.warning("No default models configured");
        }
        
        try {
			defaultModelsNode = Registry.getInstance().getNode("FUNC_WCLT/DefaultModels");
        } catch (ComponentException e) {
			Log.CFWLogger.info("No default models NODE configured");
        }
		
        // One reader is reused for every file from both sources; if it cannot be built, nothing is
        // loaded.
        ModelConfigReader reader;
        try { 
        	reader = new ModelConfigReader();
        } catch (ParserConfigurationException e) {
        	if(Log.CFWLogger.isLoggable(java.util.logging.Level.WARNING))
        		Log.CFWLogger.log(java.util.logging.Level.WARNING, "Error creating ModelConfigReader", e);
        	return;
        } catch (SAXException e) {
        	if(Log.CFWLogger.isLoggable(java.util.logging.Level.WARNING))
        		Log.CFWLogger.log(java.util.logging.Level.WARNING, "Error creating ModelConfigReader", e);
			return;
        }
        
        if (null == defaultModels) {
        	//do nothing
        } else {
        	// StringTokenizer drops empty tokens but does not trim, so "a, b" looks up
        	// "ModelConfigFile_ b".
        	StringTokenizer st = new java.util.StringTokenizer(defaultModels, MODEL_CONFIG_SEPARATOR);
        	while (st.hasMoreTokens()) {
				String token = st.nextToken();     		
				URL configFile = null;
				try {
					String implFileName = ApplicationSettings.instance().getAttribute(MODEL_CONFIG_FILE_KEY_PREFIX + token);
     		        // The setting value is a resource name resolved through this class's loader;
     		        // null means no such resource exists.
     		        configFile = ModelMetaDataRepository.class.getClassLoader().getResource(implFileName);
     			    if (configFile == null) {
     			    	if (Log.CFWLogger.isLoggable(Level.WARNING)) {
     			    		Log.CFWLogger.warning("Can't find model configuration file " + implFileName + " for config " );
     			    	}
     			    } else {
    					reader.read(configFile);
     			    }
     			} catch (MissingResourceException e) {
     				if (Log.CFWLogger.isLoggable(Level.WARNING)) {
     					Log.CFWLogger.warning("No configuration file define for config " + token);
     				}
     			}
        	}
        }
        
        
        // Each registry entry key is handled like a DefaultModels token; a file read through both
        // sources would register its model names a second time, which registerModelMetaData
        // rejects as duplicates.
        if(null != defaultModelsNode){
        	// configure all models listed under the node
        	RegistryEntry[] modelConfigs = defaultModelsNode.listEntries();
        	if(null != modelConfigs && modelConfigs.length > 0){
        		String key = null;
        		URL configFile = null;        		
        		for(int i=0; i<modelConfigs.length; i++){
        			key = modelConfigs[i].getKey();
					try {
						String implFileName = ApplicationSettings.instance().getAttribute(MODEL_CONFIG_FILE_KEY_PREFIX + key);
	     		        configFile = ModelMetaDataRepository.class.getClassLoader().getResource(implFileName);
	     			    if (configFile == null) {
	     			    	if (Log.CFWLogger.isLoggable(Level.WARNING)) {
	     			    		Log.CFWLogger.warning("Can't find model configuration file " + implFileName + " for config " );
	     			    	}
	     			    } else {
	    					reader.read(configFile);
	     			    }
	     			} catch (MissingResourceException e) {
	     				if (Log.CFWLogger.isLoggable(Level.WARNING)) {
	     					Log.CFWLogger.warning("No configuration file define for config " + key);
	     				}
	     			}
        		}
        	}
        	
        }

	}	

}
