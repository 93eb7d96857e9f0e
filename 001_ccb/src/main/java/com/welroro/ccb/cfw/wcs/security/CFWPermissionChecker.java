package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.security.PermissionCheckerI;
import com.welroro.ccb.common.security.RemotePermissionCheckerEmptyImpl;
import com.welroro.ccb.common.security.RemotePermissionCheckerImpl;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.func.ect.ComponentException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

/**
 * Client permission checker combines client-side access control and CFW remote access control together.
 */
public class CFWPermissionChecker extends RemotePermissionCheckerImpl  {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/CFWPermissionChecker.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * Hidden by a subclass only through the boolean constructor; the default constructor reads
	 * "UseSecurity", and only "true" in any case enables it.
	 */
	private boolean _bUseSecurity = false;
	private static PermissionCheckerI _clientPermissionChecker = null;
	/**
	 * Built during class initialization, so "UseSecurity" is read when the class loads.
	 */
	private static CFWPermissionChecker _instance = new CFWPermissionChecker();
	
	protected CFWPermissionChecker(){
		String useSecurity = ApplicationSettings.instance().getAttribute("UseSecurity", "false");
		if (Boolean.TRUE.toString().equalsIgnoreCase(useSecurity)){
			_bUseSecurity = true;
		}else{
			_bUseSecurity = false;
		}		
	}
	
	protected CFWPermissionChecker(boolean useSecurity){
		_bUseSecurity = useSecurity;
	}
	
	public boolean isUseSecurity(){
		return _bUseSecurity;
	}
	
	/**
	 * Initializes the remote checker only when security is enabled.
	 */
	public void init(ServiceAccessor serviceAccessor, String roleName) throws ComponentException {
		if(_bUseSecurity){
			super.init(serviceAccessor, roleName);
		}
	}
	
	/**
	 * Tests whether the specified user has the specified permission.
	 */
	public boolean hasPermission(String userId, String permission) {
		// The client-side check always runs first; the remote check runs only when security is
		// enabled.
		if(!checkClientSidePermission(userId,permission)) return false;
		
		if(!_bUseSecurity) return true;

		return super.hasPermission(userId, permission);
	}
	
	private boolean checkClientSidePermission(String userId, String permission){
		// special case, UserSettingsSU is always allowed, no matter whether
		// the client user is authenticated or not
		if ("UserSettingsSU".equals(permission)){
			return true;
		}
		User currentUser = (User) UserPropertiesFacade.instance().getUserAttribute("FW_UserAttribute");
		
		// Permissions ending in "SU" need complete authentication. currentUser must not be null
		// here, or this line throws.
		if ( (null != permission) && (permission.endsWith("SU")) && (!currentUser.isAuthenticationComplete()) ) {
			return false;
		}
				
		boolean hasPermission = false;
		try {
			// When the client checker is this singleton itself, client-side access is granted so
			// hasPermission does not recurse. A checker that is still null throws and the check is
			// denied.
			if (_clientPermissionChecker != _instance)
			{
				hasPermission = _clientPermissionChecker.hasPermission(userId, permission);
			}
			else
				hasPermission = true;
		} catch(Exception e) {
			Log.SystemLogger.log(Level.SEVERE,"Client permission check failed",e);
		}
		return hasPermission;
	}
	
	private static PermissionCheckerI createPermissionCheckerInstance(){
				
		PermissionCheckerI clientPermissionChecker = null;
		try {
			Class clientPermissionCheckerClass = null;
			// No setting means that this class acts as its own client checker.
			String className = ApplicationSettings.instance().getAttribute("PermissionChecker");			
			if ( null == className) 
			{
				clientPermissionChecker = _instance;
			} 
			else 
			{
				clientPermissionCheckerClass = Class.forName(className);
				// The named class being this class means the singleton is reused rather than a
				// second instance being created.
				if (CFWPermissionChecker.class.equals(clientPermissionCheckerClass)){
					clientPermissionChecker = _instance;
				}
				else{
					// create the checker through its public no-argument constructor
					Class[] paramsClasses = 
						new Class[0];
					Constructor selectedCtor = 
						clientPermissionCheckerClass.getConstructor(paramsClasses);		
				
					Object[] params =
						new Object[0];
					clientPermissionChecker = (PermissionCheckerI)
						selectedCtor.newInstance(params);
				}
			}
			Log.CFWLogger.log(Level.FINE, "Use" + clientPermissionChecker.getClass().toString());
		} catch (ClassNotFoundException e) {
			Log.CFWLogger.log(Level.FINE, "Use EmptyPermissionChecker");
			clientPermissionChecker = new RemotePermissionCheckerEmptyImpl();
		} catch (NoSuchMethodException e) {
			Log.CFWLogger.log(Level.FINE, "Use EmptyPermissionChecker");
			clientPermissionChecker = new RemotePermissionCheckerEmptyImpl();
		} catch (InvocationTargetException e) {
			Log.CFWLogger.log(Level.FINE, "Use EmptyPermissionChecker");
			clientPermissionChecker = new RemotePermissionCheckerEmptyImpl();
		} catch (IllegalAccessException e) {
			Log.CFWLogger.log(Level.FINE, "Use EmptyPermissionChecker");
			clientPermissionChecker = new RemotePermissionCheckerEmptyImpl();
		} catch (InstantiationException e) {
			Log.CFWLogger.log(Level.FINE, "Use EmptyPermissionChecker");
			clientPermissionChecker = new RemotePermissionCheckerEmptyImpl();
		}
		
		return clientPermissionChecker;
	}
	
	/**Returns the singleton <code>CFWPermissionChecker</code> instance.
	 * On first use, the client permission checker is created according to the registry setting.
	 * <br>If the client permission checker class is not found, an EmptyPermissionChecker instance will be created. 
	 * <br>And if it's not set in the registry, the CFWPermissionChecker will be used.
	 */
	public static PermissionCheckerI instance(){
		// Double-checked locking on a field that is not volatile; the value returned is always
		// _instance, whatever checker is chosen.
		if (_clientPermissionChecker == null) {
			synchronized (CFWPermissionChecker.class) {				
				if (_clientPermissionChecker == null) {
					_clientPermissionChecker = createPermissionCheckerInstance();
				}
			}
		}
		return _instance;
	}
}
