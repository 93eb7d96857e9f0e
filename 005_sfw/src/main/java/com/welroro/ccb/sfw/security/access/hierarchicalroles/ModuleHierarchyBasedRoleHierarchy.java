/*
 * Expands a user's granted authorities into everything they can reach through the module and role
 * data held in three database tables. HierarchyDataProvider reads modules, then module
 * parent/child links, then role access rows. From these it builds one-step reachability for every
 * module and role and a breadth-first closure keyed by authority name. Each public entry point
 * first calls initializeHierarchyDataProvider, which replaces the static wrapper shared by all
 * instances. getReachableGrantedAuthorities then unions each authority with its closure and
 * removes modules that a role's access rows grant with a permission of zero or less.
 */
package com.welroro.ccb.sfw.security.access.hierarchicalroles;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.core.authority.GrantedAuthorityRelation;
import com.welroro.ccb.sfw.security.core.authority.ModuleGrantedAuthority;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.access.hierarchicalroles.CycleInRoleHierarchyException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * Role hierarchy built from the modules, the module hierarchy and the role access
 * data. Given a list of granted authorities it returns an expanded list, inclusive
 * of all reachable authorities, minus the modules a role is explicitly restricted from.
 */
public class ModuleHierarchyBasedRoleHierarchy implements RoleHierarchy, InitializingBean {

	/**
	 * java.util.logging is used here; FINE output is guarded so the large set-to-string
	 * concatenations only run when that level is enabled.
	 */
	final static Logger log = Logger.getLogger(ModuleHierarchyBasedRoleHierarchy.class.getName());

	/**
	 * buildModulesMap reads these columns; MODIFIABLE and EXPLICIT_VALIDATION count as true only
	 * when they hold exactly "X".
	 */
	private static final String SELECT_MODULES =
			"select MODULENAME, DESCRIPTION, MODULENUMBER, MODIFIABLE, PERM_CODE, ACTIVE_INDICATOR,"
			        + "  EXPLICIT_VALIDATION from modules";

	/**
	 * Each row links a parent module name to a child module name; only a GRPPERM above zero makes
	 * the child reachable in one step from the parent.
	 */
	private static final String SELECT_MODULES_HIERARCHY =
	        "select PARENT, CHILD, GRPPERM from MODULES_HIERARCHY";

	/**
	 * The first half of the union yields one row per role/module access entry. The second half
	 * yields roles with no access entries, with null module and permission, so every role in
	 * role_information is still registered.
	 */
	private static final String SELECT_ROLES_AND_MODULES =
			"select r.role_id,r.role_name,r.moddate,r.entdate, m.modulename,rar.uaperm"
					+ " from role_information r join"
					+ "  ROLEACCESS rar on "
					+ "r.role_id = rar.role_id "
					+ " join modules m"
					+ " on RAR.MODULENAME = M.MODULENAME"
					+ " union"
					+ " select r.role_id,r.role_name,r.moddate,r.entdate,null,null from role_information r"
					+ " where r.role_id not in (select role_id from roleaccess)";

	/**
	 * Static and replaced as a whole on each initialization, so readers keep using the previous
	 * wrapper until the assignment completes.
	 */
	private static HierarchyDataWrapper _hierarchyDataWrapper;

	/**
	 * Every public method dereferences this provider, so it must be injected before the first
	 * call, including afterPropertiesSet.
	 */
	@Resource
	private HierarchyDataProvider _hierarchyDataProvider;

