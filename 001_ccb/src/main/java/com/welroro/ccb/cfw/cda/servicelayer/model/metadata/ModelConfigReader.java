/*
 * Turns a model configuration XML file into model metadata objects, with the reader acting as its
 * own SAX callback handler. read parses one URL, and startElement builds DefaultModelMetaData,
 * ReadOnlyModelMetaData and InnerModelMetaData objects along with their commands, keys and
 * mappings. The collected list goes to ModelMetaDataRepository only after the whole document has
 * been parsed. Two stacks carry nesting state between callbacks: _stack holds the names of open
 * model, command and referencedModel elements so children can check what directly encloses them,
 * and _currentModel holds the open model objects so children attach to the innermost one.
 * endElement pops both in step with the pushes, and read clears them afterwards, so one reader can
 * parse several files in turn.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import com.welroro.ccb.cfw.cda.servicelayer.model.SharedDataManager;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XmlHelper;

import java.net.URL;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser, stacks and the current SOI values live in instance fields shared by all callbacks, so
 * calls to read on one reader must not overlap.
 */
final class ModelConfigReader extends CFEntityResolver {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/ModelConfigReader.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	private static final String MODELS_ELEMENT				= "models";
	private static final String READONLY_MODEL_ELEMENT		= "readonlyModel";
	private static final String DATA_MODEL_ELEMENT			= "dataModel";
	private static final String INNER_MODEL_ELEMENT			= "innerModel";
	private static final String READ_ELEMENT				= "read";
	private static final String READ_LIST_ELEMENT			= "readList";
	private static final String WRITE_ELEMENT				= "write";
	private static final String DELETE_ELEMENT				= "delete";
	private static final String SEARCH_ELEMENT				= "search";
	private static final String KEY_PROPERTY_ELEMENT		= "keyProperty";
	private static final String PARENT_KEY_PROPERTY_ELEMENT = "parentKeyProperty";
	private static final String PARENT_PROPERTY_ELEMENT		= "parentProperty";
	private static final String REFERENCED_MODEL_ELEMENT	= "referencedModel";
	private static final String HOME_PROPERTY_ELEMENT		= "homeProperty";
	private static final String ALTERNATE_PROPERTY_NAME_ELEMENT = "alternatePropertyName";
	private static final String PROPERTY_MAPPING_ELEMENT   = "propertyMapping";

	private static final String CACHE_FILTER_ELEMENT = "cacheFilter";
	private static final String CACHE_FILTER_PARAMETER_ELEMENT = "cacheFilterParameter";
	
	
	private static final String SOI_VERSION_ATTRIBUTE       = "soiVersion";
	private static final String SOI_NAME_ATTRIBUTE			= "soiName";
	private static final String NAME_ATTRIBUTE				= "name";
	private static final String COMMAND_ATTRIBUTE			= "command";
	private static final String MODEL_CLASS_ATTRIBUTE		= "modelClass";
	private static final String HOME_CLASS_ATTRIBUTE        = "homeClass";
	private static final String SESSION_CACHED_ATTRIBUTE   = "sessionCached";
	private static final String SEARCH_CRITERIA_CLASS_ATTRIBUTE = "searchCriteriaClass";
	private static final String SEARCH_ENTRY_CLASS_ATTRIBUTE	= "searchEntryClass";
	private static final String MAX_NUM_OF_INP_CRIT_SETS_ATTRIBUTE = "maxNumOfInputCriteriaSets";
	private static final String CACHE_DATA_ATTRIBUTE				= "cacheData";
	
	private static final String FILTER_CLASS_ATTRIBUTE = "filterClass";
	private static final String FILTER_PARAMETER_NAME_ATTRIBUTE = "parameterName";
	private static final String FILTER_PARAMETER_VAL_ATTRIBUTE = "parameterValue";
	
