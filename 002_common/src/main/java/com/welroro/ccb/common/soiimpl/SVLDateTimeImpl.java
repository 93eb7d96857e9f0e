/*
 * Holds a date-time as one epoch-millisecond value. The time of the null Date object serves both
 * as the null marker and as the lower bound. Setters and the long and Date constructors reject
 * values outside NULL_DATE to MAX_DATE_IN_MILLIS. Comparison, equality and hashing all work on
 * that single long.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLNullConversion;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

class SVLDateTimeImpl implements SVLDateTime {
	/** unique id for ccb cvs/rcs submission */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/SVLDateTimeImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final long serialVersionUID = -3561210614007840504L;

	/**
	 * Read once at class load from the null Date object.
	 */
	private static final long NULL_DATE = ((Date) SVLNullConversion.getNullObject(Date.class)).getTime();
	
	private static final long MAX_DATE_IN_MILLIS = 253402297200000L;

	private long _time;

	/**
	 * A new instance starts as the null marker, not as the epoch or the current time.
	 */
	public SVLDateTimeImpl() {
		super();
		_time = NULL_DATE;
	}

	/**
	 * A null date throws NullPointerException here, so callers must handle null first, as the Date
	 * constructor does.
	 */
	private void checkDateTime(Date pDate) {
		checkDateTime(pDate.getTime());
	}

	private void checkDateTime(long pMilliseconds) {
		if (pMilliseconds < NULL_DATE || pMilliseconds > MAX_DATE_IN_MILLIS) {
			throw new IllegalArgumentException("INVALID_YEAR: time in milliseconds " + pMilliseconds
					+ " is outside of the allowed range (" + NULL_DATE + ", " + MAX_DATE_IN_MILLIS + ")");
		}
	}

	public SVLDateTimeImpl(long date) {
		super();
		checkDateTime(date);
		this._time = date;
	}

	public SVLDateTimeImpl(Date date) {
		super();
		// Dates that SVLNullConversion judges null become the marker without a range check.
		if (SVLNullConversion.isNull(date)) {
			_time = NULL_DATE;
		}
		else {
			checkDateTime(date);
			_time = date.getTime();
		}
	}

	/**
	 * Constructs a SVLDateTimeImpl object for the given year, month, day, hours, minutes and seconds, interpreted in
	 * the system's default time zone.
	 * 
	 * @param pYear the year
	 * @param pMonth the month, 0 - 11
	 * @param pDayOfMonth the day of month, 1 - 31
	 * @param pHour 0 - 23
	 * @param pMinute 0 - 59
	 * @param pSecond 0 - 59
	 */
	public SVLDateTimeImpl(int pYear, int pMonth, int pDayOfMonth, int pHour, int pMinute, int pSecond) {
		// The month goes from zero-based to the 1 to 12 that LocalDateTime expects, so pMonth 0
		// becomes January; out-of-range fields make LocalDateTime.of throw DateTimeException.
		LocalDateTime localDateTime = LocalDateTime.of(pYear, pMonth + 1, pDayOfMonth, pHour, pMinute,
				pSecond);
		// Resolves the local time in the system default zone, so the same fields give different
		// stored milliseconds on hosts in different zones.
		ZonedDateTime zdt = localDateTime.atZone(ZoneId.systemDefault());
		Date dateTime = Date.from(zdt.toInstant());
		_time = dateTime.getTime();
	}

	/** {@inheritDoc} */
	@Override
	public boolean after(SVLDateTime time) {
		return (_time > time.getTime());
	}

	/** {@inheritDoc} */
	@Override
	public boolean before(SVLDateTime time) {
		return (_time < time.getTime());
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(SVLDateTime time) {
		if (time == null) {
			return false;
		}
		return (_time == time.getTime());
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof SVLDateTime) {
			return equals((SVLDateTime) obj);
		}
		else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public java.util.Date getDateTime() {
		return new Date(_time);
	}

	/** {@inheritDoc} */
	@Override
	public void setDateTime(long date) {
		checkDateTime(date);
		_time = date;
	}

	/** {@inheritDoc} */
	@Override
	public void setDateTime(java.util.Date date) {
		// Requires a non-null date; the range check runs before the field changes.
		checkDateTime(date);
		_time = date.getTime();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return new Date(_time).toString();
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(SVLDateTime other) {
		long otherTime = other.getTime();
		if (_time == otherTime) {
			return 0;
		}
		else if (_time > otherTime) {
			return 1;
		}
		else {
			return -1;
		}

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
	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does: a time with high word 1
		// and low word 5 hashes to 1 ^ 5 = 4.
		return (int) _time ^ (int) (_time >> 32);
	}

	/** {@inheritDoc} */
	@Override
	public long getTime() {
		return _time;
	}
}
