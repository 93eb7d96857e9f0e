package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

/**
 * Model meta data of type "dataModel", holding the search class names.
 */

public class DefaultModelMetaData extends ModelMetaData {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/DefaultModelMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/** Class name of search criteria object */
	private String _searchCriteriaClass = null;

	/** Class name of search entry object */
	private String _searchEntryClass = null;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            Name of the model
	 * @param id
	 *            id of the model instance
	 * 
	 */
	public DefaultModelMetaData(String name, String id) {
		// The type is always "dataModel" for this class; callers cannot choose another type.
		super(name, id, "dataModel");
	}

	/**
	 * Set search criteria class
	 * 
	 * @param className
	 *            Full class name of search criteria class
	 */
	void setSearchCriteriaClass(String className) {
		// Package-private, so only classes in the metadata package can set the class names; both
		// stay null until set.
		_searchCriteriaClass = className;
	}

	/**
	 * Set search entry class
	 * 
	 * @param className
	 *            Full class name of search entry class
	 */
	void setSearchEntryClass(String className) {
		// May be set independently of the criteria class; neither setter checks that the name
		// denotes a loadable class.
		_searchEntryClass = className;
	}

	/**
	 * Retrieve class name of search criteria
	 * 
	 * @return Search criteria class
	 */
	public String getSearchCriteriaClass() {
		return _searchCriteriaClass;
	}

	/**
	 * Retrieve class name of search entry class
	 * 
	 * @return Search entry class
	 */
	public String getSearchEntryClass() {
		return _searchEntryClass;
	}
}
