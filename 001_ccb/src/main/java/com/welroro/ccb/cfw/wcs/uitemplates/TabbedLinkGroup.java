package com.welroro.ccb.cfw.wcs.uitemplates;

import javax.servlet.http.HttpServletRequest;

/**
 * This class implements a group of tabs for a tabbed view.
 */
public class TabbedLinkGroup {

    /**
     *  @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TabbedLinkGroup.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID =
     "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TabbedLinkGroup.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constant used to find the parameter identifying the selected index for a
     * tabbed link group.
     */
    public static final String TABINDEX = "Tabindex";

    /**
     * The selected index (0 means the first link is selected)
     */
    private int _selected = 0;

    /**
     * The resourcebundle keys for each link in the tab
     */
    private String[] _resourceBundleKeys = new String[0];

    /**
     * The name of this TabbedLinkGroup. Used to find the selected index.
     */
    private String _name = "";

    
    /**
     * @param resourceBundleKeys
     */
    public TabbedLinkGroup(String[] resourceBundleKeys) {
        super();
        this._resourceBundleKeys = resourceBundleKeys;
    }

    /**
     * @param indx
     */
    public void setSelected(int indx) {
        this._selected = indx;
    }

    /**
     * @return
     */
    public int getSelected() {
        return _selected;
    }

    /**
     * @param bundleKeys
     */
    public void setResourceBundleKeys(String[] bundleKeys) {
        this._resourceBundleKeys = bundleKeys;
    }

    /**
     * @return
     */
    public String[] getResourceBundleKeys() {
        return _resourceBundleKeys;
    }

	/**
	 * @return the submitLink
	 */
    private boolean _submitLink= false;
	public boolean isSubmitLink() {
		return _submitLink;
	}
	
	/**
	 * Used to indicate that this TabbedLinkGroup triggers a submit of the current form
	 * (buttons will be disabled by the template)  
	 * @param submitLink the submitLink to set
	 */
	public void setSubmitLink(boolean submitLink) {
		_submitLink = submitLink;
	}
	
 

	
	/**
	 * Gets the name.
	 * @return Returns a String
	 */
	public String getName() {
		return _name;
	}
	
	
	
	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this._name = name;
	}
	
	
	
	/**
	 * @param req
	 * @param pos
	 * @return
	 */
	public boolean isTabSelected(HttpServletRequest req, int pos) {
		// An empty or missing value means no tab is selected; a value that is not a number makes
		// parseInt throw NumberFormatException.
		String selectedTabIndex = getSelectedTabIndexFromForm(req);
		
		if ( selectedTabIndex != null && ! "".equals(selectedTabIndex)) {
			if ( pos == Integer.parseInt(selectedTabIndex)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param req
	 * @param tabId
	 */
	public boolean isTabSelected(HttpServletRequest req, String tabId)
	{
		// Compares the key at the selected index with tabId; a missing or non-numeric value gives
		// false.
		String selectedTabIndex = getSelectedTabIndexFromForm(req);
		try {
			int tabIndex = Integer.parseInt(selectedTabIndex);
			// An index outside the key array throws ArrayIndexOutOfBoundsException.
			if (!_resourceBundleKeys[tabIndex].equals(tabId)) return false;
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	
	/**
	 * Returns the Selected Tab index from the Template Form to which this Tab is 
	 * attached.
	 * 
	 * @param req
	 * @return
	 */
	public String getSelectedTabIndexFromForm(HttpServletRequest req) {
		// Tries the name followed by "Tabindex" first, then "TAB_INDEX_" followed by the name;
		// returns null when neither is present.
		String selectedValue = req.getParameter(getName() + TABINDEX);
		if(null == selectedValue) {
			selectedValue = req.getParameter("TAB_INDEX_" + getName());
		}
		return selectedValue;
	}
}
