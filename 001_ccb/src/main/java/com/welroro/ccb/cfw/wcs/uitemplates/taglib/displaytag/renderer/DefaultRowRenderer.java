package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Default predicate to check if the row should  be visible or hidden.
 * 
 *
 */
public class DefaultRowRenderer implements RowRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/DefaultRowRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/** The parameters which can be in parameter by creating a row renderer. */
	private String _params;

	/** The map of parsed parameters.  */
	private Map<String, String> _paramsMap;
	
	/**
	 * This method allows to set the row renderer parameters. This information will be provided through <code>row</code>  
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
	 * This method allows to get the row renderer parameters, given as
	 * <code>key=value</code> pairs separated by commas.  
	 * 
	 * @return the parameters as specified in the class attribute
	 */
	@Override
	public  Map<String, String> getParameters() {
		// Parsed once on first call and cached; later setParams calls do not refresh it.
		if (_paramsMap == null) {
			_paramsMap = new HashMap<>(); 
			if (_params != null) {
				// Comma separated "key=value" pairs, e.g. "a=1,b" gives a to "1" and b to null;
				// for a repeated key the last value wins.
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
	 * Default Predicate evaluation of a row.
	 * @param pCurrentRowObject current model object
	 * @return false 
	 * @see RowRenderer#evaluate(java.lang.Object)
	 */
	@Override
	public boolean evaluate(Object pCurrentRowObject) {
		// Always false, so the default renderer never matches any row.
		return false;
	}
}
