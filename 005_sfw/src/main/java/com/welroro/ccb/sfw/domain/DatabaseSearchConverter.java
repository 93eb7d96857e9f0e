package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * DatabaseSearchConverters are required to provide functionalities
 * of converting search criteria before they are passed to the database,
 * as well as for their values. A DatabaseSearchConverter is
 * instantiated for each criterion by the ApplicationInfo.
 * Additionally, instances of a DatabaseSearchConverter can
 * be shared between different criteria, as long as it can figure out
 * on which criterion it has been performing the work.
 * 
 */
public interface DatabaseSearchConverter {
	
	/**
     * SCCS identifier
     */
   public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/" +
      "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/DatabaseSearchConverter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	/**
	 * Initialize the converter. May be called multiple times. Whether
	 * the ApplicationInfo will reuse converter instances is configuration dependent.
	 * @param pInternalValues if a passed criteria is equal to one of these, it will be replaced by
	 *        the corresponding pExternalValue.
	 * @param pExternalValues will replace the pInternalValues
	 */
	public void initialize(String[] pInternalValues, String[] pExternalValues)
		throws ComponentException;

	/**
	 * Converts a criterion into a criterion that can be used with the database.
	 * For example, may be replaced by the value of a database function
	 * 
	 *	@param pCriterion the criterion
	 *	@return the converted criterion to be used within the database as-is
	 */
	public String convertToExternal(String pCriterion) throws ComponentException;

	/**
	 * Converts a criterion value into a value that can be used with the database.
	 * 
	 *	@param pInputValue the criterion value
	 *	@return the converted value to be used within the database as-is
	 */
	public String convertValueToExternal(String pInputValue) throws ComponentException;
}
