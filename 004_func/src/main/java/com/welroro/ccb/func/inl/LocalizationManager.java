package com.welroro.ccb.func.inl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Utility class to access additional resource bundle information.
 * This class may be viewed as a useful extension of the standard 
 * java.util.ResourceBundle class.
 * It offers additional possibilities e.g. to retrieve "tooltip",
 * mnemonic and accelerator information from the resource bundle.
 */
public class LocalizationManager
{

    /** The "what" ID: {@value} */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/LocalizationManager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** The suffix for mnemonic resources: {@value}. */
    protected static final String MNEMONIC_SUFFIX = "_mnemonic";
    
    /** The suffix for Accelerator resources: {@value}. */
    protected static final String ACCELERATOR_SUFFIX = "_accelerator";

    /** The suffix for tooltip resources: {@value}. */
    protected static final String TOOLTIP_SUFFIX = "_tooltip";

    /** The suffix for help text resources: {@value}. */
    protected static final String COMPHELPSUFFIX = "_fieldLevelHelp";
    
    /** The suffix for help screen resources: {@value}. */
    protected static final String PANELHELPSUFFIX = "_HelpId";
 
    /** The default value that indicates that an expected resource is not
     * available: {@value}
     */
    public static final String NO_TEXT_AVAILABLE = "noLocalizedTextAvailable"; 

    /**
     * Constructor used to prevent instantiation.
     * As this class must only be used using static methods. 
     */
    private LocalizationManager()
    {
        super();
    }    

    /**
     * Returns the accelerator defined for the key in the specified bundle.
     * 
     * @param pResourceBundleKey the key without the suffix
     * @param pResourceBundle the specific bundle to look for the accelerator
     * @return the found KeyStroke for the accelerator
     * @throws XmlResourceException in case of problems with the definition
     *                                     of the resource bundle
     */
    public static KeyStroke getLocalizedAccelerator( String pResourceBundleKey
                                                   , ResourceBundle pResourceBundle )
        throws XmlResourceException
    {

        // A null or blank key means no accelerator is configured, and that is not an error.
        if( ! ResourceBundleManager.isValidResourceBundleKey( pResourceBundleKey ) )
        {
            return null;
        }

        String key = pResourceBundleKey + ACCELERATOR_SUFFIX;
        
        // Unlike getLocalizedMnemonic, a missing bundle is an error here.
        if( pResourceBundle == null )
        {
            throw new XmlResourceException( "LocalizationManager: " +
                    "No bundles has been specified for shortcut key '" + key + "'" );
        }

        String acceleratorText;
        try
        {
          acceleratorText = pResourceBundle.getString( key );
          // The reference comparison works because handleGetObject returns the constant instance
          // itself, and the check must stay identity-based to match exactly that marker.
          if( acceleratorText == LocalizationManager.NO_TEXT_AVAILABLE )
          {
              throw new XmlResourceException( "LocalizationManager: " +
                      "Could not get the accelerator for the component. " + "\n" +
                      "The shortcut key in the resource bundle is " + pResourceBundleKey + "\n" +
                      "The resource bundle is " + pResourceBundle );
          }
          else
          {
              acceleratorText = acceleratorText.trim();
          }
        }
        catch( MissingResourceException mre )
        {
            throw new XmlResourceException( "LocalizationManager: " +
                    "Could not get the accelerator key for the component. " + "\n" +
                    " The shortcut key in the resource bundle is " + key + "\n" +
                    " The resource bundle is " + pResourceBundle, mre );
        }
        
        // An entry that is empty after trimming deliberately disables the accelerator.
        if ( "".equals(acceleratorText) )
        {
            return null;
        }
        else
        {
            try
            {
                // The text uses the KeyStroke.getKeyStroke(String) syntax, e.g. "control S".
                // Errors are caught as well as exceptions, so any failure while parsing the text
                // becomes an XmlResourceException.
                return KeyStroke.getKeyStroke( acceleratorText );
            }
            catch (Error e )
            {
                throw new XmlResourceException( "LocalizationManager: " +
                        "Cannot interpret the accelerator key. " + "\n" +
                        "The key in the resource bundle is " + key + "\n" +
                        "The resource bundle is " + pResourceBundle, e);
            }
        }
    }

