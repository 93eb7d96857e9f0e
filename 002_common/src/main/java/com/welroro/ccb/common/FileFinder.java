package com.welroro.ccb.common;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/** class to search in the classpath for a directory.
 */
public class FileFinder {

	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/FileFinder.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;
		
	
	/**
	 * search for the given directory and return the path of the parent
	 * of the first occurrence of the directory in the classpath
	 * 
	 * @param fname the name of the file/directory to search for
	 * @return the (absolute) path of the file or null if not found
	 */
	public static String findDirectory(String fname)
	{
		String classPath = System.getProperty("java.class.path");
		StringTokenizer tok = new StringTokenizer(classPath, File.pathSeparator);
		String tmpS = "";
		while (tok.hasMoreTokens()) {
			tmpS = tok.nextToken();

			// Only classpath directories are looked in; for a jar element the path names a file
			// inside the jar's path, which never exists.
			File file = new File(tmpS + File.separator + fname);
			if (file.exists()) {
				// The parent of the match is returned with a trailing separator; for fname
				// "conf/x" that is the directory holding x, not the classpath element.
				return (file.getParent()+File.separator);
			}
		}
		return null; 
		
		
	}
	
	/**
	 * find file and return its path
	 * @deprecated use the corresponding stream methods.
	 * @param fname
	 * @return the absolute path of the file or null if not found
	 */
        @Deprecated
	public static String findFile(String fname)
	{
            String classPath = System.getProperty("java.class.path");
            StringTokenizer tok = new StringTokenizer(classPath, File.pathSeparator);
            String tmpS = "";
            while (tok.hasMoreTokens()) 
            {
                tmpS = tok.nextToken();	    
                File file = new File(tmpS + File.separator + fname);
                if (file.exists()) 
                {
                    return file.getAbsolutePath();
                }
            }
		
            return null;
	}
	
	/**
	 * get a URL to the given file
	 * @param fname pathname to file
	 * @return URL to the file
	 */
	public static URL findFileAsURL(String fname)
	{
		// Resolved through the thread's context class loader, which also looks inside jars, unlike
		// findFile.
		return Thread.currentThread().getContextClassLoader().getResource(fname);
	}
	
	/**
	 * Get a InputStream to the given file from the classpath
	 * 
	 * @param fname
	 * @return InputStream
	 */
	public static InputStream findFileAsStream(String fname)
	{
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(fname);
	}
	
	/**
	 * This method returns the location of the resource with respect to the classpath
	 * @param res the resource to search for in the classpath
	 * @return file name of the resource
	 */
	public static String findResource(String res)
	{
		return findResource(res, "properties");
	}
	


/**
 * Iterator over all classpath entries matching the package prefix. <br>
 * So called "zero objects" - that is objects that represent something like
 * a collection iterator or a file stream wrapper, may lead to resource leaks
 * and there should be a thought about the use case in some special environments
 * like in a logic running permanent in a application server.
 */
	public static Iterator<ClasspathIterator.ClasspathEntry> classpathIterator(String p_packagePrefix, String p_filter) {
		
		// An archive entry carries an open stream, a directory entry opens its file on getInput();
		// the caller must close what it reads.
		return new ClasspathIterator(p_packagePrefix, p_filter) ;
	}
	
	
	/**
	 * This method returns the location of the resource with respect to the classpath
	 * @param res the resource to search for in the classpath
	 * @return file name of the resource
	 */
	public static String findResource(String res, String extension)
	{

		// get localized translation
		String localName = getLocalizedResourceName(
			res
			);
		int ind = 0;
		String found;

		// try locale specific first
		while (
			// while nothing is found and there is a part left...
			(
				( found = FileFinder.findFile(
					localName 
					+ "."
					+ extension
					)
				) == null
			)
			&& (
				// there is still a split
				( ind = localName.lastIndexOf('_'))
				>= 0
			)
		) {
			//mod to next search level
			localName = localName.substring(0,ind);
		}
		
		return found;
        }
        

	/**
	 * get the inputstream of the given file<br>
	 * @param res The filename to find in the classpath
	 */
	public static InputStream findResourceAsStream(String res)
	{
		return findResourceAsStream(res, "properties");
	}
	
	/**
	 * get the inputstream of the given file<br>
	 * @param res The filename to find in the classpath
	 */
	public static InputStream findResourceAsStream(String res, String extension)
	{
		// get localized translation
		String localName = getLocalizedResourceName(
			res
			);
		// Same search order as findResource, but through the class loader, so resources inside
		// jars are also found.
		int ind = 0;
		InputStream result;

		// try locale specific first
		while (
			// while nothing is found and there is a part left...
			(
				( result = FileFinder.findFileAsStream(
					localName 
					+ "."
					+ extension
					)
				) == null
			)
			&& (
				// there is still a split
				( ind = localName.lastIndexOf('_'))
				>= 0
			)
		) {
			//mod to next search level
			localName = localName.substring(0,ind);
		}
		
		return result;
	}
	


	/**
	 * get the result name for language specific resource
	 * @param res
	 * @return res with language, country and variant of the default locale appended
	 */
	private static String getLocalizedResourceName(String res) {
    	
    	Locale			lDefault	= Locale.getDefault() ;
        
    	String 			lang		= lDefault.getLanguage() ;
    	StringBuilder 			buf 		= new StringBuilder(res) ;
        
    	// Country is added only with a language, and variant only with a country, so no empty
    	// segments appear.
    	if (lang.length() > 0) {
        	String 			country 		= lDefault.getCountry() ;
        	buf.append('_').append(lang) ;
        	if (country.length() > 0) {
            	String variant = lDefault.getVariant() ;
            	buf.append('_').append(country) ;
            	if (variant.length() > 0) {
                	buf.append('_').append(variant) ;
            	}
        	}
    	}
    	return buf.toString() ;
	}
}
