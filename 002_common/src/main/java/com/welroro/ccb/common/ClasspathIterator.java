package com.welroro.ccb.common;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Iterating classpath
 *
 */
public class ClasspathIterator implements Iterator<ClasspathIterator.ClasspathEntry> {

	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/ClasspathIterator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

	/** List for caching @see cache */
	private ArrayList<ClasspathEntry> array = new ArrayList<ClasspathEntry>(1000) ;
	
	/** Tokenizer to interate over the classpath like string, delimited by ':' or ';' */
	private StringTokenizer	cpTokenizer ;
	
	/** 
	 * Cache for duplicated content usually from directories. <br>You can not create
	 * the iterator on the fly because for directory we recurse and only accumulate the
	 * files. Otherwise we would need a recursive Iterator which is lost because of
	 * more effort then just caching.
	 */
	private Iterator<ClasspathEntry> cache ;
	
	/** all elements of the package prefix */
	private String[] prefixElements ;
	
	/** classpath entry. A plain file or an archive entry */
	public static class ClasspathEntry {
		
		/** SCCS Variable */
		public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/ClasspathIterator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;
		
		/** content of the entry */
		private InputStream input ;
		
		/** file of a directory entry, opened by the first {@link #getInput()} */
		private File file ;
		
		/** name of entry */
		private String name ;
		
		/**
		 * constructor
		 *
		 */
		ClasspathEntry(InputStream p_input, String p_name) {
			input = p_input ;
			name = p_name ;
		}
		
		/**
		 * constructor for a plain file, which is not opened before it is read
		 *
		 */
		ClasspathEntry(File p_file, String p_name) {
			file = p_file ;
			name = p_name ;
		}
		
		/**
		 * get name
		 * @return String
		 */
		public String getName() {
			
			return name ;
		}
		
		/**
		 * get content
		 * @return InputStream
		 */
		public InputStream getInput() {
			
			if (input == null && file != null) {
				try {
					input = new FileInputStream(file) ;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return input ;
		}
	}

	/** optional filter - only ending checked  */
	private String filter ;
	
	/** lowercase package prefix */
	private String lcPackagePrefix ;
	
	/**
	 * Constructor
	 *
	 */
	ClasspathIterator(String p_packagePrefix, String p_filter) {
		
		// Elements of java.class.path are visited in order; each one fills the cache with at most
		// one directory's or one archive's entries.
		cpTokenizer = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator) ;
			
		String 				packagePrefix	= p_packagePrefix ;
		StringTokenizer		packageTokenizer ;

		if (p_filter != null) {
			filter = p_filter.toLowerCase(Locale.ENGLISH) ;
		}
		
		if (packagePrefix != null) {
			// The prefix is split on File.separator, so on a platform using '\' a prefix written
			// with '/' yields a single element and the directory walk looks for one directory with
			// that whole name.
			packageTokenizer = new StringTokenizer(packagePrefix, File.separator) ;
			lcPackagePrefix	= p_packagePrefix.toLowerCase(Locale.ENGLISH) ;
			
			prefixElements = new String[packageTokenizer.countTokens()] ;
			for (int i=0; i<prefixElements.length; i++) {
				prefixElements[i] = packageTokenizer.nextToken() ;
			}
		} else {
			prefixElements = new String[0] ;
		}

		/* preinit the cache */
		initCache() ;
	}
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException() ;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		
		// The cache is null exactly when no classpath element is left that yields a matching
		// entry, so hasNext needs no lookahead.
		return cache != null ;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public ClasspathEntry next() {
		ClasspathEntry  	l_result ;

		if (hasNext()) {
			l_result = cache.next() ;
			// Refilling right after the last element of a batch is taken keeps hasNext accurate;
			// the refill clears the shared list, which the old iterator no longer reads.
			if (! cache.hasNext()) {
				/* after a call to next it needs to be replenished, otherwise it is terminated */
				initCache() ;
			}
			return l_result ;
		} else {
			throw new NoSuchElementException() ;
		}
	}

