/*
 * Reads, searches and deletes instances of one model by running the service-layer commands named
 * in that model's metadata, and records which parameter names each model and inner model exchanges
 * with those commands. One home exists per base model name in a static registry: instance or
 * setInstance loads the metadata, validates commands and referenced models, builds the input and
 * output property vectors and the property data, and only then registers the home. read turns an
 * identifier's key map into an SVLObject limited to the read command's input names, runs the
 * command in the current model container and wraps the result in a model from ModelFactory. search
 * sends criteria over the reference connection and wraps the returned SVLObject in a SearchResult.
 * delete and the property vectors depend on initialize having run first.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.SVLContainer;
import com.welroro.ccb.cfw.cda.servicelayer.SVLObjectUser;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaDataValidator;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.DefaultModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.InnerModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataValidator;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.cfw.cda.session.RootObjectCreator;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.cda.session.WriteModel;
import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.SignatureMismatchException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Homes are meant to be obtained through instance or setInstance, which run initialize before
 * registering; a home built with the protected constructor alone has no property vectors until
 * initialize is called.
 */
public class DefaultDataHome implements DataHome, RootObjectCreator, ModelHome<DataModel> {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultDataHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * Base model name, never null or empty; identifies compares identifier type names against it,
	 * and it prefixes derived names such as the criteria and delete model names.
	 */
	private String _modelName;
	
	/**
	 * Loaded on first use by getMetaData; stays null while the repository has no entry for the
	 * model name, so every later call repeats the lookup.
	 */
	private DefaultModelMetaData _metaData;
	
	/**
	 * Maps a model name (the base name or an inner model name) to a Vector of output parameter
	 * names; filled only by setModelOutputProperties during initialize.
	 */
	private HashMap _modelOutputProperties = new HashMap();
	
	/**
	 * Maps the base name to write and delete input names, base$SearchCriteria to search input
	 * names, and inner model names to their sublist input names; all entries are written during
	 * initialize.
	 */
	private HashMap _modelInputProperties = new HashMap();
	
	/**
	 * Replaced as a whole by initializeModelPropertyData; getAllPropertyData hands out clones of
	 * its entries, never the stored maps.
	 */
	private HashMap _modelPropertyData = new HashMap();

	/**
	 * Registry of homes keyed by base model name (the part before any "$"); instance and
	 * setInstance update it while holding its monitor.
	 */
	private static HashMap _instance = new HashMap();
	
    /**
     * Appended after "$" to the base name to name the criteria model and its input list, e.g.
     * "Account" gives "Account$SearchCriteria".
     */
    public static final String SEARCH_CRITERIA_MODEL_NAME_POSTFIX = "SearchCriteria";

	/**
	 * Only stores the name; metadata loading and validation happen later in initialize.
	 */
	protected DefaultDataHome(String modelName) {
        // A null or empty name is rejected; a name made of blanks passes.
        if (modelName == null || "".equals(modelName)) {
            throw new IllegalArgumentException("Model name must not be empty");
        }
        _modelName = modelName;
	}

	// *********************************************************************
	// Public Interface
	// *********************************************************************
	
	/**
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.DataHome#identifies(com.welroro.ccb.cfw.cda.identify.Identifier)
	 */
	public boolean identifies(Identifier id) {
		// A null identifier never matches.
		if (id == null) {
			return false;
		}
		// Exact string equality, so a typename carrying a "$" suffix does not match this home's
		// base name.
		return getModelName().equals(id.getTypename());
	}

	// *********************************************************************
	// Interface RootObjectCreator
	// *********************************************************************
	/**
	 * @see com.welroro.ccb.cfw.cda.session.RootObjectCreator#createRootObject(java.lang.Object)
	 */
	public RootObject createRootObject(Object externalId) {
		// do nothing
		return null;
	}
    
    public String getModelName() {
        return _modelName;
    }
    
    protected DefaultModelMetaData getMetaData() {
        // The cast requires the repository to return a DefaultModelMetaData for this name.
        if (_metaData == null) {
            _metaData = (DefaultModelMetaData) ModelMetaDataRepository.instance().getModelMetaData(_modelName);
        }
        return _metaData;
    }
	
	public CommandMetaData getReadCommand() {
	    // Each command getter returns null when metadata is missing, and otherwise whatever the
	    // metadata holds under that command key, which may also be null.
	    if (getMetaData() != null) {
	        return getMetaData().getCommand("read");
	    }
	    else {
	        return null;
	    }
	}

	public CommandMetaData getReadListCommand() {
        if (getMetaData() != null) {
            return getMetaData().getCommand("readList");
        }
        else {
            return null;
        }
	}
	
    public CommandMetaData getSearchCommand() {
        if (getMetaData() != null) {
            return getMetaData().getCommand("search");
        }
        else {
            return null;
        }
    }

	public CommandMetaData getWriteCommand() {
        if (getMetaData() != null) {
            // getMetaData has just filled _metaData, so reading the field directly gives the same
            // object.
            return _metaData.getCommand("write");
        }
        else {
            return null;
        }
	}

