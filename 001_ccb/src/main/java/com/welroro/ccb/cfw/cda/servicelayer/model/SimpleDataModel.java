package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;

/**
 * <b>General purpose implementation of <code>DataModel</code>-Interface for use in the frontend.</b><br/><br/>
 * 
 * <code>SimpleDataModel</code> implements the <code>DataModel</code>-Interface in a simple way. Fore
 * this container types, the <code>SimpleDataModel</code> provides a "schemaless storage" for
 * the attributes. <br/>
 * The main difference compared to most other generated <code>DataModel</code>-implementations is that
 * model property attributes do not enforce additional requirements from the model's property configuration 
 * for assigning new values to the attributes.
 * <br/>
 * Therefore <code>SimpleDataModel</code> instances follow the rules for attributes that are defined for the 
 * EXC_DataContainer use case, while other <code>DataModel</code> implementations usually obey the rules 
 * related to the EXC_ServerSideReadModel.
 * <ul>
 *  <li>Model property attributes of <code>SimpleDataModel</code> instances are not checked for read-only state, e.g.
 *      assigning new values to model property gets possible independent of the state of the ProperiesEnum value.
 *  <li>Accessing property attributes which have NOT yet been configured will cause a PropertyData to be created and stored.
 *      In contrast, for ordinary <code>DataModel</code>-objects garded property access occours.
 *  <li>Using the <code>SimpleDataModel</code> does not require the attribute to be enumerated. Also, the additional
 *      steps in manually create a <code>PropertyData</code> instance can be skipped.
 * </ul>
 * Main use case: Generic and CDA unrelated usage of <code>SimpleDataModel</code> for implementing own
 * functionality on top of the CDA (e.g. implementing a simple tree application)
 */
public class SimpleDataModel extends DataContainer {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/SimpleDataModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Own identifier that allows reading the instance via the Front channel
	 */
	protected Identifier _id;
	
	/**
	 * Plain SimpleDataModel with neither property data configuration nor Identifier
	 */
	public SimpleDataModel() 
	{
		// The identifier is cast so the call resolves to the (Identifier, PropertyData[])
		// constructor and not to the String one.
		this((Identifier)null, null);
	}
	
	/**
	 * SimpleDataModel with not Identifier and a setup of properties.
	 * @param properties Property configuration
	 */
	public SimpleDataModel( PropertyData[] properties) 
	{
		this((Identifier)null, properties);
	}
	
	/**
	 * SimpleDataModel with a model identifier built from the given name and a setup of properties
	 * @param propertyName Name used for the model identifier
	 * @param properties Property configuration
	 */
	public SimpleDataModel( String propertyName, 
							PropertyData[] properties) 
	{
		this((Identifier)new ModelIdentifier(propertyName), properties);
	}
	
	/**
	 * SimpleDataModel with Identifier and a setup of properties
	 * @param id	Identifier for the model instance
	 * @param properties Property configuration
	 */
	public SimpleDataModel( Identifier id, 
							PropertyData[] properties) 
	{
		// The identifier's type name becomes the model name. With no identifier, the model name is
		// left unset here.
		_id = id;
		
		if (_id != null) {
			setModelName(_id.getTypename());
		}	
		
		if (properties != null) {
			for(int i=0;i<properties.length;i++) {
				setPropertyData(properties[i]);
			}
		}
		
		// Every constructor ends with a fresh, empty exchange object, so values are stored there
		// and not in any shared one.
		setSVLObject(ExchangeFormatFactory.instance().createSVLObject());
	}
	
 	/**
 	 * Plain SimpleDataModel with Identifier
 	 * @param id	Identifier for the model instance
 	 */
	public SimpleDataModel( Identifier id) 
	{
		_id = id;

		if (_id != null) {
			setModelName(_id.getTypename());
		}	
		
		setSVLObject(ExchangeFormatFactory.instance().createSVLObject());
	}


    /**
     * @param propertyName
     * @param value
     * @throws UnsupportedPropertyException
     *
	 */
	public void setPropertyValue(String propertyName, Object value) throws UnsupportedPropertyException 
	{
		// Unknown properties are created on first write. The value's class is used as the type,
		// and Object is used when the value is null. The later writes then check against that
		// first type.
		if (!hasPropertyData(propertyName)) {
			setPropertyData(
				 new PropertyData(propertyName, 
					(value!=null)?value.getClass():Object.class, 
					false, 
					true,
					true));			
		}
		super.setPropertyValue(propertyName, value);
	}
  
	/**
	 * (non-Javadoc)
	 * @see Identifiable#getIdentifier()
	 */
	public Identifier getIdentifier() 
	{
		// When no identifier was given, one is created lazily from the runtime class name, so all
		// such instances of one class share a type name.
		if (_id == null) {
			_id = new ModelIdentifier(this.getClass().getName());
		}

		return _id;
	}
	
	/**
	 * Property names are used as attribute names without change.
	 */
	protected String getAttributeForProperty(String property)
	{
		return property;
	}

}
