package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.EntityIdentifier;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.servicelayer.ReferenceDataHolder;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SessionLinkedReadOnlyHome is an implementation of ReadOnlyHome.
 * <p>
 * The life span is linked to user's session.
 * </p>
 * Supported Features:
 * <ul>
 *	<li>
 *		Seperate holder space for each session
 * 	</li>
 * 	<li>
 * 		Instances are weekly linked with its session, i.e. all data of the instances can be released when session is closed
 * 	</li>
 * 	<li>
 * 		Supports optional key property configuration
 * 	</li>
 * 	<li>
 * 		Supports non-existing commands to read model by calling the readsList command
 * 	</li>
 * </ul>
 */
public class SessionLinkedReadOnlyHome extends ReferenceDataHolder implements ReadOnlyHome, ModelHome<ReadModel> {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/SessionLinkedReadOnlyHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	//static holder with keys by session Id's
	private static HashMap _instance = new HashMap();
	private static HashMap _filterInstance = new HashMap();
	
	//receive _modelName and pass all calls to ModelPropertiesHolder
	private String _modelName = null;

    // Only used to store server side values
    private HashMap _homePropertyValues = new HashMap();

	private boolean _initialized = false; 
	/** Create a home instance for modelName.
	  * 
	  * @param modelName	name of the model
	  */
	private SessionLinkedReadOnlyHome(String modelName) {
		this._modelName = modelName;
	}
	
	/** Get the home instance for modelName.
	  * An instance is created for found meta data, if no home for the model exists for the session.<br></br>
	  * 
	  * @param modelName	name of the model
	  * @exception InvalidHomeException		<code>modelName</code> is not registered with <code>ModelMetaDataRepository</code>
	  */															   
	public static SessionLinkedReadOnlyHome instance(String modelName) throws InvalidHomeException {
		// Each session gets its own map of homes keyed by model name, so two sessions asking for
		// the same model get separate instances.
		String sessionID = UserPropertiesFacade.instance().getSessionId();
		String homeKey = modelName; //holds the identifier that can be used as key for _instances

		// A "$" after the first character marks a variant of the model; the part before it is the
		// key. For "Account$2" the key is "Account". A "$" at index 0 is kept, because the test is
		// greater than zero.
		int id = modelName.indexOf("$");
		if (id > 0) {
			homeKey = modelName.substring(0, id);
		}
		
		// The per-session map is created and filled under this lock so that two threads in one
		// session cannot both create a home for the same key.
		synchronized (_instance) {
			//read the actual _instances for this session
			HashMap homeInstance = (HashMap)_instance.get(sessionID);
			if (homeInstance == null) {
				//create local _instances for the session
				homeInstance = new HashMap();
				//store it in the _instance holder
				_instance.put(sessionID, homeInstance);
			}
			SessionLinkedReadOnlyHome ret = (SessionLinkedReadOnlyHome)homeInstance.get(homeKey);
			
			if (ret == null) {
				// Unknown models are rejected before any instance is stored, so a failed lookup
				// leaves no entry behind.
				if (ModelMetaDataRepository.instance().getModelMetaData(homeKey) == null) {
					throw new InvalidHomeException(homeKey);
				}
		
				ret = new SessionLinkedReadOnlyHome(homeKey);
				
				ModelPropertiesHolder props = ModelPropertiesHolder.instance(homeKey);
				CommandMetaData readsCmd = props.getReadsCommand(homeKey);
				
				// The home is initialized with the reads command and its list property before it
				// is put into the map, so callers never see it half configured.
				ret.initializeMetaData(homeKey, 
									   readsCmd.getName(), 
									   props.getSoiName(), 
									   props.getSoiVersion(), 
									   readsCmd.getListProperty(),
									   null);
					
				homeInstance.put(homeKey, ret);
			}
			return ret;
		}
	}
	
	protected void initialize() {
		super.initialize();
		_initialized = true;
	}
	
	
	/**
	 * Returns null while the model still needs mandatory inputs. Callers must then use the
	 * overloads that take parameters.
	 */
	public  ReadModel get(HashMap key) {

		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}
		
		
		
		// Data is loaded lazily on the first access after creation or after refresh.
		if (!_initialized) { 
			initialize(); 
		} 

