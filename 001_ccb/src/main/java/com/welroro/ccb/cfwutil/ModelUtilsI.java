/*
 * Declares the operations on service-layer data models. These include removing attributes from a
 * DataContainer, cloning and creating models, saving or writing them, committing or rolling back,
 * and loading single objects or lists. Further operations search through criteria models and
 * validate root objects. commit, rollback and resetSaveStrategy take no arguments, so whatever
 * they act on is held by the implementation between calls. Most loaders come in pairs: one takes a
 * Class<T> and returns T or List<T>, the other takes a model name string and returns Object.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.CommitFilter;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultCreateListEntryModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultDataModel;
import com.welroro.ccb.cfw.cda.servicelayer.model.DefaultSearchCriteriaModel;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.List;
import java.util.Map;

public interface ModelUtilsI {

	/**
	 * Three removal variants follow: empty attributes, null attributes, and empty attributes
	 * within the named list only.
	 */
	public abstract void removeEmptyAttributes(DataContainer container);

	public abstract void removeNullAttributes(DataContainer container);

	public abstract void removeEmptyListAttributes(DataContainer container,
			String listName);

	public abstract DataModel clone(DataModel dataModel);

	/**
	 * Takes a DefaultDataModel; the RootObject overload below takes a wider type.
	 */
	public abstract void save(DefaultDataModel model);

	public abstract void saveAndReload(DefaultDataModel model);

	public abstract void save(RootObject model);

	public abstract ReadModel write(ReadModel model);

	public abstract ReadModel create(ReadModel readModel);

	/**
	 * Takes no model, so what it commits or rolls back depends on state kept by the
	 * implementation.
	 */
	public abstract void commit();

	public abstract void rollback();

	/**
	 * Returns an array, unlike the list-returning loadAll methods; the one-argument overload
	 * passes no parameters.
	 */
	public abstract ReadModel[] loadReadonlyModels(String readrootObjectName,
			Map parameters);

	public abstract ReadModel[] loadReadonlyModels(String readrootObjectName);

	public abstract void removeAttributes(DataContainer container);

	public abstract DataModel createDataModel(String pDataModelName,
			boolean loadsDefaults);

	public abstract DataModel createDataModel(String dataModelName,
			SVLObject defaultObject);

	public abstract DataModel retriveModel(Identifier identifier);

	/**
	 * Loads an object.
	 * 
	 * @param classname
	 *            The model type class of the object to load.
	 * @param parameters
	 *            Query parameters.
	 * 
	 * @return The loaded object.
	 */
	public abstract <T> T load(Class<T> classname,
			Map<String, Object> parameters);

	/**
	 * Untyped counterparts of the typed loaders: the model is named by string and the caller must
	 * cast the result.
	 */
	public abstract Object load(String modelname, Map<String, Object> parameters);

	public abstract <T> T load(Class<T> classname, String paramValue);

	public abstract Object load(String modelname, String paramValue);

	/**
	 * Loads nonreadonly object.
	 * 
	 * @param <T>
	 *            Model type class
	 * @param classname
	 *            Model type class
	 * @param paramValues
	 *            values
	 * @return loaded nonreadonly object
	 */
	public abstract <T> T load(Class<T> classname, Object... paramValues);

	/**
	 * Read-only counterpart of the varargs load declared above.
	 */
	public abstract <T> T loadReadOnly(Class<T> classname, Object... paramValues);

	public abstract Object load(String modelname, Object... paramValues);

	/**
	 * List form of the loaders, with the same choice of varargs or map parameters.
	 */
	public abstract <T> List<T> loadAll(Class<T> rootName, Object... paramValues);

	public abstract List<Object> loadAll(String modelname,
			Object... paramValues);

	public abstract <T> List<T> loadAll(Class<T> modelname,
			Map<String, Object> parameters);

	public abstract List<Object> loadAll(String modelname,
			Map<String, Object> parameters);

	/**
	 * The criteria model can be given as a class or a name; the criteria values travel in a
	 * ReadModel.
	 */
	public abstract SearchResult search(Class<?> criteriaModelName,
			ReadModel searchCriteria);

	public abstract SearchResult search(String criteriaModelName,
			ReadModel searchCriteria);

	/**
	 * Returns framework default model types for a new list entry and for search criteria.
	 */
	public abstract DefaultCreateListEntryModel newCreateListEntry(String listEntryName);

	public abstract DefaultSearchCriteriaModel createSearchCriteriaModel(String criteriaName);

	public abstract void validate(RootObject rootObject);

	/**
	 * Replaces the commit filter; resetSaveStrategy takes no argument and reverts whatever the
	 * implementation holds.
	 */
	public abstract void setSaveStrategy(CommitFilter commitFilter);

	public abstract void resetSaveStrategy();

}
