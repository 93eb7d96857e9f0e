package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.InnerModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Used to represent data returned to framework clients through the DataService
 * interface.
 */

public class DefaultReadOnlyModel extends ReadOnlyData implements Identifiable,
		Comparable
{
	/**
	 * What string
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultReadOnlyModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
	/** specifies the type of the model */
	private String _modelName = null;
	/**
	 * Stays null until setModelName runs initializeModel; getIdentifier dereferences it, so it
	 * needs a model name first.
	 */
	private ReadOnlyHome _home = null;
	/**
	 * Maps an inner model name to a Vector of inner models, filled in the order addInnerModel is
	 * called.
	 */
	private HashMap _innerModelsForType = new HashMap();
	private Identifier _identifier = null;
	private GenericModelMetaData _metaData = null;
	/**
	 * Zero means not yet computed; hashCode recomputes whenever the computed value is itself zero.
	 */
	private volatile int hashCode = 0;

	/**
	 * Returns name of the model
	 */
	@Override
	public String getModelName()
	{
		return _modelName;
	}

	/**
	 * Set the name of the model. based on this name the instance of the Home,
	 * metadata is looked up.
	 * 
	 * This method must not be called by the client. Model names should be
	 * controlled by the framework
	 */
	@Override
	public void setModelName(String modelName)
	{
		_modelName = modelName;
		// Order matters: initializeModel reads getModelName, so the name must be stored first.
		initializeModel();
	}

	/**
	 * Copies the key property values of <code>model</code> into this model,
	 * using the key properties of the metadata registered under
	 * <code>propertyName</code>.
	 * 
	 * @param propertyName
	 *            - Name of the metadata to look up
	 * @param model
	 *            - Model providing the key property values
	 */
	protected void setPropertyValueAsModel(String propertyName, ReadModel model)
	{
		// Goes through this model's setPropertyValue, which here always throws
		// UnsupportedPropertyException, so any non-empty key list fails on its first key.
		String[] keyNames = ((ModelMetaData) ModelMetaDataRepository.instance()
				.getModelMetaData(propertyName)).getKeyProperties();
		for (int i = 0; i < keyNames.length; i++)
		{
			setPropertyValue(keyNames[i], model.getPropertyValue(keyNames[i]));
		}
	}

	/**
	 * Called on initialization of the model. Looks up the home for the model and
	 * the metadata for the model from the repository. Uses the MetaData to
	 * set the renderer property ( @see getAttributeForProperty ).
	 */
	public void initializeModel()
	{
		_home = HomeFactory.instance().getReadOnlyHome(getModelName());
		_metaData = ModelMetaDataRepository.instance().getModelMetaData(
				getModelName());
		// The renderer property is only set when the metadata names a reference property, and it
		// is set under its alternate name.
		if (_metaData.getReferenceProperty() != null)
		{
			this.setRendererProperty(
					convertProperty(_metaData.getReferenceProperty() ) );
		}
	}

	/**
	 * Adds a model instance to the array of inner models. The inner model must
	 * be associated with the current model through a joined relationshsip. Also,
	 * the property at the inner side must be in the grouping metadata for the
	 * model.
	 */
	protected void addInnerModel(ReadModel model)
	{
		// Lists are keyed by the inner model's own name, which getAllInnerModel expects to be of
		// the form modelName$type.
		String modelName = model.getModelName();
		Vector modelsforType = (Vector) _innerModelsForType.get(modelName);
		if (modelsforType == null)
		{
			modelsforType = new Vector();
			_innerModelsForType.put(modelName, modelsforType);
		}
		modelsforType.add(model);
	}

	/**
	 * Returns the array of instances of the inner model related to this model.
	 */
	protected ReadModel[] getAllInnerModel(String type)
	{
		// For model "A" and type "B" the lookup key is "A$B", and the same string names the typed
		// array to create.
		StringBuffer mName = new StringBuffer();
		mName.append(getModelName());
		mName.append("$");
		mName.append(type);
		Vector modelsforType = (Vector) _innerModelsForType.get(mName
				.toString());
		if (modelsforType != null)
		{
			ReadModel[] models = (ReadModel[]) modelsforType
					.toArray(ModelFactory.instance().createReadModelArray(
							mName.toString(), modelsforType.size()));
			return models;
		}
		// Returns null rather than an empty array when no inner models of this type were added.
		return null;
	}

	/**
	 * Initialize the model based on the input SVLObject. This is the
	 * implementation of the DataSerializable interface.
	 */
	@Override
	public void initializeFromSVLObject(SVLObject svlobject)
	{
		// The SVL object must be set first: the parent values copied into each group below are
		// read from it.
		setSVLObject(svlobject);
		// process groups
		InnerModelMetaData[] inMetaDatas = _metaData.getAllInnerModels();
		for (int i = 0; i < inMetaDatas.length; i++)
		{
			InnerModelMetaData imetaData = inMetaDatas[i];
			String groupCollectionName = imetaData.getListProperty();
			SVLObjectList svlObjectList;
			try
			{
				svlObjectList = svlobject
						.getSVLObjectList(groupCollectionName);
				if (svlObjectList != null)
				{
					// Parent key properties and other parent properties are merged; on a duplicate
					// name the parentProperties mapping wins.
					Map propToInnerPropMap = new HashMap(imetaData
							.getParentKeyProperties());
					propToInnerPropMap.putAll(imetaData.getParentProperties());
					Set propNameSet = propToInnerPropMap.keySet();
					String groupName = imetaData.getName();
					for (int j = 0; j < svlObjectList.size(); j++)
					{

						ReadModel innerModel = ModelFactory
								.instance().createReadModel(groupName);
						SVLObject svlObjForGroup = svlObjectList.get(j);
						Iterator iter = propNameSet.iterator();
						while (iter.hasNext())
						{
							String propertyName = (String) iter.next();
							Object propVal = this.getPropertyValue(propertyName);
							// Null parent values are skipped, so the inner object keeps whatever
							// it already holds for that attribute.
							if (propVal != null)
							{
								svlObjForGroup.setValue((String) propToInnerPropMap
										.get(propertyName),
										propVal);
							}
						}
						// Inner models that are not ReadOnlyData are still added, just without
						// initialization from their SVL object.
						if (innerModel instanceof ReadOnlyData)
						{
							((ReadOnlyData) innerModel)
									.initializeFromSVLObject(svlObjForGroup);
						}
						this.addInnerModel(innerModel);
					}
				}
			}
			catch (InvalidParameterTypeException e)
			{
				// A bad list type skips only this inner model group; the remaining groups are
				// still processed.
				Log.CFWLogger.log(Level.WARNING, "Invalid parameter type", e);
			}
		}
	}

	/**
	 * A property is settable only if listed in the input properties of the holder for this model
	 * name.
	 */
	protected boolean validateSetProperty(String propertyName)
	{
		// Check if the property exists in the model's inputProperties
		if (ModelPropertiesHolder.instance(_modelName).getInputProperties()
				        .contains(propertyName))
			return true;
		// Fail validation if it does not otherwise
		return false;

	}

	/**
	 * A property is readable only if it appears in the output properties for this model name.
	 */
	protected boolean validateGetProperty(String propertyName)
	{
		if (ModelPropertiesHolder.instance(_modelName).getOutputProperties(
				        getModelName()).contains(propertyName))
			return true;

		return false;

	}

	/**
	 * Converts the property name to conform to the underlying property
	 * alternate naming convention.
	 */
	public String convertProperty(String propertyName)
	{
		String alternatePropName = _metaData
				        .getAlternatePropertyName(propertyName);
		// Names without an alternate are returned unchanged.
		return alternatePropName == null ? propertyName : alternatePropName;
	}

	/**
	 * Builds the referenced model's identifier from this model's mapped property values, leaving
	 * out keys whose value is null.
	 */
	protected ReadModel getReferencedModel(String propertyName)
	{
		if (getMetaData().isReferencedModel(propertyName))
		{
			GenericModelMetaData refMetaData = getMetaData()
					        .getReferencedModel(propertyName);
			String[] keyNames = refMetaData.getKeyProperties();
			HashMap identifierMap = new HashMap();
			for (int i = 0; i < keyNames.length; i++)
			{
				String keyPropertyName = keyNames[i];

				Object keyPropertyValue = this.getPropertyValue(getMetaData()
						        .getReferencedModelPropertyMapping(
								        propertyName, keyPropertyName) );

				if (keyPropertyValue != null)
				{
					identifierMap.put(keyPropertyName, keyPropertyValue);
				}
			}
			String modelName = refMetaData.getName();
			if (refMetaData.getType().equals("readonly"))
			{
				try
				{
					ReadOnlyHome refHome = HomeFactory.instance()
							.getReadOnlyHome(refMetaData.getName());

					// A missing home yields null, not an exception.
					if (refHome == null)
						return null;

					IdentifierFactory idFactory = refHome
							.getIdentifierFactory(modelName);
					Identifier id = idFactory.createIdentifier(identifierMap);
					return refHome.get(id);
				}
				catch (InvalidHomeException e)
				{
					// After an invalid home is logged, control falls through and null is returned.
					Log.CFWLogger.log(Level.SEVERE, "Invalid home", e);
				}
			}
			// Only read-only referenced models are supported.
			else
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the value of property <code>propertyName</code>.
	 */
	@Override
	public Object getPropertyValue(String propertyName)
			        throws UnsupportedPropertyException
	{
		// Validation and lookup use the converted name, so callers may pass either form.
		propertyName = convertProperty(propertyName);
		Object value = null;
		if (!validateGetProperty(propertyName))
		{

			// Properties that are not plain outputs are resolved as a referenced model or an array
			// of inner models before being rejected.
			if (_metaData.isReferencedModel(propertyName))
				return getReferencedModel(propertyName);
			else if (_metaData.isInnerModel(propertyName))
				return getAllInnerModel(propertyName);
			else
				throw new UnsupportedPropertyException(this, propertyName);
		}

		value = super.getPropertyValue(propertyName);
		return value;
	}

	/**
	 * Returns the property data for the property <code>propertyName</code>
	 */
	public PropertyData getPropertyData(String propertyName)
			        throws UnsupportedPropertyException
	{
		return ModelPropertiesHolder
				        .instance(_modelName).getOutputPropertyData(propertyName);
	}

	/**
	 * Provided for the need to set fields/properties for the model
	 */
	public void addPropertyData(PropertyData property)
	{
		ModelPropertiesHolder.instance(_modelName).addPropertyData(property);  
	}

	/**
	 * Not implemented; always returns null.
	 */
	public PropertyData[] getAllPropertyData()
	{
		return null;
	}

	/**
	 * Not supported; always throws UnsupportedPropertyException.
	 */
	@Override
	public void setPropertyValue(String propertyName, Object value)
			        throws UnsupportedPropertyException
	{
		throw new UnsupportedPropertyException(this, propertyName);
	}

	/**
	 * Creates and returns the complete identifier for the object.
	 */
	public Identifier getIdentifier()
	{
		// Computed once and cached; later changes to key values do not alter the identifier.
		if (_identifier == null)
		{
			IdentifierFactory idFactory = _home
					.getIdentifierFactory(getModelName());
			if (idFactory != null)
				_identifier = idFactory.createIdentifier(getKeyIdentifier() );
			// if id factory is not present assume complete name
			else
				_identifier = getModelIdentifier();
		}
		return _identifier;
	}

	/**
	 * Gets and returns the identifier part for the object
	 */
	protected HashMap getKeyIdentifier()
	{
		// Each key maps to its current value, which may be null.
		String[] keyIdProperties = _metaData.getKeyProperties();
		HashMap identifierMap = new HashMap();
		for (int i = 0; i < keyIdProperties.length; i++)
		{
			identifierMap.put(keyIdProperties[i], getPropertyValue( keyIdProperties[i] ) );
		}
		return identifierMap;
	}

	@Override
	protected String getAttributeForProperty(String propertyName)
	{
		String alternatePropertyName = convertProperty(propertyName);
		Vector props = ModelPropertiesHolder.instance(_modelName)
		        .getOutputProperties(getModelName());

		// A property absent from the output list maps to no attribute, and null is returned.
		if (props == null || !props.contains(alternatePropertyName))
			return null;
		// Here using alternate name.
		return alternatePropertyName;
	}

	protected GenericModelMetaData getMetaData()
	{
		return _metaData;
	}

	@Override
	public boolean equals(Object other)
	{
		// Models are equal only when both carry an SVL object and both have non-null identifiers
		// that are equal.
		if ( other == null )
		{
			return false;
		}
		if (this == other)
		{
			return true;
		}
		if (!(other instanceof DefaultReadOnlyModel))
		{
			return false;
		}
		else if (((DefaultReadOnlyModel) other).getSVLObject() == null
		        || this.getSVLObject() == null)
		{
			return false;
		}
		else
		{
			Identifier otherIdentifier = ((DefaultReadOnlyModel) other)
					.getIdentifier();
			Identifier thisIdentifier = this.getIdentifier();
			if (otherIdentifier != null && thisIdentifier != null)
			{
				return thisIdentifier.equals(otherIdentifier);
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Returns hash code for this element. The value is computed once and
	 * cached.
	 * 
	 * @return The overall hash code for this object.
	 */
	@Override
	public int hashCode()
	{
		// A local copy is used so the check and the return value come from a single read of the
		// field.
		int h = hashCode; // Reading and writing hashCode is atomic
		if (0 == h)
		{
			h = 17;
			// Without an SVL object or identifier the hash stays 17, which agrees with equals
			// always returning false in that case.
			if ( null != getSVLObject() && ( null != getIdentifier() ) )
			{
				h = 37 * h + getIdentifier().hashCode();
			}
			hashCode = h; // Reading and writing hashCode is atomic
		}
		return h;
	}

	@Override
	public String toString()
	{

		// A model with a reference property is shown by that property's value, or as "" if the
		// value is null.
		String referenceProperty = this.getMetaData().getReferenceProperty();
		if (referenceProperty != null)
		{
			if (getPropertyValue(referenceProperty) != null)
				return getPropertyValue(referenceProperty).toString();
			else
				return "";
		}
		return super.toString();
	}

	/**
	 * Provides the implementation of the Comparable interface For framework
	 * models, it uses the toString method to produce a String for comparision.
	 * It throws an exception if the other element is not a Framework model.
	 */
	public int compareTo(Object o)
	{
		// Non-models, null included, are rejected; a null argument makes the log call throw
		// NullPointerException before the ClassCastException.
		if (!(o instanceof DefaultReadOnlyModel))
		{
			Log.CFWLogger.log(Level.WARNING, "DefaultReadOnlyModel.compare()."
					+ " Object to be compared: " + o.toString());
			throw new ClassCastException(
					"A ReadOnlyModel expected for comparision");
		}
		else
		{
			String toCompare = "";
			if (o != null)
			{
				toCompare = o.toString();
			}
			// Ordering is by display string, so models whose strings match compare as 0 even when
			// equals is false.
			return toString().compareTo(toCompare);
		}
	}
}
