/*
 * Turns the attributes of one LDAP entry into a User wrapped in a user-details proxy, acting as a
 * Spring LDAP AttributesMapper. Each *Field property holds the name of the LDAP attribute to read;
 * a null name leaves that user property unset. afterPropertiesSet collects the configured names
 * into the array returned by getAttributes, so it must run after all setters. Groups come from the
 * membership attribute, filtered by the group base and reduced to their CN. Subclasses supply date
 * parsing and can override the password-expiry and password-reset checks.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.security.core.GrantedAuthority;

public abstract class AbstractUserAttributeMapper<T extends GrantedAuthority>
    implements InitializingBean, AttributesMapper
{
  /**
   * These hold LDAP attribute names, not values. _objectClass and _credentialsExpired are never
   * added to the requested attribute array.
   */
  protected String _userNameField;
  protected String _memberOfField;
  protected String _preferredCountryField;
  protected String _preferredLanguageField;
  protected String _descriptionField;
  protected String _firstNameField;
  protected String _lastNameField;
  protected String _followUpUsernameField;
  protected String _expirationDateField;
  protected String _entryDateField;
  protected String _modificationDateField;
  protected String _objectClass;
  protected String _credentialsExpired;
  protected String _passwordResetField;
  protected String _passwordChangedDateField;
  protected String _passwordPolicyField;


  /**
   * Stays null until afterPropertiesSet has run.
   */
  protected String[] _userAttributeArray;
  private UserDetailsEnhancingAuthenticationProviderSupport _userDetailsEnhancingAuthenticationProviderSupport;
  /**
   * Matched as a substring against each membership value. It must be set whenever the membership
   * attribute can be present, because indexOf with a null argument throws.
   */
  private String _groupBase;

  public Object mapFromAttributes(final Attributes attrs)
      throws NamingException
  {
    // Groups are extracted first because the User constructor takes them.
    final Collection<T> groups = extractGroups(attrs);
    final User user = createUser(attrs, groups);

    user.setDescription(nullsafeGetValue(_descriptionField, attrs));
    user.setFirstName(nullsafeGetValue(_firstNameField, attrs));
    user.setLastName(nullsafeGetValue(_lastNameField, attrs));
    user.setExpirationDate(getDateValue(attrs, _expirationDateField));
    user.setEntryDate(getDateValue(attrs, _entryDateField));
    user.setModificationDate(getDateValue(attrs, _modificationDateField));
    user.setFollowUpUsername(getFollowUpUsername(attrs));
    // The partly filled user is passed so an override can use fields already set, such as the
    // expiration date.
    user.setCredentialsNonExpired(isPasswordNonExpired(attrs, user));
    user.setPasswordReset(isPasswordReset(attrs));
    setLocale(attrs, user);

    // The enhancing proxy is returned, not the raw User.
    return _userDetailsEnhancingAuthenticationProviderSupport.createUserDetailsProxy(user);
  }

  protected boolean isPasswordReset(final Attributes pAttributes)
      throws NamingException
  {
    String passwordResetField = nullsafeGetValue(_passwordResetField, pAttributes);
    // Only a value equal to "true", ignoring case, gives true; a missing attribute gives null and
    // thus false.
    return Boolean.parseBoolean(passwordResetField);
  }

  protected boolean isPasswordNonExpired(final Attributes attrs, final User user)
      throws NamingException
  {
    // The default treats credentials as never expired; subclasses override this to apply a real
    // check.
    return true;
  }

  protected String getFollowUpUsername(Attributes pAttrs)
      throws NamingException
  {
    // The attribute holds a distinguished name; the user name is taken from the RDN whose type
    // equals the user name field, ignoring case. For example, "uid=u1,ou=people" with field "uid"
    // yields "u1". A malformed name throws InvalidNameException, and no matching RDN gives null.
    String followUpUsernameDistinguishedName = nullsafeGetValue(_followUpUsernameField, pAttrs);
    if (followUpUsernameDistinguishedName != null)
    {
      LdapName followUpUsernameLdapName = new LdapName(followUpUsernameDistinguishedName);
      // getRdns lists the rightmost RDN first, so if several RDNs match, the rightmost one wins.
      for (final Rdn rdn : followUpUsernameLdapName.getRdns())
      {
        if (rdn.getType().equalsIgnoreCase(getUserNameField()))
        {
          return (String) rdn.getValue();
        }
      }
    }
    return null;
  }

  protected void setLocale(final Attributes attrs, final User user)
      throws NamingException
  {
    // A missing country becomes "" so a locale can still be built from the language alone; for
    // example, language "de" with no country gives Locale("de", "").
    String preferredCountry = nullsafeGetValue(_preferredCountryField, attrs);
    if ( preferredCountry == null )
    {
      preferredCountry = "";
    }

    final String preferredLanguage = nullsafeGetValue(_preferredLanguageField, attrs);
    // Without a language attribute the user's locale is not set at all, even if a country is
    // present.
    if (preferredLanguage != null)
    {
      final Locale locale = new Locale(preferredLanguage, preferredCountry);
      user.setLocale(locale);
    }
  }

  protected User createUser(final Attributes attrs, final Collection<T> pGroups)
      throws NamingException
  {
    // The user name is null if the attribute is absent or no field name is configured.
    return new User(nullsafeGetValue(_userNameField, attrs), pGroups);
  }

  protected Collection<T> extractGroups(final Attributes attrs)
      throws NamingException
  {
    final Attribute memberOf = attrs.get(_memberOfField);
    final Collection<T> roles = new ArrayList<T>();
    if (memberOf != null)
    {
      final Enumeration<?> allMembers = memberOf.getAll();

      while (allMembers.hasMoreElements())
      {
        // Each value is turned into a string and kept only if it contains the group base. For
        // example, with base "ou=groups", "CN=Admins,ou=groups,dc=x" becomes the role "Admins".
        String roleName = allMembers.nextElement().toString();
        if (isGroupUnderOrganizationUnit(roleName))
        {
          roleName = getCN(roleName);
          // Each role gets id -1. It is added through a raw Collection, so the list holds
          // RoleGrantedAuthority elements whatever T is.
          final RoleGrantedAuthority authority = new RoleGrantedAuthority(-1L, roleName);
          ((Collection) roles).add(authority);
        }
      }
    }
    return roles;
  }

  abstract protected Date getDateValue(final Attributes pAttributes, final String pAttributeName)
      throws NamingException;


  protected String nullsafeGetValue(final String pAttribName, final Attributes pAttributes)
      throws NamingException
  {
    if (pAttribName != null)
    {
      Attribute attribute = pAttributes.get(pAttribName);

      if (attribute != null)
      {
        // Only the first value of a multi-valued attribute is returned.
        return attribute.get().toString();
      }
    }

    return null;
  }

  public String getCN(final String cnName)
  {
    if (cnName == null)
    {
      return null;
    }

    String pCNName = cnName;

    // The prefix is removed ignoring case. A value without "CN=" is still cut at its first comma,
    // so "cn=Admins,ou=groups" and "Admins,ou=groups" both give "Admins".
    if (pCNName.toUpperCase(Locale.ENGLISH).startsWith("CN="))
    { // cut out "CN="
      pCNName = pCNName.substring(3);
    }

    final int position = pCNName.indexOf(',');
    if (position == -1)
    {
      return pCNName;
    }
    else
    {
      return pCNName.substring(0, position);
    }
  }

  public boolean isGroupUnderOrganizationUnit(final String ouName)
  {
    // The check is a case-sensitive substring match anywhere in the value, not an anchored suffix
    // match.
    return ((ouName != null) && (ouName.indexOf(_groupBase) != -1));
  }

  /** @param pUserDetailsEnhancingAuthenticationProviderSupport the _userDetailsEnhancingAuthenticationProviderSupport to set*/
  public void setUserDetailsEnhancingAuthenticationProviderSupport(final UserDetailsEnhancingAuthenticationProviderSupport pUserDetailsEnhancingAuthenticationProviderSupport)
  {
    _userDetailsEnhancingAuthenticationProviderSupport = pUserDetailsEnhancingAuthenticationProviderSupport;
  }

  /** @param pGroupBase the _groupBase to set */
  public void setGroupBase(final String pGroupBase)
  {
    _groupBase = pGroupBase;
  }

  public String[] getAttributes()
  {
    return _userAttributeArray;
  }

  public void afterPropertiesSet()
      throws Exception
  {
    // Only non-null names are collected. The list order becomes the order of the requested
    // attribute array.
    final List<String> attributes = new ArrayList<String>();
    addIfNotNull(attributes, _userNameField);
    addIfNotNull(attributes, _memberOfField);
    addIfNotNull(attributes, _preferredCountryField);
    addIfNotNull(attributes, _preferredLanguageField);
    addIfNotNull(attributes, _descriptionField);
    addIfNotNull(attributes, _firstNameField);
    addIfNotNull(attributes, _lastNameField);
    addIfNotNull(attributes, _expirationDateField);
    addIfNotNull(attributes, _entryDateField);
    addIfNotNull(attributes, _modificationDateField);
    addIfNotNull(attributes, _passwordResetField);
    addIfNotNull(attributes, _followUpUsernameField);
    addIfNotNull(attributes, _passwordChangedDateField);
    addIfNotNull(attributes, _passwordPolicyField);

    _userAttributeArray = attributes.toArray(new String[attributes.size()]);
  }

  private void addIfNotNull(final List<String> pAttributes, final String pField)
  {
    if (pField != null)
    {
      pAttributes.add(pField);
    }
  }

  public String getUserNameField()
  {
    return _userNameField;
  }

  public void setUserNameField(final String pUserNameField)
  {
    _userNameField = pUserNameField;
  }

  public String getMemberOfField()
  {
    return _memberOfField;
  }

  public void setMemberOfField(final String pMemberOfField)
  {
    _memberOfField = pMemberOfField;
  }

  public String getPreferredCountryField()
  {
    return _preferredCountryField;
  }

  public void setPreferredCountryField(final String pPreferredCountryField)
  {
    _preferredCountryField = pPreferredCountryField;
  }

  public String getPreferredLanguageField()
  {
    return _preferredLanguageField;
  }

  public void setPreferredLanguageField(final String pPreferredLanguageField)
  {
    _preferredLanguageField = pPreferredLanguageField;
  }

  public String getDescriptionField()
  {
    return _descriptionField;
  }

  public void setDescriptionField(final String pDescriptionField)
  {
    _descriptionField = pDescriptionField;
  }

  public String getFirstNameField()
  {
    return _firstNameField;
  }

  public void setFirstNameField(final String pFirstNameField)
  {
    _firstNameField = pFirstNameField;
  }

  public String getLastNameField()
  {
    return _lastNameField;
  }

  public void setLastNameField(final String pLastNameField)
  {
    _lastNameField = pLastNameField;
  }

  public String getExpirationDateField()
  {
    return _expirationDateField;
  }

  public void setExpirationDateField(final String pExpirationDateField)
  {
    _expirationDateField = pExpirationDateField;
  }

  public String getEntryDateField()
  {
    return _entryDateField;
  }

  public void setEntryDateField(final String pEntryDateField)
  {
    _entryDateField = pEntryDateField;
  }

  public String getModificationDateField()
  {
    return _modificationDateField;
  }

  public void setModificationDateField(final String pModificationDateField)
  {
    _modificationDateField = pModificationDateField;
  }

  public String getObjectClass()
  {
    return _objectClass;
  }

  public void setObjectClass(final String pObjectClass)
  {
    _objectClass = pObjectClass;
  }

  public String getPasswordResetField()
  {
    return _passwordResetField;
  }

  public String getFollowUpUsernameField()
  {
    return _followUpUsernameField;
  }

  public void setPasswordResetField(String pPasswordResetField)
  {
    _passwordResetField = pPasswordResetField;
  }

  public String getPasswordChangedDateField()
  {
    return _passwordChangedDateField;
  }

  public void setPasswordChangedDateField(String pPasswordChangeDate)
  {
    _passwordChangedDateField = pPasswordChangeDate;
  }

  public String getPasswordPolicyField()
  {
    return _passwordPolicyField;
  }

  public void setPasswordPolicyField(String pPasswordPolicyField)
  {
    _passwordPolicyField = pPasswordPolicyField;
  }

  public void setFollowUpUsernameField(String pFollowUpUsernameField)
  {
    _followUpUsernameField = pFollowUpUsernameField;
  }

}
