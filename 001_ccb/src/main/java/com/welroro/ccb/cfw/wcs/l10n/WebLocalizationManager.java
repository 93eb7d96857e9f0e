package com.welroro.ccb.cfw.wcs.l10n;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.cda.xml.LocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Static helpers that resolve message text and localized file names for web pages. They use the
 * user's locale together with the bundle name and alias stored as request attributes.
 */
public class WebLocalizationManager {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/WebLocalizationManager.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    public static final String CFW_RESOURCE_BUNDLE_NAME = "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle";
	public static final String LOCALE_ATTR = "FW_Locale";
	public static final String RESOURCE_BUNDLE_ATTRIBUTE = "FW_ResourceFile";
	public static final String RESOURCE_BUNDLE_ALIAS = "FW_ResourceAlias";
	/**
	 * File names that the servlet context did not find are kept here for the life of the class.
	 * Entries are never removed, so a resource added after its first miss stays reported as
	 * unavailable.
	 */
	protected static List _unavailableResourcesCache = new ArrayList();
	
	/**
	 * Get the localized text
	 * @param pageContext The current page context
	 * @param defaultMsg Default message to be used if a localized message is not available
	 * @param messageKey Key to find this message
	 * @param resourceFileName Name of the resource file name that the key is to be loaded from
	 * @param args Arguments to the message
	 */
	public static String getLocalizedText(
		PageContext pageContext, String defaultMsg,
		String messageKey, String resourceFileName, Object[] args) {
			
			return getLocalizedText(pageContext.getRequest(), defaultMsg, messageKey,
							   resourceFileName, args);
		}
	
	/**
	 * Get the localized text
	 * @param request Who needs the text?
	 * @param defaultMsg Default message to be used if a localized message is not available
	 * @param messageKey Key to find this message
	 * @param resourceFileName Name of the resource file name that the key is to be loaded from
	 * @param args Arguments to the message
	 */
	public static String getLocalizedText(
		ServletRequest request, String defaultMsg,
		String messageKey, String resourceFileName, Object[] args) {
			
			// When every lookup fails, the default message is returned, still HTML-filtered.
			String text = defaultMsg;
		 	Locale locale = UserPropertiesFacade.instance().getUserLocale();
			String resourceAlias = (String) request.getAttribute(RESOURCE_BUNDLE_ALIAS);
			String backupResourceFileName = null;
			boolean found = true;
		
			// if request attribute ResourceAlias is specified, use compound
			// resource file name == resourceFileName + alias for localized
			// text lookup
			try {
				// A bundle name combined with an alias is tried first. Example: bundle "Msgs" with
				// alias "_B" is looked up as "Msgs_B", and "Msgs" is kept as the fallback.
				if ((null != resourceAlias) && (resourceFileName != null)) {
					backupResourceFileName = resourceFileName;
					resourceFileName += resourceAlias;
				}
			} catch (Throwable e) {
				resourceFileName = null;
			}
	
			// With no bundle name given, the lookup falls back to the bundle named in the request
			// attribute.
			if(null == resourceFileName){
				return getLocalizedText(request, defaultMsg, messageKey, args);
			}
			else{
				try {
					text = LocalizationManager.getLocalizedText(messageKey,
						resourceFileName, args, locale);
				}
				catch (Throwable e) {
					found = false;
					Log.CFWLogger.finest(e.getMessage());
				}
				
				//if not found because of missing alias, then use the backup resource filename
				if(!found){
					// When no alias was set, backupResourceFileName is null. In that case this
					// retry runs with a null bundle name.
					try {
						text = LocalizationManager.getLocalizedText(messageKey,
							backupResourceFileName, args, locale);
					}
					catch (XmlResourceException e) {
						Log.CFWLogger.finest(e.getMessage());
					}
				}
				
			}
			
			// Text written into HTML is passed through the response filter. The Raw variants skip
			// this step.
			text = HttpResponseUtils.filter( text );
			return text;
		}
	
	/**
	 * Get the localized text with no preprocessing
	 * @param request Who needs the text?
	 * @param defaultMsg Default message to be used if a localized message is not available
	 * @param messageKey Key to find this message
	 * @param resourceFileName Name of the resource file name that the key is to be loaded from
	 * @param args Arguments to the message
	 */
	public static String getRawLocalizedText(
		ServletRequest request, String defaultMsg,
		String messageKey, String resourceFileName, Object[] args) {
			
			// Same lookup order as getLocalizedText, but the result is returned without HTML
			// filtering.
			String text = defaultMsg;
		 	Locale locale = UserPropertiesFacade.instance().getUserLocale();
			String resourceAlias = (String) request.getAttribute(RESOURCE_BUNDLE_ALIAS);
			String backupResourceFileName = null;
			boolean found = true;
		
			// if request attribute ResourceAlias is specified, use compound
			// resource file name == resourceFileName + alias for localized
			// text lookup
			try {
				if ((null != resourceAlias) && (resourceFileName != null)) {
					backupResourceFileName = resourceFileName;
					resourceFileName += resourceAlias;
				}
			} catch (Throwable e) {
				resourceFileName = null;
			}
	
			if(null == resourceFileName){
				resourceFileName = (String) request.getAttribute(RESOURCE_BUNDLE_ATTRIBUTE);
				text = (null == resourceFileName) ? defaultMsg
					: getRawLocalizedText(request, defaultMsg, messageKey, resourceFileName, args);
			}
			else{
				try {
					text = LocalizationManager.getLocalizedText(messageKey,
						resourceFileName, args, locale);
				}
				catch (Throwable e) {
					found = false;
					Log.CFWLogger.finest(e.getMessage());
				}
				
				//if not found because of missing alias, then use the backup resource filename
				if(!found){
					try {
						text = LocalizationManager.getLocalizedText(messageKey,
							backupResourceFileName, args, locale);
					}
					catch (XmlResourceException e) {
						Log.CFWLogger.finest(e.getMessage());
					}
				}
				
			}
			
			return text;
		}
	
