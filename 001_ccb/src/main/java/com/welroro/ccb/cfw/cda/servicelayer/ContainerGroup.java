package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.DataExchangeException;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.RootObject;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.Locale;
import java.util.logging.Level;

/**
 * Class ContainerGroup is used to exchange a group of SVL containers within
 * one single SVLObject array.
 */
public class ContainerGroup extends DataContainer {
	/**
	 * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ContainerGroup.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ContainerGroup.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";



	/**
	 * Constructor ContainerGroup creates a container group.
	 *
	 * @param listAttributeName is the attribute name of the grouping attribute
	 * @param associatedTypename is the typename of the associated model
	 */
	public ContainerGroup(String listAttributeName, String associatedTypename) {
		init(listAttributeName, associatedTypename);
	}

	/**
	 * parse the AttributeList of the SVLObject. For each item of that array
	 * a model is created and initilized with this item.
	 *
	 * @param svlObject is the input object
	 * @return array of DataModels created from the SVLObject
	 */
	protected DataModel[] addModelsFromSVLObject(SVLObject svlObject)
		throws InvalidParameterTypeException {
		// A missing list attribute yields an empty array rather than null, so callers can iterate
		// without a check.
		SVLObjectList objectList = svlObject.getSVLObjectList(getListAttributeName());
		int arraySize = objectList == null ? 0 : objectList.size();
		DataModel[] models = new DataModel[arraySize];
		for (int i = 0; i < arraySize; i++) {
			// Each created model is also added to this group's association set by
			// createAssociatedModel, so the returned array and the set grow together.
			models[i] = createAssociatedModel(objectList.get(i));
		}
		return models;
	}

	/**
	 * Build a SVLObject array of all the nested SVLObjects.
	 * @return the newly created objectlist
	 */
	protected SVLObjectList buildSVLObjectList() {
		SVLObjectList objectList = ExchangeFormatFactory.instance().createSVLObjectList();
		// The lock is on the association set itself, the same monitor DataContainer uses, so the
		// snapshot and concurrent add or remove calls do not interleave.
		synchronized (getAssociationSet()) {
			DataModel[] associations = getAssociations();
			for (int i = 0; i < associations.length; i++) {
				// Associations that do not carry an SVLObject are skipped silently, so the list
				// can be shorter than size().
				if (associations[i] instanceof SVLObjectUser) {
					objectList.add(((SVLObjectUser) associations[i]).getSVLObject());
				}
			}
		}
		return objectList;
	}

	/**
	 * Build a SVLObject array of all the nested SVLObjects and attach it to
	 * our SVLObject.
	 * @param root is the object, the objectlist will be attached to.
	 * @return the newly created objectlist
	 */
	protected SVLObjectList buildSVLObjectList(SVLObject root) {
		SVLObjectList objectList = buildSVLObjectList();
		// This replaces whatever list the root held under that attribute; edits made directly to
		// the old list are lost.
		root.setValue(getListAttributeName(), objectList);
		return objectList;
	}

	/**
	 * Creates a datamodel based on our associatedType.
	 *
	 * @param svlObject is the initial object for the model
	 * @return the newly created model
	 */
	protected DataModel createAssociatedModel(SVLObject svlObject) {

		// A null item in the incoming list still produces a model, bound to a fresh empty
		// SVLObject.
		SVLObject innerObj = svlObject;
		if (innerObj == null) {
			innerObj = ExchangeFormatFactory.instance().createSVLObject();
		}
		DataModel result = ModelFactory.instance().createModel(getAssociatedTypename());
		// The model container is set before the SVLObject so that the model's own setSVLObject
		// finds a container and does not fall back to the current one.
		result.setModelContainer(getModelContainer());
		((SVLObjectUser) result).setSVLObject(innerObj);
		addAssociation(result);
		return result;
	}

	/**
	 * Method getAssociatedTypename returns the associated modeltype.
	 * @return the associated typename
	 */
	protected String getAssociatedTypename() {
		return _associatedTypename;
	}

	/**
	 * Method getAttributeForProperty is a stub for this container.
	 * @param name is the name of the property requested
	 * @throws UnsupportedPropertyException always, no property is supported
	 */
	protected String getAttributeForProperty(String name)
		throws UnsupportedPropertyException {
		// Property lookups on a group are never mapped to attributes; the group only transports
		// its list.
		throw new UnsupportedPropertyException(this, name);
	}

	/**
	 * Returns the listAttributeName.
	 * @return the ListAttributename
	 */
	protected String getListAttributeName() {
		return _listAttributeName;
	}

	/**
	 * This method initializes this instance
	 *
	 * @param listAttributeName is the name of the SVLObjectArray
	 * @param associatedTypename is the typename of the associated models
	 */
	private void init(String listAttributeName, String associatedTypename) {
		_associatedTypename = associatedTypename;
		_listAttributeName = listAttributeName;
	}

	/**
	 * Removes all nested objects from the internal list
	 */
	public void removeAllAssociations() {
		synchronized (getAssociationSet()) {
			getAssociationSet().clear();
		}
	}

	/**
	 * Overwrites the setter method to create the nested models from the
	 * list attribute of the new SVLObject.
	 *
	 * @param customer is the new SVLObject for this model
	 */
	public void setSVLObject(SVLObject customer) {
		// The base class binds the object and registers with the model container first; the nested
		// models are built only afterwards.
		super.setSVLObject(customer);
		try {
			// Existing associations are not cleared here, so setting a new object adds models on
			// top of those already present.
			if (customer.getSVLObjectList(getListAttributeName()) != null) {
				addModelsFromSVLObject(customer);
			}
		} catch (InvalidParameterTypeException e) {
			// The checked parse error is rethrown wrapped in ExchangeFormatException.
			throw new ExchangeFormatException(e);
		}
	}

