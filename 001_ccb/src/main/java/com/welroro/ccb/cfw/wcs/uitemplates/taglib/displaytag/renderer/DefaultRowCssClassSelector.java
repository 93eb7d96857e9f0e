package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Default css class selector of rows. By default it returns no css class
 * 
 *
 */
public class DefaultRowCssClassSelector implements RowCssClassSelector {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/DefaultRowCssClassSelector.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/** The parameters which can be in parameter by creating a row css class selector. */
	private String _params;

	/** The map of parsed parameters.  */
	private Map<String, String> _paramsMap;
	
	/**
	 * This method allows to set the selector parameters. This information will be provided through <code>row</code>  
	 * 
	 * @param pParams The parameters as specified in the class attribute
	 */
	@Override
	public void setParams(String pParams) {
		_params = pParams;
	}
	
	/**
	 * Get the parameters
	 * @return The parameters
	 */
	public String getParams() {
		return _params;
	}

	/**
	 * This method allows to get the selector parameters, given as
	 * <code>key=value</code> pairs separated by commas.  
	 * 
	 * @return the parameters as specified in the class attribute
	 */
	@Override
	public  Map<String, String> getParameters() {
		// Cached on first call; later setParams calls do not affect the parsed map.
		if (_paramsMap == null) {
			_paramsMap = new HashMap<>(); 
			if (_params != null) {
				// Entries are separated by "," here, not ";" as for column renderers, e.g.
				// "a=1,b=2". A key without "=" maps to null, and a value with a further "=" is cut
				// there.
				String[] params = _params.split(",");
				for (String string : params) {
					String[] keyvalue = string.split("=");
					if (keyvalue.length > 0) {
						_paramsMap.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : null);
					}
				}				
			}
		}
		return _paramsMap;	
	}
	
	/**
	 * This method allows to get the value of a parameter.  
	 * 
	 * @param   pName the parameter name
	 * @return the parameter values
	 */
	@Override
	public  String getParameterValue(String pName) {
		return getParameters().get(pName);	
	}
	
	/**
	 * Select a css.
	 * @param pCurrentRowObject current row model object
	 * @return Css class to apply, always null here 
	 * @see RowCssClassSelector#getCssClass(java.lang.Object)
	 */
	@Override
	public String getCssClass(Object pCurrentRowObject) {
		// Never selects a class; subclasses override this to style rows.
		return null;
	}

}
