package com.welroro.ccb.func.inl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * JBC framework class extending the J2SE ResourceBundle class.
 * This is done because messages/strings, etc coming from the ui xml configuration files
 * do not necessarly arrive all at the same time from the same xml resource bundle
 * file. Even for a single panel/dialog, messages can come from other xml resource bundle
 * files. So this class allows us to make a logical grouping for these messages
 * of a panel/dialog.
 */
public class FwResourceBundle
    extends ResourceBundle
{
    /** the 'what' id: {@value} */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/FwResourceBundle.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** The Map holding the key/value pairs */
    private Map<String,String> _map;
    
    /** The locale of that resource */
    private Locale _locale;

    /** The name of the bundle */
    private String _bundleName;


    /**
     * Standard constructor providing a non-null Map containing
     * the key/value pairs.
     * 
     * @param pMap the map that MUST BE non-null
     */
    public FwResourceBundle(Map<String, String> pMap)
    {
        // No locale is set here, so getLocale falls back to the superclass until setLocale is
        // called.
        _map = pMap;
    }
    
    /**
     * Standard constructor providing a non-null Map containing
     * the key/value pairs and a not-null locale.
     * 
     * @param pMap the map that MUST BE non-null
     * @param pLocale the specified locale
     */
    public FwResourceBundle(Map<String, String> pMap, Locale pLocale)
    {
        _map = pMap;
        _locale = pLocale;
    }

    /**
     * Specific ResourceBundle implementation method.
     * Concatenates all elements of the hierarchical
     * ResourceBundles.
     * 
     * @return the keys of this elements ResourceBundless
     */
    @Override
	public Enumeration<String> getKeys()
    {
        return Collections.enumeration( getContent() );
    }

    /**
     * @return the elements of this ResourceBundle
     */
    private Set<String> getContent()
    {
        Set<String> table;
        // The parent key set is merged only when the parent is also an FwResourceBundle, since the
        // recursion needs getContent; keys from any other kind of parent are not listed.
        if( parent instanceof FwResourceBundle )
        {
            // keySet() is a live view of the map, so addAll on it would write into the map; the
            // copy keeps the map unchanged.
            table = new HashSet<String>( _map.keySet() ); // need a 'copy'
            Set<String> parentTable = ((FwResourceBundle)parent).getContent();
            table.addAll( parentTable );
        }
        else
        {
            // Without a parent the live key set is returned, so changes to the map show through
            // the enumeration.
            table = _map.keySet();// no parent
        }
        return table;
    }

    /**
     * Specific ResourceBundle implementation method.
     * 
     * Finds the correct message value in a locale specific
     * way using the Map.
     * 
     * @param pKey the resource key
     * @return the respective value
     * @throws MissingResourceException in case a resource was not found
     */
    @Override
	protected Object handleGetObject(String pKey)
        throws MissingResourceException
    {
        Object lValue = _map.get( pKey );
        if( lValue != null )
        {
            return lValue;
        }
        // A miss in the last bundle of the chain returns the NO_TEXT_AVAILABLE marker, not null.
        // Callers detect it by reference comparison, so getString never throws
        // MissingResourceException for such a chain.
        if( parent == null )
        {
        	return LocalizationManager.NO_TEXT_AVAILABLE;
        }
        else
        {
            // Returning null lets ResourceBundle.getObject go on to the parent bundle.
            return lValue; //it will be checked at the parent level...
        }
    }

    /**
     * {@inheritDoc}
     * 
     * Specific ResourceBundle implementation method.
     * @see java.util.ResourceBundle#getLocale
     * @return locale associated to this ResourceBundle
     */
    @Override
	public Locale getLocale()
    {
        if( _locale != null )
        {
            return _locale;
        }

        return super.getLocale();
    }

    /**
     * Sets the parent bundle.
     * 
     * @param pResourceBundle the resource bundle setting
     */
    @Override
	protected void setParent(ResourceBundle pResourceBundle)
    {
        super.setParent(pResourceBundle);
    }

    /**
     * Sets the locale.
     * 
     * @param pLocale the locale setting
     */
    protected void setLocale(Locale pLocale)
    {
        _locale = pLocale;
    }

    /**
     * Sets the bundle name.
     * 
     * @param pName the bundle name setting
     */
    protected void setBundleName(String pName)
    {
        _bundleName = pName;
    }

    /**
     * Returns the bundle name.
     * 
     * @return the bundle name
     */
    public String getBundleName()
    {
        return _bundleName;
    }

    /**
     * Provides information of the Locale and the Bundle name.
     * This is to be seen as for informational and debugging purposes only
     * (e.g. Error messages of Exceptions)
     * 
     * @return the readable String of this ResourceBundle
     */
    @Override
    public String toString()
    {
        // The locale suffix follows the usual bundle naming, for example "msgs_de_DE".
        return ( getLocale() == null )?getBundleName()
                                      :getBundleName() + "_" + getLocale();
    }
}
