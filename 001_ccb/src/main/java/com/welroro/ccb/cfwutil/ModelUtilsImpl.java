/*
 * Wraps the current model container, the model homes and the model metadata, to create, load,
 * search, save and validate data models and to prune attributes from their SVLObject data. A
 * static map, built from the metadata repository, turns a model class name into its model name.
 * Each Class-based overload looks up that name and delegates to the String-based overload. The
 * save and validate methods briefly install a given root object on the current container and put
 * the previous root back in a finally block. A TransactionFailedException is logged and rethrown
 * as an application error from ErrorUtils.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.CommitFilter;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.servicelayer.SVLContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultCreateListEntryModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultDataHome;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultDataModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultSearchCriteriaModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.HomeFactory;
import com.welroro.ccb.cfw.cda.servicelayer.model.ModelHome;
import com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome;
import com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.springframework.stereotype.Component;

@Component("modelUtils")
public class ModelUtilsImpl implements ModelUtilsI {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ModelUtilsImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Shared by all instances and filled by the first constructor call. It maps each metadata
	 * model path to its repository key and is read without locking by every Class-based lookup.
	 */
	static volatile Map<String, String> _modelClassName2ModelNameMap;

	/**
	 * The field is checked again under the class lock, so when several instances are built at once
	 * only one of them builds the map.
	 */
	public ModelUtilsImpl() {
		if (_modelClassName2ModelNameMap == null) {
			synchronized (ModelUtilsImpl.class) {
				if (_modelClassName2ModelNameMap == null) {
					_modelClassName2ModelNameMap = new HashMap<String, String>();
					Map<String, GenericModelMetaData> modelMetaDataMap = ModelMetaDataRepository.instance().getAllModelMetaData();
					Set<Map.Entry<String, GenericModelMetaData>> lModelMetaDatas = modelMetaDataMap.entrySet();
					for (Map.Entry<String, GenericModelMetaData> lModelMetaDataEntry : lModelMetaDatas) {
						GenericModelMetaData modelMetaData = lModelMetaDataEntry.getValue();
						String modelClassName = modelMetaData.getModelPath();
						// Keyed by the model path, which later lookups compare with
						// Class.getName(). If two metadata entries share a path, the one iterated
						// last wins.
						_modelClassName2ModelNameMap.put(modelClassName, lModelMetaDataEntry.getKey());
					} // end of for 
				} // end of if 
			} // end of synchronized
		} // end of if 
	} // constructor 

	@Override
	public void removeEmptyAttributes(DataContainer pDataContainer) {

		PropertyData[] allPropertyData = pDataContainer.getAllPropertyData();

		for (int i = 0; i < allPropertyData.length; i++) {
			PropertyData propertyData = allPropertyData[i];
			Class<?> propertyType = propertyData.getPropertyType();
			String propertyName = propertyData.getPropertyName();

			if (!propertyType.equals(SVLObjectList.class)) {
				if (pDataContainer.getSVLObject().hasValue(propertyName)) {
					Object propertyValue = pDataContainer.getPropertyValue(propertyName);
					if (propertyValue != null) {
						// The test is class equality, not instanceof. A property declared as
						// Number that holds an Integer is therefore removed, as is a String held
						// where Long is declared.
						if (!(propertyValue.getClass().equals(propertyType))) {
							pDataContainer.getSVLObject().removeAttribute(propertyName);
						} // end of if 
					} // end of if 
				} // end of if 
			} // end of if 
		} // end of for 
	} // end of removeEmptyAttributes 

	@Override
	public void removeNullAttributes(DataContainer pDataContainer) {
		PropertyData[] allPropertyData = pDataContainer.getAllPropertyData();

		for (int i = 0; i < allPropertyData.length; i++) {
			PropertyData propertyData = allPropertyData[i];
			Class<?> propertyType = propertyData.getPropertyType();
			String propertyName = propertyData.getPropertyName();

			if (!propertyType.equals(SVLObjectList.class)) {
				if (!pDataContainer.getSVLObject().hasValue(propertyName)) {
					pDataContainer.getSVLObject().removeAttribute(propertyName);
				} // end of if 
			} // end of if 
		} // end of for 
	} // end of removeNullAttributes 

	@Override
	public void removeEmptyListAttributes(DataContainer pDataContainer, String pListName) {
		SVLObjectList list = pDataContainer.getSVLObject().getSVLObjectList(pListName);
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				SVLObject listElement = list.get(i);
				// Remove attributes without a value from listElement
				String[] allAttributeNames = listElement.getAttributeNames();
				for (int j = 0; j < allAttributeNames.length; j++) {
					String propertyName = allAttributeNames[j];
					if (!listElement.hasValue(propertyName)) {
						listElement.removeAttribute(propertyName);
					} // end of if 
				} // end of for
			  
				//remove an empty element
				if (listElement.isEmpty()) {
					// Removing at i shifts the next element into slot i, so i is stepped back to
					// check that element too.
					list.remove(i--);
				} // end of if 
			} // end of for
		} // end of if 
	} // end of removeEmptyListAttributes 

	/**
	 * Has the same effect as removeNullAttributes; it does not remove values of the wrong type.
	 */
	public void removeInvalidAttributes(DataContainer pDataContainer) {
		removeNullAttributes(pDataContainer);
	} // end of removeInvalidAttributes 

	/**
	 * Sets each attribute of pFrom on pTo by name. Names they share are overwritten, and
	 * attributes that only pTo has are kept.
	 */
	public void copy(SVLObject pFrom, SVLObject pTo) {
		String[] attribs = pFrom.getAttributeNames();
		
		for (int i = 0; i < attribs.length; i++) {
			pTo.setValue(attribs[i], pFrom.getValue(attribs[i]));
		}
	}

	/**
	 * Starts from a new empty SVLObject from the exchange-format factory and fills it through
	 * copy.
	 */
	public SVLObject clone(SVLObject pSource) {
		SVLObject target = ExchangeFormatFactory.instance().createSVLObject();
		copy(pSource, target);
		return target;
	}

	@Override
	public DataModel clone(DataModel pSource) {
		try {
			SVLContainer sourceContainer = (SVLContainer) pSource;
			SVLObject svlObject = sourceContainer.getSVLObject();
			SVLObject clone = (SVLObject) svlObject.clone();
			return createDataModel(sourceContainer.getModelName(), clone);
			
		} catch (java.lang.CloneNotSupportedException e) {
			Log.CFWLogger.log(Level.SEVERE, "Failed to clone SVLObject", e);

			return null;
		} // end of catch 
	} // end of clone 

	/**
	 * Keeps the associations whose model name equals pModelName exactly, and returns an empty
	 * array when none match. The array is built with component type pModelType, so callers can
	 * cast it to that array type.
	 */
	public Object[] getAssociations(DataContainer pRoot, String pModelName, Class<?> pModelType) {
		DataModel[] all = pRoot.getAssociations();
		List<DataModel> result = new ArrayList<DataModel>();
		
		for (int i = 0; i < all.length; i++) {
			if (pModelName.equals(all[i].getModelName()))
				result.add(all[i]);
		}
		
		// toArray throws ArrayStoreException if a matching association is not an instance of
		// pModelType.
		return result.toArray((Object[]) Array.newInstance(pModelType, result.size()));
	}

	public ReadModel[] getAssociations(DataContainer pRoot, String pModelName) {
		// The cast holds because the array's runtime type is ReadModel[].
		return (ReadModel[]) getAssociations(pRoot, pModelName, ReadModel.class);
	}

	@Deprecated
	public void setAsRootAndSave(ModelContainer pModelContainer, RootObject pRootObject, boolean pResetOldRoot) {
		setAsRootAndSave(pRootObject, pResetOldRoot);
	}

	/*
	 * @deprecated
	 * @param pSuContext - will be ignored
	 */
	@Deprecated
	public void setAsRootAndSave(SolutionUnitContext pSuContext, RootObject pRootObject, boolean pResetOldRoot) {
		setAsRootAndSave(pRootObject, pResetOldRoot);
	} // end of setAsRootAndSave 

	/**
	 * With pResetOldRoot false, pRootObject stays installed after the save. With a null
	 * pRootObject, whatever root the container already holds is saved and nothing is swapped.
	 */
	public void setAsRootAndSave(RootObject pRootObject, boolean pResetOldRoot) {
		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		RootObject tempRoot = null;
	
		if (pRootObject != null) {
			tempRoot = modelContainer.getRootObject();
			modelContainer.setRootObject(pRootObject);
		} // end of if 
		try {
			modelContainer.save();
		} catch (TransactionFailedException e) {
			Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);

			// The finally block still runs on this path, so the old root is put back even when the
			// save fails.
			throw ErrorUtils.createApplicationError(e);
		} finally {
			if (pRootObject != null && pResetOldRoot) {
				modelContainer.setRootObject(tempRoot);
			}
		} // end of finally 
	}

	@Override
	public void save(RootObject pRootObject) {
		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		RootObject tempRoot = null;
	
		if (pRootObject != null) {
			tempRoot = modelContainer.getRootObject();
			modelContainer.setRootObject(pRootObject);
		}
		try {
			modelContainer.save();
		} catch (TransactionFailedException e) {
			Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);

			throw ErrorUtils.createApplicationError(e);
		} finally {
			if (pRootObject != null) {
				modelContainer.setRootObject(tempRoot);
			}
		}
	}

	@Override
	public ReadModel write(ReadModel pModelToWrite) {
		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		if (pModelToWrite instanceof DataContainer) {
			DataContainer container = (DataContainer) pModelToWrite;
			modelContainer.write(container);
			return container.getResultModel();
		} // end of if 
		return null;
	} // end of write 

	@Override
	public ReadModel create(ReadModel pModelToCreate) {
		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		if (pModelToCreate instanceof DataContainer){
			final DataContainer container = (DataContainer) pModelToCreate;
			modelContainer.create(container);
			return container.getResultModel();
		}
		return null;
	}
	
	@Override
	public void commit() {
		final ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		modelContainer.commit();
	}
	
	@Override
	public void rollback() {
		final ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		modelContainer.rollback();
	}
	
	
	/**
	 * Unlike save, the given root is not put back afterwards, so it remains the container's root.
	 */
	public void saveAndReload(RootObject pRootObject) {

		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();

		if (pRootObject != null) {
			modelContainer.setRootObject(pRootObject);
		}
		try {

			modelContainer.saveAndReload();

		} catch (TransactionFailedException e) {
			Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);
			throw ErrorUtils.createApplicationError(e);
		}
	}

	@Override
	public ReadModel[] loadReadonlyModels(String pModelName, Map inputPropertiesMap) {
		ReadOnlyHome home = HomeFactory.instance().getReadOnlyHome(pModelName);

		ReadModel[] models;
		if (inputPropertiesMap == null) {
			models = home.getAllReadOnlyModels();
		} else {
			models = home.getAllReadOnlyModels(inputPropertiesMap);
		}
		return models;
	}
	@Override
	public ReadModel[] loadReadonlyModels(String pModelName) {
		return loadReadonlyModels(pModelName, null);
	}

	/**
	 * @deprecated
	 *	pSuContext will be ignored
	 */
	@Deprecated
	public void addIndependentModel(SolutionUnitContext pSuContext, ReadModel pModel) {
		addIndependentModel(pModel);

	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void addIndependentModel(ReadModel pModel) {

		// The current container must be a WebModelContainer, or the cast throws
		// ClassCastException.
		WebModelContainer modelContainer = (WebModelContainer) ContainerFactory.getCurrentModelContainer();
		try {

			modelContainer.addIndependentModel(pModel);
		} catch (ResolveIdentifierException e) {

			// The ResolveIdentifierException is not passed on. The thrown error is built from the
			// current SolutionUnitContext instead.
			throw (ErrorUtils.createApplicationError(SolutionUnitContext.getCurrent()));
		}
	} // end of addIndependentModel 

	/**
	 * @deprecated
	 *	Parameter pSuContext will be ignored 
	 */
	@Deprecated
	public void addIndependentModelByName(SolutionUnitContext pSuContext,ReadModel pModel, String pName) {
		addIndependentModelByName(pModel, pName);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void addIndependentModelByName(ReadModel pModel, String pName) {

		// Same cast requirement as addIndependentModel.
		WebModelContainer modelContainer = (WebModelContainer) ContainerFactory.getCurrentModelContainer();
		try {

			// The container takes the name first, so the arguments are swapped relative to this
			// method's order.
			modelContainer.addIndependentModelByName(pName, pModel);

		} catch (ResolveIdentifierException e) {

			throw ErrorUtils.createApplicationError(SolutionUnitContext.getCurrent());
		}
	}

	/** 
	 * @deprecated
	 * Parameter pSuContext will be ignored
	 */
	@Deprecated
	public void removeIndependentModel(SolutionUnitContext pSuContext, Identifier pID) {
		removeIndependentModel(pID);
	}
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public void removeIndependentModel(Identifier pID) {

		// Same WebModelContainer cast requirement as the add methods.
		WebModelContainer modelContainer = (WebModelContainer) ContainerFactory.getCurrentModelContainer();

		modelContainer.removeIndependentModel(pID);

	}
	@Override
	public void removeAttributes(DataContainer pDataContainer) {

		PropertyData[] allPropertyData = pDataContainer.getAllPropertyData();
		for (int i = 0; i < allPropertyData.length; i++) {
			pDataContainer.getSVLObject().removeAttribute(allPropertyData[i].getPropertyName());
		} // end of for 
	} // end of removeAttributes

	@Deprecated
	public DataModel createDataModel(String pModeltype, SolutionUnitContext pSuContext, SVLObject pSvlObject) {
		return createDataModel(pModeltype, pSvlObject);
	}

	@Override
	public DataModel createDataModel(String pModeltype, SVLObject pSvlObject){

		//create a new model instance marked as created
	    DataModel dataModel = createDataModel(pModeltype, true);

		//If dataModel does NOT inherit from DataContainer, just return it
		//else create in memory for it
		if (!(dataModel instanceof DataContainer)) {
			// The two-argument overload returns either null or a DataContainer, so this return is
			// reached only for a null model type.
			return dataModel;
		}

		// when model was created as stereotype also supply the input svlobject
		// as supported in the
		// method signature
		((DataContainer) dataModel).initializeCreatedInstance(pSvlObject);

		return dataModel;
	} // end of createDataModel 

	@Override    
	public DataModel createDataModel(String pModeltype, boolean bMarkAsCreated){
		// A null type, which Class-based callers pass for unregistered classes, gives null.
		if (pModeltype == null)
			return null;

		ModelFactory factory = ModelFactory.instance();
		// The factory's model must be a DataContainer, or this cast throws ClassCastException.
		DataContainer model = (DataContainer) factory.createModel(pModeltype);
		// The container is initialized before markAsCreated is called.
		model.initializeDataContainer();
		if (bMarkAsCreated) {
			model.markAsCreated();
		}
		return model;
	} //end of createDataModel

	public <T> T createDataModel(Class<T> pClazz) {
		return createDataModel(pClazz, true);
	} //end of createDataModel

	@SuppressWarnings("unchecked")
	public <T> T createDataModel(Class<T> pClazz, boolean pMarkAsCreated) {
		// A class missing from the map gives a null name, so the result is null.
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return (T)createDataModel(modelName, pMarkAsCreated);
	} //end of createDataModel

	@Deprecated
	public DataModel retriveModel(Identifier pIdentifier, SolutionUnitContext pSuContext) { 

		return retriveModel(pIdentifier);

	} // end of retriveModel
	
	@Override
	public DataModel retriveModel(Identifier pIdentifier) { 
		// Both a null identifier and a resolve failure give null; the failure is only logged, so
		// callers cannot tell the two cases apart.
		if (pIdentifier == null)
			return null;
		DataModel dataModel = null;
		try {
			dataModel = (DataModel)ContainerFactory.getCurrentModelContainer().retrieveModel(pIdentifier);
			return dataModel;
		} catch(ResolveIdentifierException ex) {
			Log.CFWLogger.log(Level.SEVERE, ex.getMessage());
			return null;
		}
	}
	
	@Override
	public <T> T load(Class<T> pClazz, Map<String, Object> pKeyMap) {
		@SuppressWarnings("unchecked")
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		// The cast to T is unchecked, so a wrong model type surfaces as a ClassCastException where
		// the caller uses the result.
		return (T)load(modelName, pKeyMap);
	}
	
	@Override
	public Object load(String modelName, Map<String, Object> pKeyMap) {
		// The identifier is built from the key map by that model's IdentifierFactory, then fetched
		// from the same home.
		ModelHome<?> home = HomeFactory.instance().getModelHome(modelName);
		IdentifierFactory identifierFactory = home.getIdentifierFactory(modelName);
		Identifier ident = identifierFactory.createIdentifier(pKeyMap);
		return home.get(ident);
	}

	@Override
	public <T> T load(Class<T> pClazz, String pIdentifierString) {
		@SuppressWarnings("unchecked")
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return (T)load(modelName, pIdentifierString);
	}
	
	@Override
	public Object load(String modelName, String pIdentifierString) {
		ModelHome<?> home = HomeFactory.instance().getModelHome(modelName);
		// Here the identifier is parsed from its string form instead of from key properties.
		Identifier ident = Identifier.createIdentifierFromString(pIdentifierString);
		return home.get(ident);
	}

	@Override
	public <T> T load(Class<T> pClazz, Object... pKeys) {
		@SuppressWarnings("unchecked")
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return (T)load(modelName, pKeys);
	}
	
	@Override
	public Object load(String modelName, Object... pKeys) {
		Map<String, Object> map = new HashMap<String, Object>();
		GenericModelMetaData modelMetaData = ModelMetaDataRepository.instance().getModelMetaData(modelName);
		String[] keyProperties = modelMetaData.getKeyProperties();
		for (int i = 0; i < pKeys.length; i++) {
			map.put(keyProperties[i], pKeys[i]);
		}
		return load(modelName, map);
	}

	@Override
	public <T> T loadReadOnly(Class<T> pClazz, Object... pKeys) {
		T result = null;
		List<T> models = loadAll(pClazz, pKeys);
		if (!models.isEmpty()){
			result = models.get(0);
		}
		return result;
	}

	@Override	
	public <T> List<T> loadAll(Class<T> pClazz, Object... pKeys) {
		@SuppressWarnings("unchecked")
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return (List<T>)loadAll(modelName, pKeys);
	}
	
	@Override
	public List<Object> loadAll(String modelName, Object... pKeys) {
		ReadOnlyHome home = HomeFactory.instance().getReadOnlyHome(modelName);
		
		Map<Object, Object> map = new HashMap<Object, Object>(); 
		GenericModelMetaData modelMetaData = ModelMetaDataRepository.instance().getModelMetaData(modelName);
		String[] keyProperties = modelMetaData.getKeyProperties();
		for (int i = 0; i < pKeys.length; i++) {
			map.put(keyProperties[i], pKeys[i]);
		}
		ReadModel[] models = home.getAllReadOnlyModels(map);
		// Arrays.asList is a fixed-size view, so the results are copied into an ArrayList that the
		// caller can resize.
		List<ReadModel> arrayBackedList = Arrays.asList(models);
		List<Object> result = new ArrayList<Object>();
		result.addAll(arrayBackedList);
		return result;
	}
	
	@Override
	public <T> List<T> loadAll(Class<T> pClazz, Map<String, Object> pKeyMap) {
		@SuppressWarnings("unchecked")
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return (List<T>)loadAll(modelName, pKeyMap);
	}

	@Override
	public List<Object> loadAll(String modelName, Map<String, Object> pKeyMap) {
		ReadOnlyHome home = HomeFactory.instance().getReadOnlyHome(modelName);
		ReadModel[] models = home.getAllReadOnlyModels(pKeyMap);
		List<ReadModel> arrayBackedList = Arrays.asList(models);
		List<Object> result = new ArrayList<Object>();
		result.addAll(arrayBackedList);
		return result;
	}

	@Override
	public SearchResult search(Class<?> pClazz, ReadModel pCriteria) {
		String modelName = _modelClassName2ModelNameMap.get(pClazz.getName());
		return search(modelName, pCriteria);
	}
	
	@Override
	public SearchResult search(String modelName, ReadModel pCriteria) {
		// The home must be a DefaultDataHome, or the cast throws ClassCastException; the same
		// holds in the two methods below.
		DefaultDataHome home = (DefaultDataHome) HomeFactory.instance().getDataHome(modelName);
		return home.search(pCriteria);
	}
	
	@Override
	public DefaultCreateListEntryModel newCreateListEntry(String modelName) {
		DefaultDataHome home = (DefaultDataHome) HomeFactory.instance().getDataHome(modelName);
		return (DefaultCreateListEntryModel) home.newCreateListEntryModel();
	}
	
	@Override
	public DefaultSearchCriteriaModel createSearchCriteriaModel(String modelName) {
		DefaultDataHome home = (DefaultDataHome) HomeFactory.instance().getDataHome(modelName);
		return (DefaultSearchCriteriaModel) home.createSearchCriteriaModel();
	}
	
	@Override
	public void save(DefaultDataModel pRootObject) {
		save((RootObject)pRootObject);
	}
	@Override
	public void saveAndReload(DefaultDataModel pRootObject) {
		saveAndReload((RootObject)pRootObject);
	}

	public void validate(DefaultDataModel pRootObject) {
		validate((RootObject)pRootObject);
	}

	@Override
	public void validate(RootObject pRootObject) {
		ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		RootObject tempRoot = null;
		
		if (pRootObject != null) {
			tempRoot = modelContainer.getRootObject();
			modelContainer.setRootObject(pRootObject);
		}
		try {
			modelContainer.validate();
		} catch (TransactionFailedException e) {
			Log.CFWLogger.log(Level.SEVERE, "Transaction failed", e);

			throw ErrorUtils.createApplicationError(e);
		} finally {
			if (pRootObject != null) {
				modelContainer.setRootObject(tempRoot);
			}
		}
	}

	@Override
	public void setSaveStrategy(CommitFilter pFilter){
		final ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		modelContainer.setSaveStrategy(pFilter);
	}
	
	@Override
	public void resetSaveStrategy(){
		final ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
		modelContainer.resetSaveStrategy();
	}

}
