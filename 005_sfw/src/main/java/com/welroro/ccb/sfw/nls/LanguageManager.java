package com.welroro.ccb.sfw.nls;

import java.util.Locale;
import java.util.logging.Logger;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Component;

/**
 * Reads language information directly via JDBC.
 */
@Component
public class LanguageManager extends JdbcDaoSupport {

    private static final Logger log = Logger.getLogger("SystemLog");

    /**
     * Cached after the first successful read and never refreshed for the life of this bean.
     */
    protected String _defaultLanguageShortDescription;
    
    /**
     * Instantiates a new LanguageManager.
     */
    public LanguageManager() {
        super();
    }
    
    /**
     * Gets the short description (i.e. country code) of the default language
     * @return default language country code.
     */    
    public String getDefaultLanguageShortDescription() {
        if (_defaultLanguageShortDescription == null) {
            JdbcTemplate jdbcTemplate = getJdbcTemplate();
            // queryForObject requires exactly one row: no default language or several rows flagged
            // 'X' raise a Spring data access exception.
            _defaultLanguageShortDescription = jdbcTemplate.queryForObject("select LNG_SHDES from LANGUAGE where LNG_DEF='X'",
                    String.class);
        }

        return _defaultLanguageShortDescription;
    }
    
    
    /**
     * Falls back to the default language if no language is found for the region.
     * @param pCountryCode region code
     * @return Locale created from region and language 
     */
    public Locale getLocaleForCountryCode(String pCountryCode) {
        try {
            JdbcTemplate jdbcTemplate = getJdbcTemplate();
            // The rownum clause keeps only the first matching row, so several languages for one
            // region do not raise an error.
            String defaultLanguage = jdbcTemplate.queryForObject(
                    "select LNG_SHDES from REGIONLANGUAGEVIEW where REGION_SHDES=? and rownum = 1", String.class, pCountryCode);
            // The language part is lower-cased and the country code is passed as given, for
            // example "DE" and region "CH" give Locale de_CH.
            return new Locale(defaultLanguage.toLowerCase(), pCountryCode);
        } catch (EmptyResultDataAccessException e) {
            log.warning("No languge found for region with SH_DES '" + pCountryCode + "'");
            // Only a missing region row falls back; other database errors still reach the caller.
            return new Locale(getDefaultLanguageShortDescription().toLowerCase(), pCountryCode);
        }
    }
}
