/*
 * Holds one shared instance, created when the class loads, through which code reads and writes the
 * server name. The name stays null until setServerName is called, and instance() always returns
 * that same object.
 */
package com.welroro.ccb.cfw.sgu;

/**
 * Shared instance holding the server name.
 */
public class SystemProperties
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/SystemProperties.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private String _server = null;
	
	private static SystemProperties _instance = new SystemProperties();
    
    public String getServerName(){ return _server; }
    public void setServerName( String theServerName ){ _server = theServerName; }
	
	public static SystemProperties instance(){ return _instance; }
}