	@Override
	@Cacheable(value = "reachableGrantedAuthorities")
	public Collection<GrantedAuthority> getReachableGrantedAuthorities(
	        final Collection<? extends GrantedAuthority> authorities) {
		initializeHierarchyDataProvider();
		if (authorities == null || authorities.isEmpty()) {
			// Null or empty input returns Spring's shared empty list without touching the
			// hierarchy data.
			return AuthorityUtils.NO_AUTHORITIES;
		}

		final Set<GrantedAuthority> reachableRoles = new HashSet<GrantedAuthority>();
		final Set<GrantedAuthority> allRestrictedAccessRights = new HashSet<GrantedAuthority>();

		// Restrictions are collected across all authorities and removed only after the loop. A
		// module one role restricts is therefore removed even when another role grants it: with R1
		// reaching {M1, M2} and R2 restricted from M2, the result is {R1, M1, R2} plus R2's own
		// closure.
		for (final GrantedAuthority authority : authorities) {
			// allow access to roles found
			addReachableRoles(reachableRoles, authority);

			final Set<GrantedAuthority> additionalReachableRoles = getRolesReachableInOneOrMoreSteps(authority);
			if (additionalReachableRoles != null) {
				reachableRoles.addAll(additionalReachableRoles);
			}

			// Restrictions are keyed by role name.
			final Set<GrantedAuthority> restrictedAccessRights =
					_hierarchyDataWrapper.getRolesRestrictionAccessRightsMap().get(authority.getAuthority());

			if (restrictedAccessRights != null) {
				// Found a restriction for the role
				allRestrictedAccessRights.addAll(restrictedAccessRights);
			}
		}

		// Once finished, remove restrictions.
		if (allRestrictedAccessRights.size() > 0) {
			// Removal must come last; removing per authority would let a later authority add the
			// restricted module back.
			reachableRoles.removeAll(allRestrictedAccessRights);
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("getReachableGrantedAuthorities() - From the roles "
			        + authorities
			        + " one can reach "
			        + reachableRoles + " in zero or more steps.");
		}

		// The result is a read-only view over a fresh set, so callers cannot alter it.
		return Collections.unmodifiableCollection(reachableRoles);
	}

	/**
	 * Returns the roles that can be reached starting from the given role in one or more steps.
	 *
	 * @param authority who's additional roles we are to get, if any.
	 * @return a set of the additional reachable roles, or null.
	 */
	protected Set<GrantedAuthority> getRolesReachableInOneOrMoreSteps(final GrantedAuthority authority) {
		// A null name has no closure entry, and returning early avoids a null map lookup.
		if (authority.getAuthority() == null) {
			return null;
		}
		// The closure map holds modules and roles under their names, so a plain name match covers
		// both.
		final Set<GrantedAuthority> result =
				_hierarchyDataWrapper.getRolesReachableInOneOrMoreStepsMap()
				.get(authority.getAuthority());
		if (result != null) {
			return result;
		}

		// Fallback for a module authority whose name is not a module name. It is resolved through
		// its perm code to the registered module, and that module's name is then used for the
		// closure lookup.
		if (authority instanceof ModuleGrantedAuthority) {
			final GrantedAuthority realAuthority =
					_hierarchyDataWrapper.getModulesByPermCode().get(
					((ModuleGrantedAuthority) authority).getPermCode());
			return realAuthority != null ? _hierarchyDataWrapper.getRolesReachableInOneOrMoreStepsMap().get(realAuthority.getAuthority()) : null;
		}

		return null;
	}

	@Override
    public Collection<? extends GrantedAuthority> getAllAuthorities(final Class<? extends GrantedAuthority> pAuthorityClass) {
		initializeHierarchyDataProvider();
		// Passing ModuleGrantedAuthority or a subtype returns the live values of the
		// modules-by-name map rather than a copy.
		if (ModuleGrantedAuthority.class.isAssignableFrom(pAuthorityClass)) {
			return _hierarchyDataWrapper.getModulesByName().values();
		} else if (RoleGrantedAuthority.class.isAssignableFrom(pAuthorityClass)) {
			return _hierarchyDataWrapper.getRolesByNameMap().values();
		} else {
			// Passing GrantedAuthority itself lands here and collects every module and every role
			// registered during the build.
			final Collection<GrantedAuthority> result = new ArrayList<GrantedAuthority>();
			// For other classes, only keys of the one-step map are considered, which are the
			// modules and the roles; the test checks whether the key's runtime class is a
			// subtype of the requested class.
			for (final GrantedAuthority grantedAuthority : _hierarchyDataWrapper.getRolesReachableInOneStepMap().keySet()) {
				if (pAuthorityClass.isAssignableFrom(grantedAuthority.getClass())) {
					result.add(grantedAuthority);
				}
			}
			return result;
		}
	}

