package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.InnerModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ReadOnlyModelMetaData;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.SignatureMismatchException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This class holds all the properties for a given model. The properties will be
 * derived from the commands of the model.
 * 
 */
public class ModelPropertiesHolder {
	/**
	 * SCCS String
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/ModelPropertiesHolder.java, "
			+ ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Shared cache of one holder per model name with any '$' suffix removed; also used as the lock
	 * for creating entries.
	 */
	private static HashMap _instance = new HashMap();

	private String _modelName;

	/**
	 * Stores all input properties from commands
	 */
	private Vector _modelInputProperties;

	/**
	 * Stores all output properties from commands
	 */
	private HashMap _modelOutputProperties;

	/**
	 * Stores the PropertyData as configured.
	 */
	private HashMap _inputPropertyData;

	private HashMap _outputPropertyData;

	private CommandMetaData _readCommand;

	/**
	 * Meta data for current model.
	 */
	private ReadOnlyModelMetaData _metaData;

	/**
	 * Built on first call of getAllPropertyData and reused afterwards; null until then.
	 */
	private HashMap _modelPropertyData;

	static ModelPropertiesHolder instance(String modelName) {
		String className;

		if (modelName == null) {
			throw new CFWRuntimeException("MPI_InvalidTypeName",
					new String[] { "NULL" });
		}
		String hModelName = modelName;
		/*
		 * For model names with a '$' suffix, the name without suffix is used
		 */
		int suffixAt = modelName.indexOf("$");
		// Same rule as in HomeFactory: "Order$2" and "Order" share one holder, and a leading '$'
		// is kept.
		if (suffixAt > 0) {
			hModelName = modelName.substring(0, suffixAt);
		}
		synchronized (_instance) {
			className = hModelName;
			ModelPropertiesHolder prop = (ModelPropertiesHolder) _instance
					.get(className);
			if (prop == null) {
				ModelMetaDataRepository mdrep = ModelMetaDataRepository
						.instance();
				GenericModelMetaData metaData = mdrep
						.getModelMetaData(className);
				if (metaData != null) {
					// The constructor reads command signatures, so the first call for a model does
					// that work while holding the cache lock.
					prop = new ModelPropertiesHolder(className);
					_instance.put(className, prop);
				} else {
					throw new CFWRuntimeException("MPI_InvalidTypeName",
							new String[] { className });
				}
			}
			return prop;
		}
	}

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param modelName
	 *            The model name
	 */
	private ModelPropertiesHolder(String modelName) {
		_modelInputProperties = new Vector();
		_modelOutputProperties = new HashMap();
		_inputPropertyData = new HashMap();
		_outputPropertyData = new HashMap();
		_readCommand = null;
		_metaData = null;
		_modelPropertyData = null;

		_modelName = modelName;
		initializeModelProperties(modelName);
	}

	/**
	 * getModelName.
	 * <p>
	 * 
	 * @return The name of the model
	 */
	public String getModelName() {
		return _modelName;
	}

	/**
	 * getMetaData.
	 * <p>
	 * 
	 * @return The model meta data
	 */
	protected ReadOnlyModelMetaData getMetaData() {
		if (_metaData == null) {
			_metaData = (ReadOnlyModelMetaData) ModelMetaDataRepository
					.instance().getModelMetaData(this.getModelName());
		}
		return _metaData;
	}

	/**
	 * getInputProperties.
	 * <p>
	 * 
	 * @return The list of input properties
	 */
	public Vector getInputProperties() {
		return this._modelInputProperties;
	}

	/**
	 * getOutputProperties.
	 * <p>
	 * 
	 * @param modelName
	 *            Model name
	 * @return The list of output properties
	 */
	public Vector getOutputProperties(String modelName) {
		if (modelName != null) {
			return (Vector) _modelOutputProperties.get(modelName);
		} else {
			return (Vector) _modelOutputProperties.get(_modelName);
		}
	}

