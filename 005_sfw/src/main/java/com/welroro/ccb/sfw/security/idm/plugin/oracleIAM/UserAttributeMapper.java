/*
 * Builds an OracleIAMUser from the attributes of a directory entry. The constructor sets which
 * attribute names hold the user name, groups, names and dates. extractGroups turns memberOf values
 * into group authorities, and createUser passes the user name and those groups to the entitlements
 * gateway to get the roles. getDateValue reads the expiration attribute as Active Directory file
 * time and parses every other date with a formatter picked from a configurable map. The gateway
 * must be set before createUser runs.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.authentication.AbstractUserAttributeMapper;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.beans.factory.InitializingBean;

public class UserAttributeMapper extends AbstractUserAttributeMapper<GroupGrantedAuthority> implements
		InitializingBean {
	private static Logger _logger = Logger.getLogger("SystemLog");

	/**
	 * Parses only a whole decimal count of milliseconds since the Java epoch, so "1000" becomes
	 * one second after the epoch. format returns null, so this instance serves parsing only.
	 */
	private static DateFormat fallbackDateFormat = new DateFormat() {

		@Override
		public StringBuffer format(Date pDate, StringBuffer pToAppendTo, FieldPosition pFieldPosition) {
			return null;
		}

		@Override
		public Date parse(String pSource, ParsePosition pPos) {
			Date date;
			try {
				date = new Date(Long.valueOf(pSource));
			} catch (NumberFormatException e) {
				// not milliseconds: report the failure, so DateFormat.parse(String) throws a ParseException
				pPos.setErrorIndex(pPos.getIndex());
				return null;
			}
			// mark the whole input as consumed, otherwise DateFormat.parse(String) reports a failure
			pPos.setIndex(pSource.length());
			return date;
		}
	};

	public UserAttributeMapper() {
		_userNameField = "uid";
		_memberOfField = "memberOf";
		_preferredCountryField = "preferredlocale";
		_preferredLanguageField = "preferredlanguage";
		_descriptionField = "cn";
		_firstNameField = "givenname";
		_lastNameField = "sn";
		_expirationDateField = "accountExpires";
		_entryDateField = "createtimestamp";
		_modificationDateField = "modifytimestamp";
		_objectClass = "person";
	}

	/**
	 * This is Long.MAX_VALUE written out. getDateFromActiveDirectoryFormat treats it like "0" and
	 * returns null instead of a date for both.
	 */
	private static final String ACCOUNT_NEVER_EXPIRE_VALUE = "9223372036854775807";

	/** Offset in milliseconds between the Active Directory (Windows file time) epoch and the Java epoch */
	private static final long DIFF_NET_JAVA_FOR_DATES = 11644473600000L;

	/**
	 * Each key is a substring looked for inside the date value, and the key "default" is used when
	 * no other key matches. setDateFormatters replaces the whole map.
	 */
	private Map<String, DateFormat> _dateFormatters = new HashMap<String, DateFormat>();
	private OracleEntitlementsServerGateway _oracleEntitlementsServerGateway;

	@Override
	protected User createUser(Attributes pAttributes, Collection<GroupGrantedAuthority> pGroups)
			throws NamingException {
		String userName = nullsafeGetValue(_userNameField, pAttributes);
		
		// Needs the gateway injected through the mandatory setter before any user is created.
		Collection<RoleGrantedAuthority> roleGrantedAuthoritiesResult = _oracleEntitlementsServerGateway.getOESRoleInformation(userName,pGroups);
		
		return new OracleIAMUser(userName, pGroups, roleGrantedAuthoritiesResult);
	}

	@Override
	protected Collection<GroupGrantedAuthority> extractGroups(Attributes pAttributes) throws NamingException {
		Attribute memberOf = pAttributes.get(_memberOfField);
		Collection<GroupGrantedAuthority> roles = new HashSet<GroupGrantedAuthority>();
		if (memberOf != null) {
			Enumeration<?> allMembers = memberOf.getAll();
			while (allMembers.hasMoreElements()) {
				String roleName = allMembers.nextElement().toString();
				// Only values accepted by isGroupUnderOrganizationUnit become authorities, named
				// by their CN. All of them get id -1 and are collected in a set.
				if (isGroupUnderOrganizationUnit(roleName)) {
					roleName = getCN(roleName);
					GroupGrantedAuthority authority = new GroupGrantedAuthority(-1l, roleName);
					roles.add(authority);
				}
			}
		}
		return roles;
	}

	@Override
	protected Date getDateValue(Attributes pAttributes, String pAttribName) throws NamingException {
		Date result = null;
		String dateString = nullsafeGetValue(pAttribName, pAttributes);
		if (dateString != null) {
			// The expiration attribute returns here directly and never goes through the formatter
			// map.
			if (_expirationDateField.equals(pAttribName)) {
				return getDateFromActiveDirectoryFormat(dateString);
			} else {
				DateFormat dateFormatterToBeUsed = getDateFormatter(dateString);
				// DateFormat instances are not thread-safe, and the same instances are shared by
				// every call, so parsing locks the chosen formatter.
				synchronized (dateFormatterToBeUsed) {
					try {
						result = dateFormatterToBeUsed.parse(dateString);
					} catch (ParseException e) {
						String errorMsg = "Cannot parse " + pAttribName + ". Probably date format is invalid for '"
								+ dateString + "'";
						if (dateFormatterToBeUsed instanceof SimpleDateFormat) {
							errorMsg += ". Format expected: "
									+ ((SimpleDateFormat) dateFormatterToBeUsed).toPattern();
						}
						_logger.warning(errorMsg);
					}
				}
			}
		}
		return result;
	}

	private DateFormat getDateFormatter(String pDateString) {
		DateFormat dateFormatterToBeUsed = null;
		Set<String> keySet = _dateFormatters.keySet();
		// When several keys occur in the value, the last match in map iteration order wins, and
		// that order is unspecified for a HashMap.
		for (String dateFormatterKey : keySet) {
			if (pDateString.contains(dateFormatterKey)) {
				dateFormatterToBeUsed = _dateFormatters.get(dateFormatterKey);
			}
		}
		if (dateFormatterToBeUsed == null) {
			dateFormatterToBeUsed = _dateFormatters.get("default");
		}
		if (dateFormatterToBeUsed == null) {
			dateFormatterToBeUsed = fallbackDateFormat;
		}
		return dateFormatterToBeUsed;
	}

	private Date getDateFromActiveDirectoryFormat(String dateString) throws NamingException {
		Date result = null;
		if (dateString != null && !"0".equals(dateString) && !ACCOUNT_NEVER_EXPIRE_VALUE.equals(dateString)) {
			// Divides 100-nanosecond ticks by 10000 to get milliseconds, then shifts to the Java
			// epoch. For example, 116444736000000000 / 10000 = 11644473600000, minus the offset
			// gives 0, which is the Java epoch. A non-numeric value throws NumberFormatException.
			long accountExpires = Long.parseLong(dateString);
			long milliseconds = (accountExpires / 10000) - DIFF_NET_JAVA_FOR_DATES;
			result = new Date(milliseconds);
		}
		return result;
	}

	/**
	 * The map must not be null, because getDateFormatter calls keySet on it.
	 */
	public void setDateFormatters(Map<String, DateFormat> pDateFormatters) {
		_dateFormatters = pDateFormatters;
	}

	@Mandatory
	public void setOracleEntitlementsServerGateway(OracleEntitlementsServerGateway pOracleEntitlementsServerGateway) {
		_oracleEntitlementsServerGateway = pOracleEntitlementsServerGateway;
	}

}
