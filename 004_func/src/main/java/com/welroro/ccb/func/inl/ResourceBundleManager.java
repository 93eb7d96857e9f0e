package com.welroro.ccb.func.inl;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the central instance which reads and caches all ResourceBundles. ResourceBundle handles the
 * locale-dependent resources.
 * 
 * The bundles are read from XML files.
 */
public class ResourceBundleManager
{
    /** The "what" ID: {@value} */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/ResourceBundleManager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** Keeps some information to speed up the readood of the next FwResourceBundle. */
    private static final Map<CacheKey, ResourceBundle> _resourceCache = new HashMap<CacheKey, ResourceBundle>();

    /** Keeps a list of bundles which does not exists. This way we do not try to read it later on...... */
    private static final Set<String> _unavailableResourcesCache = new HashSet<String>();

    /** Special instance used to mark in the _resourceCache map that a bundle was NOT found. */
    private static final ResourceBundle NOT_EXISTENT_RESOURCE_BUNDLE = new ResourceBundle() {
        // This sentinel is compared by identity only and is never used to look up a value, so both
        // methods throw.
        protected Object handleGetObject(String pKey)
        {
            throw new UnsupportedOperationException();
        }

        public Enumeration<String> getKeys()
        {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Invalidate/remove all entries in the resource cache.
     */
    public static void clearResourceCache()
    {
        // Only bundle entries are cleared; _unavailableResourcesCache keeps its entries, so
        // resources found missing earlier are still skipped after they appear.
        _resourceCache.clear();
    }

    /**
     * Gets a ResourceBundle for the given name.
     * 
     * @param pBundleName
     *            The name of the requested bundle.
     * @param pLocale
     *            The locale for which we passionately hope to find the bundle ;-)
     * @return A bundle - OR null if no bundle was found for the name.
     * @throws XmlResourceException
     *             if the bundle name is missing/invalid or if a bundle was found but the xml is invalid and cannot
     *             be read.
     */
    public static ResourceBundle getResourceBundle(String pBundleName, Locale pLocale) throws XmlResourceException
    {
        ResourceBundle bundle = null;

        // A blank or null name throws, while a valid name with no resource gives null.
        if (!isValidResourceBundleName(pBundleName))
        {
            throw new XmlResourceException("Resource Bundle Name missing: " + pBundleName);
        }

        // A null locale is allowed in the key, but findBundle dereferences the locale, so a null
        // locale fails on the first load.
        CacheKey cacheKey = computeCacheKey(pBundleName, pLocale);

        // The HashMap is static and unsynchronized, so concurrent callers need outside locking.
        bundle = _resourceCache.get(cacheKey);

        if (bundle != null)
        {
            // A miss is cached as the sentinel, because a null value could not be told apart from
            // no entry.
            if (bundle == NOT_EXISTENT_RESOURCE_BUNDLE)// The xml of interest do not exists!
            {
                return null;
            }

            return bundle;
        }

        // At this point, we do not have in memory the bundle of interest. So we have to load it
        bundle = loadResource(XmlResourceReader.instance(), pBundleName, ".xml", pLocale);

        if (null == bundle)
        {
            Logger lLogger = Logger.getLogger("SystemLog");
            if (lLogger.isLoggable(Level.FINE))
            {
                lLogger.fine("Bundle '" + pBundleName + "' not found in the classpath.");
            }

            _resourceCache.put(cacheKey, NOT_EXISTENT_RESOURCE_BUNDLE);

            return null;
        }

        // Keep this bundle for later uses !
        _resourceCache.put(cacheKey, bundle);

        return bundle;
    }

    /**
     * Loads a ResourceBundle for the given parameters.
     * 
     * @param pReader
     *            the reader which is used to process the resource
     * @param pBaseName
     *            the base name of the resources to load
     * @param pExtension
     *            the extension of the resources to load
     * @param pLocale
     *            the locale of the resources to load
     * @throws XmlResourceException
     *             in case of problems while reading
     * @return a fully loaded ResourceBundle - or null if no bundle are found
     */
    private static ResourceBundle loadResource(ResourceReader pReader, String pBaseName, String pExtension, Locale pLocale)
        throws XmlResourceException
    {
        // Dots become path separators, so "a.b.msgs" is looked up as "a/b/msgs_de_DE.xml" and so
        // on.
        String baseFileName = pBaseName.replace('.', '/');
        return findBundle(pReader, baseFileName, pLocale, pExtension);
    }

    /**
     * Finds a ResourceBundle, chaining the locale specific bundles to their fallbacks.
     * 
     * @param pReader
     *            the reader which is used to process the resource
     * @param pBaseName
     *            the base name of the resources to load
     * @param pLocale
     *            the locale of the resources to load
     * @param pExtension
     *            the extension of the resources to load
     * @throws XmlResourceException
     *             in case of problems while reading
     * @return a fully loaded ResourceBundle - or null if no bundle were found.
     */
    private static ResourceBundle findBundle(ResourceReader pReader, String pBaseName, Locale pLocale, String pExtension)
        throws XmlResourceException
    {
        /* Take the supplied appendix and append the bundle name */
        StringBuilder localeName = new StringBuilder(7);

        /*
         * The order of attributes matters much ... _LANG_COUNTRY_VARIANT so the most specified bundle file wins.
         */
        String language = pLocale.getLanguage();
        // Each part is added only when the part before it is present, so a locale with a variant
        // but no country ignores the variant.
        if ((language != null) && (language.length() > 0))
        {
            localeName.append('_');
            localeName.append(language);
            String country = pLocale.getCountry();
            if ((country != null) && (country.length() > 0))
            {
                localeName.append('_');
                localeName.append(country);
                String variant = pLocale.getVariant();
                if ((variant != null) && (variant.length() > 0))
                {
                    localeName.append('_');
                    localeName.append(variant);
                }
            }
        }

        // The trailing '_' lets the first loop pass strip nothing but itself. For de_DE the names
        // tried are "_de_DE", "_de", then "" for the base file.
        localeName.append('_');
        FwResourceBundle lastBundle = null;
        FwResourceBundle result = null;
        //CHECKSTYLE:OFF -Ignore the chain (Too complex) checkstyle warning
        while (true)
        {
            //CHECKSTYLE:ON
            int lastUnderbar = localeName.lastIndexOf("_");
            if (lastUnderbar == -1)
            {
                // Once the base name has been tried, the most specific bundle found is returned,
                // or null if none was found.
                return result;
            }

            localeName.setLength(lastUnderbar);
            String resourceBundleName = pBaseName + localeName + pExtension;
            //If we already know that this bundle is _not_ available, just use the next bundle fallback....
            if (_unavailableResourcesCache.contains(resourceBundleName))
            {
                continue;
            }

            //Resources are loaded exclusively by the context class loader of the current thread
            URL pathURL = Thread.currentThread().getContextClassLoader().getResource(resourceBundleName);
            if (pathURL != null) // bundle might exist
            {
                FwResourceBundle current = pReader.read(pathURL);
                if (current != null) // xml content exists
                {
                    // Fallback bundles get the requested locale, not the locale of their own file.
                    current.setLocale(pLocale);
                    current.setBundleName(pBaseName);
                    if (lastBundle != null) // for concatenation
                    {
                        // The chain runs from most to least specific, so lookups fall back from
                        // de_DE to de to the base file.
                        lastBundle.setParent(current);
                    }

                    if (result == null)
                    {
                        result = current;
                    }
                    lastBundle = current;
                }
            }
            else
            {
                // Only a path not found on the classpath is cached as missing; a path whose reader
                // returns null is read again each time.
                _unavailableResourcesCache.add(resourceBundleName);
            }
        }
    }

    /**
     * Controls the validity of the specified key.
     * 
     * @param pKey
     *            String to check if it is a valid id.
     * 
     * @return boolean indicating whether the input string is a valid id for XML.
     */
    public static boolean isValidResourceBundleKey(String pKey)
    {
        return (pKey != null && !"".equals(pKey.trim()));
    }

    /**
     * Controls the validity of the specified key.
     * 
     * @param pName
     *            String to check if it is a valid id.
     * 
     * @return boolean indicating whether the input string is a valid id for XML.
     */
    public static boolean isValidResourceBundleName(String pName)
    {
        return (pName != null && !"".equals(pName.trim()));
    }

    /**
     * Gets a cache key for the <code>ResourceBundle</code> that corresponds to the given value.
     * 
     * @param pBundleName
     *            is the name of the bundle to use.
     * @param pLocale
     *            is the Locale to use.
     */
    private static CacheKey computeCacheKey(String pBundleName, Locale pLocale)
    {
        return new CacheKey(pBundleName, pLocale);
    }

    /**
     * <code>CacheKey</code> is a local class providing the keys of all objects used for the cache.
     */
    private static class CacheKey
    {
        String _bundleName;

        Locale _locale;

        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // A null bundle name would throw here; getResourceBundle rejects such names before
            // building a key.
            result = prime * result + _bundleName.hashCode();
            result = prime * result + ((_locale == null) ? 0 : _locale.hashCode());
            return result;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object pObj)
        {
            if (this == pObj)
            {
                return true;
            }
            if (pObj == null)
            {
                return false;
            }
            if (getClass() != pObj.getClass())
            {
                return false;
            }
            CacheKey other = (CacheKey)pObj;
            if (!_bundleName.equals(other._bundleName))
            {
                return false;
            }
            if (_locale == null)
            {
                if (other._locale != null)
                {
                    return false;
                }
            }
            else if (!_locale.equals(other._locale))
            {
                return false;
            }
            return true;
        }

        /**
         * Constructor (used only in ResourceBundeManager)
         * 
         * @param pBundleName
         *            is the name of the bundle.
         * @param pLocale
         *            is the locale of the bundle.
         */
        CacheKey(String pBundleName, Locale pLocale)
        {
            _bundleName = pBundleName;
            _locale = pLocale;
        }
    }
}