	/**
	 * getOutputPropertyData.
	 * <p>
	 * 
	 * @param propName
	 *            The property name
	 * @return The property data
	 */
	public PropertyData getOutputPropertyData(String propName) {
		return (PropertyData) _outputPropertyData.get(propName);
	}

	/**
	 * getInputPropertyData.
	 * <p>
	 * 
	 * @param propName
	 *            The property name
	 * @return The property data
	 */
	protected PropertyData getInputPropertyData(String propName) {
		return (PropertyData) _inputPropertyData.get(propName);
	}

	/**
	 * getReadsCommand.
	 * <p>
	 * 
	 * @param modelName
	 *            Model name
	 * @return The CommandMetaData
	 */
	protected CommandMetaData getReadsCommand(String modelName) {
		// Cached once for the holder; later calls ignore a different modelName argument.
		if (_readCommand == null) {
			ModelMetaData md = (ModelMetaData) ModelMetaDataRepository
					.instance().getModelMetaData(modelName);
			// md is not checked for null, so an unknown model fails here with
			// NullPointerException.
			if (!md.getType().equals("readonly")) {
				throw new CFWRuntimeException("MPI_NotReadOnlyModel",
						new String[] { modelName });
			}
			// A configured "readList" command wins over "read".
			if (md.getCommandName("readList") != null) {
				_readCommand = md
						.getCommand("readList");
			} else {
				_readCommand = md.getCommand("read");
			}
		}
		return _readCommand;
	}

	private Class getClass(SVLType type) {

		Class returnValue = null;

		// Maps SVLType codes to value classes; codes not listed, such as the list-of-list type,
		// give null.
		switch (type.value()) {
		// java.lang.Boolean
		case SVLType._SVL_BOOLEAN:
			returnValue = Boolean.class;
			break;

		// java.lang.Character
		case SVLType._SVL_CHAR:
			returnValue = Character.class;
			break;

		// java.lang.String
		case SVLType._SVL_STRING:
			returnValue = String.class;
			break;

		// com.welroro.ccb.common.soi.SVLMoney
		case SVLType._SVL_MONEY:
			returnValue = SVLMoney.class;
			break;

		// com.welroro.ccb.common.soi.SVLDate
		case SVLType._SVL_DATE:
			returnValue = SVLDate.class;
			break;

		// com.welroro.ccb.common.soi.SVLDateTime
		case SVLType._SVL_DATETIME:
			returnValue = SVLDateTime.class;
			break;

		// java.lang.Long
		case SVLType._SVL_LONG:
			returnValue = Long.class;
			break;

		// java.lang.Float
		case SVLType._SVL_FLOAT:
			returnValue = Float.class;
			break;

		// java.lang.Byte
		case SVLType._SVL_BINARY:
			returnValue = Byte.class;
			break;

		// java.lang.Integer
		case SVLType._SVL_INTEGER:
			returnValue = Integer.class;
			break;

		}
		return returnValue;
	}

	/**
	 * initializePropertyData.
	 * <p>
	 * 
	 * @param list
	 *            The parameter list
	 * @param propName
	 *            The property name
	 * @return The PropertyData
	 */
	protected PropertyData initializePropertyData(ParameterList list,
			String propName) {
		Class javaType = null;
		int length = 0;
		boolean isMandatory = false;

		// Type and length are optional; on SignatureMismatchException the property keeps a null
		// type and length 0.
		try {
			javaType = getClass(list.getDataType(propName));
			length = list.getLength(propName);

		} catch (SignatureMismatchException e) {
			// ignored if the datatype and length are not set.
		}

		ParameterList.ParameterInfo info = list.getParameterInfo(propName);

		// Membership in a mandatory group counts as mandatory for this property.
		isMandatory = (info.isMandatory() || info.isMemberOfMandatoryGroup());

		return new PropertyData(propName, javaType, isMandatory, true, false,
				length);
	}

