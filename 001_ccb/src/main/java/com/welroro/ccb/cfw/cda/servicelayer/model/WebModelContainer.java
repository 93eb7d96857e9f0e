package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.AccessorProvider;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.UserInitialisation;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.Connection;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolInitializer;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolUser;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.DefaultConnectionProvider;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownComponentException;

import java.util.HashMap;

/**
 * Container to store model instances
 * 
 * This container exchanged the DefaultAccessorProvider with a ConnectionPool 
 */
public class WebModelContainer extends SoiModelContainer implements ConnectionPoolUser {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/WebModelContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private Connection         _connection          = null;

	/**
	 * Map for holding <Identifier>, <ReadModel>
	 */
	private HashMap _independentModels = new HashMap();
	/**
	 * Map for holding <modelName>, <Identifier>
	 */
	private HashMap _independentModelsByName = new HashMap();
	/**
	 * Map for holding <modelName>, <ReadModel array>
	 */
	private HashMap _independentModelArrayByName = new HashMap();


	/**
	 * Container to store model instances
	 * 
	 * @param	serviceProvider		service provider to access service components
	 * @exception ConnectionFailedException 		could not connect to server.
	 */
	public WebModelContainer(AccessorProvider serviceProvider) 
		throws ConnectionFailedException {
		super(serviceProvider);
	}

	/**
	 * Adds the given model to the internal list of independent read models.<br></br>
	 * The model will be added as a value to a map, the identifier provided by the model will be used as a key
	 * @param model	Read model object to be added
	 * @exception ResolveIdentifierException	Thrown if the identifier is not instance of a CDA Identifiable
	 */
	public synchronized void addIndependentModel(ReadModel model)
			throws ResolveIdentifierException {
		// The first model added for an identifier is kept, and later additions with an equal
		// identifier are ignored.
		if (model instanceof Identifiable) {
			Identifier key = ((Identifiable) model).getIdentifier();
			if (!_independentModels.containsKey(key)) {
				_independentModels.put(key, model);
			}
		} else {
			throw new ResolveIdentifierException(
					"RIE_UnsupportedTypeOfIdentifier");
		}
	}
	
	/**
	 * Adds the given model to the internal list of independent read models.<br></br>
	 * The model will be added as a value to a map, the identifier provided by the model will be used as a key.
	 * The given name will be used as additional key
	 * @param modelName	Name to identify independent read model. This name will be stored in an additional map.
	 * @param model	Read model object to be added
	 * @exception ResolveIdentifierException	Thrown if the identifier is not instance of a CDA Identifiable
	 */
	public synchronized void addIndependentModelByName(String modelName,
													   ReadModel  model)
			throws ResolveIdentifierException {
		if (model instanceof Identifiable) {
			Identifier identifier = ((Identifiable) model).getIdentifier();
			if (!_independentModels.containsKey(identifier)) {
				_independentModels.put(identifier, model);
			}
			// A name keeps the identifier it was first mapped to. A null name only registers the
			// model by identifier.
			if ((modelName != null) && 
				(!_independentModelsByName.containsKey(modelName))) {
				_independentModelsByName.put(modelName ,identifier);
			}
		} else {
			throw new ResolveIdentifierException(
					"RIE_UnsupportedTypeOfIdentifier");
		}
	}
	
	/**
	 * Adds the given read model array to the internal list of independent read model arrays.
	 * The given name will be used as key for the model array map 
	 * @param modelName	String, that will be used to identify the model array 
	 * @param modelArray	ReadModel array
	 */
	public synchronized void addIndependentModelArrayByName(String modelName,
											ReadModel[]	 modelArray) {
		// Arrays are stored once per name. A null array is ignored, and nothing in this class
		// reads or removes a single stored array.
		if (modelArray != null &&
			!_independentModelArrayByName.containsKey(modelName)) {
			_independentModelArrayByName.put(modelName, modelArray);
		}
	}
	
	/**
	 * Removes a model from the internal list of independent read model by the given Identifier key 
	 * @param key	Identifier of the model to be removed
	 */
	public synchronized void removeIndependentModel(Identifier key) {
		if (key == null)
			return;
		if (_independentModels.containsKey(key)) {
			_independentModels.remove(key);
		}
	}

	/**
	 * Removes a model from the internal list of independent read model by the given name.
	 * If a match is found in the "by name" collection the corresponding Identifier will be used
	 * to remove also the model from the model collection 
	 * @param name	Name of the model to be removed
	 */
	public synchronized void removeIndependentModelByName(String name) {
		// Removing by name drops both the name entry and the model it points to. Another name that
		// points to the same identifier is left behind and will then resolve to null.
		Identifier key = null;
		if ((name != null) && 
			(_independentModelsByName.containsKey(name))) {
			key = (Identifier)_independentModelsByName.get(name);
		}
		
		if(key == null)
			return;
		
		if (_independentModels.containsKey(key)) {
			_independentModels.remove(key);
		}
		
		_independentModelsByName.remove(name);
	}

