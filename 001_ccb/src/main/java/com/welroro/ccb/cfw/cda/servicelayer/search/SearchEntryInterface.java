package com.welroro.ccb.cfw.cda.servicelayer.search;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.SVLObjectUser;
import com.welroro.ccb.cfw.cda.session.ReadModel;

/**
 * Interface for search entries of a search result.
 * A search entry receives its identifier through the
 * #setIdentifier(Identifier) method and returns it on getIdentifier.
 * The identifying property of the entry is set through
 * #setReferenceProperty(String).
 */
public interface SearchEntryInterface extends ReadModel, SVLObjectUser, Identifiable, Comparable {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/search/SearchEntryInterface.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Sets the identifier of the entry.
	 */
	public void setIdentifier( Identifier identifier );

	/**
	 * set a property representing the identifying property
	 * @param propertyName
	 */
	
	public void setReferenceProperty( String propertyName );
}
