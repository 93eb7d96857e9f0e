package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UserNavigationPane stores the user's navigation state,
 * such as the visible solution units (SU), the current SU,
 * the link models per SU and the cookie name.
 */
public class UserNavigationPane {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/UserNavigationPane.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * The list keeps insertion order and allows duplicates, since addVisibleSolutionUnit does not
	 * check for existing names.
	 */
	private ArrayList _visibleSolutionUnits = new ArrayList();
	private String _currentSU = null;

    private String _cookieName = null;

    	HashMap _suLinkModels = new HashMap();


	// Adding LinkModels by solution unit
	public void addLinkModel(String suName, LinkModel linkModel){
		// One LinkModel per solution unit name; adding again for the same name replaces the
		// earlier model.
		_suLinkModels.put(suName, linkModel);
	}
	
	// Get LinkModels (all)
	public HashMap getLinkModel(){
		// Returns the live map, not a copy, so changes made by callers also change this pane.
		return _suLinkModels;
	}
	// Get LinkModel of a specific SU
	public LinkModel getLinkModel(String suName){
		return (LinkModel)_suLinkModels.get(suName);
	}

	/**
	* Get the array list of visible solution unit
	*
	* @return ArrayList that contains user's visible solution units
	*/
	public ArrayList getVisibleSolutionUnits()
	{
		return _visibleSolutionUnits;
	}

	/**
	* Add one solution unit into the visible solution unit list
	*
	* @param suName solution unit name
	*/
	public void addVisibleSolutionUnit(String suName)
	{
		_visibleSolutionUnits.add(suName);
	}

	/**
	* Remove all visible solution unit
	*/
	public void clearVisibleSolutionUnits()
	{
		_visibleSolutionUnits.clear();
	}

	/**
	 * Read from the shared navigation tree on each call, not stored per user.
	 */
	public ArrayList getRootElements()
	{
		return com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeManager.instance().getRootElements();
	}

	/**
	* Get the current selected solution unit
	*
	* @return String which represents the current solution name
	*/
	public String getCurrentSU()
	{
		return _currentSU;
	}
    
    public String getCurrentPathString() {
    	// With no current SU, this returns null without asking the navigation tree.
    	if (_currentSU == null) return null;
		return com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeManager.instance().getPath(_currentSU);
    }

	/**
	* Set current solution unit name
	*
	* @param suName Solution unit name;
	*/
	public void setCurrentSU(String suName)
	{
		_currentSU = suName;
	}

	public String getCookieName()
	{
		return _cookieName;
	}

	public void setCookieName(String cookieName)
	{
		_cookieName = cookieName;
	}    
    
}