	public CommandMetaData getDeleteCommand() {
        if (getMetaData() != null) {
            return _metaData.getCommand("delete");
        }
        else {
            return null;
        }
	}

	/**
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.DataHome#read(com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer, com.welroro.ccb.cfw.cda.identify.Identifier)
	 */
	public DataModel read(SoiModelContainer connection, Identifier id) {
		// The connection argument is not used; the read runs in the current model container.
		return read(id);
	}
	
	/**
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.DataHome#read(com.welroro.ccb.cfw.cda.identify.Identifier)
	 */
	public DataModel read(Identifier id) {
		// identify correct command to invoke
		CommandMetaData commandData = getReadCommand();
		// A missing read command is a configuration error; readList is not tried as a substitute.
		if (commandData == null) {
			Log.CFWLogger.warning(
					"No read command defined for model" + getModelName());
			throw new CFWConfigurationException(
					"No read command defined for model" + getModelName());
		}

    	// Stays null when the identifier has no key or introspection fails, which makes
    	// includeInputArgumentsInOutput return without copying.
    	String[] argNamesInOutput = null;
		// set arguments from identifier
		SVLObject input =
			ExchangeFormatFactory.instance().createSVLObject();
		// The identifier key must be a Map; any other key type fails this cast.
		Map unpackedKey = (Map)id.getKey();
		if (unpackedKey != null) {
			try {
				// Only key entries whose names are input parameters of the read command are
				// copied; e.g. key {ACCOUNT_ID=5, FOO=1} with inputs [ACCOUNT_ID, LANG] sets only
				// ACCOUNT_ID, and LANG is left unset.
				argNamesInOutput = ServiceLayerIntrospector.getInputList(
						commandData.getName(),
	                    getSoiName(),
	                    getSoiVersion()).getParameterNames();
				for (int ii = 0; ii < argNamesInOutput.length; ii++) {
					if (unpackedKey.containsKey(argNamesInOutput[ii])) {
						input.setValue(
						        argNamesInOutput[ii],
						        unpackedKey.get(argNamesInOutput[ii]));
					}
				}
			}
			catch (ParameterListException e1) {
                // Introspection failure is logged and the read still runs with the input built so
                // far.
                Log.CFWLogger.log(Level.WARNING, "Invalid parameter list", e1);
			}
		}
		// execute read
		Locale userLocale = UserPropertiesFacade.instance().getUserLocale();
		// Unlike search, the read is sent through the current model container rather than the
		// reference connection.
		ModelContainer container = ContainerFactory.getCurrentModelContainer();
		ModelFactory factory = ModelFactory.instance();
		SVLObject readResult;
		// Checked command failures are logged and rethrown unchecked as ServiceRuntimeException,
		// so callers see no checked exception from read.
		try {
			readResult = container.read(
					commandData.getName(),
					userLocale,
	                getSoiName(),
	                getSoiVersion(),
					input);
		}
		catch (CommandExecutionException e) {
		    Log.CFWLogger.log(Level.WARNING, "Error during command execution", e);
            throw new ServiceRuntimeException(e);
		}
		// create model instance from returned SVLObject
		DataModel model = factory.createModel(getModelName());
        if (model instanceof SVLContainer) {
            ((SVLContainer)model).setModelName(getModelName());
        }
        if (model instanceof SVLObjectUser) {
        	// Input arguments are merged into the result before the model receives it, so key
        	// values the command did not echo back are still visible on the model.
        	includeInputArgumentsInOutput(argNamesInOutput, input, readResult);
            ((SVLObjectUser)model).setSVLObject(readResult);
        }
		return model;
	}

    /**
     * Builds the "<base>$<deleteModelName>" model, makes it the container's root, marks it for
     * delete, copies the key properties and REC_VERSION from the chosen row, then saves. Only
     * selectedIndices[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public void delete(String deleteModelName, SearchResult result, int[] selectedIndices)
            throws TransactionFailedException {
        // create model instances
        ModelContainer container = ContainerFactory.getCurrentModelContainer();
        ModelFactory factory = ModelFactory.instance();
        
        // Requires metadata to be present; the listed key properties are the ones copied onto the
        // delete model.
        String[] keyPropertyNames = getMetaData().getKeyProperties();
        //Creating the delete model.
        DefaultDataModel model = (DefaultDataModel)
                factory.createModel(getModelName() + "$" + deleteModelName);
        // The created instance is initialized before it becomes the root object and is marked for
        // delete.
        model.initializeCreatedInstance(null);
        ReadModel datas[] = result.getDatas();
        ReadModel data = datas[selectedIndices[0]];
        // Setting the root before marking and filling the model makes the later container.save act
        // on this model.
        container.setRootObject(model);
        
        model.markForDelete();
        //Setting the Key Properties.
        for (int i = 0; i < keyPropertyNames.length; ++i) {
            model.setPropertyValue(keyPropertyNames[i], data.getPropertyValue(keyPropertyNames[i])); 
        }
        //Setting the Record version
        model.setPropertyValue("REC_VERSION",
                data.getPropertyValue("REC_VERSION"));
        // REC_VERSION is copied from the selected row together with the keys; a
        // TransactionFailedException from save propagates to the caller.
        container.save();
    }

    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.cda.servicelayer.model.DataHome#search(com.welroro.ccb.cfw.cda.session.ReadModel)
     */
    public SearchResult search(ReadModel criteria) {
        // create a criteria model in case none was passed
        if (criteria == null) {
            // With no criteria given, a fresh base$SearchCriteria model marked as created is used,
            // and the class check below is skipped.
            criteria = createSearchCriteriaModel();
        } else if (getMetaData().getSearchCriteriaClass() != null
                    && !criteria.getClass().getName().equals(getMetaData().getSearchCriteriaClass())) {
            // When metadata names a criteria class, the passed object's class name must equal it
            // exactly; a subclass is rejected.
            Log.CFWLogger.warning("Passed model does not match the criteria model defined in Model configuration"
                    + getModelName());
            throw new CFWRuntimeException("Criteria model must match the defined model in Model Configuration"
                    + getModelName());
        }
        // execute search command
        if (criteria instanceof DataContainer) {
            ((DataContainer)criteria).resetCreated();
        }
        // Criteria that are DataContainers have their created flag reset just before the search
        // command runs.
        SVLObject searchResult = executeSearchCommand(criteria);
        
        return convertSvlObjectListToSearchResult(searchResult);
    }
    