	@Override
    public <T extends GrantedAuthority> T getAuthority(final Class<T> pAuthorityClass, final String pAuthorityName) {
	    initializeHierarchyDataProvider();
		// Lookup is by module name first and then by perm code. A string that is one module's name
		// and another's perm code therefore returns the name match.
		if (ModuleGrantedAuthority.class.isAssignableFrom(pAuthorityClass)) {
			GrantedAuthority grantedAuthority =
					_hierarchyDataWrapper.getModulesByName().get(pAuthorityName);

			if (grantedAuthority == null) {
				grantedAuthority = _hierarchyDataWrapper.getModulesByPermCode().get(pAuthorityName);
			}

			return (T) grantedAuthority;

		} else {

			if (RoleGrantedAuthority.class.isAssignableFrom(pAuthorityClass)) {
				// Roles are found only by exact, case-sensitive name in the roles-by-name map.
				return (T) _hierarchyDataWrapper.getRolesByNameMap().get(pAuthorityName);
			}

			// This is a linear scan over all modules and roles, and the first match depends on the
			// map's iteration order.
			for (final GrantedAuthority grantedAuthority : _hierarchyDataWrapper.getRolesReachableInOneStepMap().keySet()) {
				if (pAuthorityClass.isAssignableFrom(grantedAuthority.getClass())
						&& grantedAuthority.getAuthority().equals(pAuthorityName)) {
					return (T) grantedAuthority;
				}
			}
			return null;
		}
	}

	/**
	 * While a build is in progress, callers return at once and keep the current static wrapper
	 * instead of waiting. Otherwise they lock the provider and take whatever wrapper
	 * initializeHierarchy returns.
	 */
	public void initializeHierarchyDataProvider() {
		if (_hierarchyDataProvider.isRefreshing()) {
			return;
		}
		synchronized (_hierarchyDataProvider) {
			_hierarchyDataWrapper = _hierarchyDataProvider.initializeHierarchy();
		}
	}

	/**
	 * Owns the database reads. Each call to initializeHierarchy fills a new HierarchyDataWrapper
	 * through the build steps and their row callbacks.
	 */
	public static class HierarchyDataProvider {

		private DataSource _dataSource;

		/**
		 * Holds the wrapper under construction; the build helpers and the anonymous row handlers
		 * all write into it.
		 */
		private HierarchyDataWrapper _hierarchyDataWrapper;

		/**
		 * True only between the start of initializeHierarchy and its finally block;
		 * initializeHierarchyDataProvider reads it to skip overlapping builds.
		 */
		private boolean isRefreshing = false;

		@Mandatory
		@Resource
		public void setDataSource(final DataSource pDataSource) {
			_dataSource = pDataSource;
		}

		/**
		 * @return the isRefreshing
		 */
		public boolean isRefreshing() {
			return isRefreshing;
		}

		@Cacheable(value = "grantedAuthorities")
		public HierarchyDataWrapper initializeHierarchy() {
			try {
				isRefreshing = true;
				final JdbcTemplate jdbcTemplate = new JdbcTemplate(_dataSource);
				// A new wrapper per build leaves the one still held by the outer static field
				// untouched while this one is filled.
				_hierarchyDataWrapper = new HierarchyDataWrapper();

				buildModulesMap(jdbcTemplate);
				buildModuleHierarchy(jdbcTemplate);
				buildRolesReachableInOneStepsMap(jdbcTemplate);
				buildRolesReachableInOneOrMoreStepsMap();

				return _hierarchyDataWrapper;
			} finally {
				isRefreshing = false;
			}
		}

