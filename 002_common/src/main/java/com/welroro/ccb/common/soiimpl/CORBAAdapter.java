/*
 * Created lazily on the first instance() call, and the constructor asks the func.corba adapter for
 * its own instance at that moment. From then on every caller shares this object and the single
 * delegate it holds.
 */
package com.welroro.ccb.common.soiimpl;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Singleton facade that forwards every call unchanged to the adapter in com.welroro.ccb.func.corba, so
 * behavior and failures come from that delegate.
 */
public class CORBAAdapter{
	private static CORBAAdapter _instance;	
	/**
	 * Fetched once in the constructor and never reassigned, so all calls reach the same delegate.
	 */
	private com.welroro.ccb.func.corba.CORBAAdapter _delegate;
	
	private CORBAAdapter() {	
		_delegate = com.welroro.ccb.func.corba.CORBAAdapter.instance();
	}
 
	public static CORBAAdapter instance() {		
		// Unlocked fast path; once the instance exists, callers skip the synchronized creator.
		if (_instance==null) {
			newInstance();
		}
		return _instance;			
	} 
	
	
	private static synchronized void newInstance() {
		// Re-checked under the class lock so threads that raced past the unlocked test in
		// instance() still create only one object.
		if (_instance!=null)
			return;
		
		_instance = new CORBAAdapter();
	}

	public org.omg.CORBA.Object findCorbaObject(NamingContextExt context, 
			String remoteObjectId) {
	
		return _delegate.findCorbaObject(context, remoteObjectId);
	}
	
	public boolean isObjectAlive(org.omg.CORBA.Object o){
		return _delegate.isObjectAlive(o);
	}	
		
	public NamingContextExt getInitialNamingContext() {
		return _delegate.getInitialNamingContext();
	}

	public POA getRootPOA() {
		return _delegate.getRootPOA();
	}

	public NamingContextExt getContext(String contextName) {
		return _delegate.getContext(contextName);
	}

	public NamingContextExt createContext(String contextName) {
		return _delegate.createContext(contextName);
	}

	public ORB getORB() {
		return _delegate.getORB();
	}
	
	public ORB initORB(final String[] args) {
		return _delegate.initORB(args);
	}
	
	/**
	 * Same as initORB(args) but also hands the given ORB properties to the delegate.
	 */
	public ORB initORB(final String[] args, final Properties properties) {
		return _delegate.initORB(args, properties);
	}
	
	// this method to simply set an externally created ORB to the adaptor
	public void setORB(final org.omg.CORBA.ORB orb) {
		_delegate.setORB(orb);
	}
	
	/**
	 * The create flag and currency server name go to the delegate untouched, and its boolean
	 * result is returned as is.
	 */
	public boolean bind(boolean create, NamingContextExt context, 
			String objectName, String currencyServerName, 
			org.omg.CORBA.Object objectRef) {
		
		return _delegate.bind(create, context, objectName, 
				currencyServerName, objectRef);
	}
	
	public void unbind(NamingContextExt context, String objectName, String currencyServerName) {
		_delegate.unbind(context, objectName, currencyServerName);
	}
	
	public org.omg.CORBA.Object activateServant( final Servant servant ) {
		return _delegate.activateServant(servant);
	}
	
	public void deactivateServant( final Servant servant ) {
		_delegate.deactivateServant(servant);
	}
	
	public void startBackgroungCorbaServer() {
		_delegate.startBackgroungCorbaServer();
	}
	
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/CORBAAdapter.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/f5/2, 2007/08/03";	
}
