package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;

import java.util.Collection;
import java.util.Vector;

/**
 * Used to represent criteria provided by the framework client to the DataService
 * interface.
 */

public class DefaultSearchCriteriaModel extends DataContainer
{
	/**
	 * What string
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultSearchCriteriaModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

	/**
	 * Remains null until setModelName finds a DefaultDataHome; until then getAttributeForProperty
	 * finds no attribute.
	 */
	Vector _inputProperties = null;

	public DefaultSearchCriteriaModel()
	{
		this.setSVLObject(ExchangeFormatFactory.instance().createSVLObject());
	}
	
	
	@Override
	protected String getAttributeForProperty(String propertyName)
	{
	    if (_inputProperties != null && _inputProperties.contains(propertyName))
	        return propertyName;
	    return null;
	}

	
	/**
	 * Called on initialization of the model. Looks up the home for the model.
	 */
	@Override
	public void setModelName(String name)
	{
		super.setModelName( name );
		DataHome home = HomeFactory.instance().getDataHome(name);
		// Other home types leave the input properties and property data as they were.
		if ( home instanceof DefaultDataHome )
		{
			 _inputProperties = ((DefaultDataHome)home).getInputProperties(name);
			 Collection c = ((DefaultDataHome)home).getAllPropertyData(name).values();
			 PropertyData[] propertyData = new PropertyData[c.size()];
			 propertyData = (PropertyData[])c.toArray(propertyData);
			 super.setAllPropertyData( propertyData );
		}
	}

	/**
	 * Setting a property to null removes its attribute.
	 */
	@Override
	public void setPropertyValue( String propertyName, Object value) throws UnsupportedPropertyException
	{
		
		// Setting a property to null removes the attribute, so it is absent rather than stored as
		// null.
		if ( value != null )
		{
			super.setPropertyValue( propertyName, value);
		}
		else
		{
			getSVLObject().removeAttribute( propertyName);
		}
	}
}