		/**
		 * Each row records one relation on both the parent's children and the child's parents.
		 * Both names must appear among the modules loaded just before.
		 */
		private void buildModuleHierarchy(final JdbcTemplate pJdbcTemplate) {
			pJdbcTemplate.query(
			        SELECT_MODULES_HIERARCHY,
			        new RowMapper<GrantedAuthority>() {
				        @Override
				        public GrantedAuthority mapRow(final ResultSet pResultSet, final int pIndex) throws SQLException {
					        final String parent = pResultSet.getString("PARENT");
					        final String child = pResultSet.getString("CHILD");
					        final long permission = pResultSet.getLong("GRPPERM");
					        final ModuleGrantedAuthority parentAuthority =
					                (ModuleGrantedAuthority) _hierarchyDataWrapper.getModulesByName().get(parent);
					        final ModuleGrantedAuthority childAuthority =
					                (ModuleGrantedAuthority) _hierarchyDataWrapper.getModulesByName().get(child);
					        final GrantedAuthorityRelation grantedAuthorityRelation =
					                new GrantedAuthorityRelation(parentAuthority, childAuthority, permission);
					        parentAuthority.getChildren().add(grantedAuthorityRelation);
					        childAuthority.getParents().add(grantedAuthorityRelation);
					        // Rows are handled only for their side effects, so the list of nulls
					        // JdbcTemplate returns is discarded.
					        return null;
				        }
			        });
		}

		/**
		 * Each row builds one module and registers it under its name and its perm code. A later
		 * row with a perm code already seen replaces the earlier entry in the perm-code map.
		 */
		private void buildModulesMap(final JdbcTemplate pJdbcTemplate) {
			pJdbcTemplate.query(
			        SELECT_MODULES,
			        new RowMapper<GrantedAuthority>() {
				        @Override
				        public GrantedAuthority mapRow(final ResultSet pResultSet, final int pIndex) throws SQLException {
					        final String moduleName = pResultSet.getString("MODULENAME");
					        final String permCode = pResultSet.getString("PERM_CODE");
					        final String description = pResultSet.getString("DESCRIPTION");
					        final boolean explicitValidation = "X".equals(pResultSet.getString("EXPLICIT_VALIDATION"));
					        final int type = pResultSet.getInt("MODULENUMBER");
					        final boolean modifiable = "X".equals(pResultSet.getString("MODIFIABLE"));
					        final int activeIndicator = pResultSet.getInt("ACTIVE_INDICATOR");
					        final ModuleGrantedAuthority authority =
							        new ModuleGrantedAuthority(
							                moduleName,
							                permCode,
							                description,
							                Integer.valueOf(type),
							                modifiable,
							                Integer.valueOf(activeIndicator),
							                explicitValidation);

					        // This gets filled as objects are constructed.
					        _hierarchyDataWrapper.getModulesByName().put(moduleName, authority);
					        _hierarchyDataWrapper.getModulesByPermCode().put(permCode, authority);
					        return authority;
				        }
			        });
		}

