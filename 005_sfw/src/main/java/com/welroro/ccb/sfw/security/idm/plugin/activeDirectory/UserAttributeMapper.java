/*
 * Maps Active Directory entry attributes onto the framework's User. The constructor names the AD
 * attributes the inherited mapper reads. setLocale turns the country attribute into a Locale
 * through the LanguageManager, and getDateValue parses AD time strings. A date comes back as null
 * if it fails to parse, equals the never-expires marker, or falls outside the range above zero and
 * below MAX_DATE_IN_MILLIS.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.nls.LanguageManager;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.authentication.AbstractUserAttributeMapper;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class UserAttributeMapper extends AbstractUserAttributeMapper<RoleGrantedAuthority> {

	/**
	 * String form of Long.MAX_VALUE. An attribute with exactly this text is treated as having no
	 * date.
	 */
	private static final String INFINITE_DATE = String.valueOf(Long.MAX_VALUE);

	public UserAttributeMapper() {
		_userNameField = "sAMAccountName";
		_memberOfField = "memberOf";
		_preferredCountryField = "c";
		_descriptionField = "cn";
		_firstNameField = "givenname";
		_lastNameField = "sn";
		_expirationDateField = "accountexpires";
		_entryDateField = "whenCreated";
		_modificationDateField = "whenChanged";
		_objectClass = "user";
	}

	/**
	 * Upper bound for accepted dates. ADUserDetailsManager also uses it as the limit in its
	 * expiration clause.
	 */
	public final static long MAX_DATE_IN_MILLIS = 253402297200000L;
	public final static String AD_DATE_FORMAT_WITHOUT_TIMEZONE = "yyyyMMddHHmmss.'0Z'";
	public final static String AD_DATE_FORMAT_WITH_TIMEZONE = "yyyyMMddHHmmss.0Z";

	/**
	 * These static SimpleDateFormat instances are shared and not thread-safe, so every parse below
	 * synchronizes on the formatter it uses.
	 */
	private final static SimpleDateFormat dateFormatterWithoutTimezone = new SimpleDateFormat(
	AD_DATE_FORMAT_WITHOUT_TIMEZONE);

	private final static SimpleDateFormat dateFormatterWithTimezone = new SimpleDateFormat(
	AD_DATE_FORMAT_WITH_TIMEZONE);

	private LanguageManager _languageManager;
	
	private static final Logger logger = Logger.getLogger("SystemLog");

	/**
	 * Extension from AbstractUserAttributeMapper
	 */
	@Override
	protected void setLocale(Attributes attrs, User user) throws NamingException {
		String preferredCountry = nullsafeGetValue(_preferredCountryField, attrs);
		if (preferredCountry != null){
			// A missing country attribute leaves the user's locale untouched. _languageManager
			// must be set, or this call fails.
			Locale locale = _languageManager.getLocaleForCountryCode(preferredCountry);
			user.setLocale(locale);
		}
	}

	/**
	 * Reads a date attribute using the AD date formats.
	 */
	@Override
	protected Date getDateValue(Attributes attrs, String pKey) throws NamingException {
		Date result = null;
		String dateString = nullsafeGetValue(pKey, attrs);
		if (dateString!=null){
			 result = getDateValue(dateString);
		}
		return result;
	}

	protected Date getDateValue(String pDateString) {

		Date date = null;
		
		// Any string containing Z takes this branch. Because the quoted '0Z' is matched literally,
		// the time is read in the JVM default time zone. The other pattern reads Z as an RFC 822
		// zone offset such as +0100.
		if (pDateString.contains("Z")) { //If dateString contains "Z" the trailing "0Z" is matched literally and no timezone is parsed
			synchronized (dateFormatterWithoutTimezone) {
				try {
					date = dateFormatterWithoutTimezone.parse(pDateString);
				} catch (ParseException e) {
					// A parse failure is logged and leaves date null instead of throwing.
					logger.warning("Date format is invalid. Expecting: "+dateFormatterWithoutTimezone.toPattern()+", got:"+pDateString);
				}
			}
		} else if (!INFINITE_DATE.equals(pDateString)) {
			synchronized (dateFormatterWithTimezone) {
				try {
					date = dateFormatterWithTimezone.parse(pDateString);
				} catch (ParseException e) {
					logger.warning("Date format is invalid. Expecting: "+dateFormatterWithTimezone.toPattern()+", got:"+pDateString);
				}
			}
		}

		if (date != null) {  
				long dateMillis = date.getTime();

				// A parsed date at or before the epoch, or at or beyond MAX_DATE_IN_MILLIS, is
				// discarded and null is returned.
				if (dateMillis > 0 && dateMillis < MAX_DATE_IN_MILLIS) {
					return date;
				}
			}

		return null;
	}

	@Mandatory
	public void setLanguageManager(LanguageManager pLanguageManager) {
		this._languageManager = pLanguageManager;
		
	}
	

}