    /**
     * Returns the mnemonic defined for the key in the specified bundle.
     * 
     * @param pResourceBundleKey the key without the suffix
     * @param pResourceBundle the specific bundle to look for the mnemonic
     * @return the found mnemonic
     * @throws XmlResourceException in case of problems with the definition
     *                                     of the resource bundle
     */
    public static char getLocalizedMnemonic( String pResourceBundleKey
                                           , ResourceBundle pResourceBundle )
      throws XmlResourceException
    {
        // A char value of 0 means no mnemonic. It is also returned for an invalid key, a null
        // bundle or an empty entry.
        char mnemonic = 0; // result value of the method
        // checks if there is a definition for a resourceBundleKey in the xml  
          
        if( ! ResourceBundleManager.isValidResourceBundleKey( pResourceBundleKey ) )
        {
            return mnemonic; // value of the return variable must not be changed
        }  
      
        if( pResourceBundle == null )
        {
           return mnemonic;
        }
      
        String key = pResourceBundleKey + MNEMONIC_SUFFIX;
        String bundleEntry;
      
        try
        {
            bundleEntry = pResourceBundle.getString( key );
            if( bundleEntry == LocalizationManager.NO_TEXT_AVAILABLE )
            {
                throw new XmlResourceException( "LocalizationManager: " +
                        "Could not get the mnemonic for the component. " + "\n" +
                        "The shortcut key in the resource bundle is " + pResourceBundleKey + "\n" +
                        "The resource bundle is " + pResourceBundle );
            }
      
        }
        catch( MissingResourceException mre )
        {
            // could not get the mnemonic for the component
            throw new XmlResourceException( "LocalizationManager: " + 
                    "Could not get the mnemonic for the component." + "\n" +
                    "The shortcut key in the resource bundle is " + key + "\n" +
                    "The resource bundle is " + pResourceBundle, mre );
        }
      
        if( ( bundleEntry != null ) && ( bundleEntry.length() > 0 ) )
        {
            // Only the first character is used, so "Save" yields 'S'.
            mnemonic = bundleEntry.charAt( 0 );
        }
      
        return mnemonic;
    }

    /**
     * Specified bundle name and Locale is used
     * 
     * @param pResourceBundleKey the key representing the resource text
     * @param pBundleName the specified bundle name
     * @param pLocale the specified locale
     * @return the found localized text
     * @throws XmlResourceException in case of problems when reading the
     *                                     resource bundle
     */
    public static String getLocalizedText( String pResourceBundleKey
                                         , String pBundleName
                                         , Locale pLocale )
       throws XmlResourceException
    {
        ResourceBundle resourceBundle = ResourceBundleManager.
                                        getResourceBundle( pBundleName, pLocale ); 
        
        // A bundle that does not exist gives null rather than an exception; a bundle name that is
        // not valid still throws.
        if( resourceBundle == null )
        {
            return null;
        }
        
        String localizedText = null;

        // An invalid key returns null without reading the bundle.
        if( ResourceBundleManager.isValidResourceBundleKey( pResourceBundleKey ) )
        {
            try
            {
                localizedText = resourceBundle.getString( pResourceBundleKey );
                if( localizedText == LocalizationManager.NO_TEXT_AVAILABLE )
                {
                    throw new XmlResourceException( "LocalizationManager: " + "Could not get the localized text of the component. " + "\n" +
                            "The key in the resource bundle is " + pResourceBundleKey + "\n" +
                            "The resource bundle is " + resourceBundle );
                }
                else
                {
                    localizedText = localizedText.trim();
                }
            }
            catch( MissingResourceException mre )
            {
                throw new XmlResourceException( "LocalizationManager: " +
                        "Could not get the localized text of the component. " + "\n" +
                        "The key in the resource bundle is " + pResourceBundleKey + "\n" +
                        "The resource bundle is " + resourceBundle, mre );
            }
        }
        
        return localizedText;
    }
    