    protected SVLObject executeSearchCommand(ReadModel criteria) {
        // Like read, a missing search command is a configuration error rather than an empty
        // result.
        CommandMetaData commandData = getSearchCommand();
        if (commandData == null) {
            Log.CFWLogger.warning(
                    "No search command defined for model" + getModelName());
            throw new CFWConfigurationException(
                    "No search command defined for model" + getModelName());
        }

        SoiModelContainer connection = null;
        try {
            // The search goes over the reference connection from the container factory, cast to
            // SoiModelContainer, not over the current model container used by read.
            connection = (SoiModelContainer)UserPropertiesFacade.instance().getContainerFactory()
                    .getReferenceConnection();
        } catch (ConnectionFailedException e) {
            // A failed connection is logged at INFO and rethrown as ServiceRuntimeException.
            Log.CFWLogger.log(Level.INFO, "Connection failed", e);
            throw new ServiceRuntimeException(e);
        }

        SVLObject searchCriteria = null;
        // SVLObjectUser criteria pass their SVLObject through unchanged; other criteria are copied
        // property by property.
        if (criteria instanceof SVLObjectUser) {
            searchCriteria = ((SVLObjectUser)criteria).getSVLObject();
        }
        else {
            // get property names defined by the search command
            Vector inputList = getInputProperties(
                    getModelName() + "$"
                    + SEARCH_CRITERIA_MODEL_NAME_POSTFIX);
            // extract model properties into SOI args
            searchCriteria =
                ExchangeFormatFactory.instance().createSVLObject();
            java.util.Iterator properties = inputList.iterator();
            while (properties.hasNext()) {
                String property = (String)properties.next();
                searchCriteria.setValue(property, criteria.getPropertyValue(property));
            }
        }
        
        Locale userLocale = UserPropertiesFacade.instance().getUserLocale();
        SVLObject searchResult; 
        try {
            // The search command is executed as a read call, and its SVLObject is returned as is
            // for conversion.
            searchResult = connection.read(
                    commandData.getName(),
                    userLocale,
                    getSoiName(),
                    getSoiVersion(),
                    searchCriteria);
            return searchResult;
        }
        catch (CommandExecutionException e) {
            Log.CFWLogger.log(Level.WARNING, "Error during command execution", e);
            throw new ServiceRuntimeException(e);
        }
    }

    protected SearchResult convertSvlObjectListToSearchResult(SVLObject searchResult) {
        // An entry class in metadata makes the SearchResult build entries of that class; without
        // one the default SearchResult is used.
        String searchEntryClass = getMetaData().getSearchEntryClass();
        Class result = null;
        if (searchEntryClass != null) {
            try {
                // Loaded through this class's loader; a missing class is logged as SEVERE and the
                // default SearchResult is used instead.
                result = this.getClass().getClassLoader().loadClass(searchEntryClass);
            } catch (ClassNotFoundException e) {
                Log.CFWLogger.log(Level.SEVERE, "Class not found " + searchEntryClass, e);
            }
        }
        SearchResult searchResultConverter = null;
        if (result != null) {
            searchResultConverter = new SearchResult(result);
        } else {
            searchResultConverter = new SearchResult();
        }
        // The result is given the key properties, the reference property, an identifier factory
        // for the base model (null parent selects the base name) and the search command metadata.
        searchResultConverter.initialize(
                searchResult,
                getMetaData().getKeyProperties(),
                getMetaData().getReferenceProperty(),
                getIdentifierFactory(null),
                getSearchCommand());
        return searchResultConverter;
    }    
    
