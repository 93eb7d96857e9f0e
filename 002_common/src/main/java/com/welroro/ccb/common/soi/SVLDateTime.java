package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to hold a NV wrapper for a date time field.
 * 
 */
public interface SVLDateTime extends Cloneable, Comparable<SVLDateTime>, Serializable {
	
	/**
	 * Fixed identification string.
	 */
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLDateTime.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Clones this object.
	 * 
	 * @return Object : clone.
	 */
	public Object clone();
	
	/**
	 * Returns true, if this date is after the supplied date
	 * @param pDateTime date
	 * @return true, if this date is strictly after the parameter
	 */
	public boolean after(SVLDateTime pDateTime);

	/**
	 * Presumably the mirror of after(), strictly before the given value.
	 */
	public boolean before(SVLDateTime pDateTime);

	/**
	 * Returns true there is no difference in the two calendars
	 * 
	 * @param pDateTime the other calendar which should be compared
	 * @return true only if there is no difference between the two calendars.
	 */
	public boolean equals(SVLDateTime pDateTime);
	/**
	 * Returns true there is no difference in the two objects.
	 * 
	 * @param pObject the other date
	 * @return true only if there is no difference between the two objects
	 */
	public boolean equals(Object pObject);

	/**
	 * Retrieve date.
	 * 
	 * @return Date
	 */
	public Date getDateTime();

	/**
	 * Returns the date time value (in milliseconds).
	 * 
	 * @return date time value (in milliseconds)
	 */
	public long getTime();

	/**
	 * Sets date.
	 * 
	 * @param pTime java Date
	 */
	public void setDateTime(long pTime);

	/**
	 * Sets date.
	 * 
	 * @param pDateTime java Date or java.sql.Timestamp
	 */
	public void setDateTime(Date pDateTime);

	/**
	 * Allows to compare SVLDateTimes with each other
	 * @param pDateTime - the other date to be compared
	 * @return -1 if this date is before the other date, 0 if both are equal and 1 if this date is after the other date.
	 */
	public int compareTo(SVLDateTime pDateTime);

}