		private void buildRolesReachableInOneStepsMap(final JdbcTemplate pJdbcTemplate) {

			// In the first phase, each module's one-step set is drawn from its children linked
			// with a permission above zero.
			for (final Map.Entry<String, GrantedAuthority> module2authority : _hierarchyDataWrapper.getModulesByName().entrySet()) {
				final ModuleGrantedAuthority moduleGrantedAuthority = (ModuleGrantedAuthority) module2authority.getValue();
				final Set<GrantedAuthority> rolesReachableInOneStep = new HashSet<GrantedAuthority>();
				// fill the result map.
				_hierarchyDataWrapper.getRolesReachableInOneStepMap().put(moduleGrantedAuthority, rolesReachableInOneStep);
				for (final GrantedAuthorityRelation grantedAuthorityRelation : moduleGrantedAuthority.getChildren()) {
					if (grantedAuthorityRelation.getPermission() > 0) {
						rolesReachableInOneStep.add(grantedAuthorityRelation.getChild());
					}
				}
			}

			pJdbcTemplate.query(
			        SELECT_ROLES_AND_MODULES,
			        new ResultSetExtractor<Collection<GrantedAuthority>>() {
				        @Override
				        public Collection<GrantedAuthority> extractData(final ResultSet pResultSet) throws SQLException,
				                DataAccessException {
					        // These variables carry across rows so consecutive rows of one role
					        // share the same sets. A role seen again later is recovered from the
					        // roles-by-name map, so its rows need not be adjacent.
					        Set<GrantedAuthorityRelation> children = null;
					        Set<GrantedAuthority> rolesReachableInOneStep = null;
					        String lastRoleName = null;
					        RoleGrantedAuthority role = null;

					        // Each row links a role to one module; roles without access entries
					        // come with a null module.
					        while (pResultSet.next()) {
						        final String roleName = pResultSet.getString("role_name");
						        final Date creationDate = pResultSet.getDate("ENTDATE");
						        final Date modificationDate = pResultSet.getDate("MODDATE");
						        // getLong returns 0 for SQL NULL, so the null-permission rows of
						        // roles without access read as 0.
						        final long permission = pResultSet.getLong("UAPERM");

						        if (!roleName.equals(lastRoleName)) {
							        GrantedAuthority grantedAuthority = _hierarchyDataWrapper.getRolesByNameMap().get(roleName);
							        // On first sight, the role is created around the local
							        // children set and registered in both maps, so later adds to
							        // children and rolesReachableInOneStep land in the role's
							        // data.
							        if (grantedAuthority == null) {
								        children = new HashSet<GrantedAuthorityRelation>();
								        rolesReachableInOneStep = new HashSet<GrantedAuthority>();
								        final long roleId = pResultSet.getLong("role_id");

								        role = new RoleGrantedAuthority(roleId, roleName, null, children, creationDate, modificationDate);
								        _hierarchyDataWrapper.getRolesReachableInOneStepMap().put(role, rolesReachableInOneStep);
								        _hierarchyDataWrapper.getRolesByNameMap().put(role.getAuthority(), role);
							        } else if (grantedAuthority instanceof RoleGrantedAuthority) {
								        role = (RoleGrantedAuthority) grantedAuthority;
								        children = (Set<GrantedAuthorityRelation>) role.getChildren();
								        rolesReachableInOneStep = _hierarchyDataWrapper.getRolesReachableInOneStepMap().get(role);
							        }
							        lastRoleName = roleName;
						        }

						        // A row whose module name is not among the loaded modules adds
						        // nothing beyond the role registration above.
						        final GrantedAuthority module =
						                _hierarchyDataWrapper.getModulesByName().get(pResultSet.getString("modulename"));
						        final GrantedAuthorityRelation grantedAuthorityRelation =
						                new GrantedAuthorityRelation(role, module, permission);

						        if (null != module) {
							        children.add(grantedAuthorityRelation);

							        // UAPERM above zero grants the module in one step. Zero or
							        // below records a restriction; for example, UAPERM 0 for role
							        // R on module M puts M in R's restriction set.
							        if (permission > 0) {
								        rolesReachableInOneStep.add(module);
							        } else {
				    					addRoleRestrictionEntry(role, module);
				    		        }
						        }
					        }
					        return null;
				        }
			        });

		}

		/**
		 * Creates the restriction set for a role name on its first restriction; repeated modules
		 * collapse in the set.
		 */
		protected void addRoleRestrictionEntry(
		        final RoleGrantedAuthority pRole, final GrantedAuthority pModule) {

			final String roleName = pRole.getAuthority();

			Set<GrantedAuthority> restrictedAccessRights = _hierarchyDataWrapper.getRolesRestrictionAccessRightsMap().get(roleName);

			if (restrictedAccessRights == null) {
				restrictedAccessRights = new HashSet<GrantedAuthority>();
				_hierarchyDataWrapper.getRolesRestrictionAccessRightsMap().put(roleName, restrictedAccessRights);
			}

			restrictedAccessRights.add(pModule);
		}