    /**
     * Create a criteria model to be used for searching in this home's entity.
     * 
     * <p>The created model is marked as created.
     * </p>
     * 
     * @return WriteModel
     */
    public WriteModel createSearchCriteriaModel() {
        // E.g. "Account" gives "Account$SearchCriteria", the same name under which the search
        // input list is stored.
        String searchCriteriaModel =
                getModelName() + "$" + SEARCH_CRITERIA_MODEL_NAME_POSTFIX;      
        DataModel model = ModelFactory.instance().createModel(searchCriteriaModel);
        // search resets this created flag on DataContainer criteria before running the command.
        model.markAsCreated();
        return model;
    }

    /**
     * Create a new entry model of this home's entity, to be created through the model container.
     *
     * <p>The created model is initialized and marked as created.
     * </p>
     *
     * @return WriteModel
     */
    public WriteModel newCreateListEntryModel() {
        // Unlike the criteria model, this is a model of the base name, and it is initialized only
        // when it is a DataContainer.
        DataModel model = ModelFactory.instance().createModel(getModelName());
        if (model instanceof DataContainer) {
            ((DataContainer) model).initializeDataContainer();
        }
        model.markAsCreated();
        return model;
    }

    /**
     * @see ModelHome#get(Identifier)
     */
    public DataModel get(Identifier pIdentifier) {
        // Same as read(Identifier).
        return read(pIdentifier);
    }

    /**
     * Reads the model whose key properties are given in the map.
     * @see ModelHome#get(Map)
     */
    public DataModel get(Map pSearchCriteria) {
        // The map becomes an identifier of the base model's type; read then uses only entries
        // whose names are read command inputs.
        return read(getIdentifierFactory(getModelName()).createIdentifier(pSearchCriteria));
    }

	// *********************************************************************
	// Protected Interface
	// *********************************************************************
	protected void initialize() {
		// make sure that metaData is loaded
		getMetaData();
		// Metadata is loaded first, commands and referenced models are validated before any
		// introspection, and the property vectors are built before the property data;
		// initializeModelProperties reads _metaData directly, so it must follow the metadata load.
		validateCommandMetaData();
		validateReferencedModels();
		initializeModelProperties();
		initializeModelPropertyData();
	}

    protected void initializeModelPropertyData() {
        // Replaces the whole map, so earlier clones handed out by getAllPropertyData are
        // unaffected.
        _modelPropertyData = PropertyDataBuilder.buildPropertyData(getModelName());
    }

    protected void validateCommandMetaData() {
        // Each of the five commands is checked only when defined; the first malformed one throws
        // with its name, and later commands are not checked.
        if (getReadCommand() != null
                && !CommandMetaDataValidator.validateCommand(
                        getReadCommand(),
                        getSoiName(),
                        getSoiVersion())) {
            Log.CFWLogger.warning("Command malformed: " + getReadCommand().getName());
            throw new CFWConfigurationException("CommandMalformed",
                    new String[] {getReadCommand().getName()});
        }
        if (getReadListCommand() != null
                && !CommandMetaDataValidator.validateCommand(
                        getReadListCommand(),
                        getSoiName(),
                        getSoiVersion())) {
            Log.CFWLogger.warning("Command malformed: " + getReadListCommand().getName());
            throw new CFWConfigurationException("CommandMalformed",
                    new String[] {getReadListCommand().getName()});
        }
        if (getSearchCommand() != null
                && !CommandMetaDataValidator.validateCommand(
                        getSearchCommand(),
                        getSoiName(),
                        getSoiVersion())) {
            Log.CFWLogger.warning("Command malformed: " + getSearchCommand().getName());
            throw new CFWConfigurationException("CommandMalformed",
                    new String[] {getSearchCommand().getName()});
        }
        if (getWriteCommand() != null
                && !CommandMetaDataValidator.validateCommand(
                        getWriteCommand(),
                        getSoiName(),
                        getSoiVersion())) {
            Log.CFWLogger.warning("Command malformed: " + getWriteCommand().getName());
            throw new CFWConfigurationException("CommandMalformed",
                    new String[] {getWriteCommand().getName()});
        }
        if (getDeleteCommand() != null
                && !CommandMetaDataValidator.validateCommand(
                        getDeleteCommand(),
                        getSoiName(),
                        getSoiVersion())) {
            Log.CFWLogger.warning("Command malformed: " + getDeleteCommand().getName());
            throw new CFWConfigurationException("CommandMalformed",
                    new String[] {getDeleteCommand().getName()});
        }
    }
    
    protected void validateReferencedModels() {
        // Maps each referencing property name to the referenced model name.
        HashMap modelReference = getMetaData().getAllReferencedModel();
        Object propertyNames[] = modelReference.keySet().toArray();
        for (int i = 0; i < propertyNames.length; i++) {
            String propertyName = propertyNames[i].toString();
            String referencedModelName = (String) modelReference.get(propertyName);
            // Each referenced model is checked against the property mapping of its referencing
            // property; the first failure throws with the referenced model and this model's names.
            HashMap propertyMapping = getMetaData().getReferencedModelAllPropertyMapping(propertyName);
            // validate the referenced model against its property mapping
            if (!ModelMetaDataValidator.validateReferencedModel(referencedModelName, propertyMapping)) {
                Log.CFWLogger.warning("Referenced model malformed: " + referencedModelName);
                throw new CFWConfigurationException("ReferencedModelMalformed",
                            new String[] {referencedModelName, getModelName()});
            }
            
        }
    }

