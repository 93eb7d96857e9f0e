package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class holds all param lists for all commands of an soi version
 */
class ParameterListVersion {
	/**
	 * Fixed identification string.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterListVersion.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * Hashtable to store all parameter lists for services. <br>
     * the key is the service name, values of {@link ParameterList}s
     */
    private Map<String, ParameterList> _parameterListMap = new Hashtable<>();
    /**
     * Instances are split by direction, so input and output lists for one SOI version are held in
     * separate objects.
     */
    private boolean _input = false;
    private String _soiName;
    private String _soiVersion;
    /** This reentrant blocker ensures that we do not get into a endless loop if the ParameterListLoader is not set properly
     * in the ServiceLayerIntrospector
     */
    private static ThreadLocal<ParameterListVersion> REENTRANT_BLOCKER = new ThreadLocal<>();
    
    /**
     * CTOR
     * @param pSOIName  Name of the SOI whose command list should be managed.
     * @param pSOIVersion the version string of the SOI whose command list should be managed.
     * @param input <code>true</code> if the command list entries are managed for the input parameters. Otherwise <code>false</code>
     */
    ParameterListVersion(String pSOIName, String pSOIVersion, boolean input) {
    	_soiName = pSOIName;
    	_soiVersion = pSOIVersion;
    	_input = input;
    }

    /**
     * Returns a live view of the map's keys, so later setParameterList calls appear in it.
     */
    Set <String> getCommandSet() {
    	return _parameterListMap.keySet();
    }
    /**
     * Returns parameterlist related to the request.
     *
     * @param commandName
     *            String name of the command
     * @throws ComponentException 
     *            if command was not found
     * @return the parameter list registered for this SOI,Version and command.
     */
    public ParameterList getParameterList(String commandName) throws ComponentException {
    	// Hashtable rejects null keys, so a null command name throws NullPointerException here.
    	ParameterList result = _parameterListMap.get(commandName);
    	// if a parameter list is referenced we just return it; otherwise we try to obtain it from the frontend DB.
    	// first we must make sure that the SOI cache is not used currently at all i.e. that the cache does not try to force as to determine the parameter list 
		if (null != result) {
			return result;
		} else if (!ServiceLayerIntrospector.isValidSOI(getSOIName(), getSOIVersion(), true)) {			
			if (null != ServiceLayerIntrospector._parameterListLoader) {
				try {
					// The thread-local guard stops a loader that calls back into this method on
					// the same thread from recursing. A nested call skips loading and throws
					// instead.
					if (null == REENTRANT_BLOCKER.get()) {
						REENTRANT_BLOCKER.set(this);
						if(Logger.getLogger("SystemLog").isLoggable(Level.FINE)) {
							Logger.getLogger("SystemLog").fine("Retrieve parameter information for command "+ commandName +" in SOI " + getSOIName() + " for version " + getSOIVersion());	
						}
						// A loaded list is returned but not stored in the map, so every miss calls
						// the loader again.
						result = ServiceLayerIntrospector._parameterListLoader.loadParameterList(commandName, getSOIName(), getSOIVersion(), isInputList());
						return result;
					}
				}
				finally {				
					// This runs on every exit from the try, including a nested call that was
					// blocked. The inner call clears the guard even though the outer call set it.
					REENTRANT_BLOCKER.set(null);
				}
			}
		}
		// The warning and exception are reached on a miss for a valid SOI, when there is no
		// loader, or when a reentrant call is blocked.
		Logger.getLogger("SystemLog").warning("Unable to retrieve parameter information for command "+ commandName +" in SOI " + getSOIName() + " for version " + getSOIVersion() + ". Check that the SOI is configured and loaded in the server and that the command is registered as part of the SOI.");	
		throw new ParameterListException("FUNC_FRMWK_CMN.id0203", commandName, getSOIName(), getSOIVersion());
	}

	/**
	 * @return the version of the SOI whose methods are represented by this object.
	 */
	String getSOIVersion() {
		return _soiVersion;
	}
	/**
	 * @return the name of the SOI whose methods are represented by this object.
	 */
	String getSOIName() {
		return _soiName;
	}
	
	/**
	 * @return <code>true</code> if the entries are managed for the input parameters.
	 */
	boolean isInputList() {
		return _input;
	}

	/**
	 * Stores new parameter list.
	 * 
	 * @param commandName   name of the command
	 * @param parameterList the parameterlist equivalent to the given command.
	 */
	void setParameterList(String commandName, ParameterList parameterList) {
		// An existing entry for the same command is overwritten.
		_parameterListMap.put(commandName, parameterList);
	}

	/**
	 * @param pCommandName name of the command
	 * @return <code>true</code> if a parameter list for the given command already exists within this parameter list version container. 
	 */
	boolean isParameterListSet(String pCommandName) {
		return _parameterListMap.containsKey(pCommandName);
	}
}
