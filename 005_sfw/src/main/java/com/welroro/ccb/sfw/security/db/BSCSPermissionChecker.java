package com.welroro.ccb.sfw.security.db;

import com.welroro.ccb.common.security.AccessDecision;
import com.welroro.ccb.common.security.AccessDecisionVoter;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.TransientObject;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Performs permission checks on the server using the Spring
 * AccessDecisionManager and votes on access to modules.
 */
public class BSCSPermissionChecker extends ServerPermissionCheckerI implements TransientObject, AccessDecisionVoter {

	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/" + "com/welroro/ccb/sfw/security/db/BSCSPermissionChecker.java, , 22.15.12, 22.15.12, @@"
			+ "22.15.12, 28-Nov-2022";

	private AccessDecisionManager _accessDecisionManager;

	public BSCSPermissionChecker() throws ComponentException {
		super();
	}

	@Override
	public void init(@SuppressWarnings("exports") Connection pConn) throws ComponentException {
		// Nothing to do
	}

	/**
	 * Checks the access to the given module for the authentication of the
	 * current thread's security context.
	 * 
	 * @param pUserName
	 * @param pModuleDescription
	 * @return true if access is granted, otherwise false
	 */
	public boolean hasPermission(String pUserName, String pModuleDescription) throws ComponentException {
		// The user name argument is not used; the decision rests on the current thread's
		// authentication.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// The manager is fetched lazily from the application context on first use, and it is
		// cached in this field without synchronization.
		if (_accessDecisionManager == null) {
			ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
			_accessDecisionManager = applicationContext.getBean("accessDecisionManager", AccessDecisionManager.class);
		}
		try {
			// The module description becomes the single config attribute and no secured object is
			// passed. Only an access denial is turned into false; other exceptions propagate.
			_accessDecisionManager.decide(authentication, null, Collections.singletonList(new SecurityConfig(pModuleDescription)));
		}
		catch (AccessDeniedException e) {
			return false;
		}
		return true;
	}

	public AccessDecision vote(String pUserName, String pModuleDescription) {
		return hasPermission(pUserName, pModuleDescription) ? AccessDecision.YES : AccessDecision.NO;
	}

	/**
	 * The module tree of the SECURITY commands (tables MODULES and MODULES_HIERARCHY), read once
	 * and kept until {@link #resetInstance()}. Permissions themselves are checked by the current
	 * permission checker.
	 */
	public static class SecurityAdmin {

		private static final String SELECT_MODULES = "select MODULENAME, DESCRIPTION from MODULES";

		private static final String SELECT_MODULES_HIERARCHY = "select PARENT, CHILD from MODULES_HIERARCHY";

		private static SecurityAdmin _instance;

		private final Map<String, SOIModule> _modulesByDescription = new HashMap<String, SOIModule>();

		public static synchronized SecurityAdmin getInstance() {
			if (_instance == null) {
				_instance = new SecurityAdmin();
			}
			return _instance;
		}

		/**
		 * Drops the module tree; the next getInstance reads it again.
		 */
		public static synchronized void resetInstance() {
			_instance = null;
		}

		private SecurityAdmin() {
			Map<String, SOIModule> modulesByName = new HashMap<String, SOIModule>();
			try (Connection connection = AbstractFactory.getJDBCConnection(); Statement statement = connection.createStatement()) {
				try (ResultSet resultSet = statement.executeQuery(SELECT_MODULES)) {
					while (resultSet.next()) {
						SOIModule module = new SOIModule();
						module.setModulename(resultSet.getString(1));
						module.setDescription(resultSet.getString(2));
						modulesByName.put(module.getModulename(), module);
						_modulesByDescription.put(module.getDescription(), module);
					}
				}
				try (ResultSet resultSet = statement.executeQuery(SELECT_MODULES_HIERARCHY)) {
					while (resultSet.next()) {
						SOIModule parent = modulesByName.get(resultSet.getString(1));
						SOIModule child = modulesByName.get(resultSet.getString(2));
						if (parent != null && child != null) {
							parent.addChild(child);
							child.addParent(parent);
						}
					}
				}
			} catch (SQLException e) {
				throw new SystemException("SECURITY.S003", e, new Object[] {Integer.valueOf(e.getErrorCode()), e.getSQLState(), e});
			}
		}

		/**
		 * @return the module with the given description, or null
		 */
		SOIModule getSOIModuleByDescr(String pDescription) {
			return _modulesByDescription.get(pDescription);
		}

		/**
		 * Unsynchronized permission check of a module by its name, the authority the access decision manager
		 * grants; a user whose password has expired has none.
		 */
		boolean hasPermissionNotSync(String pUserName, SOIModule pModule, boolean pIsPasswordExpired) {
			return !pIsPasswordExpired && PermissionChecker.getInstance().hasPermission(pUserName, pModule.getModulename());
		}
	}
}