    /**
     * Specified resource bundle is used
     * 
     * @param pResourceBundleKey the key representing the resource text
     * @param pResourceBundle the specified resource bundle
     * @return the found localized text
     * @throws XmlResourceException in case of problems when reading the resource bundle
     */
    public static String getLocalizedText( String pResourceBundleKey, ResourceBundle pResourceBundle )
        throws XmlResourceException
    {
        String localizedText = null;

        if( ResourceBundleManager.isValidResourceBundleKey( pResourceBundleKey ) )
        {
            // A null bundle is an error only when the key is valid; an invalid key returns null
            // even when the bundle is null.
            if( pResourceBundle == null )
            {
                throw new XmlResourceException( "LocalizationManager: The specified resource bundle is null for the resource bundle key " + pResourceBundleKey );
            }

            try
            {
                localizedText = pResourceBundle.getString( pResourceBundleKey );
                if( localizedText == LocalizationManager.NO_TEXT_AVAILABLE )
                {
                    throw new XmlResourceException( "LocalizationManager: " +
                            "Could not get the localized text of the component. " + "\n" +
                            "The key in the resource bundle is " + pResourceBundleKey + "\n" +
                            "The resource bundle is " + pResourceBundle );
                }
                else
                {
                    localizedText = localizedText.trim();
                }
            }
            catch( MissingResourceException mre )
            {
                throw new XmlResourceException( "LocalizationManager: " +
                        "Could not get the localized text of the component. " + "\n" +
                        "The key in the resource bundle is " + pResourceBundleKey + "\n" +
                        "The resource bundle is " + pResourceBundle, mre );
            }
        }

        return localizedText;
    }

    /**
     * Specified bundle name and Locale is used
     * 
     * @param pResourceBundleKey the key representing the resource text
     * @param pBundleName the specified bundle name
     * @param pArguments the list of parameters to apply to the text
     * @param pLocale the specified locale
     * @return the found localized text
     * @throws XmlResourceException in case of problems when reading the
     *                                     resource bundle
     */
    public static String getLocalizedText( String pResourceBundleKey
                                         , String pBundleName
                                         , Object[] pArguments
                                         , Locale pLocale )
       throws XmlResourceException
    {
        String locString
        	= getLocalizedText( pResourceBundleKey, pBundleName, pLocale );
        // The quotes are doubled only when arguments are formatted.

        if( pArguments == null
         || pArguments.length == 0 ) // just X.getLocalizedText(key) reformatted
        {
           return locString == null ? "" : locString;
        }
        else
        {
            // Unlike the ResourceBundle overload below, this formatter uses the given locale for
            // numbers and dates.
            MessageFormat formatter = new MessageFormat( convertApostrophs( locString ), pLocale );
            return formatter.format( pArguments );
        }
    }


    /**
     * Specified resource bundle is used
     * 
     * @param pResourceBundleKey the key representing the resource text
     * @param pResourceBundle the specified resource bundle
     * @param pArguments the list of parameters to apply to the text
     * @return the found localized text
     * @throws XmlResourceException in case of problems when reading the
     *                                     resource bundle
     */
    public static String getLocalizedText( String pResourceBundleKey
            , ResourceBundle pResourceBundle
            , Object[] pArguments )
       throws XmlResourceException
    {
        String locString
        	= getLocalizedText( pResourceBundleKey, pResourceBundle );

        if( pArguments == null
         || pArguments.length == 0 ) // just X.getLocalizedText(key) reformatted
        {
           return locString == null ? "" : locString;
        }
        else
        {
            return MessageFormat.format( convertApostrophs( locString ), pArguments );
        }
    }

    
    /**
     * Returns the localized tooltip for
     *         the component displayed on the user interface.
     * 
     * @param pResourceBundleKey the tooltip key.
     * @param pResourceBundle the bundle to read the tooltip
     * @return the non-null localized tooltip
     * @throws XmlResourceException when the tooltip is not available
     */
    public static String getLocalizedTooltipText( String pResourceBundleKey
                                                , ResourceBundle pResourceBundle )        
      throws XmlResourceException
    {
        // Unlike the other getters, a tooltip is mandatory, so an invalid key or a null bundle is
        // an error.
        if( ! ResourceBundleManager.isValidResourceBundleKey( pResourceBundleKey ) )
        {
            throw new XmlResourceException("LocalizationManager.getLocalizedTooltipText(): "
            		                       + "invalid resource key " + pResourceBundleKey);
        }
        else
        {
            if( pResourceBundle == null)
            {
                throw new XmlResourceException("LocalizationManager.getLocalizedTooltipText(): "
                		                       + "missing resource bundle");
            }
        }
        
        String key = pResourceBundleKey + TOOLTIP_SUFFIX;
        
        try
        {
            String localizedTooltipText = pResourceBundle.getString( key );

            if( localizedTooltipText == LocalizationManager.NO_TEXT_AVAILABLE )
            {
                throw new XmlResourceException( "LocalizationManager: " +
                        "Could not get the tooltip text of the component. " + "\n" +
                        "The tooltip key in the resource bundle is " + pResourceBundleKey + "\n" +
                        "The resource bundle is " + pResourceBundle );
            }
            else
            {
                localizedTooltipText = localizedTooltipText.trim();
            }
            return localizedTooltipText;
        }
        catch( MissingResourceException mre )
        {
            throw new XmlResourceException( "Could not get the tooltip for the component " + "\n" +
                    "The tooltip key in the resource bundle is " + key + "\n" +
                    "The resource bundle is " + pResourceBundle, mre );
        }
    }