    public HashMap getAllPropertyData(String parentPropertyName) {
        if (_modelPropertyData.containsKey(parentPropertyName)) {
            // A clone is returned so callers can change it without altering the stored map; the
            // clone is shallow, and an unknown name gives null.
            return (HashMap) ((HashMap)_modelPropertyData.get(parentPropertyName)).clone();
        }
        return null;
    }
	
	/**
	 * Method returns an instance of a home for a specified model even if the model
	 * is defined to be used in container-managed read-only cache.
	 * 
     * @param modelName - the name of the model
	 * @return a home for the model
	 * @throws InvalidHomeException in case of no model metadata can be found for specified modelName
	 */
	public static DefaultDataHome instance(String modelName) {
	    // slice the modelName if it contains a separator
	    int sublistSeparatorIndex = modelName.indexOf("$");
	    // Only text before the first "$" names the home, e.g. "Account$SearchCriteria" maps to
	    // "Account"; a "$" at index 0 leaves the name unchanged because slicing needs an index
	    // above 0. A null name throws NullPointerException.
	    String typeModelName = modelName;
	    if (sublistSeparatorIndex > 0) {
	        typeModelName = modelName.substring(0, sublistSeparatorIndex);
	    }
	    // create a home for the model
	    DefaultDataHome results = null;
	    // Lookup, metadata check, initialization and registration all run under the registry lock,
	    // so concurrent callers for one name get a single initialized home; if initialize throws,
	    // nothing is stored and the next call tries again.
	    synchronized (_instance) {
            results = (DefaultDataHome) _instance.get(typeModelName);
	        if (results == null) {
	            // check if modelName belongs to a model defined in metadata
	            if (ModelMetaDataRepository.instance().getModelMetaData(
	                    typeModelName) == null) {
	                // A name without metadata never gets a home.
	                throw new InvalidHomeException(typeModelName);
	            }
	            results = new DefaultDataHome(typeModelName);
	            // initialize the newly created home
	            results.initialize();
	            _instance.put(typeModelName, results);
	        }
	    }
        return results;
	}
	
	/**
	 * Returns the stored Vector itself, so changes by the caller affect later searches; unknown
	 * names give null.
	 */
	public Vector getInputProperties(String modelName) {
	    return (Vector)_modelInputProperties.get(modelName);
	}
	
	public Vector getOutputProperties(String modelName) {
	    return (Vector)_modelOutputProperties.get(modelName);
	}
	
