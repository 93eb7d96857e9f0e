package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-window state of one running SolutionUnit: name, token, input and output identifiers, model
 * container and named attributes. The instance currently in use is bound to the thread.
 */
public class SolutionUnitContext implements Serializable
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/SolutionUnitContext.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
   // Thread-specific storage for the current SolutionUnit context
    private static ThreadLocal  _currentSolutionUnitContext = new ThreadLocal();

    private String _solutionUnitName = null;
    
    private Identifier _inputIdentifier = null;
    private Identifier _outputIdentifier = null;
    
    /**
     * A Hashtable rejects null keys and values, so setAttribute maps a null value to removal and a
     * null name fails.
     */
    private Hashtable _attributes = null;
    
    // Token identifier used to distinguish between 2 different windows in the same browser instance
    private String _token = null;
    
    private boolean _isCalledAsNestedSU = false;
    
    private ModelContainer _modelContainer = null;

    /**
     * Create the SolutionUnitContext using the passed name of the SolutionUnit and token.
     * @param name of the SolutionUnit associated with this context
     * @param token created by SolutionUnitContextManager - differentiates multiple instances
     * (pop-up windows) of the same SolutionUnit
     */
    SolutionUnitContext(String name, String token)
    {
        _solutionUnitName = name;
        _attributes = new Hashtable();
        _token = token;
    }

    /**
     * Get the name of the SolutionUnit associated with this context 
     * @return String the SolutionUnit name
     */
    public String getSolutionUnitName()
    {
        return _solutionUnitName;
    }

    /**
     * Get the value of an attribute which was previously added to this context
     * @param name name of an attribute
     * @return Object
     */
    public Object getAttribute(String name)
    {
        return _attributes.get(name);
    }

    /**
     * Get an enumeration of the attributes names currently in this context 
     * @return Enumeration
     */
    public Enumeration getAttributeNames()
    {
        return _attributes.keys();
    }

    /**
     * Add a new attribute to this context
     * @param name name of the attribute
     * @param value the value of the attribute - if null, the attribute is removed
     */
    public void setAttribute(String name, Object value)
    {
        // Passing null removes the attribute instead of storing it.
        if (value != null)
        {   
            _attributes.put(name, value);
        }
        else
        {
            removeAttribute(name);
        }
    }

    /**
     * Remove an attribute from this context
     * @param name name of the attribute to remove.
     */
    public void removeAttribute(String name)
    {
        _attributes.remove(name);
    }
    
    /**
     * Get the identifier of the input to this SolutionUnit
     * @return Identifier
     */
    public Identifier getInputIdentifier()
    {
        return _inputIdentifier; 
    }
 
    /**
     * Set the input identifier of this context.
     * @param identifier the input identifier
     */
    public void setInputIdentifier(Identifier identifier)
    {
        _inputIdentifier = identifier;
    }

    /**
     * Set the input identifier to this context from the request.
     * @param request HttpServletRequest containing the identification string
     */
    void setInputIdentifier(HttpServletRequest request)
    {
        // The input identifier is rebuilt from the FW_Delegate parameter on every call and cleared
        // when that parameter is missing.
        String identifierString = request.getParameter("FW_Delegate");

        if (identifierString != null)
        {
            _inputIdentifier = Identifier.createIdentifierFromString(identifierString);
        }
        else
        {
            _inputIdentifier = null;
        }
    }
    
    /**
     * Get the identifier which was returned from the last Operation of
     * this SolutionUnit 
     * @return Identifier
     */
    public Identifier getOutputIdentifier()
    {
        return _outputIdentifier;
    }
    
    /**
     * Set the identifier which was returned from the last Operation of
     * this SolutionUnit
     * @param identifier the output Identifier
     */
    public void setOutputIdentifier(Identifier identifier)
    {
        _outputIdentifier = identifier;
    }
    
    public void setModelcontainer(ModelContainer mc)
    {
    	_modelContainer = mc;
    }
    
    public ModelContainer getModelContainer()
    {
    	return _modelContainer;
    }
    
    /**
     * Returns the token value of this context object
     * @return String
     */
    public String getToken()
    {
        return _token;
    }
 
    /**
     * Errors from clearing the model are logged at FINEST and swallowed, so dispose never throws.
     */
    public void dispose()
    {
    	try
    	{
    		if ( _modelContainer != null )
    			_modelContainer.finalize();
    	}
    	catch ( Throwable t )
    	{
    		Log.CFWLogger.log(Level.FINEST,  "Model could not be cleared" , t);
    	}
    	
    }
    /**
     * Obtains true/false flag for if SU Context is a nested SU.
     * @return true if SU Context is called from another SU; false otherwise
     */
	public boolean isCalledAsNestedSU() {
		return _isCalledAsNestedSU;
	}

	/**
     * Sets true/false flag for if a SU Context is a nested SU.
     * @param isCalledAsNestedSU value to set
     */
	protected void setCalledAsNestedSU(boolean isCalledAsNestedSU) {
		this._isCalledAsNestedSU = isCalledAsNestedSU;
	}

	/**
	 * Set the given argument as the alias.
	 */
	public void setAlias(String alias)
	{
		setAttribute("FW_SolutionUnitAlias", alias);
	}
	
	/**
	 * Set the given argument as the alias shortcut.
	 */
	
	public void setAliasShortcut(String aliasShortcut)
	{
		setAttribute("FW_SolutionUnitAliasShortcut", aliasShortcut);
	}
	
	/**
	 * Return the alias.
	 */
	public String getAlias()
	{
		return (String) getAttribute("FW_SolutionUnitAlias");
	}

		/**
	 * Return the alias shortcut.
	 */
	public String getAliasShortcut()
	{
		return (String) getAttribute("FW_SolutionUnitAliasShortcut");
	}
	

	
	/**
	 * Returns the name to be used for permission checking (either the alias or if not found, the name).
	 * 
	 * @return the alias if set, otherwise the SolutionUnit name
	 */
	public String getNameForPermissionCheck()
	{
		// The alias has priority over the unit name, so permission checks follow the alias when
		// one is set.
		String alias = getAlias();
		
		if (null != alias)
		{
			return alias;
		}

		return _solutionUnitName;
	}
	
    public static void setCurrent(SolutionUnitContext currentSolutionUnitContext)
    {
        _currentSolutionUnitContext.set(currentSolutionUnitContext);
    }
    
    public static SolutionUnitContext getCurrent()
    {
        // Returns null on a thread where setCurrent was never called.
        return (SolutionUnitContext) _currentSolutionUnitContext.get();
    }

}