    /**
     * Brain dead method that tries to correct text coming from resource
     * bundle so as to fit with MessageFormatter. 
     * 
     * The problem is for example that the text is in German, and that
     * it needs a symbol like '{0} - '. MessageFormat will screw this
     * up. If text is using quotation marks, then they must be duped
     * to avoid the nasty effect...
     * 
     * @param pSqString the original output string coming from
     * the resource bundle
     * @return a 'changed' string result
     */
    private static String convertApostrophs( String pSqString )
    {
        // Null, including text for an invalid key, becomes "", so format() is not handed null.
        if( null == pSqString )
        {
            return "";
        }
    
        // default size if all characters need to be duped...
        int lLength = pSqString.length();
        // This is only an initial capacity; the builder grows when quotes are doubled.
        StringBuilder strgBuff = new StringBuilder( lLength );
        
        for( int i = 0; i < lLength; i ++ )
        {
            char ch = pSqString.charAt( i );
            strgBuff.append( ch );
            // MessageFormat treats a lone ' as the start of a quoted section. Lone quotes are
            // doubled so they print literally; for example "it's {0}" becomes "it''s {0}".
            if ( ch == '\'' )
            {
                if ( i + 1 < lLength ) // still something to check
                {
                    char ch2 = pSqString.charAt( i + 1 );
                    if ( ch2 == '\'' )  // duped, so it is OK
                    {
                        strgBuff.append( ch2 ); // copy it
                        i++; // skip to next position after dupled character
                    }
                    // if character that comes after is special for
                    // MessageFormatter, then don't dupe it.
                    // Note that if the MessageFormatter specific
                    // characters are detected, this also means
                    // that the ' must be duped as well...
                    else if ( ( ch2 == '{' ) || ( ch2 == '}' ) )
                    {
                        if ( i + 2 < lLength ) // still something to check
                        {
                            char ch3 = pSqString.charAt( i + 2 );
                            if ( ch3 == '\'' )  // dupped so it is OK
                            {
                                strgBuff.append( ch2 ); // copy it
                                strgBuff.append( ch3 ); // copy it
                                i += 2; // skip to next position
                            }
                            else // not dupped so do it
                            {
                                // Only the ' is doubled here and ch2 is not consumed; the next
                                // pass appends the brace, so "'{0}" becomes "''{0}" and the
                                // argument is still formatted.
                                strgBuff.append( '\'' );
                            }
                        }
                        else // last one
                        {
                            strgBuff.append( '\'' ); // dupe it
                        }
                    }
                    else // otherwise dupe it...
                    {
                        strgBuff.append( '\'' );
                    }
                }
                else // last one
                {
                    strgBuff.append( '\'' ); // dupe it
                }
            }
        }
        
        return strgBuff.toString();
    }

}
