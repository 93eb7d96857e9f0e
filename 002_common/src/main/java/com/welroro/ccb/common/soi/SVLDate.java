package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to hold a SVL wrapper for a date field.
 * This object does not contain a time.
 * 
 */
public interface SVLDate extends Cloneable, Comparable<SVLDate>, Serializable {
	
	/**
	 * Fixed identification string.
	 */
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLDate.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Clones this object.
	 * 
	 * @return Object : clone.
	 */
	public Object clone();
	
	/**
	 * Returns true, if this date is after the supplied date
	 * @param pDate date
	 * @return true, if this date is strictly after the parameter
	 */
	public boolean after(SVLDate pDate);
	
	/**
	 * Returns true, if this date is before the supplied date
	 * @param pDate date
	 * @return true, if this date is strictly before the parameter
	 */

	public boolean before(SVLDate pDate);

	/**
	 * Returns true there is no difference in the two dates besides the time ( which might have other milliseconds )
	 * 
	 * @param pDate the other date which should be compared
	 * @return true only if there is no difference between the two dates.
	 */
	public boolean equals(SVLDate pDate);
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
	public Date getDate();

	/**
	 * Sets date.
	 * 
	 * @param pTime java Date
	 */
	public void setDate(long pTime);

	/**
	 * Sets date.
	 * 
	 * @param pDate java Date
	 */
	public void setDate(Date pDate);

	/**
	 * Allows to compare SVLDates with each other
	 * @param pDate - the other date to be compared
	 * @return -1 if this date is before the other date, 0 if both are equal and 1 if this date is after the other date.
	 */
	public int compareTo(SVLDate pDate);

	/**
	 * These accessors have no documented ranges, so their base (for example whether months start
	 * at 0) depends on the implementation.
	 */
	public int getDay();

	public int getMonth();

	public int getYear();

    /**
     * Redeclared only for visibility; the Object contract applies.
     */
    public String toString();
}
