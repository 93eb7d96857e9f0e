package com.welroro.ccb.cfw.cda.session;

/**
 * Read access to the properties of a model and their descriptions.
 * 
 */
public interface ReadModel {
	/**
	 * Version tag string; it has no effect on behaviour.
	 */
	public static final String WHAT_ID =
 		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ReadModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

	/**
	 * Gets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @return Value of the requested property.
	 * @exception UnsupportedPropertyException
	 */
	public Object getPropertyValue(String propertyName) throws UnsupportedPropertyException;

	/**
	 * Gets the entity data of a property.
	 *
	 * @param propertyName Name of the property.
	 * @return Entity data of the requested property.
	 * @exception UnsupportedPropertyException
	 */
	public PropertyData getPropertyData(String propertyName) throws UnsupportedPropertyException;

	/**
	 * Gets the entity data of all properties.
	 *
	 * @return Entity data of all properties.
	 */
	public PropertyData[] getAllPropertyData();

	/**
	 * Returns the model name of the model.
	 *
	 * @return the model name of the read model as string
	 */
	String getModelName();
}
