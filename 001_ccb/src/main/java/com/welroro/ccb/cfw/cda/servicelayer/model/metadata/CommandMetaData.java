/*
 * Holds the description of one service-layer command: its name, its type, the name of a sublist in
 * its output, and a search-complete property. All four are plain strings, set through the
 * constructor or the setters. GenericModelMetaData stores these objects keyed by type, and
 * CommandMetaDataValidator checks the list property against the command's output parameter list.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

public class CommandMetaData {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/CommandMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * Type values. A model keys its commands by type, so a second command of the same type
	 * replaces the first.
	 */
	public static final String READ = "read";
	public static final String READ_LIST = "readList";
	public static final String WRITE = "write";
	public static final String SEARCH = "search";
	public static final String DELETE = "delete";
	
	private String _name = null;
	private String _type = null;
	/**
	 * When non-null, validation requires a sublist of this name in the command's output parameter
	 * list.
	 */
	private String _listProperty = null;
	private String _searchCompleteProperty = null;
	
	public CommandMetaData(){
	}
	
	public CommandMetaData(String name, String type, String listProperty, String searchCompleteProperty){
		setName(name);
		setType(type);
		setListProperty(listProperty);
		setSearchCompleteProperty(searchCompleteProperty);
	}
	
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name){
		_name = name;
	}
	
	public String getType() {
		return _type;
	}
	
	public void setType(String type){
		_type = type;
	}
	
	
	public String getListProperty() {
		return _listProperty;
	}
	
	public void setListProperty(String listProperty) {
		_listProperty = listProperty;
	}

	/**
	 * @return the searchCompleteProperty
	 */
	public String getSearchCompleteProperty() {
		return _searchCompleteProperty;
	}

	/**
	 * @param searchCompleteProperty the searchCompleteProperty to set
	 */
	public void setSearchCompleteProperty(String searchCompleteProperty) {
		_searchCompleteProperty = searchCompleteProperty;
	}



	
	
	
}