	/**
	 * Fills the property vectors in the order search, read, write, delete; the delete step appends
	 * to the vector the write step stored, so that order must hold.
	 */
	private void initializeModelProperties() throws ExchangeFormatException {
		ParameterList properties = null;
		
        // Search input names are stored under base$SearchCriteria, the name executeSearchCommand
        // later looks up.
        CommandMetaData commandData = getSearchCommand();
        if (commandData != null) {
            try {
                properties = ServiceLayerIntrospector.getInputList(
                        commandData.getName(),
                        getSoiName(),
                        getSoiVersion());
                String[] arguments = properties.getParameterNames();
                Vector inputProperties = new Vector(arguments.length);
                for (int i = 0; i < arguments.length; i++) {
                	inputProperties.add(arguments[i]);
                }
                _modelInputProperties.put(getModelName() + "$" 
                        + SEARCH_CRITERIA_MODEL_NAME_POSTFIX, inputProperties);
            } catch (ParameterListException e) {
                // Introspection failures abort initialize as ExchangeFormatException, so the home
                // is not registered.
                throw new ExchangeFormatException(e);
            }
        }
		
		
		// The read command's output list is used; readList serves only when no read command is
		// defined.
		commandData = getReadCommand();
		if (commandData == null) {
		    commandData = getReadListCommand();
		}
		if (commandData != null) {
			try {
				properties = ServiceLayerIntrospector.getOutputList(
						commandData.getName(),
                        getSoiName(),
                        getSoiVersion());
	            // Besides returning the top-level names, this registers the output lists of every
	            // inner model reached through list-of-list parameters.
	            Vector outputList = 
	                setModelOutputProperties(
	                        properties, 
	                        _metaData);
	            _modelOutputProperties.put(getModelName(), outputList);
	            // The return value is not kept; the call is made for the inner model input lists
	            // it stores.
	            setInnerModelInputProperties(
	                    properties,
	                    _metaData);
			}
			catch (ParameterListException e) {
				throw new ExchangeFormatException(e);
			}
		}

		commandData = getWriteCommand();
		if (commandData != null) {
			try {
				// Write input and output names are merged through a HashSet, which drops
				// duplicates and loses order; e.g. inputs [A, B] and outputs [B, C] give {A, B, C}
				// in hash order.
				List inputParameters = Arrays.asList(
	                    ServiceLayerIntrospector.getInputList(
	                    		commandData.getName(),
	                            getSoiName(),
	                            getSoiVersion()).getParameterNames());
				Set writeProperties = new HashSet(inputParameters);
	            ParameterList outputList =
	                ServiceLayerIntrospector.getOutputList(
	                		commandData.getName(),
	                        getSoiName(),
	                        getSoiVersion());
	            // A write command without an output list contributes only its inputs.
	            if (outputList != null) {
		            List outputParameters = Arrays.asList(outputList.getParameterNames());	            	
		            writeProperties.addAll(outputParameters);	            	
	            }
				// Stored under the base model name, which the delete step may extend.
				_modelInputProperties.put(getModelName(), new Vector(writeProperties));
			} catch (ParameterListException e) {
				throw new ExchangeFormatException(e);
			}
		}

		commandData = getDeleteCommand();
		if (commandData != null) {
			try {
			    //Add delete parameters to model input properties 
				List deletePropertiesList = Arrays.asList(
                        ServiceLayerIntrospector.getInputList(
                                commandData.getName(),
                                getSoiName(),
                                getSoiVersion()).getParameterNames());
                Vector deleteProperties = new Vector(deletePropertiesList);
                // An empty delete input list leaves the map untouched; otherwise names are
                // appended only if absent, e.g. existing [A, B] with delete inputs [A, D] gives
                // [A, B, D].
                if (!deleteProperties.isEmpty()) {
                    Vector modelInputProperties = (Vector) _modelInputProperties.get(getModelName());
                    // Without a write command there is no vector yet, so a new one is started.
                    modelInputProperties = modelInputProperties == null ? new Vector() : modelInputProperties;
                    java.util.Iterator iter = deleteProperties.iterator();
                    while (iter.hasNext()) {
                        String str = (String)iter.next();
                        if (!modelInputProperties.contains(str)) {
                            modelInputProperties.add(str);
                        }
                    }
                    _modelInputProperties.put(getModelName(), modelInputProperties);
                }
			} catch (ParameterListException e) {
                throw new ExchangeFormatException(e);
            }
		}
	}
    /**
     * Walks a read output list recursively; for each list-of-list argument mapped to an inner
     * model it stores that inner model's input names under its name, and it returns all argument
     * names at this level.
     */
    private Vector setInnerModelInputProperties(
            ParameterList parameterList,
            GenericModelMetaData modelMetaData) {

        String[] argumentName = parameterList.getParameterNames();
        Vector inputProps = new Vector();

        for (int ii = 0; ii < argumentName.length; ii++) {
            try {
                // check if the argument is a list to a sublist
                if (parameterList
                        .getDataType(argumentName[ii])
                        .value() == SVLType.SVL_LISTLIST.value()) {
                    // get innermodel name for this property (if any)
                    String innerModelName =
                        modelMetaData.getInnerModelName(argumentName[ii]);
                    // Arguments that are not SVL_LISTLIST, or have no inner model mapping, are
                    // only added to the returned list.
                    if (innerModelName != null) {
                        // get the InnerModelMetaData
                        InnerModelMetaData innerModelMetaData =
                            modelMetaData.getInnerModel(innerModelName);
                        // Recursing first registers deeper inner models, and the names returned
                        // here become the fallback when no write or delete command supplies input
                        // names.
                        Vector innerInputProps =
                            setInnerModelInputProperties(
                                    parameterList.getSublist(argumentName[ii]),
                                    innerModelMetaData);
						// The inner model's own write and delete commands take precedence; the
						// parent's commands are consulted only when the inner model has neither.
						CommandMetaData cmd
								= innerModelMetaData.getCommand("write");
						CommandMetaData delCmd =
							innerModelMetaData.getCommand("delete");
						CommandMetaData parentWriteCmd =
							modelMetaData.getCommand("write");
						CommandMetaData parentDeleteCmd =
								modelMetaData.getCommand("delete");

                        Vector sublistPropertyNames = new Vector();
                        // With the inner model's own commands, the full input lists of those
                        // commands become its property names.
                        if (cmd != null || delCmd != null) {
							ParameterList writeInputList = null;
							ParameterList deleteInputList = null;
							try {
								 if (cmd != null) {
								 	writeInputList =
								 		ServiceLayerIntrospector.getInputList(
								 				cmd.getName(),
												getSoiName(),
												getSoiVersion());
								 }
								if (delCmd != null) {
									deleteInputList =
											ServiceLayerIntrospector.getInputList(
													delCmd.getName(),
													getSoiName(),
													getSoiVersion());
								}
							} catch (ParameterListException e) {
								// An introspection failure is logged and treated as an absent
								// list; a list obtained before the failure is still used.
								Log.CFWLogger.log(Level.SEVERE, "Invalid parameter list", e);
							}
							if (writeInputList != null) {
								sublistPropertyNames.addAll(
										Arrays.asList(writeInputList.getParameterNames()));
								Log.CFWLogger.info("Input properties Of " +
										innerModelMetaData.getName() +
										" is taken from: " + cmd.getName());
							}
							if (deleteInputList != null) {
								sublistPropertyNames.addAll(
										Arrays.asList(deleteInputList.getParameterNames()));
								Log.CFWLogger.info("Input properties Of " +
										innerModelMetaData.getName() +
										" is taken from: " + delCmd.getName());
							}
						} else if (parentWriteCmd != null || parentDeleteCmd != null) {
							// With the parent's commands, only the sublist under the same argument
							// name is taken, and only when the parent command lists that name as
							// an input.
							ParameterList writeInputList = null;
							ParameterList deleteInputList = null;
							try {
								if (parentWriteCmd != null) {
									ParameterList cmdInputList
											= ServiceLayerIntrospector.getInputList(parentWriteCmd.getName(),
											getSoiName(),
											getSoiVersion());
									List properties
											= Arrays.asList(cmdInputList.getParameterNames());
									// The ArrayList copy is used only for the contains check.
									if (new ArrayList(properties).contains(argumentName[ii])) {
										writeInputList = cmdInputList.getSublist(argumentName[ii]);
									}
								}
								if (parentDeleteCmd != null) {
									ParameterList cmdInputList
											= ServiceLayerIntrospector.getInputList(parentDeleteCmd.getName(),
											getSoiName(),
											getSoiVersion());
									List properties
											= Arrays.asList(cmdInputList.getParameterNames());
									if (new ArrayList(properties).contains(argumentName[ii])) {
										deleteInputList = cmdInputList.getSublist(argumentName[ii]);
									}
								}
							} catch (ParameterListException e) {
								Log.CFWLogger.log(Level.SEVERE, "Invalid parameter list", e);
							}
							if (writeInputList != null) {
								sublistPropertyNames.addAll(
										Arrays.asList(writeInputList.getParameterNames()));
								if (Log.CFWLogger.isLoggable(Level.INFO)) {
									Log.CFWLogger.info("Input properties Of " +
											innerModelMetaData.getName() +
											" is taken from: " + parentWriteCmd.getName());
								}
							}
							if (deleteInputList != null) {
								sublistPropertyNames.addAll(
										Arrays.asList(deleteInputList.getParameterNames()));
								if (Log.CFWLogger.isLoggable(Level.INFO)) {
									Log.CFWLogger.info("Input properties Of " +
											innerModelMetaData.getName() +
											" is taken from: " + parentDeleteCmd.getName());
								}
							}
						}
						// When neither path produced names, the input list falls back to the names
						// derived from the output structure.
						if (sublistPropertyNames.isEmpty()) {
							sublistPropertyNames = innerInputProps;
							if (Log.CFWLogger.isLoggable(Level.INFO)) {
								Log.CFWLogger.info("Input properties Of " +
										innerModelMetaData.getName() +
										"is taken from: OUTPUT LIST !! ");
							}
						}
                        // The values of the parent key and parent property mappings are always
                        // appended, without a duplicate check.
                        sublistPropertyNames.addAll(
                                innerModelMetaData.getParentKeyProperties().values());
                        sublistPropertyNames.addAll(
                                innerModelMetaData.getParentProperties().values());
                        // Overwrites any earlier entry for the same inner model name.
                        _modelInputProperties.put(innerModelMetaData.getName(),sublistPropertyNames);
                    }
                }
                // Every argument name at this level is returned, list or not.
                inputProps.add(argumentName[ii]);
            } catch (SignatureMismatchException e) {
                // A signature mismatch aborts initialization as ExchangeFormatException.
                throw new ExchangeFormatException(e);
            }
        }
        return inputProps;
    }
    
