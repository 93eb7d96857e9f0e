package com.welroro.ccb.sfw.security;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.sfw.application.JdbcLogin;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.nls.Language;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;
import com.welroro.ccb.sfw.utilities.ServerTime;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.sql.DataSource;

import oracle.ucp.jdbc.ValidConnection;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * User identity with optional authorities, usable both as a framework user and as a Spring
 * Security principal, and persistent as a row of the USERS table. The authorities collection is
 * fixed at construction and cannot be replaced afterwards.
 */
public class User extends AbstractDomainObject implements UserI, UserDetails {
  private static String _onlineUsersRoleName,
  _ApplicationUsersRoleName;

  private final Collection<GrantedAuthority> _authorities;

  private String _username,
  _firstName,
  _lastName,
  _description;

  private Date _expirationDate,
  _entryDate,
  _modificationDate;

  private Locale _locale;

  private String _followUpUsername;

  /**
   * Defaults to true, so credentials count as valid unless cleared explicitly or copied from
   * another user.
   */
  private boolean _credentialsNonExpired = true;

  private boolean _passwordReset;

  // columns of the USERS table
  private String _groupName;

  private boolean _isBatchUser;

  private long _costCenterID;

  private ValueHolderInterface _language = new ValueHolder();

  private Timestamp _passwordExpirationDate;

  private String _userType;

  /** The password given with the last change, never read from the database. */
  private transient String _password;

  public User() {
    _authorities = null;
  }

  public User(String pUsername) {
    _username = pUsername;
    _authorities = null;
  }

  /**
   * The caller's collection is wrapped in a read-only view, so callers cannot change it through
   * this user, while changes the caller makes to its own collection remain visible.
   */
  public User(String pUsername, Collection<? extends GrantedAuthority> pAuthorities) {
    _username = pUsername;
    _authorities = Collections.unmodifiableCollection(pAuthorities);
  }

  /**
   * Copies identity, dates, locale and the credentials flag from the source user, but not the
   * password-reset flag or the follow-up username, which keep their defaults.
   */
  public User(UserI pUser, Collection<? extends GrantedAuthority> pAuthorities) {
    _username = pUser.getUsername();
    _lastName = pUser.getLastName();
    _firstName = pUser.getFirstName();
    _description = pUser.getDescription();
    _entryDate = pUser.getEntryDate();
    _expirationDate = pUser.getExpirationDate();
    _locale = pUser.getLocale();
    _modificationDate = pUser.getModificationDate();
    _authorities = Collections.unmodifiableCollection(pAuthorities);
    _credentialsNonExpired = pUser.isCredentialsNonExpired();
  }

  // UserDetails implementation
  public Collection<? extends GrantedAuthority> getAuthorities() {
    return _authorities;
  }

  public String getPassword() {
    return null;
  }

  public void setPassword(String pPassword) {
    _password = pPassword;
  }

  /**
   * The password is the one of the database user of the same name, so it is checked by opening a
   * connection as that user. UCP's pool closes that connection instead of keeping it, so that each
   * check logs in anew and a changed password counts at once.
   */
  public boolean checkPassword(String pPassword) {
    DataSource pool = ((DelegatingDataSource) JdbcLogin.getDatasource()).getTargetDataSource();
    try (Connection connection = pool.getConnection(getName(), pPassword)) {
      if (connection instanceof ValidConnection) {
        ((ValidConnection) connection).setInvalid();
      }
      return true;
    } catch (SQLException e) {
      return false;
    }
  }

  public String getGroupName() {
    return _groupName;
  }

  public boolean isBatchUser() {
    return _isBatchUser;
  }

  public long getCostCenterID() {
    return _costCenterID;
  }

  public Language getLanguage() {
    return (Language) _language.getValue();
  }

  public String getUserType() {
    return _userType;
  }

  public Timestamp getPasswordExpirationDate() {
    return _passwordExpirationDate;
  }

  public void setPasswordExpirationDate(Timestamp pPasswordExpirationDate) {
    _passwordExpirationDate = pPasswordExpirationDate;
  }

  /**
   * Like the account expiry: a password without expiration date never expires.
   */
  public boolean isPasswordExpired() {
    return _passwordExpirationDate != null
        && _passwordExpirationDate.getTime() <= ServerTime.getCurrentTimeAsLong();
  }

  @Override
  public String getUsername() {
    return _username;
  }

  public boolean isAccountNonExpired() {
    // A null expiration date means the account never expires; otherwise the date must lie strictly
    // after the current server time, so an expiry equal to now counts as expired.
    return _expirationDate == null
        || _expirationDate.getTime() > ServerTime.getCurrentTimeAsLong();
  }

  public boolean isAccountNonLocked() {
    return true;
  }

  public boolean isCredentialsNonExpired() {
    return _credentialsNonExpired;
  }

  public void setCredentialsNonExpired(boolean pValue) {
    _credentialsNonExpired = pValue;
  }

