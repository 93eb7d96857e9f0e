package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Class that handles NLS' for localization
 * 
 */
public class NLSDictionary {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/NLSDictionary.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * singleton
     */
    protected static NLSDictionary _instance;
    
    /**
     * data structure that contains the translation dictionest of all languages
     * key = language ID, and
     * value = hashmap with ( key= "class name:attribute name:key value" / value= translation)
     */
    protected final HashMap<Long, Map<String, String>> _languageTranslations = new HashMap<Long, Map<String, String>>();
    
    /**
     * maps a locale to its language
     */
    protected HashMap<Locale, Language> _localeToLangID;
    
    /**
     * the logger.
     */
    protected static final Logger _log = Logger.getLogger("SystemLog");
    
    
    /**
     * protected constructor, for singleton pattern
     */
    protected NLSDictionary() throws ComponentException {
        super();

        // The whole dictionary is loaded once in the constructor, so translations added to the
        // database later are not seen until a new instance is built.
        Collection<NLSDictionaryEntry> entries = NLSDictionaryEntry.getAllInstances();
        addDictionaryEntries(entries);
        
        // initialize _localeToLangID
        _localeToLangID = new HashMap<Locale, Language>();
        List<Language> allLangs = AbstractFactory.readAllObjects(Language.class);
        int lSize = allLangs.size();
        for (int i = 0; i < lSize; i++) {
            Language lang = allLangs.get(i);
            // Locales hold only the language code, so lookups with a locale that has a country,
            // such as de_CH, do not match Locale "de".
            _localeToLangID.put(new Locale(lang.getISOCodeI()), lang);
        }
    }
    
    /**
     * inserts NLSDictionaryEntries into NLSDictionary
     * @param pEntries Collection of NLSDictionaryEntries which should be added into
     *                 the NLSDictionary's data structure
     */
    protected void addDictionaryEntries(Collection<NLSDictionaryEntry> pEntries) {
        Iterator<NLSDictionaryEntry> it = pEntries.iterator();
        
        while (it.hasNext()) {
            NLSDictionaryEntry entry = it.next();
            // The language map is created before the validity check, so a language with only
            // invalid entries still gets an empty map.
            Long langId = new Long(entry.getLanguage());

            // get the HashMap for the current Language
            HashMap<String, String> thisLanguageMap = (HashMap<String, String>) _languageTranslations.get(langId);

            if (thisLanguageMap == null) {
                // create new HashMap (no entry for this language)
                thisLanguageMap = new HashMap<String, String>();
                _languageTranslations.put(langId, thisLanguageMap);
            }
            
            if (entry.isValid()) {
                // A later entry with the same class, attribute and key replaces an earlier one.
                thisLanguageMap.put(createInternalKey(entry.getClassName(), entry.getAttributeName(), entry.getKey()), entry.getTranslation());
            } else {
                _log.severe("Invalid NLSDictionaryEntry: " + entry + " (IGNORED)");
            }
        }
    }
    
    /**
     * creates the internal key for getting translations of the data structure
     * @param pClassName name of the class which needs the translation
     * @param pAttributeName name of the attribute which needs a translation
     * @param pKeyValue unique key of an entry
     * @return concatenated full unique name
     */
    protected String createInternalKey(String pClassName, String pAttributeName, String pKeyValue) {
        // Example: class "a.B", attribute "x", key "7" gives "a.B:x:7"; a colon inside any part
        // can make two different triples give the same key.
        StringBuilder internalKey = new StringBuilder(40); // there are three strings which are concatenated --> about 40 characters
        internalKey.append(pClassName);
        internalKey.append(':');
        
        internalKey.append(pAttributeName);
        internalKey.append(':');
        
        internalKey.append(pKeyValue);
        
        return internalKey.toString();
    }
    
    /**
     * gets the singleton instance of this class
     * @return an self instance
     */
    public synchronized static NLSDictionary getInstance() throws ComponentException {
        // Synchronized, so the database load in the constructor runs at most once unless it
        // throws, in which case a later call tries again.
        if (_instance == null) {
            _instance = new NLSDictionary();
        }
        
        return _instance;
    }
    
    /**
     * return the translation for the given Parameters by getting the information out of the dictionary
     * @param pLanguageId id of the language
     * @param pClassName full java-class-name of the class
     * @param pAttribute attribute of the class
     * @param pKey key value which should be translated (for reference data e.g. code name generally the primary key)
     * @return string in the given language for a given key and attribute of the called classname
     */
    public String getTranslation(long pLanguageId, String pClassName, String pAttribute, String pKey) {
        String translation = null;
        
        // get map of the language
        Map<String, String> translationMap = _languageTranslations.get(pLanguageId);
        
        if (translationMap != null) {
            translation = translationMap.get(createInternalKey(pClassName, pAttribute, pKey)); 
        }
        
        return translation;
    }
    
    /**
     * gets translation given locale
     * @param pLocale locale of user to get language code for
     * @param pClassName full java-class-name of the class
     * @param pAttribute attribute of the class
     * @param pKey key value which should be translated (for reference data e.g. code name generally the primary key)
     * @return String containing the translation
     */
    public String getTranslation(Locale pLocale, String pClassName, String pAttribute, String pKey) {
        Language lang = getLanguageByLocale(pLocale);
        // Null when the locale matches no language, the same result as when no translation exists.
        if (lang == null) {
            return null;
        }

        return getTranslation(lang.getIDI(), pClassName, pAttribute, pKey);
    }
    
    /**
     * gets Language object corresponding to given Locale 
     * @param pLocale get Language for locale
     * @return Language corresponding to locale
     */
    Language getLanguageByLocale(Locale pLocale) {
        return _localeToLangID.get(pLocale);
    }
}
