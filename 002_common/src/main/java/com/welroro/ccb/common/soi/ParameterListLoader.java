package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * This interface is used internally to retrieve parameter information for an SOI/Version/Command from the front-end database.
 * 
 */
public interface ParameterListLoader {

	/**
	 * Implementations are called from ParameterListVersion when a command is not cached. pInput
	 * selects whether the input or the output parameter list is loaded.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterListLoader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	
	/**
	 * This method returns the parameter list information from the database.
	 *
	 * @param pCommandName
	 *            the command name
	 * @param pSOIName
	 *            the name of SOI identifing the command
	 * @param pSOIVersion
	 *            the version of SOI identifing the command
	 * @param pInput
	 *            <code>true</code> for the input parameters, otherwise the output parameters
	 * @return the parameterlist of the command
	 */
	public abstract ParameterList loadParameterList(String pCommandName, String pSOIName, String pSOIVersion, boolean pInput) throws ComponentException;

	/**
	 * Returns the list of commands registered for the SOI.
	 *
	 * @param pSOIName
	 *            the name of SOI identifing the command
	 * @param pSOIVersion
	 *            the version of SOI identifing the command
	 *            
	 * @return command names or null.
	 */
	public abstract String[] getAvailableCommands(String pSOIName, String pSOIVersion) throws ComponentException;

}