	/**
	 * propertyIsInnerModel.
	 * <p>
	 * This methods checks if propName is configured with the reference to inner
	 * model in the related model meta data.
	 * <p>
	 * 
	 * @param propName
	 *            The property name
	 * @return The inner model attribute configured for propName
	 */
	protected String propertyIsInnerModel(String propName) {
		return getMetaData().getInnerModelAttribute(propName);
	}

	/**
	 * hasMandatoryInputs.
	 * <p>
	 * This method checks if current model has any mandatory properties
	 * configured.
	 * <p>
	 * 
	 * @return True if input property list contains any mandatory property.
	 */
	protected boolean hasMandatoryInputs() {
		PropertyData data;
		for (int i = 0; i < _modelInputProperties.size(); i++) {
			String propName = (String) _modelInputProperties.get(i);
			// Every input name has a PropertyData entry because both are filled in the same loop
			// during construction.
			data = (PropertyData) _inputPropertyData.get(propName);
			if (data.isMandatory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Init the model properties.
	 * <p>
	 * 
	 * @param modelName
	 *            The model name
	 */
	private void initializeModelProperties(String modelName)
			throws ExchangeFormatException {
		// Fails with CFWRuntimeException when the model is not of type "readonly", so only
		// read-only models can get a holder.
		CommandMetaData cmd = getReadsCommand(modelName);
		String properties[];

		try {
			ParameterList iList = ServiceLayerIntrospector.getInputList(cmd
					.getName(), this.getSoiName(), getSoiVersion());
			properties = iList.getParameterNames();

			for (int i = 0; i < properties.length; i++) {
				this._modelInputProperties.add(properties[i]);
				PropertyData data = initializePropertyData(iList, properties[i]);
				this._inputPropertyData.put(properties[i], data);
			}

			ParameterList oList = ServiceLayerIntrospector.getOutputList(cmd
					.getName(), this.getSoiName(), this.getSoiVersion());

			if (cmd.getListProperty() != null) {
				// When the command returns its rows under a list property, only that sublist's
				// parameters become model properties.
				oList = oList.getSublist(cmd.getListProperty());
			}

			ReadOnlyModelMetaData mmd = getMetaData();

			Vector props = getModelProperties(this._modelOutputProperties,
					oList, mmd);

			// Must run after getModelProperties so key inputs are appended after command outputs
			// and not duplicated.
			props = extendOutputPropertiesList(props, iList);

			this._modelOutputProperties.put(getModelName(), props);

		} catch (ParameterListException e) {
			throw new ExchangeFormatException(e);
		}

	}

	private Vector extendOutputPropertiesList(Vector props, ParameterList iList) {
		String inProps[] = iList.getParameterNames();

		Vector retVal = props;

		/*
		 * If some properies are available in input parameters, check those
		 * inputs are key fields of the model, if yes then add them to the
		 * output fields.
		 */
		if (inProps.length > 0) {
			// getKeyProperties must not return null here, since Arrays.asList would throw before
			// the later null check.
			List keyList = Arrays
					.asList(this.getMetaData().getKeyProperties());

			for (int i = 0; i < inProps.length; i++) {
				try {
					if ((keyList != null) && !keyList.isEmpty()
							&& keyList.contains(inProps[i])) {
						// List-of-list key inputs are not added, as they describe inner models
						// rather than plain values.
						if (iList.getDataType(inProps[i]).value() != SVLType.SVL_LISTLIST.value()) {
							if (!retVal.contains(inProps[i])) {
								retVal.add(inProps[i]);
							}
						}
					}
				} catch (SignatureMismatchException ae) {
					throw new ExchangeFormatException(ae);
				}
			}
		}

		return retVal;
	}

	/**
	 * getModelProperties.
	 * <p>
	 * This method returns all the configured properties for given model as a
	 * vector of model names.
	 * <p>
	 * 
	 * @param outMap
	 *            A HashMap of model names and their Vector of properties
	 * @param pList
	 *            The parameter list
	 * @param metaData
	 *            The model meta data
	 * @return A list of all configured properties
	 */
	private Vector getModelProperties(HashMap outMap, ParameterList pList,
			GenericModelMetaData metaData) {
		String attNames[] = pList.getParameterNames();
		Vector props = new Vector();

		for (int i = 0; i < attNames.length; i++) {
			try {
				// Recurses into nested lists; each inner model's properties, plus its parent key
				// and parent properties, are stored under the inner model's name rather than
				// returned.
				if (pList.getDataType(attNames[i]).value() == SVLType.SVL_LISTLIST.value()) {
					String modelName = metaData.getInnerModelName(attNames[i]);

					/*
					 * If attName is configured with the reference to inner model
					 * in related model meta data.
					 */
					if (modelName != null) {
						InnerModelMetaData imodelMeta = metaData
								.getInnerModel(modelName);
						Vector innerProps = getModelProperties(outMap,
								pList.getSublist(attNames[i]), imodelMeta);
						innerProps.addAll(imodelMeta.getParentKeyProperties()
								.values());
						innerProps.addAll(imodelMeta.getParentProperties()
								.values());
						outMap.put(imodelMeta.getName(), innerProps);
					} else {
						// An unmapped nested list is skipped with a warning, so its fields appear
						// in no property list.
						Log.CFWLogger
								.warning("DefaultReadOnlyHome for model '"
										+ this.getModelName()
										+ "' detects no configuration for command attribute '"
										+ attNames[i]
										+ "'.\n"
										+ "Either there is no configuration or the "
										+ "configured property is not contained in the "
										+ "command.");
					}
				} else {
					props.add(attNames[i]);
				}
			} catch (SignatureMismatchException e) {
				throw new ExchangeFormatException(e);
			}
		}
		return props;
	}

	/**
	 * getSoiName.
	 * <p>
	 * This method returns the SOI name for current model meta data. If no model
	 * meta data is found, null is returned.
	 * <p>
	 * 
	 * @return The SOI name for current model meta data
	 */
	protected String getSoiName() {
		String soiName = null;
		if (this.getMetaData() != null) {
			soiName = this.getMetaData().getSoiName();
		}
		return soiName;
	}

	/**
	 * getSoiVersion.
	 * <p>
	 * This method returns the SOI version for current model meta data. If no
	 * model meta data is found, null is returned.
	 * <p>
	 * 
	 * @return The SOI Version for current model meta data
	 */
	protected String getSoiVersion() {
		String soiVersion = null;
		if (this.getMetaData() != null) {
			soiVersion = this.getMetaData().getSoiVersion();
		}
		return soiVersion;
	}

	/**
	 * getAllPropertyData.
	 * <p>
	 * This method returns all the PropertyData for given model name.
	 * <p>
	 * 
	 * @param modelName
	 *            The model name
	 * @return All the property data with given model name.
	 */
	public HashMap getAllPropertyData(String modelName) {
		HashMap pData;
		if (_modelPropertyData == null) {
			_modelPropertyData = new HashMap();
			// Only the first call builds the data, for its own modelName; later calls for other
			// names find no entry and return null.
			_modelPropertyData = PropertyDataBuilder
					.buildPropertyData(modelName);
			pData = (HashMap) _modelPropertyData.get(modelName);
			// A clone is returned so callers cannot change the cached map; a missing entry on this
			// first call throws NullPointerException.
			return (HashMap) pData.clone();
		}
		if (_modelPropertyData.containsKey(modelName)) {
			pData = (HashMap) _modelPropertyData.get(modelName);
			if (pData != null) {
				return (HashMap) pData.clone();
			}
			return null;
		}
		return null;
	}

	/**
	 * addPropertyData.
	 * <p>
	 * Adds PropertyData object to _outputPropertyData to cache it.
	 * <p>
	 * 
	 * @param data
	 *            {@link PropertyData}
	 */
	protected void addPropertyData(PropertyData data) {
		// A later entry with the same property name replaces the earlier one.
		_outputPropertyData.put(data.getPropertyName(), data);
	}
}