	/**
	 * initialize the {@link #cache} iterator with a new list of elements
	 */
	private void initCache() {
		String 				cpElement ;
		File				cpFile ;
		
		cache = null ;
		// The list is reused for every batch, and the cache iterator runs over it, so it may only
		// be cleared once that iterator is exhausted.
		array.clear() ;
		
		// Elements that do not exist, are not archives, or give no match leave the cache null, so
		// the loop moves on to the next element.
		while((cache == null) && cpTokenizer.hasMoreElements()) {
			cpElement = cpTokenizer.nextToken() ;
			cpFile = new File(cpElement) ;

			try {
				if (cpFile.exists())
				{
					if (cpFile.isDirectory()) {
						initCacheFromDirectory(cpFile) ;
					} else {
						if (isArchive(cpFile)) {
							initCacheFromArchive(cpFile) ;
						}
					}
				}
			} catch (FileNotFoundException e) {
				// An unreadable element is reported and skipped; iteration carries on with the
				// next one.
				e.printStackTrace();
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * add all files of the given directory to the {@link #cache}
	 * @param p_dir
	 * @throws FileNotFoundException
	 */
	private void initCacheFromDirectory(File p_dir) throws FileNotFoundException {
		File[] 					l_files = {p_dir} ;
		
		for (int i=0; i<prefixElements.length; i++) {
			// Only l_files[0] is used as the current directory; each round lists it and descends
			// into the first child whose name equals the prefix element ignoring case. For prefix
			// "com/welroro" two rounds end in dir/com/welroro.
			l_files = l_files[0].listFiles() ;
			File l_hit = null ;
			for (int j=0; j<l_files.length; j++) {
				if (l_files[j].isDirectory() && l_files[j].getName().equalsIgnoreCase(prefixElements[i])) {
					/* found! */
					l_hit = l_files[j] ;
					break ;
				}
			}
			
			// If any prefix element is missing, this classpath directory contributes nothing.
			if (l_hit == null) {
				/* not found */
				return ;
			} else {
				p_dir = l_hit ;
				l_files[0] = p_dir ;
			}

		}

		/* add all files of the dir to the list */
		collectDir(p_dir) ;
				
		if (array.size() > 0) {
			cache = array.iterator() ;
		}
		
	}

	/**
	 * recurse over all subdirectories of a given dir and 
	 * add the content to the cache
	 * 
	 * @param p_dir
	 * @throws FileNotFoundException
	 */
	private void collectDir(File p_dir) throws FileNotFoundException {
		FileFilter l_filter = new FileFilter() {
			public boolean accept(File p_file) {
				
				// Matching uses the absolute path, so the prefix must appear somewhere in it, in
				// any case, and the name must end with the filter.
				return ! p_file.isDirectory() && match(p_file.getAbsolutePath());
			}
		} ;
		File[] l_files = p_dir.listFiles(l_filter) ;
		for (int i=0; l_files != null && i<l_files.length; i++) {
			try {
				// The file is opened only when the caller reads it, who must then close the stream.
				array.add(new ClasspathEntry(l_files[i], l_files[i].toURI().toURL().toString())) ;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		l_filter = new FileFilter() {
			public boolean accept(File p_file) {
				
				return p_file.isDirectory() ;
			}
		} ;
		l_files = p_dir.listFiles(l_filter) ;
		for (int i=0; l_files != null && i<l_files.length; i++) {
			collectDir(l_files[i]) ;
			
		}		
	}
	
	/**
	 * add all matching entries of the given archive to the {@link #cache}
	 * @param p_archive
	 * @throws IOException
	 * @throws ZipException
	 */
	private void initCacheFromArchive(File p_archive) throws IOException, ZipException {
		ZipFile					l_zip ;
		ZipEntry				l_current ;
		Enumeration<? extends ZipEntry>		l_entries ;
		
		// Only ".zip" is opened as a plain ZipFile; jar, ear and war go through JarFile.
		if ((p_archive.getName().toLowerCase(Locale.ENGLISH).endsWith(".zip"))) {
			l_zip = new ZipFile(p_archive) ;
		} else {
			l_zip = new JarFile(p_archive) ;
		}
	
		l_entries = l_zip.entries() ;
		while(l_entries.hasMoreElements()) {
			l_current = l_entries.nextElement() ;
			// Archive entry names are matched as given, with no leading directory, so the prefix
			// is found anywhere in the entry path.
			if (! l_current.isDirectory() && match(l_current.getName())) {
				// All streams share the one ZipFile, which stays open as long as any of them is
				// used.
				array.add(new ClasspathEntry(l_zip.getInputStream(l_current), l_current.getName())) ;
			}
		}

		if (array.size() > 0) {
			cache = array.iterator() ;
		}
	}

	/**
	 * @param p_file File to be tested
	 * @return true, when the file is one of ear, zip, war, jar
	 */
	private boolean isArchive(File p_file) {
		String			l_name ;
		l_name = p_file.getName().toLowerCase(Locale.ENGLISH) ;
		if (l_name.endsWith(".zip")) {
			return true ;
		} else if (l_name.endsWith(".jar")) {
			return true ;
		} else if (l_name.endsWith(".ear")) {
			return true ;
		} else if (l_name.endsWith(".war")) {
			return true ;
		} else {
			return false ;
		}
	}
	
	/**
	 * check, if the given name fulfils the filter an prefix
	 * @param p_name
	 * @return boolean
	 */
	boolean match(String p_name) {
		String			l_lowerCaseName ;
		
		l_lowerCaseName = p_name.toLowerCase(Locale.ENGLISH) ;
		if (lcPackagePrefix != null) {
			// Prefix and filter are compared in lower case under Locale.ENGLISH, so the result
			// does not depend on the default locale.
			if (l_lowerCaseName.indexOf(lcPackagePrefix) == -1) {
				return false ;
			}
		} 
		if (filter != null) {
			if (! l_lowerCaseName.endsWith(filter)) {
				return false ;
			}
		}
		
		return true ;
	}
	
}