  @Override
  public boolean isPasswordReset() {
    return _passwordReset;
  }

  public void setPasswordReset(boolean pPasswordReset) {
    _passwordReset = pPasswordReset;
  }

  public boolean isEnabled() {
    return true;
  }

  public String getName() {
    return getUsername();
  }

  public String getDescription() {
    return _description;
  }

  /**
   * Checks whether one of the user's granted authorities has the given name.
   * 
   * @param pDomain String containing the authority name to look for
   * @return boolean true if the user has a granted authority with that name; otherwise
   *         false.
   * @throws ComponentException
   */
  @Deprecated
  public boolean hasPermission(String pDomain) throws ComponentException {
    // Requires authorities: users built by the first two constructors have a null collection here.
    // Matching is exact and case-sensitive on the authority name.
    for(GrantedAuthority myIter : _authorities) {
      if(myIter.getAuthority().equals(pDomain)) {
        return true;
      }
    }
    return false;
  }

  public Locale getLocale() {
    return _locale;
  }

  public String getFollowUpUsername() {
    return _followUpUsername;
  }

  public Date getExpirationDate() {
    return _expirationDate;
  }

  public void setExpirationDate(Date pExpirationDate) {
    _expirationDate = pExpirationDate;
  }

  public Date getEntryDate() {
    return _entryDate;
  }

  public void setEntryDate(Date pEntryDate) {
    _entryDate = pEntryDate;
  }

  public Date getModificationDate() {
    return _modificationDate;
  }

  public void setModificationDate(Date pModificationDate) {
    _modificationDate = pModificationDate;
  }

  public void setDescription(String pDescription) {
    _description = pDescription;
  }

  public String getFirstName() {
    return _firstName;
  }

  public void setFirstName(String pFirstName) {
    _firstName = pFirstName;
  }

  public String getLastName() {
    return _lastName;
  }

  public void setLastName(String pLastName) {
    _lastName = pLastName;
  }

  public void setUsername(String pUsername) {
    _username = pUsername;
  }

  public void setLocale(Locale pLocale) {
    _locale = pLocale;
  }

  public void setFollowUpUsername(String pUsername) {
    _followUpUsername = pUsername;
  }

  /**
   * Membership in the role named by the registry entry, checked through the authority list, so it
   * shares the precondition of hasPermission.
   */
  public boolean isApplicationUser() {
    return hasPermission(getApplicationUsersRoleName());
  }

  public boolean isOnlineUser() {
    return hasPermission(getOnlineUsersRoleName());
  }

  public static String getOnlineUsersRoleName() {
    // Resolved lazily from the registry and then cached for the life of the class, so later
    // registry changes are not seen. A missing entry throws and leaves the cache null, so the next
    // call retries.
    if(_onlineUsersRoleName == null) {
      _onlineUsersRoleName = getRegStringOrException("FUNC_FRMWK_SRV/OnlineUsersRoleName");
    }
    return _onlineUsersRoleName;
  }

  public static String getApplicationUsersRoleName() {
    if(_ApplicationUsersRoleName == null) {
      _ApplicationUsersRoleName = getRegStringOrException("FUNC_FRMWK_SRV/ApplicationUsersRoleName");
    }
    return _ApplicationUsersRoleName;
  }

  /**
   * Returns the registry string for the path specified.
   * 
   * @param pPath A String containing the registry path.
   * @return String containing the value of the registry entry for the path specified.
   * @throws ComponentException if there is no registry entry for the path
   */
  static String getRegStringOrException(String pPath) throws ComponentException {
    // Throws SystemException with the path as its message argument when no entry exists, rather
    // than returning null.
    RegistryEntry myEntr = Registry.getInstance().getEntry(pPath);
    if(myEntr == null)
      throw new SystemException("FUNC_FRMWK_SRV.id0301", new Object[] {pPath});
    return myEntr.getValue();
  }

  public static RelationalDescriptor descriptor() {
    RelationalDescriptor d = PersistenceDefinitionBase.createRelationalDescriptor("USERS", "USERNAME", User.class);
    d.addDirectMapping("_username", "USERNAME");
    d.addDirectMapping("_description", "DESCRIPTION");
    d.addMapping(PersistenceDefinitionBase.createDirectFlagToFieldMapping("_isBatchUser", "BATCH_FLAG"));
    d.addDirectMapping("_groupName", "GROUP_NAME");
    d.addMapping(PersistenceDefinitionBase.createDirectToFieldMapping("_costCenterID", "COST_CENTER_ID", Long.class));
    d.addMapping(PersistenceDefinitionBase.createOneToOneMapping("_language", "LNG_ID", Language.class));
    d.addDirectMapping("_passwordExpirationDate", "PASSWORD_EXPIRATION_DATE");
    d.addDirectMapping("_userType", "USER_TYPE");
    return d;
  }

  @Override
  public String toString() {
    // Uses the runtime class name, so subclasses print their own name followed by the username.
    return getClass().getSimpleName() + ": " + getName();
  }
}