	private static final String LIST_PROPERTY_ATTRIBUTE		= "listProperty";
	private final static String SEARCH_COMPLETE_ATTRIBUTE   = "searchCompleteProperty";
	private static final String MODEL_ATTRIBUTE				= "model";
	private static final String ALTERNATE_NAME_ATTRIBUTE	= "alternateName";
	private static final String REFERENCE_PROPERTY_ATTRIBUTE	= "referenceProperty";
	private static final String MAPPED_NAME_ATTRIBUTE       = "mappedName";

	/**
	 * Names of the open dataModel, readonlyModel, innerModel, command and referencedModel
	 * elements; the top is the element that directly encloses the child being read.
	 */
	private Stack						_stack				= null;
	private SAXParser					_parser				= null;
	/**
	 * Models collected during one read; it is non-null only while read runs, so startElement can
	 * only be driven through read.
	 */
	private Vector						_modelMetaDataList	= null;
	/**
	 * Open model objects with the innermost on top; each model element pushes one on start and
	 * pops one on end.
	 */
	private Stack						_currentModel		= null;
	/**
	 * Latest command element seen; it is set but not cleared when the command element ends.
	 */
	private CommandMetaData				_command			= null;
	/**
	 * Name of the latest referencedModel, used by the propertyMapping elements that follow it.
	 */
	private String						_referencedModelName = null;
	/**
	 * SOI name and version from the models element, or from its settings override, stamped on
	 * every model created after it; read does not reset them.
	 */
	private String                      _soiName            = null;
	private String                      _soiVersion         = null;
	 
	/**
	 * The SAX parser is built once and reused, together with both stacks, by every read call on
	 * this reader.
	 */
	public ModelConfigReader() throws ParserConfigurationException, SAXException{
		super();
		_parser = XmlHelper.getSAXParser();
		_stack = new Stack();
		_currentModel = new Stack();
	}
	/**
	 * All models of the file are registered together after parsing succeeds, so a file that fails
	 * while parsing adds none of its models; any failure, including a configuration error or a
	 * duplicate name from the repository, surfaces as a RuntimeException.
	 */
	public void read(URL url) {
		
		_modelMetaDataList = new Vector();		
		try {
			String systemId = url.toString();
			try {
				_parser.parse(systemId, this);
				ModelMetaDataRepository.instance().registerModelMetaData(_modelMetaDataList);
			} catch (Exception e) {
				// Only the message is kept; the original exception is not attached as the cause.
				throw new RuntimeException("ModelConfigReader: " + e.getMessage());			
			}
		} finally {
			// Clearing in finally empties the stacks even after a failure partway through a
			// document, so the next read does not inherit stale nesting.
			_stack.clear();
			_currentModel.clear();
			_modelMetaDataList = null;			
		}
	}
	
