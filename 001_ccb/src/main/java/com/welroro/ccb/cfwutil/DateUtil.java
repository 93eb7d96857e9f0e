/*
 * Static date helpers that build SVLDate and SVLDateTime values through ExchangeFormatFactory.
 * Current dates come from the system clock. Calendar-based values use the user's time zone and
 * locale from UserPropertiesFacade. Conversion to UTC instead subtracts the server's default-zone
 * offset. getDateTimeUTC chains getDateTime and convertToUTC.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.stereotype.Component;

@Component("dateUtil")
public class DateUtil {

	// what id ===============================================================
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/DateUtil.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Captured once when the class loads; later changes to the JVM default zone are not seen here.
	 */
	private static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();

	// server time zone offset in milliseconds, including daylight saving time
	public static int getOffsetToUTC(Date pDate) {
		// Example: server zone UTC+1 with daylight time in effect gives 3,600,000 + 3,600,000 =
		// 7,200,000 ms.
		int lServerOffsetToUTC = DEFAULT_TIME_ZONE.getRawOffset();
		if (DEFAULT_TIME_ZONE.inDaylightTime(pDate)) {
			lServerOffsetToUTC = lServerOffsetToUTC + DEFAULT_TIME_ZONE
					.getDSTSavings();
		}
		return lServerOffsetToUTC;
	}

	// shifts the given date in place
	public static SVLDateTime convertToUTC(Date pDate) {
		// Mutates the caller's Date. The offset is computed from the unshifted value, so local
		// 12:00 in UTC+2 becomes 10:00.
		pDate.setTime(pDate.getTime() - getOffsetToUTC(pDate));
		return ExchangeFormatFactory.instance().createSVLDateTime(pDate);
	}

	public static Calendar getCalendar() {

		return Calendar.getInstance(UserPropertiesFacade.instance()
				.getTimeZone(), UserPropertiesFacade.instance().getUserLocale());

	}

	public static SVLDateTime getSysDate() {
		long date = System.currentTimeMillis();
		return ExchangeFormatFactory.instance()
				.createSVLDateTime(date);
	}

	public static SVLDate getSysDateWithoutTime() {
		long date = System.currentTimeMillis();
		return ExchangeFormatFactory.instance().createSVLDate(date);
	}

	public static SVLDateTime getNextDate() {
		Calendar myCalendar = getCalendar();
		// Adds one day to the current moment and keeps the time of day; add rolls months and
		// years, so 31 January becomes 1 February.
		myCalendar.add(Calendar.DAY_OF_MONTH, 1);
		return ExchangeFormatFactory.instance()
				.createSVLDateTime(myCalendar.getTime());
	}

	public static SVLDateTime getDateTime(SVLDate pDate, int pHour, int pMin,
			int pSec) {
		Calendar myCalendar = getCalendar();
		// Fields the call does not set, such as milliseconds, keep the current moment's value. The
		// calendar is lenient by default, so an hour of 25 rolls into the next day.
		myCalendar.set(pDate.getYear(), pDate.getMonth(), pDate.getDay(), pHour
				, pMin, pSec);
		return ExchangeFormatFactory.instance()
				.createSVLDateTime(myCalendar.getTime());
	}

	public static SVLDateTime getDateTimeUTC(SVLDate pDate, int pHour, int pMin,
			int pSec) {
		SVLDateTime dateTime = getDateTime(pDate, pHour, pMin, pSec);
		return convertToUTC(dateTime.getDateTime());
	}

	public static SVLDate convertToSVLDate(SVLDateTime pDateTime) {
		SVLDate date = null;
		// A null input still yields whatever createSVLDate(null) builds, not a null result.
		if (null == pDateTime) {
			date = ExchangeFormatFactory.instance().createSVLDate(null);
		} else {
			date = ExchangeFormatFactory.instance()
					.createSVLDate(pDateTime.getDateTime());
		}
		return date;
	}

}
