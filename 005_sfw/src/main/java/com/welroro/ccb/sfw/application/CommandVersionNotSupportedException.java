package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * This class specified the {@link com.welroro.ccb.func.ect.ComponentException} which
 * shall be thrown by SOI implementation components in case of unknown version requested by client application. 
 *
 */
public class CommandVersionNotSupportedException extends ComponentException
{
	/**
	 * Static version ID.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk"
			+ "/srv/java/com/welroro/ccb/sfw/application/"
			+ "CommandVersionNotSupportedException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * The constructor.
	 * @param p_command command name, which version is not supported
	 * @param p_version requested version
	 */
	public CommandVersionNotSupportedException(String p_command, String p_version)
	{
		// The command and version are stored as message arguments in this order; the getters read
		// them back by index.
		super("FUNC_FRMWK_CMN.id0220", new Object[] { p_command, p_version });
	}

	/**
	 * The getter for variable command.
	 * @return value of command
	 */
	public String getCommand()
	{
		return (String) getArguments()[0];
	}

	/**
	 * The getter for variable requested version.
	 * @return value of version
	 */
	public String getVersion()
	{
		return (String) getArguments()[1];
	}

}