	/**
	 * Dispatches on the element's local name and ignores names not listed here; children attach to
	 * whatever model is on top of _currentModel when they arrive, so element nesting in the file
	 * decides ownership.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		if (localName.equals(MODELS_ELEMENT)) {

			_soiName = attributes.getValue(SOI_NAME_ATTRIBUTE);
	        _soiVersion = attributes.getValue(SOI_VERSION_ATTRIBUTE);

	        // Settings override: the soiName value itself and soiName plus "_Version" are looked
	        // up, and only when both exist do they replace the file's values; e.g. soiName "X"
	        // with settings X=Y and X_Version=2 gives every following model SOI name Y and version
	        // 2.
	        String appSettingsKEY = ApplicationSettings.instance().getAttribute(_soiName, null);
	        String appSettingsVersionKEY = _soiName+"_Version";
	        String appSettingsVersionValue = ApplicationSettings.instance().getAttribute(appSettingsVersionKEY, null);                

	        if((appSettingsKEY != null)&&(appSettingsVersionValue != null)){

	          _soiName = appSettingsKEY;
	          _soiVersion = appSettingsVersionValue;
	        }
			
		} else if (localName.equals(DATA_MODEL_ELEMENT)) {

			// Pushed before the children arrive so keyProperty, command and referencedModel
			// elements see dataModel on top of _stack.
			_stack.push(localName);
			String name = attributes.getValue(NAME_ATTRIBUTE);
			String modelClass = attributes.getValue(MODEL_CLASS_ATTRIBUTE);
			String homePath = attributes.getValue(HOME_CLASS_ATTRIBUTE);		
			String searchCriteriaClass = attributes.getValue(SEARCH_CRITERIA_CLASS_ATTRIBUTE);
			String searchEntryClass =attributes.getValue(SEARCH_ENTRY_CLASS_ATTRIBUTE);
			String referenceProperty = attributes.getValue(REFERENCE_PROPERTY_ATTRIBUTE);
			

			// Optional class attributes are set only when present, otherwise the metadata's own
			// defaults stay.
			DefaultModelMetaData model = new DefaultModelMetaData(name, referenceProperty);
			model.setSoiName(_soiName);
		    model.setSoiVersion(_soiVersion);
		
			
			if (homePath != null) {
				model.setHomePath(homePath);
			}
			if (modelClass != null) {
				model.setModelPath(modelClass);
			}
			if (searchCriteriaClass != null)
			{
				model.setSearchCriteriaClass(searchCriteriaClass);
			}
			if (searchEntryClass != null)
			{
			    model.setSearchEntryClass(searchEntryClass);
			}
			// Becomes the parent of nested innerModel, keyProperty and command elements until its
			// end tag pops it.
			pushCurrentModel(model);

			_modelMetaDataList.add(model);
		

		} else if (localName.equals(READONLY_MODEL_ELEMENT)) {
			
			// Same push as for dataModel, so the children of this element see readonlyModel on
			// top.
			_stack.push(localName);

			String name              = attributes.getValue(NAME_ATTRIBUTE);
			String modelClass        = attributes.getValue(MODEL_CLASS_ATTRIBUTE);
			String homePath          = attributes.getValue(HOME_CLASS_ATTRIBUTE);
			String sessionCached     = attributes.getValue(SESSION_CACHED_ATTRIBUTE);
			String referenceProperty = attributes.getValue(REFERENCE_PROPERTY_ATTRIBUTE);
			String maxCacheNumber    = attributes.getValue(MAX_NUM_OF_INP_CRIT_SETS_ATTRIBUTE);
			String cacheData		 = attributes.getValue(CACHE_DATA_ATTRIBUTE);
			
			ReadOnlyModelMetaData model = new ReadOnlyModelMetaData(name,referenceProperty);
			model.setSoiName(_soiName);
			model.setSoiVersion(_soiVersion);
			
			if (homePath != null) {
				model.setHomePath(homePath);
			}
			if (modelClass != null) {
				model.setModelPath(modelClass);
			}

			// sessionCached must be exactly "true" or "false" (case-sensitive): "true" marks the
			// model session cached and turns caching on, "false" changes nothing, and any other
			// value aborts parsing.
			if(sessionCached != null){
				if(sessionCached.equals("true")) {

					model.setSessionCached(); 
					model.setCacheData(true);

				} else if(sessionCached.equals("false")){
				} else {
					throw new CFWConfigurationException("Unable to parse SessionCatched ");
				}
			}
			
			// cacheData is matched case-insensitively and applied after sessionCached, so it
			// decides the cache flag; e.g. sessionCached="true" with cacheData="noCache" ends with
			// caching off while the session-cached mark stays. "global" and "session" both
			// register the model name with SharedDataManager, and only "session" also marks it
			// session cached.
			if(cacheData != null){
				if(cacheData.equalsIgnoreCase("global")){

					model.setCacheData(true);
					SharedDataManager.instance().registerData(name);
					
				} else if (cacheData.equalsIgnoreCase("session")){

					model.setCacheData(true);
					model.setSessionCached();
					SharedDataManager.instance().registerData(name);
					
				} else if (cacheData.equalsIgnoreCase("noCache")){

					model.setCacheData(false);
					
				} else {
					
					throw new CFWConfigurationException("Unable to parse cacheData ");
				}
			}

			// maxNumOfInputCriteriaSets must parse as a decimal int; "10" sets 10, while "ten" or
			// an empty value raises a configuration error.
			if(maxCacheNumber != null){
				try{
				 model.setMaxCachedInputCritSets(Integer.parseInt(maxCacheNumber));
				} catch (NumberFormatException e){
					throw new CFWConfigurationException("Unable to parse maxCachedNumber ");
				}
			}

			

			pushCurrentModel(model);
			_modelMetaDataList.add(model);

		} else if (localName.equals(CACHE_FILTER_ELEMENT)){
				// Applies to the innermost open model, which must be a ReadOnlyModelMetaData for
				// the cast to succeed; without a filterClass attribute nothing is set.
				String filterClass = attributes.getValue(FILTER_CLASS_ATTRIBUTE);
				ReadOnlyModelMetaData model = (ReadOnlyModelMetaData) getCurrentModel();
				if( null != model && null != filterClass ){
					model.setFilterClass(filterClass);
				}
				
		} else if (localName.equals(CACHE_FILTER_PARAMETER_ELEMENT)){
				
			// Each parameter element adds one name/value pair to the current read-only model; a
			// parameter without a name is skipped, while a missing value is passed on as null.
			String paramName = attributes.getValue(FILTER_PARAMETER_NAME_ATTRIBUTE);
			String paramVal = attributes.getValue(FILTER_PARAMETER_VAL_ATTRIBUTE);
			ReadOnlyModelMetaData model = (ReadOnlyModelMetaData) getCurrentModel();
			if( null != model && null != paramName){
				model.addFilterParameterValue(paramName, paramVal);
			}
			
		}  
			
		else if (localName.equals(INNER_MODEL_ELEMENT)) {

			/*
			 * Building model name: inner model b of model A will be named A$b
			 */

