/*
 * Describes one data model: its name, type, model path, ordered key properties, reference
 * property, and SOI name and version. It also keeps lookup tables for commands by type, referenced
 * models by property, property-name mappings per referenced model, alternate property names and
 * nested inner models. Setters and add methods are package-private, so only code in this package
 * fills an instance, while the public getters serve readers. Referenced models are stored by name
 * and resolved on demand through ModelMetaDataRepository. The getAll methods hand out the live
 * maps, so changes made through them alter this object.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class GenericModelMetaData {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/GenericModelMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	private String _name = null; 
	private String _type = null;
	private String _modelClass = null;
	/**
	 * Kept in insertion order; the first entry added is the one getKeyProperty returns.
	 */
	private Vector _keyProperties = new Vector();
	private String _referenceProperty = null;
	//HashMap<String, CommandMetaData>
	private HashMap _command = new HashMap(); 
	//HashMap<String, String<modelName>>
	private HashMap _referencedModel = new HashMap();
	//HashMap<String<propertyName>,String<alternateName>>
	private HashMap _alternatePropertyName = new HashMap();
	//HashMap<String, HashMap<String, String>>
	private HashMap _propertyMappingForReferenceModels = new HashMap();
	private String _soiVersion = null;
	private String _soiName = null;
	//HashMap<String<modelName>,InnerModelMetaData>
	private HashMap _innerModel = new HashMap();
	//HashMap<String<propertyName>,String<modelName>>
	private HashMap _innerModelProperty = new HashMap();
	//HashMap<String<modelName>,String<propertyName>>
	private HashMap _innerModelAttribute = new HashMap();

	public static final String READONLY = "readonly";
	public static final String EDITABLE = "dataModel";
	
	public GenericModelMetaData(String name, String referenceProperty, String type) {
		setName(name);
		setType(type);
		setReferenceProperty(referenceProperty);
	}
	
	
	public String getName() {
		return _name;
	}
	
	void setName(String name) {
		_name = name;
	}
	
	public String getType(){
		return _type;
	}
	
	void setType(String type){
		_type = type;
	}
	
	public String getModelPath(){
		return _modelClass;
	}
	
	void setModelPath(String modelPath){
		_modelClass = modelPath;
	}
	
	/**
	 * Returns the first key added, or null when there are none.
	 */
	public String getKeyProperty(){
		if (_keyProperties.size() == 0){
			return null;
		}
		
		return (String)_keyProperties.get(0);
	}
	
	/**
	 * Copies the keys into a new array, so changing the array does not change the stored keys.
	 */
	public String[] getKeyProperties() {
		String[] keyProp = new String[_keyProperties.size()];
		for (int i = 0; i < keyProp.length; i++){
			keyProp[i] = (String) _keyProperties.elementAt(i);
		}
		return keyProp;
	}
	
	void addKeyProperty(String keyProperty){
		_keyProperties.add(keyProperty);
	}
	
	public String getReferenceProperty(){
		return _referenceProperty;
	}
	
	void setReferenceProperty(String referenceProperty){
		_referenceProperty = referenceProperty;
	}
	
	public boolean isReferencedModel(String propertyName){
		return _referencedModel.containsKey(propertyName);
	}

	/**
	 * Only the model name is stored, and the metadata object is looked up in
	 * ModelMetaDataRepository on each call. Returns null when the property has no entry.
	 */
	public GenericModelMetaData getReferencedModel(String propertyName){
		String modelName = (String)_referencedModel.get(propertyName);
		
		if (modelName != null){
			return ModelMetaDataRepository.instance().getModelMetaData(modelName);
		}
		
		return null;
	}
	
	/**
	 * Looks up the second argument in the inner map that addReferenceModelPropertyMapping filled
	 * for the named referenced model. Returns null when either the model or the name has no entry.
	 */
	public String getReferencedModelPropertyMapping(String referenceModelName, String submodelPropertyName){
		String propertyName = null;
		
		HashMap attributeMap =  (HashMap)_propertyMappingForReferenceModels.get(referenceModelName);
		 
		if (attributeMap != null ) {
			propertyName = (String) attributeMap.get(submodelPropertyName);
		}
		
		return propertyName;
	}
	
	/**
	 * Returns the live inner map for the referenced model, or null when none was added.
	 */
	public HashMap getReferencedModelAllPropertyMapping(String referenceModelName){
		HashMap attributeNames = null;
		
		HashMap attributeMap =  (HashMap)_propertyMappingForReferenceModels.get(referenceModelName);
		
		if (attributeMap != null ) {
			attributeNames = attributeMap;
		}

		return attributeNames;		
	}
	
	public HashMap getAllReferencedModel(){
		return _referencedModel;
	}
	
	void addReferencedModel(String propertyName, String referenceModelName){
		_referencedModel.put(propertyName, referenceModelName);
	}

	/**
	 * Inner maps are created lazily, one per referenced model. Each is keyed by propertyName with
	 * submodelPropertyName as the value, and a repeated propertyName overwrites the earlier
	 * mapping.
	 */
	void addReferenceModelPropertyMapping(String referenceModelName, String submodelPropertyName, String propertyName){
		HashMap propertyMap =  (HashMap)_propertyMappingForReferenceModels.get(referenceModelName);
		 
		if (propertyMap == null ) {
			// create only small HashMaps
			propertyMap = new java.util.HashMap(2);
			_propertyMappingForReferenceModels.put(referenceModelName, propertyMap);
		}
		propertyMap.put(propertyName, submodelPropertyName);
	}

	public boolean isAlternatePropertyName(String propertyName){
		return _alternatePropertyName.containsKey(propertyName);
	}

	public String getAlternatePropertyName(String propertyName){
		return (String)_alternatePropertyName.get(propertyName);
	}
	
	public HashMap getAllAlternatePropertyName(){
		return _alternatePropertyName;
	}
	
	void addAlternatePropertyName(String propertyName, String alternatePropertyName){
		_alternatePropertyName.put(propertyName, alternatePropertyName);
	}
	
	void addInnerModel(String modelName,InnerModelMetaData inner) {
		_innerModel.put(modelName,inner);
	}
	
	public InnerModelMetaData getInnerModel(String modelName) {
		return (InnerModelMetaData) _innerModel.get(modelName);
	}
	
	/**
	 * Walks a path whose parts are separated by "$", skipping a leading part that equals this
	 * model's name. On a model named Order, "Order$items$price" fetches inner model items here and
	 * then price inside it. A path of just "Order" yields null, and so does any missing step. A
	 * path with no parts makes nextToken throw NoSuchElementException.
	 */
	public InnerModelMetaData getSubInnerModel(String inner) {
		StringTokenizer st = new StringTokenizer(inner,"$");
		String modelName = st.nextToken();
		if (modelName.equals(this.getName())) {
			if (!st.hasMoreElements()) {
				return null; // no model found
			} else {
				modelName = st.nextToken();
			}
		}
		InnerModelMetaData in = getInnerModel(modelName);
		while (st.hasMoreTokens() && (in != null)) {
			in = in.getInnerModel(st.nextToken());
		}
		return in;
	}
	
	/**
	 * Array order follows HashMap iteration order, which is not fixed.
	 */
	public InnerModelMetaData[] getAllInnerModels() {
		InnerModelMetaData[] modules = new InnerModelMetaData[_innerModel.size()];
		Iterator i = _innerModel.values().iterator();
		int j = 0;
		while (i.hasNext()) {
			modules[j] = (InnerModelMetaData)i.next();
			j++;
		}
		return modules;
	}
	
	public boolean isInnerModel(String name) {
		return _innerModel.containsKey(name);
	}
	
	public String getInnerModelAttribute(String model) {
		return (String)_innerModelAttribute.get(model);
	}
	
	public String getInnerModelName(String attribute) {
		return (String)_innerModelProperty.get(attribute);
	}
	
	/**
	 * Registers the pair in both directions, so getInnerModelName(attribute) returns modelName and
	 * getInnerModelAttribute(modelName) returns attribute. Reusing an attribute or a model name
	 * with a new partner leaves the old reverse entry in place.
	 */
	void addInnerModelProperty(String modelName, String attribute) {
		_innerModelProperty.put(attribute,modelName);
		_innerModelAttribute.put(modelName, attribute);
	}
	
	public CommandMetaData getCommand(String type){
		
		if (_command.containsKey(type)){
			return (CommandMetaData)_command.get(type);
		}
		
		return null;
	}
	
	public HashMap getAllCommand() {
		return _command;
	}
	
	/**
	 * A null command throws NullPointerException from getType().
	 */
	void addCommand(CommandMetaData command){
		_command.put(command.getType(), command);
	}
	
	/**
	 * Same lookup as getCommand, but returns only the name. Returns null when no command of this
	 * type is registered.
	 */
	public String getCommandName(String type){
		if (_command.containsKey(type)){
			CommandMetaData comRef = (CommandMetaData)_command.get(type);
			return comRef.getName();
		}
		return null;
	}
	
	public String getSoiVersion() {
		return _soiVersion;
	}
	
	void setSoiVersion (String soiVersion){
		_soiVersion = soiVersion;
	}
	
	public String getSoiName() {
		return _soiName;
	}
	
	void setSoiName (String soiName){
		_soiName = soiName;
	}
}