		/**
		 * Builds the map of roles reachable from a specified role in one or more steps in the hierarchy and
		 * stores it in the hierarchy data, keyed by role name.
		 */
		private void buildRolesReachableInOneOrMoreStepsMap() {
			_hierarchyDataWrapper.resetRolesReachableInOneOrMoreStepsMap();

			// iterate over all roles
			for (final Map.Entry<GrantedAuthority, Set<GrantedAuthority>> entry : _hierarchyDataWrapper.getRolesReachableInOneStepMap().entrySet()) {
				final GrantedAuthority role = entry.getKey();
				final Set<GrantedAuthority> rolesToVisitSet = new HashSet<GrantedAuthority>(entry.getValue());
				final Queue<GrantedAuthority> rolesToVisitQueue =
						new LinkedList<GrantedAuthority>(rolesToVisitSet);
				final Set<GrantedAuthority> visitedRolesSet = new HashSet<GrantedAuthority>();

				// iterate over all reachable roles, using a FIFO queue (that is
				// filled in a graph walk)
				while (!rolesToVisitQueue.isEmpty()) {
					final GrantedAuthority aRole = rolesToVisitQueue.poll();
					rolesToVisitSet.remove(aRole);

					// add all directly reachable roles to the result set
					addReachableRoles(visitedRolesSet, aRole);
					// get the roles directly reachable from the current one
					// that themselves are reachable from 'role'

					if (_hierarchyDataWrapper.getRolesReachableInOneStepMap().containsKey(aRole)) {
						final Set<GrantedAuthority> newReachableRoles =
								_hierarchyDataWrapper.getRolesReachableInOneStepMap().get(aRole);

						// detected cycle in role hierarchy (aka:
						// role can reach itself)
						if (rolesToVisitSet.contains(role) || visitedRolesSet.contains(role)) {
							log.severe("Detected cycle in role setup. Role '" + role + "' can be reached by itself.");
							throw new CycleInRoleHierarchyException();
						}
						rolesToVisitSet.addAll(newReachableRoles);
						rolesToVisitQueue.addAll(newReachableRoles);
					}
				}
				// The closure is stored under the authority's name string, which is what
				// getRolesReachableInOneOrMoreSteps looks up.
				_hierarchyDataWrapper.getRolesReachableInOneOrMoreStepsMap().put(
						role.getAuthority(), visitedRolesSet);

				if (log.isLoggable(Level.FINE)) {
					log.fine("buildRolesReachableInOneOrMoreStepsMap() - From role "
					        + role
					        + " one can reach "
					        + visitedRolesSet + " in one or more steps.");
				}
			}
		}
	}

	/**
	 * Adds the passed authority to the passed set: a "PERMCODE" authority as the module with its
	 * perm code, a role as the known role of the same name (if any), anything else as is.
	 *
	 * @param reachableRoles the set to add the reachable authority to.
	 * @param authority the authority to add.
	 */
	static void addReachableRoles(final java.util.Set<GrantedAuthority> reachableRoles, final GrantedAuthority authority) {
		// An authority named "PERMCODE" must be a ModuleGrantedAuthority, because it is cast to
		// read its perm code.
		if ("PERMCODE".equals(authority.getAuthority())) {
			reachableRoles.add(_hierarchyDataWrapper.getModulesByPermCode().get(((ModuleGrantedAuthority) authority).getPermCode()));
		} else if (authority instanceof RoleGrantedAuthority) {
			// Role names not registered from role_information add nothing to the set.
			final GrantedAuthority roleAuthority = _hierarchyDataWrapper.getRolesByNameMap().get(authority.getAuthority());
			if (roleAuthority != null) {
				reachableRoles.add(roleAuthority);
			}
		} else {
			reachableRoles.add(authority);
		}
	}

	/**
	 * Implemented to initialize the hierarchy at startup.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// Builds the hierarchy once at startup, after Spring has injected the provider.
		initializeHierarchyDataProvider();
	}

	public HierarchyDataProvider getHierarchyDataProvider() {
		return _hierarchyDataProvider;
	}

	@Resource
	@Mandatory
	public void setHierarchyDataProvider(final HierarchyDataProvider pHierarchyDataProvider) {
		_hierarchyDataProvider = pHierarchyDataProvider;
	}

	private static class AuthorityComparator implements Comparator<GrantedAuthority>, Serializable {

		private static final long serialVersionUID = 550L;

		/**
		 * Authorities with a null name are placed after named ones.
		 */
		@Override
        public int compare(final GrantedAuthority g1, final GrantedAuthority g2) {
			// Authorities with a null name sort last.
			if (g2.getAuthority() == null) {
				return -1;
			}
			if (g1.getAuthority() == null) {
				return 1;
			}
			// Names are otherwise compared in case-sensitive String order, so "ADMIN" sorts before
			// "admin".
			return g1.getAuthority().compareTo(g2.getAuthority());
		}
	}
}
