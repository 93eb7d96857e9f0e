package com.welroro.ccb.sfw.application;

/**
 * The server's console as a standard MBean: runs a server monitor command and returns what it
 * printed (client: func.jmx.client.JmxConsoleCommandClient).
 */
public interface MonitorMBean
{
	/** Key under which the console is exposed. */
	static final String NAME = "console";

	/**
	 * Runs the command as a server monitor command and returns what it printed.
	 */
	String command(String pCommand);
}
