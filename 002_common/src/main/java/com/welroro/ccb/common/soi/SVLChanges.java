package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.Set;

/**
 *
 * This interface is used to store the set of changed fields.
 *
 */

public interface SVLChanges extends Serializable {

	/**
	 * Implementations must be serializable, so the change set travels with the object.
	 */
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLChanges.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * This method returns the names of the fields which has been explicitly set.
	 * 
	 * @return the set of names.
	 */
	public Set<String> getChanges();

	/**
	 * This method allows to control if attributes which have not been changed but only set to its default value should be send or not.
	 * 
	 * @param pShouldSendAllAttributes
	 *            <code>true</code> all attributes are send to the backend. Otherwise attributes which has not been explicitly changed are not send to the backend.
	 */
	public void setShouldSendAllAttributes(boolean pShouldSendAllAttributes);

	/**
	 * Returns the status of the flag if all attributes should be send or just the changed attributes.
	 * 
	 * @return shoud all attributes be send flag.
	 * 
	 * @see #setShouldSendAllAttributes(boolean)
	 */
	public boolean getShouldSendAllAtributes();

	/**
	 * After sending all changes to the server this method can be used to reset all changes.
	 */
	public void clearChanges();
}
