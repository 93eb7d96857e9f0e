/*
 * Checks that properties mapped onto a referenced model name key properties of that model, using
 * models already registered in ModelMetaDataRepository and logging a warning for each failure.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.util.HashMap;

public class ModelMetaDataValidator {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/ModelMetaDataValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * True only when refModelName is registered and mappedPropertyName equals one of its key
	 * properties; an unknown model or a property that is not a key gives false.
	 */
	public static boolean validateReferencedMappedProperty(String refModelName, String mappedPropertyName){
		GenericModelMetaData refModelMetaData = ModelMetaDataRepository.instance().getModelMetaData(refModelName);
		if (refModelMetaData == null) {
		   	if(Log.CFWLogger.isLoggable(java.util.logging.Level.WARNING))
		   		Log.CFWLogger.warning("Referenced model does not exist: " + refModelName);
			return false;
		}
		String[] keyProperties = refModelMetaData.getKeyProperties();
		for(int i = 0; i < keyProperties.length; i++){
			if(keyProperties[i].equals(mappedPropertyName)){
				return true;
			}
		}
		if(Log.CFWLogger.isLoggable(java.util.logging.Level.WARNING))
	   		Log.CFWLogger.warning("Refereced model: " + refModelName + " does not contain: " 
	   		                      + mappedPropertyName + " mapped property.");
		return false;
	}
	/**
	 * Checks the keys of mappedProperties, not its values, and stops at the first failure; an
	 * empty map gives true.
	 */
	public static boolean validateReferencedModel(String refModelName, HashMap mappedProperties){
		Object[] keys = mappedProperties.keySet().toArray();
		for(int i = 0; i < keys.length; i++){
			if(!validateReferencedMappedProperty(refModelName,keys[i].toString())){
				return false;
			}
		}
		return true;
	}
}