	/**
	 * Get the localized text from the bundle
	 * @param pageContext The current page context
	 * @param defaultMsg Default message to be used if a localized message is not available
	 * @param messageKey Key to find this message
	 * @param args Arguments to the message
	 */
	public static String getLocalizedText(PageContext pageContext, String defaultMsg,
				String messageKey, Object[] args) {
		return getLocalizedText(pageContext.getRequest(), defaultMsg, messageKey, args);
	}
	
	
	/**
	 * Get the localized text from the bundle
	 * @param request Who needs the text?
	 * @param defaultMsg Default message to be used if a localized message is not available
	 * @param messageKey Key to find this message
	 * @param args Arguments to the message
	 */
	public static String getLocalizedText(ServletRequest request, 
				String defaultMsg, String messageKey, Object[] args) {
		// The bundle comes only from the FW_ResourceFile request attribute, which ResourceTag
		// sets. If that attribute is missing, the default message is returned.
		Locale locale = UserPropertiesFacade.instance().getUserLocale();
		String text = defaultMsg;
		String resourceAlias = (String) request.getAttribute(RESOURCE_BUNDLE_ALIAS);
		String resourceFileName = (String) request.getAttribute(RESOURCE_BUNDLE_ATTRIBUTE);
		String backupResourceFileName = resourceFileName;
		boolean found = true;

		// if request attribute ResourceAlias is specified, use compound
		// resource file name == resourceFileName + alias for localized
		// text lookup
		try {
			// If an alias is set but no bundle is, concatenation yields the text "null" followed
			// by the alias, and that name is looked up.
			if (null != resourceAlias) {
				resourceFileName += resourceAlias;
			}
		} catch (Throwable e) {
			resourceFileName = null;
		}
		
		if (null != resourceFileName) {
			try {
				text = LocalizationManager.getLocalizedText(messageKey,
					resourceFileName, args, locale);
			} catch (XmlResourceException e) {
				found = false;
				Log.CFWLogger.finest(e.getMessage());
			}
			
			//if not found because of missing alias, then use the backup resource filename
			if(!found){
				try {
					text = LocalizationManager.getLocalizedText(messageKey,
						backupResourceFileName, args, locale);
				}
				catch (XmlResourceException e) {
					Log.CFWLogger.finest(e.getMessage());
				}
			}
		}

		text = HttpResponseUtils.filter( text );
		return text;
	}
	
	/**
	 * Get the localized text from the bundle
	 * @param message The message that is to be localized
	 * @param messageKey Key to find this message
	 * @param args Arguments to the message
	 * @param resourceFileName Name of the resource file
	 */
	public static String getLocalizedText(String message, String messageKey,
		 Object[] args, String resourceFileName) {
		return getLocalizedText(message, messageKey, args, resourceFileName,
			UserPropertiesFacade.instance().getUserLocale());
	}

	/**
	 * Get the localized text from the bundle in the given locale
	 * @param message The message that is to be localized
	 * @param messageKey Key to find this message
	 * @param args Arguments to the message
	 * @param resourceFileName Name of the resource file
	 * @param locale The locale of the text
	 */
	public static String getLocalizedText(String message, String messageKey,
		 Object[] args, String resourceFileName, Locale locale) {
		// Direct lookup without request attributes. The message is the fallback text.
		String text = message;
		try {
			text = LocalizationManager.getLocalizedText(messageKey, 
				resourceFileName, args, locale);
		}
		catch (XmlResourceException e) {
			Log.CFWLogger.finest(e.getMessage());
		}

		text = HttpResponseUtils.filter( text );
		return text;
	}
	
	/**
	 * Get the localized text from the bundle with no preprocessing
	 * @param message The message that is to be localized
	 * @param messageKey Key to find this message
	 * @param args Arguments to the message
	 * @param resourceFileName Name of the resource file
	 */
	public static String getRawLocalizedText(String message, String messageKey,
		 Object[] args, String resourceFileName) {
		Locale locale = UserPropertiesFacade.instance().getUserLocale();
		String text = message;
		try {
			text = LocalizationManager.getLocalizedText(messageKey, 
				resourceFileName, args, locale);
		}
		catch (XmlResourceException e) {
			Log.CFWLogger.finest(e.getMessage());
		}

		return text;
	}
	
