/*
 * Holds a calendar date as separate day, zero-based month and year fields, with a sentinel triple
 * from SVLNullConversion standing for a null date. Values can come in as fields, as epoch
 * milliseconds or as java.util.Date; the last two are split into fields in the default time zone.
 * getDate turns the fields back into local midnight. Ordering, equality and hashing use only the
 * three fields, so two instances made from different times on the same local day are equal.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLNullConversion;

import java.util.Calendar;
import java.util.Date;

class SVLDateImpl implements SVLDate {
	/** unique id for ccb cvs/rcs submission */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/SVLDateImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final long serialVersionUID = -821307683991109872L;

	private static final long NULL_DATE = SVLNullConversion.TIMESTAMP_LONG_NULL_VALUE;

	/**
	 * Upper bound for any millisecond value accepted by checkDate; NULL_DATE is the lower bound.
	 */
	private static final long MAX_DATE_IN_MILLIS = 253402297200000L;

	private int _day;
	private int _month;
	private int _year;

	/**
	 * Leaves all three fields at Java's default value of 0.
	 */
	public SVLDateImpl() {
		super();
	}

	public SVLDateImpl(int pDay, int pMonth, int pYear) {
		checkDate(pDay, pMonth, pYear);
		setDate(pYear, pMonth, pDay);
	}

	/**
	 * Only fields outside the plain ranges are checked. A lenient Calendar rolls them over, and
	 * the resulting time must fall within the limits; for example, month 12 rolls to January of
	 * the next year and passes if that stays in range.
	 */
	private void checkDate(int pDay, int pMonth, int pYear) {
		if (pYear < 0 || pYear > 9999 || pDay < 1 || pDay > 31 || pMonth < 0 || pMonth > 11) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(pYear, pMonth, pDay, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			checkDate(calendar.getTimeInMillis());
		}
	}

	private void checkDate(long pMilliseconds) {
		if (pMilliseconds < NULL_DATE || pMilliseconds > MAX_DATE_IN_MILLIS) {
			throw new IllegalArgumentException("INVALID_YEAR: time in milliseconds " + pMilliseconds
					+ " is outside of the allowed range (" + NULL_DATE + ", " + MAX_DATE_IN_MILLIS + ")");
		}
	}

	public SVLDateImpl(long date) {
		setDate(date);
	}

	public SVLDateImpl(java.util.Date date) {
		setDate(date);
	}

	/** {@inheritDoc} */
	@Override
	public boolean after(SVLDate date) {
		if (_year > date.getYear()) {
			return true;
		}
		else if (_year == date.getYear()) {
			if (_month > date.getMonth()) {
				return true;
			}
			else if (_month == date.getMonth()) {
				if (_day > date.getDay()) {
					return true;
				}
			}
		}

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean before(SVLDate date) {
		if (_year < date.getYear()) {
			return true;
		}
		else if (_year == date.getYear()) {
			if (_month < date.getMonth()) {
				return true;
			}
			else if (_month == date.getMonth()) {
				if (_day < date.getDay()) {
					return true;
				}
			}
		}

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(SVLDate date) {
		return date.getDay() == _day && date.getMonth() == _month && date.getYear() == _year;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Mixes day, month and year with factor 31: day 1, month 0, year 2000 give
		// ((1*31+1)*31+0)*31+2000 = 32752, in line with equals, which also uses only these fields.
		final int prime = 31;
		int result = 1;
		result = prime * result + _day;
		result = prime * result + _month;
		result = prime * result + _year;
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof SVLDate) {
			return equals((SVLDate) obj);
		}
		else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public java.util.Date getDate() {
		// The null sentinel triple maps back to the null timestamp instead of a real calendar
		// date.
		if (_year == SVLNullConversion.DATE_YEAR && _month == SVLNullConversion.DATE_MONTH
				&& _day == SVLNullConversion.DATE_DAY) {
			return new java.util.Date(SVLNullConversion.TIMESTAMP_LONG_NULL_VALUE);
		}
		Calendar calendar = Calendar.getInstance();
		// Builds local midnight in the default zone. Milliseconds are cleared separately because
		// the six-argument set keeps those of the current time.
		calendar.set(_year, _month, _day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** {@inheritDoc} */
	@Override
	public final void setDate(long date) {
		// The null timestamp becomes the sentinel fields without a range check.
		if (date == NULL_DATE) {
			_day = SVLNullConversion.DATE_DAY;
			_month = SVLNullConversion.DATE_MONTH;
			_year = SVLNullConversion.DATE_YEAR;
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			// The range check runs before any field is written, so a rejected value leaves the
			// object unchanged.
			checkDate(date);
			setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void setDate(java.util.Date date) {
		if (date != null) {
			setDate(date.getTime());
		}
		else {
			_day = SVLNullConversion.DATE_DAY;
			_month = SVLNullConversion.DATE_MONTH;
			_year = SVLNullConversion.DATE_YEAR;
		}
	}

	private void setDate(int p_year, int p_month, int p_day) {
		_day = p_day;
		_month = p_month;
		_year = p_year;
	}

	/** {@inheritDoc} */
	@Override
	public int getDay() {
		return _day;
	}

	/** {@inheritDoc} */
	@Override
	public int getMonth() {
		return _month;
	}

	/** {@inheritDoc} */
	@Override
	public int getYear() {
		return _year;
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(SVLDate obj) {
		// Orders by before, then equals; anything that is neither before nor equal counts as
		// after.
		return before(obj) ? -1 : equals(obj) ? 0 : 1; // $JL-IF$
	}

	/** {@inheritDoc} */
	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(23);

		buf.append("YYYY-MM-DD: ");
		buf.append(_year);
		buf.append('-');
		// The month is stored zero-based, so 1 is added for display: month 0 prints as 1.
		buf.append(_month + 1);
		buf.append('-');
		buf.append(_day);

		return buf.toString();
	}
}
