/*
 * Extends model metadata for a model nested inside another, adding the list property, the parent
 * model name and mappings from parent properties to this model's properties. From the
 * "$"-separated model name, the constructor keeps the last part as the property name. Setting the
 * parent also derives the root, which is the parent's first part.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import java.util.HashMap;
import java.util.Map;

public class InnerModelMetaData extends GenericModelMetaData{
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/InnerModelMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	private String _listProperty = null;
	private String _modelParentName = null; 
	private String _modelRootName = null;
	private String _modelPropertyName = null;
	//HashMap<String<parentProperty>,String<keyProperty>>
	private HashMap _parentKeyProperties = new HashMap();
	//HashMap<String<parentProperty>,String<property>>
	private HashMap _parentProperties = new HashMap();
	public static final String MODEL_NAME_SEPARATOR = "$";
		
	public InnerModelMetaData (String modelName, String referenceProperty, String listProperty, String parentName, String type){
		super(modelName, referenceProperty, type);
		setListProperty(listProperty);
		setModelMetaDataParent(parentName);
		// For "Order$items" the property name becomes "items". With no "$", or with one only at
		// index 0, the whole name is kept.
		int propertyPosition = modelName.lastIndexOf(MODEL_NAME_SEPARATOR);
		if (propertyPosition > 0) {
			_modelPropertyName = modelName.substring(propertyPosition+MODEL_NAME_SEPARATOR.length(),modelName.length());
		} else {
			_modelPropertyName = modelName;
		}
	}
		
	void setListProperty(String listProperty){
		_listProperty = listProperty;
	}
		
	public String getListProperty() {
		return _listProperty;};
		
	void setModelMetaDataParent(String parent) {
		_modelParentName = parent;
		// A null parent throws NullPointerException here; a parent of "Order$items" gives the root
		// "Order".
		int rootPosition = _modelParentName.indexOf(MODEL_NAME_SEPARATOR);
		if (rootPosition > 0) {
			_modelRootName = _modelParentName.substring(0,rootPosition);
		} else {
			_modelRootName = _modelParentName;
		}
	}
		
	public String getModelMetaDataParent() {
		return _modelParentName;
	}
		
	public String getModelPropertyName() {
		return _modelPropertyName;
	};
		
	/**
	 * Besides the parent-to-key mapping, the key joins the inherited key list, so getKeyProperty
	 * and getKeyProperties include it.
	 */
	void addParentKeyProperty(String keyProperty, String parentProperty) {
		_parentKeyProperties.put(parentProperty, keyProperty);
		addKeyProperty(keyProperty);
	};
		
	/**
	 * Returns the live map, keyed by parent property.
	 */
	public Map getParentKeyProperties() {
		return _parentKeyProperties;
	}
		
	void addParentProperty(String property, String parentProperty) {
		_parentProperties.put(parentProperty,property);
	};
		
	public Map getParentProperties() {
		return _parentProperties;
	};
	
}