	/**
	 * Set the resource bundle name
	 * @param request The current request
	 * @param resourceBundleName Name of the resource bundle
	 */	
	public static void setResourceBundleName(ServletRequest request, String resourceBundleName) {
		request.setAttribute(RESOURCE_BUNDLE_ATTRIBUTE, resourceBundleName);
	}
	
	/**
	 * Set the resource bundle alias name
	 * @param request The current request
	 * @param resourceBundleAlias Alias of the resource bundle
	 */	
	public static void setResourceBundleAlias(ServletRequest request, String resourceBundleAlias) {
		request.setAttribute(RESOURCE_BUNDLE_ALIAS, resourceBundleAlias);
	}
	
	/**
	* Resolve the locale name.  Resolution algorithm is as follows:
	* 1. Look for file name with both language and country, append language
	*    and country to file name before the extension as "fileName_en_US.ext".
	*    If it exists, return this name.
	* 2. Look for file name with only language, append language to file
	*    name before the extension, e.g. "FileName_en.ext".
	*    If it exists, return this name.
	* 3. Otherwise return the unresolved file name as was passed.
	* @param sourceFileName  The original file name
	* @param locale  The target locale
	* @return  The resolved file name
	*/
	public static String getLocalizedName(String sourceFileName, Locale locale, ServletContext servletContext) {

		// Files are named in a fixed order: language plus country first, then language only, then
		// the unchanged name. Example: "img/ok.gif" with en_US is tried as "img/ok_en_US.gif",
		// then "img/ok_en.gif", then "img/ok.gif".
		String language = locale.getLanguage() ;
		String country  = locale.getCountry() ;

		// baseStart is the index of the last slash, so baseName starts with that slash and prefix
		// excludes it. Their concatenation restores the full path.
		int baseStart = sourceFileName.lastIndexOf('/') ;
		int baseEnd   = sourceFileName.lastIndexOf('.') ;

		// If we find no dot in the file name, then we shall consider the file name
		// to be just the base name, without any extension.
		if( -1 == baseStart )  baseStart = 0 ;
		// Without a dot, the extension is empty and the whole name after the last slash becomes
		// the base.
		if( -1 == baseEnd   )   baseEnd  = sourceFileName.length() ;

		String baseName = sourceFileName.substring( baseStart, baseEnd ) ;
		String ext      = sourceFileName.substring( baseEnd + 0           ) ;
		String prefix   = sourceFileName.substring( 0, baseStart          ) ;

		// A locale with no country skips the language-and-country candidate.
		if( country.length() > 0 ) {
			StringBuffer langCountry = new StringBuffer( prefix ) ;
			langCountry.append( baseName ) ;
			langCountry.append( "_"      ) ;
			langCountry.append( language ) ;
			langCountry.append( "_"      ) ;
			langCountry.append( country  ) ;
			langCountry.append( ext      ) ;

			//now check if the file exists
			if (isResourceAvailable(langCountry.toString(), servletContext))
				return(langCountry.toString());
		}

		StringBuffer lang = new StringBuffer( prefix ) ;
		lang.append( baseName ) ;
		lang.append( "_"      ) ;
		lang.append( language ) ;
		lang.append( ext      ) ;

		if (isResourceAvailable(lang.toString(), servletContext)) {
			return(lang.toString());
		}
		
		// The unresolved name is returned even when it is missing. The miss is only logged.
		if( !isResourceAvailable( sourceFileName, servletContext ) ) {
			Log.CFWLogger.finer("MISSING RESOURCE: Couldn't find file " + sourceFileName) ;
		}
		return( sourceFileName ) ;
	}
	
	/**
	 * Check whether or not a resource exists so javascripts or style sheets
	 * can be sent correctly.  However, if the resource is not available, just
	 * send the bundled version.
	 */
	public static boolean isResourceAvailable(String sourceFileName, ServletContext servletContext) {
		// Names are checked relative to the web application root. A leading "/" is added, so
		// callers pass names without one.
		URL x = null;
		
		if (!_unavailableResourcesCache.contains(sourceFileName)) {
			try {
				x = servletContext.getResource("/" + sourceFileName);
			} catch (MalformedURLException e) {
				Log.CFWLogger.warning("Malformed URL for file: " + sourceFileName);
			}
			
			if (x != null) return true;
			else {
				// The list is not a synchronized collection. Adds are guarded here, but the
				// unlocked contains() call above can still run alongside an add.
				synchronized (WebLocalizationManager.class) {
					if (!_unavailableResourcesCache.contains(sourceFileName)) {				
						_unavailableResourcesCache.add(sourceFileName);
					}				
				}
			}
		}
		
		return false;
	}

}
// end WebLocalizationManager