		return (ReadModel)super.getElement(key);

	}
	
	public  ReadModel get(Object key) {
		// An EntityIdentifier is unwrapped to its key map and routed through the map overload, so
		// the mandatory-input check also applies to it.
		if (key!=null && key instanceof EntityIdentifier) {
			EntityIdentifier ei = (EntityIdentifier)key;
			return get((HashMap)ei.getKey());
		}
		
		if (!_initialized) { 
			initialize(); 
		} 

		return (ReadModel)super.getElement(key);

	}

	public ReadModel[] getAllReadOnlyModels() {
		ReadModel[] ret = null;
		
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}
		
		
		// A model with a configured filter class is always read through its filter with an empty
		// parameter map, and never through this holder's own cache.
		if (null != getModelPropertiesHolder().getMetaData().getFilterClass()) {
			ret = getDataFilterInstance(_modelName).getFilteredElements(new HashMap(), _modelName);
		} else {
			if (!_initialized) { 
				initialize(); 
			} 

			ret = (ReadModel[])getAllElements();
		}
		
		return ret;
	}
	
	/**
	 * @see ModelHome#get(Identifier)
	 */
	public ReadModel get(Identifier pIdentifier) {
		return get((Object) pIdentifier);
	}

	/**
	 * @see ModelHome#get(Map)
	 */
	public ReadModel get(Map pSearchCriteria) {
		return get(new HashMap(pSearchCriteria));
	}

	/**
	 * @see ModelHome#getModelName()
	 */
	public String getModelName() {
		return _modelName;
	}

	public IdentifierFactory getIdentifierFactory(String identifierType) {
		IdentifierFactory ret = null;
		if (identifierType != null) {
			ret = new DefaultIdentifierFactory(identifierType);
		} else {
			ret = new DefaultIdentifierFactory(getModelPropertiesHolder().getModelName());
		}
		return ret;
	}
	
	
	/**
	 * Values stored server side through setClassPropertyValue take precedence over the output
	 * object. A null property name skips that lookup and returns null.
	 */
	public Object getPropertyValue(String property) {
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}
		if (!_initialized) { 
			initialize(); 
		} 
        Object ret = _homePropertyValues.get(property);
        if (ret != null) {
            return ret;
        }
        
        if (property != null) {
            return getOutputSvlObject().getValue(property);
        }
        
        return ret;
    }
    
    public Object getPropertyValue(String pn, Map params) {
        Object ret = null;
        CommandMetaData readsCommand =
				getModelPropertiesHolder().getReadsCommand(_modelName);
		// List-based reads take the value from the filter's output object. Otherwise the first
		// model of the parameterized read is used, and a null or empty result gives null.
		if (readsCommand.getListProperty() != null)
		{
            // Changes for listProperty
            SVLObject obj =
                      ReadOnlyDataFilter.instance(_modelName).getOutputSVLObject(params);
            if (obj != null) {
                ret = obj.getValue(pn);
            }
		}
		else
		{
			ReadModel[] models = getAllReadOnlyModels(params);
			if (models != null && models.length > 0) {
				ret = models[0].getPropertyValue(pn);
			}
		}
		return ret;
    }
	
	/**
	 * Non-empty data always goes through the session's filter. Empty or null data falls back to
	 * the plain read, which returns null while mandatory inputs are still required.
	 */
	public ReadModel[] getAllReadOnlyModels(Map initialData) {
		super.initialize(_modelName, null);
		ReadModel[] readIds = null;
		if (initialData != null 
            &&  !initialData.isEmpty()) {
            readIds = getDataFilterInstance(_modelName).getFilteredElements(initialData, _modelName);
        } else if (!getModelPropertiesHolder().hasMandatoryInputs()) {
            readIds	= getAllReadOnlyModels();
        }
		return readIds;
	}

    public ReadModel[] getAllReadOnlyModels(SVLObject svlObject) {
        super.initialize(_modelName, null);
        ReadModel[] readIds = null;
        if (svlObject != null 
            &&  !svlObject.isEmpty()) {
            readIds = getDataFilterInstance(_modelName).getFilteredElements(svlObject, _modelName);
        } else if (!getModelPropertiesHolder().hasMandatoryInputs()) {
            readIds	= getAllReadOnlyModels();
        }
        return readIds;
    }
    
	/**
	 * The first value stored for a property wins; later calls for the same name are ignored.
	 */
	protected void setClassPropertyValue(String property, Object value) {
        if (!_homePropertyValues.containsKey(property))
            _homePropertyValues.put(property, value);
    }
	
	protected Object getKeyForElement(ReadOnlyData element)
		throws UnsupportedPropertyException
	{
		// The element key is a map from each configured key property to its value, so two elements
		// with equal key values share one key.
		String[] keyProperties =
			getModelPropertiesHolder().getMetaData().getKeyProperties();
		if (keyProperties == null)
		{
			throw new UnsupportedPropertyException(
				_modelName,
				"Key Property configuration missing");
		}
		else
		{
			HashMap keyAttr = new HashMap();
			for (int i = 0; i < keyProperties.length; i++)
			{
				keyAttr.put(
					keyProperties[i],
					element.getPropertyValue(keyProperties[i]));
			}
			return keyAttr;
		}
	}
	public ModelPropertiesHolder getModelPropertiesHolder() {
		return ModelPropertiesHolder.instance(_modelName);
	}
	
	/**
	 * Intended to be called when session ends.
	 * Falls back to the current session if no ID is given.
	 * @param browserId user's session ID
	 */public static void removeSessionLinkedHomes(String browserId) {
		
		 // The filters and homes of the named session are dropped. Without a name, the current
		 // session's are dropped. Each map is changed under its own lock.
		 if(null!=browserId){
		 	synchronized (_filterInstance) { _filterInstance.remove(browserId); }
			synchronized (_instance) { _instance.remove(browserId); }

		}else{
			UserPropertiesFacade user = UserPropertiesFacade.instance();
			String sessionId = user.getSessionId();
			synchronized (_filterInstance) { _filterInstance.remove(sessionId); }
			synchronized (_instance) { _instance.remove(sessionId); }
		}
	}
	
	/**
	 * Removes the home of the model from the current session, so that its data is read again.
	 * @param  modelName  for which the data is to be restored
	 */
	public static void setReReadFromServer(String modelName) {
		UserPropertiesFacade user = UserPropertiesFacade.instance();
		String sessionId = user.getSessionId();
		synchronized (_instance) {
			HashMap homeInstance = (HashMap) _instance.get(sessionId);
			if (homeInstance != null) {
				// The key must be the base model name without the "$" suffix, because instance()
				// stores homes under that name.
				homeInstance.remove(modelName);
			}
		}
	}
    
    /*
     * *********************************************
     * ReadModel get(entityId, params)
     * *********************************************
     */