			String localName2 = attributes.getValue(NAME_ATTRIBUTE);
			String path = attributes.getValue(MODEL_CLASS_ATTRIBUTE);
			String property = attributes.getValue(LIST_PROPERTY_ATTRIBUTE);
			String referenceProperty = attributes.getValue(REFERENCE_PROPERTY_ATTRIBUTE);

			// A null current model means the inner model has no enclosing model, which is reported
			// as a configuration error.
			if(getCurrentModel() == null){
				Object[] strings ={localName2};
				if(Log.CFWLogger.isLoggable(Level.WARNING)){
					Log.CFWLogger.warning("Error in model configuration - no parent for innermodel");
				}
				throw new CFWConfigurationException("InnerModel without parent: ", strings);
			}
			// The name, the type and the two add calls below all use the parent on top of
			// _currentModel, so they must run before pushCurrentModel(model), after which the top
			// is the inner model itself.
			String nameLocal = getCurrentModel().getName() + '$' + localName2;
			String nameParentModel = getCurrentModel().getName();
			String parentKeySet = getCurrentModel().getType();
			InnerModelMetaData model = new InnerModelMetaData(nameLocal, referenceProperty,property,nameParentModel,parentKeySet);
			model.setSoiName(_soiName);
			model.setSoiVersion(_soiVersion);
			if (path != null) {
				model.setModelPath(path);
			}
			// The parent stores the inner model and its list property under the short name, while
			// the repository list gets it under the full composed name.
			getCurrentModel().addInnerModel(localName2, model);
			getCurrentModel().addInnerModelProperty(localName2, property);
			pushCurrentModel(model);
			_modelMetaDataList.add(model);
			// Also pushed onto _stack so its own keyProperty, parentKeyProperty and parentProperty
			// children see innerModel on top, and so endElement has an entry to pop.
			_stack.push(localName);			

		} else if (localName.equals(KEY_PROPERTY_ELEMENT)) {

			String propertyName = attributes.getValue(NAME_ATTRIBUTE);
			// keyProperty directly inside a model adds a key; inside read, readList, write or
			// delete it is only logged as deprecated; anywhere else, including search or
			// referencedModel, it aborts parsing.
			String parent = (String) _stack.peek();
			
			if(parent.equals(READONLY_MODEL_ELEMENT) || parent.equals(INNER_MODEL_ELEMENT) || parent.equals(DATA_MODEL_ELEMENT)) {
				getCurrentModel().addKeyProperty(propertyName);
			} else if (parent.equals(READ_ELEMENT)
					|| parent.equals(READ_LIST_ELEMENT)
					|| parent.equals(WRITE_ELEMENT)
					|| parent.equals(DELETE_ELEMENT)) {			
				if(Log.CFWLogger.isLoggable(Level.WARNING)){
					Log.CFWLogger.warning("KeyProperty for command " + parent 
				    				     + " of " + getCurrentModel().getName()
				    				     + " is deprecated");
				}	
			} else {
				Object[] strings = { propertyName };
				throw new CFWConfigurationException("Element keyProperty in wrong place: ", strings);
			}
			
		} else if(localName.equals(PARENT_KEY_PROPERTY_ELEMENT)) {

			String propertyName = attributes.getValue(NAME_ATTRIBUTE);
			String mappedPropertyName = attributes.getValue(MAPPED_NAME_ATTRIBUTE);
			String parent = (String) _stack.peek();
			// Allowed only directly inside innerModel, which is also what makes the cast to
			// InnerModelMetaData hold.
			if(parent.equals(INNER_MODEL_ELEMENT)) {
			   ((InnerModelMetaData)getCurrentModel()).addParentKeyProperty(propertyName, mappedPropertyName);
			} else {
				Object[] strings = { propertyName };
				throw new CFWConfigurationException("Element parentKeyProperty in wrong place: ", strings);
			}
		} else if(localName.equals(PARENT_PROPERTY_ELEMENT)) {

			String propertyName = attributes.getValue(NAME_ATTRIBUTE);
			String mappedPropertyName = attributes.getValue(MAPPED_NAME_ATTRIBUTE);
			String parent = (String) _stack.peek();
			// Same placement rule as parentKeyProperty; the name/mappedName pair is stored on the
			// inner model.
			if(parent.equals(INNER_MODEL_ELEMENT)) {
			   ((InnerModelMetaData)getCurrentModel()).addParentProperty(propertyName, mappedPropertyName);
			} else {
				Object[] strings = { propertyName };
				throw new CFWConfigurationException("Element parentProperty in wrong place: ", strings);
			}
		} else if (localName.equals(HOME_PROPERTY_ELEMENT)) {
			
			String propertyName = attributes.getValue(NAME_ATTRIBUTE);
			String parent = (String) _stack.peek();
			String modelName = attributes.getValue(MODEL_ATTRIBUTE);
			// Allowed only directly inside readonlyModel; it pairs the property name with the
			// model attribute.
			if(parent.equals(READONLY_MODEL_ELEMENT)) {
				((ReadOnlyModelMetaData)getCurrentModel()).addHomeProperty(propertyName, modelName);
			} else {
				Object[] strings = { propertyName };
				throw new CFWConfigurationException("Element homeProperty in wrong place: ", strings);
			}
			
		} else if (localName.equals(READ_ELEMENT)
				|| localName.equals(READ_LIST_ELEMENT)
				|| localName.equals(WRITE_ELEMENT)
				|| localName.equals(DELETE_ELEMENT)
		        || localName.equals(SEARCH_ELEMENT)) {

		    // Command elements are pushed so that a keyProperty inside them is recognised and
		    // logged rather than added as a model key.
		    _stack.push(localName);
			String commandName = attributes.getValue(COMMAND_ATTRIBUTE);
			String propertyName = attributes.getValue(LIST_PROPERTY_ATTRIBUTE);
			String searchComplete = null;
			String commandType = null;
			
			// The command type string equals the element name; only search reads
			// searchCompleteProperty, and the others pass null.
			if (localName.equals(READ_ELEMENT)) {
				commandType = "read";
			} else if (localName.equals(READ_LIST_ELEMENT)) {
				commandType = "readList";
			} else if (localName.equals(WRITE_ELEMENT)) {
				commandType = "write";
			} else if(localName.equals(SEARCH_ELEMENT)){
			    commandType = "search";
			    searchComplete = attributes.getValue(SEARCH_COMPLETE_ATTRIBUTE);
			} else {
				commandType = "delete";
			}

			CommandMetaData command = new CommandMetaData(commandName, commandType, propertyName, searchComplete);
			this.setCurrentCommand(command);			

			// The command goes to the innermost open model, so a command inside an innerModel
			// belongs to the inner model and not to its parent.
			getCurrentModel().addCommand(command);
				
		} else if (localName.equals(REFERENCED_MODEL_ELEMENT)){ 
			String refModelName = attributes.getValue(NAME_ATTRIBUTE);
			String baseModelName = attributes.getValue(MODEL_ATTRIBUTE);
			// Remembered before the placement check, so the following propertyMapping elements use
			// this name.
			_referencedModelName = refModelName;
			String parent = (String)_stack.peek();
			// Pushed only when directly inside a model; propertyMapping then looks for
			// referencedModel on top of _stack.
			if(parent.equals(READONLY_MODEL_ELEMENT) || parent.equals(INNER_MODEL_ELEMENT) || parent.equals(DATA_MODEL_ELEMENT)){
				getCurrentModel().addReferencedModel(refModelName,baseModelName);
				_stack.push(localName);
			}
		} else if(localName.equals(ALTERNATE_PROPERTY_NAME_ELEMENT)) {

				String propertyName = attributes.getValue(NAME_ATTRIBUTE);
				String alternateName = attributes.getValue(ALTERNATE_NAME_ATTRIBUTE);
				String parent = (String) _stack.peek();
				// Outside a model the element is ignored without error; the call takes the
				// alternate name first, then the property name.
				if(parent.equals(READONLY_MODEL_ELEMENT) || parent.equals(INNER_MODEL_ELEMENT) || parent.equals(DATA_MODEL_ELEMENT)) {
					getCurrentModel().addAlternatePropertyName(alternateName, propertyName);
				}
		} else if(localName.equals(PROPERTY_MAPPING_ELEMENT)) {
				String property = attributes.getValue(NAME_ATTRIBUTE);
				String mappedProperty = attributes.getValue(MAPPED_NAME_ATTRIBUTE);
				String parent = (String) _stack.peek();
				// A mapping counts only directly inside referencedModel and is stored on the
				// current model under the remembered referenced model name; anywhere else it is
				// dropped silently.
				if(parent.equals(REFERENCED_MODEL_ELEMENT)) {
					getCurrentModel().addReferenceModelPropertyMapping(_referencedModelName, property, mappedProperty); 
				} 
		}
	}	    
	/**
	 * Undoes the pushes of startElement: model elements pop both stacks, while command and
	 * referencedModel elements pop only _stack; other elements were never pushed.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		if (localName.equals(INNER_MODEL_ELEMENT)
			|| localName.equals(READONLY_MODEL_ELEMENT) 
			|| localName.equals(DATA_MODEL_ELEMENT)) {
			_stack.pop();
			popCurrentModel();
		} else if (localName.equals(READ_ELEMENT)
				|| localName.equals(READ_LIST_ELEMENT)
				|| localName.equals(WRITE_ELEMENT)
				|| localName.equals(DELETE_ELEMENT)
				|| localName.equals(SEARCH_ELEMENT)
				|| localName.equals(REFERENCED_MODEL_ELEMENT)) {
			_stack.pop();
		}
	}

	/**
	 * Stack.peek throws EmptyStackException when no model is open.
	 */
	protected GenericModelMetaData getCurrentModel() {
		return (GenericModelMetaData)_currentModel.peek();
	}

	protected void pushCurrentModel(GenericModelMetaData model) {
		_currentModel.push(model);
	}

	protected void popCurrentModel() {
		_currentModel.pop();
	}
	protected CommandMetaData getCurrentCommand(){
		return _command;
	}
	protected void setCurrentCommand(CommandMetaData command)
	{
		_command = command;
	}

}
