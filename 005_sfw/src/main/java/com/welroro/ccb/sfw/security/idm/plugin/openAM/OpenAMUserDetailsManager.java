/*
 * Creates, updates, searches and changes passwords for user entries in an LDAP directory. Each
 * entry sits at a DN made of the user base plus the user name attribute. createUser binds a new
 * entry from its built attributes and an initial password, then records the DN in a set kept in
 * the service context. It registers rollback and commit callbacks the first time, so a rolled-back
 * transaction unbinds every user created in it. Searches encode one filter from the criteria. The
 * setters for the service context, transaction support, password policy and encryption utilities
 * must run before createUser or resetPassword is called.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceContextAware;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationSupport;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractUserDetailsManager;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;
import com.welroro.ccb.sfw.security.password.PasswordEncryptionUtils;
import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.security.InvalidParameterException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.ldap.NameAlreadyBoundException;
import org.springframework.ldap.OperationNotSupportedException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.LessThanOrEqualsFilter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

public class OpenAMUserDetailsManager 
	               extends LDAPAbstractUserDetailsManager 
	               implements ServiceContextAware {

    /**
     * Service-context map key for the set of DNs bound by createUser in the current transaction;
     * the key's presence tells createUser whether the transaction callbacks are already
     * registered.
     */
    final static String USERS_CREATED_CTX_KEY = OpenAMUserDetailsManager.class.getName() + ".usersCreated";
    
    private TransactionSynchronizationSupport _transactionSynchronizationSupport;

    private ServiceContext _serviceContext;

    /**
     * Prefix and postfix wrapped around the user name to form the initial password when random
     * passwords are off; a null or empty value is simply omitted.
     */
    private String _defaultPasswordPrefix;
    private String _defaultPasswordPostfix;

    private PasswordEncryptionUtils _passwordEncryptionUtils;

    private PasswordPolicyManager _passwordPolicyManager;

    /**
     * Year-month-day with slashes and zero padding, so these strings sort in date order when the
     * expiry filter compares them.
     */
    private static final String    ACCOUNT_EXPIRES_DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Directory attribute holding the account expiry date, compared with today's date when expired
     * users are excluded.
     */
    private static final String    ACCOUNT_EXPIRES = "iplanet-am-user-account-life";
    /**
     * Length requested from the generator when the policy asks for a random initial password.
     */
    private static final int       PASSWORD_LENGTH = 8;

	/**********************************************************************************
	 * The createUser method. Used to create the users int the LDAP directory.
	 */
	
	@Override
	public void createUser(final UserDetails pUser) {
	    // Attribute building needs User getters such as first name, locale and expiration date, so
	    // any other UserDetails is rejected before touching the directory.
	    if(!(pUser instanceof User)) {
	        throw new InvalidParameterException("Expected parameter of type " + User.class.getName() + " but got " + pUser);
	    }
	    
        User user = (User) pUser;
		try {
			// setup the attributes from the user
	        Attributes personAttributes = buildUserCreateAttributes(user);
	        // The password is added after the common attributes so buildUserCreateAttributes stays
	        // usable without one; it is derived from the user name or generated, see
	        // getInitialPassword.
	        personAttributes.put("userPassword", getInitialPassword(pUser.getUsername()));
			
			// have spring create  the user
	        DistinguishedName newUserDN = buildDN(user.getName());
	        // Binding with a null object creates the entry from the attributes alone; if the DN
	        // already exists the NameAlreadyBoundException is turned into a component error below.
	        _ldapTemplate.bind(newUserDN, null, personAttributes);
	        
	        // remember the created users so they can be unbound again on rollback
            final Map<Object,Object> serviceContextMap = _serviceContext.getMap().getInternalMap();
            // Only the first createUser in a service context registers the callbacks; later calls
            // reuse the stored set, so one rollback unbinds all users created in that transaction
            // and the callbacks are not registered twice.
            boolean addTransactionHook = !serviceContextMap.containsKey(USERS_CREATED_CTX_KEY);
            Set<DistinguishedName> createdUsers = null;
            if (addTransactionHook) {
                createdUsers = new HashSet<DistinguishedName>();
                serviceContextMap.put(USERS_CREATED_CTX_KEY, createdUsers);
                _transactionSynchronizationSupport.doAfterRollBack(new TransactionSynchronizationSupport.TransactionSynchronizationSupportCallback() {
                    @Override
                    public void execute() {
                        // Removing the key, rather than reading it, means the set does not outlive
                        // the transaction and the next transaction registers fresh callbacks.
                        Set<DistinguishedName> usersToRemove = (Set<DistinguishedName>) serviceContextMap.remove(USERS_CREATED_CTX_KEY);
                        for (DistinguishedName userToRemove : usersToRemove) {
                            _ldapTemplate.unbind(userToRemove);
                        }
                    }
                });
                
                _transactionSynchronizationSupport.doAfterCommit(new TransactionSynchronizationSupport.TransactionSynchronizationSupportCallback() {
                    @Override
                    public void execute() {
                        // After a commit the created entries stay; only the bookkeeping key is
                        // cleared.
                        serviceContextMap.remove(USERS_CREATED_CTX_KEY);
                    }
                });
            } else {
                createdUsers = (Set<DistinguishedName>) serviceContextMap.get(USERS_CREATED_CTX_KEY);
            }
    
            // The DN is recorded only after bind returned, so rollback never unbinds an entry this
            // call did not create; group assignments below come later, so a failure there still
            // leaves the new entry marked for removal on rollback.
            createdUsers.add(newUserDN);
            
            
            // Only RoleGrantedAuthority entries become group memberships; other authority types
            // are ignored, and a null collection adds no groups.
            Collection<? extends GrantedAuthority> authorities = user.getAuthorities();
            if (authorities != null) {
                for (GrantedAuthority authority : authorities) {
                    if (authority instanceof RoleGrantedAuthority) {
                        _groupManager.addUserToGroup(user.getName(), authority.getAuthority());
                    }
                }
            }
            
	    } catch (NameAlreadyBoundException ex) {
	        // The user name and the original exception are passed as message arguments for the
	        // error key.
	        throw new ComponentException( "SECURITY.UserAlreadyExists", new Object[]{ user.getName(), ex });
		}
	}

	
   /**
    * Reads the environment variable on every call; only a value equal to "true", ignoring case,
    * selects the ForgeRock object classes, and an unset variable gives false.
    */
   protected boolean isForgeRockUsed() {
     return Boolean.parseBoolean(System.getenv("USE_FORGEROCK"));
   }
	
	   /**
	    * 
	    * @return the object classes
	    */
	   private BasicAttribute createBasicAttribute() {
	     // Builds one multi-valued objectclass attribute: classes shared by both server variants,
	     // then exactly one variant-specific pair, then the base LDAP person classes.
	     final BasicAttribute basicAttribute = new BasicAttribute("objectclass");
	     basicAttribute.add("inetuser");
	     basicAttribute.add("iplanet-am-auth-configuration-service");
	     basicAttribute.add("iplanet-am-managed-person");
	     basicAttribute.add("iplanet-am-user-service");
	     basicAttribute.add("iPlanetPreferences");
	     basicAttribute.add("organizationalperson");
	     basicAttribute.add("sunAMAuthAccountLockout");
	     basicAttribute.add("sunFMSAML2NameIdentifier");
	     if (isForgeRockUsed()) {
	         addBasicAttributeForForgeRock(basicAttribute);
	     } else {
	         addBasicAttributeForOpenAM(basicAttribute);
	     }
	     
	     basicAttribute.add("top");
	     basicAttribute.add("person");
	     basicAttribute.add("inetOrgPerson");

	     return basicAttribute;
	   }
	   
	   private void addBasicAttributeForOpenAM( BasicAttribute pBasicAttribute) {
	       pBasicAttribute.add("sunFederationManagerDataStore");
	       pBasicAttribute.add("sunIdentityServerLibertyPPService");
	   }
	   
	   private void addBasicAttributeForForgeRock( BasicAttribute pBasicAttribute) {
	       pBasicAttribute.add("deviceProfilesContainer");
	       pBasicAttribute.add("webauthnDeviceProfilesContainer");
	   }

	/**********************************************************************************
	 * The buildUserCreatAttributes method. Used to build the set of attributes to
	 * create a new user in the LDAP directory.
	 * 
	 * @param  user
	 * @return The Attributes to be crearted for the user.
	 */

	protected Attributes buildUserCreateAttributes(final User user) {
		// Attributes for a new entry; required name fields get fallbacks here, unlike
		// buildUserModificationItems, which only replaces fields that are set.
		Attributes personAttributes = new BasicAttributes();

		// initialize the required attribute values
		personAttributes.put(createBasicAttribute());
		             
		// add in the user name (required)
		personAttributes.put(_userAttributeMapper.getUserNameField(), user.getName());

		// add in the description, if any
		if (user.getDescription() != null ) {
		    personAttributes.put(_userAttributeMapper.getDescriptionField(), user.getDescription());
		}
		
		// Every new account starts with status Active.
		personAttributes.put("inetUserStatus", "Active");

		// add in the first name (required)
		String firstName = user.getName();
		// The first name falls back to the user name when none is given.
		if (user.getFirstName() != null) {
		    firstName = user.getFirstName();
		}

          personAttributes.put(_userAttributeMapper.getFirstNameField(), firstName);

		// add in the last name (required)
		String lastName = user.getDescription();
		// The last name falls back to the description when none is given.
		if (user.getLastName() != null) {
		    lastName = user.getLastName();
		}
          personAttributes.put(_userAttributeMapper.getLastNameField(), lastName);

		if (user.getExpirationDate() != null) {
            // The formatter is a shared static object, so it is locked while formatting to keep
            // concurrent create and update calls from using it at the same time.
            synchronized (UserAttributeMapper.dateFormatterNonUTC) {
                personAttributes.put(_userAttributeMapper.getExpirationDateField(), UserAttributeMapper.dateFormatterNonUTC.format(user.getExpirationDate()));
            }
		}
		
		Locale locale = user.getLocale();
		if (locale != null) {
		    // Empty parts of the locale are skipped; for example a language-only locale such as
		    // "de" writes the language field and no country field.
		    if ((locale.getCountry() != null) && (locale.getCountry().length() > 0)) {
		        personAttributes.put(_userAttributeMapper.getPreferredCountryField(), locale.getCountry());
		    }
		    
		    if ((locale.getLanguage() != null) && (locale.getLanguage().length() > 0)) {
		        personAttributes.put(_userAttributeMapper.getPreferredLanguageField(), locale.getLanguage());
		    }
		}
		
		return personAttributes;
	}
	
	/**
	 * Returns one REPLACE item per field that is set on the user; a null field leaves the stored
	 * value unchanged, and no fallbacks are applied.
	 */
	protected List<ModificationItem> buildUserModificationItems(final User user) {
	    List<ModificationItem> result = new ArrayList<ModificationItem>();
	    BasicAttribute basicAttribute = null;
	    ModificationItem item = null;
	    
        if (user.getDescription() != null ) {
            basicAttribute = new BasicAttribute(_userAttributeMapper.getDescriptionField(), user.getDescription());
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }
        
        if (user.getFirstName() != null) {
            basicAttribute = new BasicAttribute(_userAttributeMapper.getFirstNameField(), user.getFirstName());
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }
        
        if (user.getLastName() != null) {
            basicAttribute = new BasicAttribute(_userAttributeMapper.getLastNameField(), user.getLastName());
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }

        if (user.getExpirationDate() != null) {
            synchronized (UserAttributeMapper.dateFormatterNonUTC) {
                String lFormattedExpirationDate = UserAttributeMapper.dateFormatterNonUTC.format(user.getExpirationDate());
                basicAttribute = new BasicAttribute(_userAttributeMapper.getExpirationDateField(), lFormattedExpirationDate);
            }
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }
        
        Locale locale = user.getLocale();
        if (locale != null) {
            // Unlike creation, both locale fields are replaced even when empty, so a language-only
            // locale writes an empty country value.
            basicAttribute = new BasicAttribute(_userAttributeMapper.getPreferredCountryField(), locale.getCountry());
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
            
            basicAttribute = new BasicAttribute(_userAttributeMapper.getPreferredLanguageField(), locale.getLanguage());
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }
        
        // Follow-up user: null leaves the attribute alone, an empty string is written as is, and a
        // non-empty name is resolved to its full DN first; a name that finds no DN throws before
        // any modification is sent.
        String followUpUsername = user.getFollowUpUsername();
        if (followUpUsername != null) {
            if (!followUpUsername.isEmpty()) {
                followUpUsername = getUserDistinguishedName(followUpUsername);
                if (followUpUsername == null) {
                    throw new ComponentException("SECURITY.InvalidFollowUpUser");
                }
            }
            basicAttribute = new BasicAttribute(_userAttributeMapper.getFollowUpUsernameField(), followUpUsername);
            item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
            result.add(item);
        }
        
	    return result;
	}

	/**********************************************************************************
	 * The buildDN method. Used to determine the Distinguished Name for a given
	 * username based on the user base DN and user name attribute mapping
	 * 
	 * @param  pUsername the username
	 * @return The Distinguished name for the user.
	 */
	
	public DistinguishedName buildDN(String pUsername) {
	    // The user base is added first and the user name RDN last; for example, if the name field
	    // were "uid", user "jdoe" becomes uid=jdoe under the base.
	    DistinguishedName dn = new DistinguishedName();
	    
	    try {
	          dn.add(_userBase);
	    } catch (InvalidNameException ex) {
	        // A base that cannot be parsed is a configuration error, wrapped as a
	        // ComponentException.
	        throw new ComponentException("Invalid user base", ex, new Object[0]);
	    }
	    
	    dn.add(_userAttributeMapper.getUserNameField(), pUsername);
	    return dn;
	 }

	 /**
	  * Evicts the "users" cache entry for this user name so the next lookup reads the modified
	  * entry.
	  */
	 @Override
	 @CacheEvict(value="users", key = "#pUser.username")
	 public void updateUser(final UserDetails pUser) {
         if (!(pUser instanceof User)) {
             throw new InvalidParameterException("Expected parameter of type " + User.class.getName() + " but got "
                                                 + pUser);
         }

         User user = (User) pUser;

         DistinguishedName userDN = buildDN(user.getName());

         List<ModificationItem> modifyAttributes = buildUserModificationItems(user);

         // All replacements go to the directory in a single modify request for the entry's DN.
         _ldapTemplate.modifyAttributes(userDN, modifyAttributes.toArray(new ModificationItem[modifyAttributes.size()]));
	 }

	@Override
	public void deleteUser(String pUsername) {
	}

	@Override
	public void changePassword(String pOldPassword, String pNewPassword) {
	    // Changes the password of the currently authenticated user without setting the reset flag.
	    changePassword(getCurrentUser(), pOldPassword, pNewPassword, false);
	}

	@CacheEvict(value="users", key = "#pUsername")
	public void changePassword(final String pUsername,
	                                final String pOldPassword,
	                                final String pNewPassword,
	                                final boolean pPasswordReset) {
	     try {
	          final List<ModificationItem> modifyAttributes = new ArrayList<>();
	
	          final BasicAttribute newUserPasswordBasicAttribute = new BasicAttribute("userPassword", pNewPassword);
	          // Without an old password the value is replaced outright; with one, the old value is
	          // removed and the new one added in the same modify request, so the change fails
	          // unless the stored value matches the old password.
	          if (NullConversion.isNull(pOldPassword)) {
	               modifyAttributes.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, newUserPasswordBasicAttribute));
	          } else {
	               // with an old password given, remove the old value and add the new one
	               final BasicAttribute oldPasswordBasicAttribute = new BasicAttribute("userPassword", pOldPassword);
	               modifyAttributes.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, oldPasswordBasicAttribute));
	               modifyAttributes.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, newUserPasswordBasicAttribute));
	          }

	          // The boolean is written as "TRUE" or "FALSE", the uppercase form of LDAP boolean
	          // values.
	          final String passwordResetAttribute = new Boolean(pPasswordReset).toString().toUpperCase();
	          final BasicAttribute pwdResetAttribute = new BasicAttribute(_userAttributeMapper.getPasswordResetField(),
	                                                                      passwordResetAttribute);
	          // The reset flag is always replaced, so an ordinary change clears a flag left by an
	          // earlier reset.
	          modifyAttributes.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, pwdResetAttribute));

	          final DistinguishedName userDN = buildDN(pUsername);
	          _ldapTemplate.modifyAttributes(userDN, modifyAttributes.toArray(new ModificationItem[modifyAttributes.size()]));
	     } catch (final OperationNotSupportedException pOperationNotSupportedException) {
	          // Only the localized message of an unsupported operation is kept in the component
	          // error.
	          throw new ComponentException(pOperationNotSupportedException.getLocalizedMessage());
	     }
	}

	@Override
	public boolean userExists(String pUsername) {
		return false;
	}
	
	@Override
	public List<UserDetails> findUsers(final UserDetails pCriteria, final Boolean pExcludeExpiredUsers, final String pSortKey, final Integer pStartIndex, final Integer pSearchCount) {
		// Virtual-list-view paged search from the root with the same filter as the non-paged
		// variant, returning the window given by start index and count in the requested sort
		// order.
		final String filterString = retrieveAndFilter(pCriteria, pExcludeExpiredUsers);
		return _ldapTemplate.doVirtualListViewPagedSearch("", filterString, _userAttributeMapper.getAttributes(), _userAttributeMapper, pSortKey,(User)pCriteria, pStartIndex, pSearchCount);
	}
	
	@Override
	public List<UserDetails> findUsers(final UserDetails pCriteria,
	                                   final Boolean pExcludeExpiredUsers,
	                                   final String pSortKey) {
	     final String filterString = retrieveAndFilter(pCriteria, pExcludeExpiredUsers);
	     final List<UserDetails> searchResult = _ldapTemplate.doPagedSearch("",
	                                                                             filterString,
	                                                                             UserDetails.class,
	                                                                             _userAttributeMapper.getAttributes(),
	                                                                             _userAttributeMapper,
	                                                                             pSortKey);

	     return searchResult;
	}

	/**
	 * Builds the encoded search filter: object class, optionally not expired, optional user name
	 * and description patterns, and an OR over group memberships. For example, with name "j*",
	 * expired users excluded and no authorities, the result is
	 * (&(objectClass=X)(!(expiry<=today))(name=j*)(|(memberOf=g1)(memberOf=g2))); LikeFilter keeps
	 * "*" as a wildcard.
	 */
	private String retrieveAndFilter(UserDetails pCriteria, boolean pExcludeExpiredUser) {
		if (! (pCriteria instanceof UserI) ) {
			throw new InvalidParameterException("Expected parameter of type " + UserI.class.getName() + 
			                                    " but got " + pCriteria.getClass().getName());
		} 
		
		AndFilter andFilter = new AndFilter();
		OrFilter orFilter = new OrFilter();

		andFilter.and(new EqualsFilter("objectClass", _userAttributeMapper.getObjectClass()));

        if (pExcludeExpiredUser) {
            final String today = getLocalDateAsString();
            // Negating "expiry <= today" drops accounts that expire today or earlier; the
            // comparison works on the zero-padded date strings.
            Filter expiredFilter = new LessThanOrEqualsFilter(ACCOUNT_EXPIRES, today);
            andFilter.and(new NotFilter(expiredFilter));
        }

		if (pCriteria.getUsername() != null) {
			andFilter.and(new LikeFilter(_userAttributeMapper.getUserNameField(), pCriteria.getUsername()));
		}
		
        if (((UserI) pCriteria).getDescription() != null) {
            andFilter.and(new LikeFilter(_userAttributeMapper.getDescriptionField(), ((UserI) pCriteria).getDescription()));
        }

		// With authorities set, each authority's group DN joins the OR; without them, the
		// configured BSCS groups are used after they have been initialized.
		if (pCriteria.getAuthorities() != null) {
			Collection<? extends GrantedAuthority> groups = pCriteria.getAuthorities();
			
			for (GrantedAuthority group : groups) {
			    orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(), _groupManager.getGroupDistinguishedName(group.getAuthority())));
			}
		} else {
            initializeBSCSGroups();
            for (String group : _bscsGroups) {
                orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(), group));
            }
		}

		// The OR of groups is always added as the last term of the AND, so results are limited to
		// members of at least one listed group.
		andFilter.and(orFilter);
		return andFilter.encode();
	}

    private String getLocalDateAsString() {
        // Today's date in the JVM's default time zone, in the same format as the expiry attribute.
        final LocalDate today = LocalDate.now();
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(ACCOUNT_EXPIRES_DATE_FORMAT);
        return today.format(formatter);
    }

	@Override
	public List<UserDetails> findUsers(final UserDetails pCriteria,
	                                   final Boolean pExcludeExpiredUsers) {
	     // Unsorted search, passing a null sort key.
	     return findUsers(pCriteria, pExcludeExpiredUsers, null);
	}
	
	/**
      * Retrieve the full DN of a user, based on the user name
      *
      * @param pUserName
      *            name of the user under the current domain
      */
	public String getUserDistinguishedName(final String pUserName) {
	    // EqualsFilter encodes the values, so the user name cannot alter the filter
	    AndFilter filter = new AndFilter();
	    filter.and(new EqualsFilter("objectclass", _userAttributeMapper.getObjectClass()));
	    filter.and(new EqualsFilter(_userAttributeMapper.getUserNameField(), pUserName));
	    // Searches under the user base with an exact object-class and user-name match and returns
	    // the DN of the entry found.
	    return _ldapTemplate.getDistinguishedName(_userBase, filter.encode());
    }
	
    /* (non-Javadoc)
     * @see com.welroro.ccb.sfw.application.ServiceContextAware#setServiceContext(com.welroro.ccb.sfw.application.ServiceContext)
     */
    @Override
    public void setServiceContext(ServiceContext pServiceContext) {
        _serviceContext = pServiceContext;
    }

    public void setTransactionSynchronizationSupport(TransactionSynchronizationSupport pTransactionSynchronizationSupport) {
        _transactionSynchronizationSupport = pTransactionSynchronizationSupport;
    }

    public void setDefaultPasswordPrefix(String pPrefix) {
        _defaultPasswordPrefix = pPrefix;
    }

    public void setDefaultPasswordPostfix(String pPostfix) {
        _defaultPasswordPostfix = pPostfix;
    }

    public void setPasswordEncryptionUtils(PasswordEncryptionUtils pPasswordEncryptionUtils) {
        _passwordEncryptionUtils = pPasswordEncryptionUtils;
    }
    
    public void setPasswordInfoManager(PasswordPolicyManager pPasswordPolicyManager) {
    	_passwordPolicyManager = pPasswordPolicyManager;
    }

    /**
     * Policy first: a random password of PASSWORD_LENGTH characters, otherwise prefix + user name
     * + postfix; for example prefix "Ab", postfix "!1" and user "jdoe" give "Abjdoe!1".
     */
    private String getInitialPassword(final String userName) {
        if(_passwordPolicyManager.isRandomInitialPasswordUsed()) {
            return _passwordEncryptionUtils.generateRandomPassword(PASSWORD_LENGTH);
        }
        String initialPassword = userName;
        String defaultPasswordPrefix = _defaultPasswordPrefix;
        String defaultPasswordPostfix = _defaultPasswordPostfix;
        if (!NullConversion.isNull(defaultPasswordPrefix)) {
            initialPassword = defaultPasswordPrefix + initialPassword;
        }
        
        if (!NullConversion.isNull(defaultPasswordPostfix)) {
            initialPassword = initialPassword + defaultPasswordPostfix;
        }
        
        return initialPassword;
    }

    @Override
    public void resetPassword(final String pOldPassword) {
       final String username = getCurrentUser();
       // Sets the current user's password back to an initial password and marks it as reset with
       // TRUE; under a random-password policy this produces a newly generated password.
       changePassword(username, pOldPassword, getInitialPassword(username), true);
    }
    
    private String getCurrentUser() {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Requires an authenticated principal that is a UserDetails; its user name is what
        // password changes use to build the DN.
        return ((UserDetails) authentication.getPrincipal()).getUsername();
    }
}