    /**
     * Mirrors the input walk for outputs: every argument name is returned, and each mapped inner
     * sublist is stored with its recursive result plus the parent mapping values.
     */
    private Vector setModelOutputProperties(
            ParameterList parameterList,
            GenericModelMetaData modelMetaData) {
        
        String[] argumentName = parameterList.getParameterNames();
        Vector outputProps = new Vector();
        // Reassigned for each mapped sublist; it does not carry names from one sublist to the
        // next.
        Vector sublistPropertyNames = null;
        
        for (int ii = 0; ii < argumentName.length; ii++) {
            try {
                // check if the argument is a list to a sublist
                if (parameterList.getDataType(argumentName[ii]).value() == SVLType.SVL_LISTLIST.value()) {
                    // get innermodel name for this property (if any)
                    String innerModelName = modelMetaData.getInnerModelName(argumentName[ii]);
                    if (innerModelName != null) {
                        // get the InnerModelMetaData
                        InnerModelMetaData innerModelMetaData = modelMetaData.getInnerModel(innerModelName);
                        // set model props for sublist
                        sublistPropertyNames = setModelOutputProperties(parameterList.getSublist(argumentName[ii]),
                                                innerModelMetaData);
                        // Values are appended without a duplicate check; e.g. inner outputs
                        // [LINE_NO, AMOUNT] with parent key values [ORDER_ID] and no parent
                        // properties give [LINE_NO, AMOUNT, ORDER_ID].
                        sublistPropertyNames.addAll(innerModelMetaData.getParentKeyProperties().values());
						sublistPropertyNames.addAll(
								innerModelMetaData.getParentProperties().values());
						_modelOutputProperties.put(innerModelMetaData.getName(),sublistPropertyNames);
                    }
                }
                // add the property name to the output list
                outputProps.add(argumentName[ii]);
            } catch (SignatureMismatchException e) {
                throw new ExchangeFormatException(e);
            }
        }
        return outputProps;
    }
    