	/** 
	 * Calls <code>clearData</code> of the parent <code>ModelContainer</code> class and 
	 * removes all independent models by standard identifier or by name. 
	 */
	protected synchronized void clearData() {
		// Local maps are cleared before the parent clears its own data.
		_independentModels.clear();
		_independentModelsByName.clear();
		_independentModelArrayByName.clear();
        super.clearData();
	}
	
    /**
     * Retrieves a read model by the given <code>Identifier</code>. This method uses the private map 
     * this class keeps for independent models. If no model will be found by the identifier,
     * the <code>retrieveModel</code> methode of the <code>ModelContainer</code> class will be called. 
     * @param key Identifier to identify the read model
     * @exception  ResolveIdentifierException	Thrown if identifier is <code>null</code> or no model was found
     */
    public ReadModel retrieveModel(Identifier key)
            throws ResolveIdentifierException {
        // The lookup order is the independent models first, then the root object's associated data
        // models, then the parent container.
        if (key == null) {
            throw new ResolveIdentifierException("RIE_IdentifierIsNull");
        }

        // check if we have the model in our cache
        if (_independentModels.containsKey(key)) {
            return (ReadModel) _independentModels.get(key);
        }

        // not found in cache, try to retrieve it from the server
        if (key == null) {
            throw new ResolveIdentifierException("RIE_IdentifierIsNull");
        }
        RootObject rootObject = super.getRootObject();
        ReadModel model = null;
		
        if (rootObject != null) {
            DataModel  dataModels[] = rootObject.getAllAssociatedDataModels(); 
            for (int i = 0; i < dataModels.length; i++) {
                if (dataModels[i] instanceof Identifiable) {
                    if (((Identifiable) dataModels[i]).getIdentifier().equals(key))
                        return dataModels[i];
                }
            } 
        }

        return super.retrieveModel(key);
    }
	
	/**
	 * Returns null if the name is unknown or its model was removed by identifier.
	 */
	public ReadModel retrieveModelByName(String name) {
		Identifier key = null;
		if ((name != null) && 
			(_independentModelsByName.containsKey(name))) {
			key = (Identifier)_independentModelsByName.get(name);
		}
		if(key == null)
			return null;
		if (_independentModels.containsKey(key)) {
			return (ReadModel) _independentModels.get(key);
		} else {
			return null;
		}
	}

	/**
	 * The field is cleared before the connection is released, so a second call does nothing.
	 */
	public void releaseConnection() {
		if(_connection != null) {
			Connection connectionToRelease = _connection;
			_connection = null;
			DefaultConnectionProvider.getInstance().releaseConnection(connectionToRelease, "SERVER_CONNECTION");
		}
	}
	
	
	public void finalize() throws Throwable {
		super.finalize();
		releaseConnection();
	}
	
	
	/**
	 * Retrieves a ServiceAccessor
	 * @param soiName	Name of the soi component
	 * @param soiVersion	Version of the soi component
	 * @exception UnknownComponentException Thrown if component was not found
	 * @return Service accessor to the specified component 
	 */
	protected ServiceAccessor getServiceAccessor(String soiName,
												 String soiVersion) 
		throws UnknownComponentException, com.welroro.ccb.common.soi.SecurityException
	{
		ServiceAccessor serviceAccessor = null;
		
		// With an initialized pool, one connection is taken on first use and kept until it is
		// released. The user initialisation runs only once per connection. Without a pool, the
		// parent's accessor is used.
		if (ConnectionPoolInitializer.isInitialized()){
			if (_connection == null) {
				_connection = DefaultConnectionProvider.getInstance().getConnection("SERVER_CONNECTION");
				UserInitialisation.getInstance().postCreate(this);
				
			}
			// A connection that is not an AccessorProvider yields a null accessor.
			if (_connection instanceof AccessorProvider) {
				serviceAccessor = ((AccessorProvider)_connection).fetchServiceAccessor(soiName, soiVersion);
			}
		}
		else {
			serviceAccessor = super.getServiceAccessor(soiName, soiVersion);
		}
		return serviceAccessor;
	}		 
	
    /**
     * Reloads the root object from its data home and sets it as the new root object.
     * @exception ResolveIdentifierException	Thrown if the reloaded model is no root object
     */
    protected RootObject retrieveRootObject(RootObject rootModel)
			throws ResolveIdentifierException {
		RootObject ret = null;
        DataModel rootObj = null;
		
        // The root model is reloaded from its data home using its read input identifier. A null
        // argument leads to the exception below, and building its message dereferences that null.
        if (rootModel != null) {
            String modelName = rootModel.getIdentifier().getTypename();
            Identifier readInput = rootModel.getReadInputIdentifier();
            rootObj = HomeFactory.instance()
					.getDataHome(modelName)
					.reload(readInput, modelName);
        }
 
		if ((rootObj == null)
			|| !(rootObj instanceof RootObject)) {
			throw new ResolveIdentifierException(
				"RIE_UnsupportedTypeOfIdentifier",
				new Object[] { rootModel.getIdentifier().getTypename()});
		} else {
			// Only a reloaded RootObject replaces the current root.
			setRootObject((RootObject)rootObj);
			ret = (RootObject)rootObj;
		}

        return ret;
	}
}
