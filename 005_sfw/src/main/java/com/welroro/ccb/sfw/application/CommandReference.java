package com.welroro.ccb.sfw.application;

/**
 * This class is holder for the specified command information.
 *  
 * 
 */
public class CommandReference
{
	/** The specified command name.*/
	private String _cmdName;
	
	/** The specified command SOI name */
	private String _soiName;
	
	/** The specified command SOI version */
	private String _soiVersion;
	
	/**
	 * Constructor
	 * @param pCmdName the specified command name.
	 * @param pSoiName the specified command SOI name
	 * @param pSoiVer  the specified command SOI version 
	 */
	CommandReference(String pCmdName, String pSoiName, String pSoiVer)
	{
		// Plain value holder; the values are stored as given, without checks, and null is
		// accepted.
		_cmdName    = pCmdName;
		_soiName    = pSoiName;
		_soiVersion = pSoiVer;
	}

	/**
	 * getter method for _cmdName
	 * @return the command name 
	 */
	public String getCmdName() 
	{
		return _cmdName;
	}

	/**
	 * getter method for _soiName
	 * @return the command soi name
	 */
	public String getSoiName()
	{
		return _soiName;
	}

	/**
	 * getter method for _soiVersion
	 * @return the command soi version
	 */
	public String getSoiVersion()
	{
		return _soiVersion;
	}
	
	
}