    public IdentifierFactory getIdentifierFactory(String parentPropertyName) {
        // A null parent name selects the base model name; any other name is passed through as
        // given.
        if (parentPropertyName != null) {
          return new DefaultIdentifierFactory(parentPropertyName);
        } else {
            return new DefaultIdentifierFactory(getModelName());
        }
    }
    public String getSoiName() {
        // getSoiName and getSoiVersion return null when metadata is missing; they supply the
        // interface name and version to every introspection and command call.
        if (getMetaData() != null) {
            return _metaData.getSoiName();
        }
        else {
            return null;
        }        
    }
    public String getSoiVersion() {
        if (getMetaData() != null) {
            return _metaData.getSoiVersion();
        }
        else {
            return null;
        }        
    }
    
    
	/**
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.DataHome#reload(com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer,
	 *   com.welroro.ccb.cfw.cda.identify.Identifier, java.lang.String)
	 */
	public DataModel reload(SoiModelContainer connection, Identifier id, String referenceProperty) {
		// The connection argument is not used.
		return reload(id, referenceProperty);
	}    
	
	/**
	 * Reloads a model, following a reference property of the form Parent$Property if given.
	 * 
	 * Example of usage:
	 * ParentId = 1
	 * referenceProperty = Child$Grandchild -> read ChildModel(parentId, ...) and
	 *                                         then read from Grandchild of first model instance from this parent
	 */
	public DataModel reload(Identifier id, String referenceProperty) {
		DataModel result = null;
		// A null reference property, or one without "$", is a plain read of this model.
		if (referenceProperty == null) {
			result = read(id);
		}
		else if (referenceProperty.indexOf('$') >= 0) {
			// Splits at the first "$": "Child$Grandchild" gives parent "Child" and property
			// "Grandchild".
			int separatorIndex = referenceProperty.indexOf('$');
			String parentModelName = referenceProperty.substring(0, separatorIndex);
			String propertyName = referenceProperty.substring(separatorIndex + 1);
			// read parent model via its home
			DataModel parent = ((DefaultDataHome) HomeFactory.instance().getDataHome(parentModelName)).read(id);
			// The property value must be a DataModel array; only its first element is returned,
			// and a null or empty array yields null.
			DataModel[] referenced = (DataModel[]) parent.getPropertyValue(propertyName);
			if (referenced != null && referenced.length > 0) {
				result = referenced[0];
			}
		}
		else {
			result = read(id);
		}
		return result;
	}    

	/**
	 * Registers the given home for a model unless a home is already registered.
	 */
	protected static void setInstance(DefaultDataHome newInstance, String modelName) {
		// slice the modelName if it contains a separator
		int sublistSeparatorIndex = modelName.indexOf("$");
		// Same slicing as instance: text before the first "$", unless the "$" is at index 0.
		String typeModelName = modelName;
		if (sublistSeparatorIndex > 0) {
			typeModelName = modelName.substring(0, sublistSeparatorIndex);
		}
		// create a home for the model
		synchronized (_instance) {
			// If a home is already registered, the given one is neither initialized nor stored and
			// the call returns quietly.
			if (!_instance.containsKey(typeModelName)) {
				// check if modelName belongs to a model defined in metadata
				if (ModelMetaDataRepository.instance().getModelMetaData(typeModelName) == null) {
					throw new InvalidHomeException(typeModelName);
				}
				// initialize the newly created home
				newInstance.initialize();
				// Stored only after initialize succeeds, so a failing initialize leaves nothing
				// registered.
				_instance.put(typeModelName, newInstance);
			}
		}
	}

	protected static boolean isRegistered(String modelname) {
		// The name is checked as given without slicing, so "Account$SearchCriteria" reports false
		// even when "Account" is registered.
		if (_instance.containsKey(modelname)) {
			return true;
		}
		return false;
	}

	protected void includeInputArgumentsInOutput(String[] argsInOuput, SVLObject args, SVLObject results) {
		// Any null argument makes this a no-op.
		if (argsInOuput == null || args == null || results == null) {
			return;
		}
		for (int ii = 0; ii < argsInOuput.length; ii++) {
			// Only arguments present in the input and absent from the result are copied, so values
			// returned by the command win; e.g. input {ACCOUNT_ID=5} and a result without
			// ACCOUNT_ID give the result ACCOUNT_ID=5.
			if (args.hasValue(argsInOuput[ii]) && 
					!results.hasValue(argsInOuput[ii])) {
				// list values are not copied
				if (!(args.getValue(argsInOuput[ii]) instanceof SVLObjectList)) {
					results.setValue(argsInOuput[ii], args.getValue(argsInOuput[ii]));
				}
			}
		}
	}
}