	/**
	 * the size of the internal list
	 *
	 * @return the size of the internal list
	 */
	public int size() {
		// The set is created with the instance, so this null check matters only where a subclass
		// overrides getAssociationSet.
		if (getAssociationSet() == null) {
			return 0;
		}
		return getAssociationSet().size();
	}

	/**
	 * Overwrites the write method of DataContainer. In case of
	 * modifications, the write command is executed. If no command is set
	 * or no modifications were found, this method returns null. The SVL Object
	 * to be processed is the result of getSVLObjectForWriting.
	 *
	 * @param modelContainer is the current model container
	 * @return result of the update operation (null if no modifications found)
	 * @throws DataExchangeException in case of data problems
	 * @throws CommandExecutionException in case of any problem during command execution
	 */
	public SVLObject write(SoiModelContainer modelContainer)
		throws DataExchangeException, CommandExecutionException {
		SVLObject result = null;
		String cmd = getWriteCommand();
		// Without a write command nothing is sent even when dirty, and the nested list is not
		// rebuilt.
		if (cmd == null) {
			return null;
		}
		if (isDirty()) {
			Locale locale = UserPropertiesFacade.instance().getUserLocale();
			// Building the object for writing also rebuilds and attaches the nested list as a side
			// effect.
			SVLObject svlObject = getSVLObjectForWriting();
			if (null != svlObject) {
				result =
					modelContainer.execute(
						cmd,
						locale,
						getSOIName(),
						getSOIVersion(),
						svlObject);
			}
		}
		return result;
	}

	/**
	 * Method getSOIName returns the name of the SOI providing this data model.
	 * @return the name of the SOI providing this data model or null.
	 */
	public String getSOIName() {
		// Metadata is looked up by the associated typename, not this group's model name, and
		// cached on first use; a missing entry makes the next line throw NullPointerException.
		if (_metaData == null) {
			_metaData =
				ModelMetaDataRepository.instance().getModelMetaData(_associatedTypename);
		}
		return _metaData.getSoiName();
	}

	/**
	 * Method getSOIVersion returns the soi version of the SOI providing this data model.
	 * @return the version of the SOI providing this data model or null
	 */
	public String getSOIVersion() {
		if (_metaData == null) {
			_metaData =
				ModelMetaDataRepository.instance().getModelMetaData(_associatedTypename);
		}
		return _metaData.getSoiVersion();
	}

	/**
	 *
	 * Overwrites the delete method of DataContainer. In case of
	 * modifications, the delete command is executed. If no command is set
	 * or no modifications were found, this method returns null. The SVL Object
	 * to be processed is the result of getSVLObjectForDeleting.
	 *
	 * @param modelContainer is the current model container
	 * @return Result of the delete operation.
	 * @throws DataExchangeException in case of data problems
	 * @throws CommandExecutionException in case of any problem during command execution
	 */
	public SVLObject delete(SoiModelContainer modelContainer)
		throws DataExchangeException, CommandExecutionException {
		// Unlike write, the object for deleting is passed without a null check and the nested list
		// is not rebuilt.
		String cmd = getDeleteCommand();
		SVLObject result = null;
		if (cmd == null) {
			return null;
		}
		if (isDirty()) {
			final Locale locale = UserPropertiesFacade.instance().getUserLocale();
			result =
				modelContainer.execute(cmd, locale, getSOIName(), getSOIVersion(), getSVLObjectForDeleting());
		}
		return result;
	}

	/**
	 * This method synchronizes this model with the server, which means
	 * that the server is invoked and everything is refreshed from there.
	 *
	 * @return the new root object, the server has sent.
	 */
	protected RootObject saveAndReload() {
		// The container is captured before the reload so its root object can be returned
		// afterwards.
		SoiModelContainer modelContainer = (SoiModelContainer) getModelContainer();
		try {
			((SoiModelContainer) getModelContainer()).saveAndReload();
		} catch (CommandExecutionException e) {
			Log.CFWLogger.log(Level.WARNING, "Command execution failed", e);
			throw new ServiceRuntimeException(e);
		} catch (TransactionFailedException e) {
			Log.CFWLogger.info("Transaction failed: " + e.getMessage());
			throw new ServiceRuntimeException(e.getProblemKey(), e.getArguments());
		} finally {
			// Associations are dropped on every path, including the rethrown failure, so stale
			// nested models never survive a reload.
			removeAllAssociations();
		}
		return modelContainer.getRootObject();
	}

	/**
	 * get the name of the write command that will be used to persist the state
	 * of the data container. This can be customized by the container.
	 * 
	 * @return the writeCommand
	 */
	public String getWriteCommand() {
		// A command configured in the metadata of this group's model name takes precedence; only
		// if none is configured does the base class default apply.
		String cmd = ModelMetaDataRepository.instance().getModelMetaData(getModelName()).getCommandName(
			"write");
		if (null == cmd) {
			return super.getWriteCommand();
		}
		return cmd;
	}

	private String _associatedTypename; // holds the typename of the nested types
	private String _listAttributeName; // holds the name of the collection

	private GenericModelMetaData _metaData = null;

	/**
	 * Method getSVLObjectForWriting returns the SVLObject for writing.
	 * Builds the SVLObjectList from the SVLObjects of the nested models and
	 * attaches it to this container's SVLObject before returning it.
	 * @return the SVLObject of this container including the rebuilt list
	 */
	public SVLObject getSVLObjectForWriting() {		
		// getSVLObject is called here and in the next line; the list is attached to that same
		// bound object before it is returned.
		buildSVLObjectList(getSVLObject());
		return super.getSVLObject();		
	}

}
