/*
 * Maps LDAP directory entries onto the framework's user model. The constructor binds the
 * superclass's attribute-name slots to concrete LDAP attribute names. getDateValue parses
 * timestamp attributes. isPasswordNonExpired decides whether a password is still valid, using a
 * policy looked up through the injected PasswordPolicyManager. Both date parsers choose a
 * formatter by whether the text contains "Z". All formatters are shared statics, so each parse
 * locks the formatter it uses.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.authentication.AbstractUserAttributeMapper;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;
import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.beans.factory.InitializingBean;

/**
 * The POJO class represents the Mapper for User attributes from LDAP to Java.
 * It maps LDAP entry with AbstractUserAttributeMapper class
 */
public class UserAttributeMapper extends AbstractUserAttributeMapper<RoleGrantedAuthority> implements
        InitializingBean {

    /**
     * Parse failures in both date methods are logged here as warnings and otherwise swallowed,
     * which leaves the returned date null.
     */
    private static Logger _logger = Logger.getLogger("SystemLog");

    // ForgeRock OpenDJ LDAP store uses Generalized date format to store various dates in the user record.
    // It usually looks as follows: 20130517010407Z
    public static final SimpleDateFormat dateFormatterUTC = new SimpleDateFormat(("yyyyMMddHHmmss'Z'"));
    /**
     * Used for date text with no "Z". No time zone is ever set on it, so these values are read in
     * the JVM default zone.
     */
    public static final SimpleDateFormat dateFormatterNonUTC = new SimpleDateFormat(("yyyy/MM/dd HH:mm:ss"));
    /**
     * Set on a UTC formatter each time that formatter is chosen, so text carrying a Z is read as
     * UTC rather than as local time.
     */
    private static TimeZone _timeZone = TimeZone.getTimeZone("UTC");

    /**
     * Password-changed timestamps include milliseconds, so they need their own patterns. The UTC
     * one gets the UTC zone when used, and the other reads local time.
     */
    private static final SimpleDateFormat _dateFormatterPasswordChangedDateUTC = new SimpleDateFormat(
            ("yyyyMMddHHmmss.SSS'Z'"));
    private static final SimpleDateFormat _dateFormatterPasswordChangedDateNonUTC = new SimpleDateFormat(
            ("yyyyMMddHHmmss.SSS"));

    /**
     * Must be injected through setPasswordInfoManager before isPasswordNonExpired runs, because
     * that method dereferences it without a null check.
     */
    private PasswordPolicyManager _passwordPolicyManager;

    /**
     * The superclass reads entries through these names, so changing a value changes which LDAP
     * attribute feeds the matching user property.
     */
    public UserAttributeMapper() {
        // ----------Special attribute names and structures that need to be set on the start
        _userNameField = "uid";
        _memberOfField = "isMemberOf";
        _preferredCountryField = "preferredlocale";
        _preferredLanguageField = "preferredlanguage";
        _descriptionField = "cn";
        _firstNameField = "givenname";
        _lastNameField = "sn";
        _expirationDateField = "iplanet-am-user-account-life";
        _entryDateField = "createtimestamp";
        _modificationDateField = "modifytimestamp";
        _objectClass = "person";
        _credentialsExpired = "credentialsExpired";
        _followUpUsernameField = "seeAlso";

        // ----------Password-related fields---
        _passwordChangedDateField = "pwdChangedTime";
        _passwordResetField = "pwdReset";
        _passwordPolicyField = "ds-pwp-password-policy-dn";
    }

    /**
     * Returns null when the attribute is absent or its text fits neither pattern. The pattern is
     * chosen only by whether a "Z" appears anywhere in the text.
     */
    @Override
    protected java.util.Date getDateValue(Attributes attrs, String pKey) throws NamingException {
        java.util.Date result = null;
        String dateString = nullsafeGetValue(pKey, attrs);

        if (dateString != null) {
            SimpleDateFormat dateFormatterToBeUsed = null;
            if (dateString.contains("Z")) {
                dateFormatterToBeUsed = dateFormatterUTC;
                dateFormatterToBeUsed.setTimeZone(_timeZone);
            } else {
                dateFormatterToBeUsed = dateFormatterNonUTC;
            }

            // As static date formatters are used. therefore,
            // it is necessary to synchronize on the dateFormatter
            // object due to threading issues

            synchronized (dateFormatterToBeUsed) {
                try {
                    result = dateFormatterToBeUsed.parse(dateString);
                } catch (java.text.ParseException e) {
                    _logger.warning("Cannot parse " + pKey + ". Probably date format is invalid. Expecting: "
                            + dateFormatterToBeUsed.toPattern() + ", got:" + dateString);
                }
            }
        }

        return result;

    }

    /**
     * Returns false, meaning expired, when no policy is found for the user's policy DN or the
     * policy map is empty. Returns true when MAXAGE is missing, when it is not positive, or when
     * no change time is stored.
     */
    @Override
    protected boolean isPasswordNonExpired(Attributes pAttrs, User pUser) throws NamingException {

        String passwordUserPolicyName = nullsafeGetValue(_passwordPolicyField, pAttrs);

        Map<String, String> passwordPolicyInfo = _passwordPolicyManager.getPasswordPolicyInfo(passwordUserPolicyName);

        if ((null == passwordPolicyInfo) || (passwordPolicyInfo.isEmpty())) {
            return false;
        }

        String maxPwdAgeValue = passwordPolicyInfo.get("MAXAGE");

        if (!NullConversion.isNull(maxPwdAgeValue)) {

            // Every non-digit is stripped and the rest is treated as seconds, then converted to
            // milliseconds. For example, "86400 s" becomes 86400 and then 86,400,000 ms.
            maxPwdAgeValue = maxPwdAgeValue.replaceAll("\\D+", "");
            long maxPasswordAge = Long.parseLong(maxPwdAgeValue) * 1000;

            if (maxPasswordAge > 0) {

                String changedDate = nullsafeGetValue(_passwordChangedDateField, pAttrs);
                Date pwdChangedDate = getPasswordChangedDateValue(changedDate);

                if (!NullConversion.isNull(pwdChangedDate)) {

                    long currentTime = new Date().getTime();
                    // The password counts as expired only when strictly more than the maximum age
                    // has passed since the change. Elapsed time exactly equal to the maximum still
                    // counts as valid.
                    if ((currentTime - pwdChangedDate.getTime()) > maxPasswordAge) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the same "Z" test as getDateValue, but with millisecond patterns. It takes raw text
     * rather than the attribute set and returns null for absent or unparseable input.
     */
    protected Date getPasswordChangedDateValue(String dateString) {
        Date result = null;

        if (dateString != null) {
            SimpleDateFormat dateFormatterToBeUsed = null;
            if (dateString.contains("Z")) {
                dateFormatterToBeUsed = _dateFormatterPasswordChangedDateUTC;
                dateFormatterToBeUsed.setTimeZone(_timeZone);
            } else {
                dateFormatterToBeUsed = _dateFormatterPasswordChangedDateNonUTC;
            }
            /*
             * As static date formatters are used, therefore, it is necessary to
             * synchronize on the dateFormatter object due to threading issues
             */
            synchronized (dateFormatterToBeUsed) {
                try {
                    result = dateFormatterToBeUsed.parse(dateString);
                } catch (ParseException e) {
                    _logger.warning("Cannot parse " + dateString + ". Probably date format is invalid. Expecting: "
                            + dateFormatterToBeUsed.toPattern() + ", got:" + dateString);
                }
            }
        }

        return result;
    }

    public void setPasswordInfoManager(PasswordPolicyManager pPasswordPolicyManager) {
        this._passwordPolicyManager = pPasswordPolicyManager;
    }

}
