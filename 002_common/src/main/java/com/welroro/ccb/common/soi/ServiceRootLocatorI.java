package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Locates the root accessor for an SOI, with lookups that take more or less identifying
 * information.
 */
public interface ServiceRootLocatorI {

	/**
	 * Looks up a root without naming an SOI.
	 */
	RootAccessor lookupServiceRoot() throws ComponentException;

	/**
	 * Looks up a root for the named SOI without giving a version.
	 */
	RootAccessor lookupServiceRoot (String pSOIName) throws ComponentException;

	/**	Looks up a root from the supplied inputs.
	 *
	 *  @param pSOIName The SOI being accessed
	 *  @param pVersion The version of the SOI
	 *  @return The requested root
	 *	@throws ComponentException if the root cannot be found.
	 */
	RootAccessor lookupServiceRoot(
		String pSOIName,
		String pVersion) throws ComponentException;
}
