package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.func.inl.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;
import com.welroro.ccb.sfw.application.ServiceContext;

import java.util.Locale;
import java.util.logging.Logger;

public class NLSAdministrator {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/NLSAdministrator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * The NLSAdministrator instance.
     */
    protected static NLSAdministrator _instance;
    
    /**
     * Returns the unique instance of this class.
     * @return The instance.  
     */
    public static NLSAdministrator getInstance() {
        // Not synchronized; two threads may each create an instance, but the instance holds no
        // state, so either one works.
        if (_instance == null) {
            _instance = newInstance();
        }
        
        return _instance;
    }
    
    /**
     * 
     * @return A new instance.
     */
    protected synchronized static NLSAdministrator newInstance() {
        return new NLSAdministrator();
    }
    
    /**
     * @param pNLSKeys
     * @return A list of translations for the given NLSKeys
     */
    public String[] translate(String ... pNLSKeys) {
        String[] translations = new String[pNLSKeys.length];
        
        for (int i = 0; i < pNLSKeys.length; i++) {
            translations[i] = translate(pNLSKeys[i]);
        }
        
        return translations;
    }
    
    /**
     * get translation of pNLSKey for current user from default bundle 'nls/NLS' <br>
     * For parameter substitution use the {@link #translate(String, Object[])} method.
     * @param pNLSKey nls key 
     * @return translated text no parameter substitution possible.
     * @see #translate(String, Object...)
     */
    public String translate(String pNLSKey) {
        // Keys are looked up without arguments, so placeholders in the text stay unsubstituted.
        return translateFromBundle("nls/NLS", pNLSKey);
    }
    
    /**
     * get translation of pNLSKey for current user from the given bundle.
     * @param pBundle bundle to look translation for given NLS in
     * @param pNLSKey nls key, can not be null.
     * @param pArguments list of arguments
     * @return translated text or, if translation fails, the NLS key     
     */
    public String translateFromBundle(String pBundle, String pNLSKey, Object ... pArguments) {
        // Uses the locale of the calling thread's service context, so the result depends on who
        // calls it.
        Locale locale = ServiceContext.getCurrent().getLocale();
        String result;
        try {
            result = LocalizationManager.getLocalizedText(pNLSKey, pBundle, pArguments, locale);
        } catch (XmlResourceException e) {
            StringBuilder msg = new StringBuilder();
            msg.append("no localized text available for:");
            msg.append("\nNLS : ").append(pNLSKey);
            msg.append("\nBundleName: ").append(pBundle);
            msg.append("\nLocale    : ").append(locale);
            msg.append("\nReason    : ").append(e.getMessage());
            Logger.getLogger("SystemLog").warning(msg.toString());
            // On a missing translation the key itself is returned, so callers never get null from
            // a failed lookup.
            result = pNLSKey;
        }
        return result;
    }

    /**
     * get translation of pNLSKey for current user from default bundle 'nls/NLS'.
     * 
     * @param pNLSKey nls key, can not be null.
     * @param pArguments list of arguments, can be null
     * @return translated text with parameter substitution or, if translation fails,
     * returns the NLS key
     */
    public String translate(String pNLSKey, Object ... pArguments) {
        return translateFromBundle("nls/NLS", pNLSKey, pArguments);
    }
}