public ReadModel get (Object entityId, Map params){
        
        // With parameters, the models read for them are scanned. The first model whose every key
        // property equals the identifier's key map is returned. Without parameters, this is a
        // plain lookup.
        if(params!=null && !params.isEmpty()){
            ReadModel[] rm_list = getAllReadOnlyModels(params);
            Map propId =null;
            Identifier ident =(Identifier)entityId;
            propId = (Map)ident.getKey();
            String[] keyArr = getModelPropertiesHolder().getMetaData().getKeyProperties();
            Object ret = null;
            boolean equalKey = true;
            int j =0;
            int i = -1;
            for (int m = 0; m < rm_list.length; m++) {
                j=0;
                equalKey=true;
                while(equalKey){
                    if(j<keyArr.length){
                    if (rm_list[m].getPropertyValue(keyArr[j]).equals(propId.get(keyArr[j]))){
                        equalKey=true;
                    }else{
                        equalKey=false;
                    }
                    j++;
                }else{
                    i=m;
                    break;
                }
                
            }
            if(i!=-1){
                return rm_list[m];
            }
        }
            
        }else{
            return get(entityId);
        }
        return null;
    }
    
    /*
     * *********************************************
     * Manage data Filter instance
     * *********************************************
     */public static ReadOnlyDataFilterI getDataFilterInstance(String modelName) {
        
        // Filters are cached per session and per model name. A model without a configured filter
        // class gets the default filter.
        ReadOnlyDataFilterI ret=null;
        UserPropertiesFacade user = UserPropertiesFacade.instance();
        String sessionId = user.getSessionId();
            synchronized (_filterInstance) {
            //read the actual _instances for this session
            HashMap homeInstance = (HashMap)_filterInstance.get(sessionId);
            if (homeInstance == null) {
                    //create local _instances for the session
                    homeInstance = new HashMap();
                    //store it in the _instance holder
                    _filterInstance.put(sessionId, homeInstance);
                }
        
            ret = (ReadOnlyDataFilterI)homeInstance.get(modelName);
            if (ret == null) {
                ModelPropertiesHolder modelProps = ModelPropertiesHolder.instance(modelName);
                String filterClass = modelProps.getMetaData().getFilterClass();
                if(filterClass==null){
                    filterClass = "com.welroro.ccb.cfw.cda.servicelayer.model.DefaultReadOnlyDataFilter";
                }
                ret = (ReadOnlyDataFilterI)ReadOnlyDataFilter.createInstance(modelName, filterClass);
                homeInstance.put(modelName, ret);
            }
        }
        return ret;
    }   

    /**
     * @see com.welroro.ccb.cfw.cda.servicelayer.model.ModelPropertiesHolder#getAllPropertyData(String modelName)
     */
    public HashMap getAllPropertyData(String cmdName){
        return getModelPropertiesHolder().getAllPropertyData(cmdName);
    }
    /**
     * Clears the cache and reset the flag for initialization as false.
     * Calls the refresh value in DataFilter class as well.
     */

    public final void refresh(){
        // After the cache is cleared, the next read loads the data again, because _initialized is
        // false.
        super.clearCache();
        _initialized = false;
        ReadOnlyDataFilter.instance(_modelName).refresh();
    }
    
    /**
     * Checks whether a home for the model already exists in the current session.
     */
    
    protected static boolean isInstanceCreated(String modelName){
        UserPropertiesFacade user = UserPropertiesFacade.instance();
        String sessionId = user.getSessionId();
        HashMap homeInstance = (HashMap)_instance.get(sessionId);
        if (homeInstance == null) {
            return false;
        }
        
        // The same "$" rule as in instance() is applied, so variant names find their base home.
        int i = modelName.indexOf("$");
        if (i > 0) {
            modelName = modelName.substring(0, i);
        }
        
        if(homeInstance.containsKey(modelName)){
            return true;            
        }
        
        return false;
    }
    
	

}
