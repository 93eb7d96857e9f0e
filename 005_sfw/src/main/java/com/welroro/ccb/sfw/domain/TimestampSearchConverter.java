package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is used to convert string criterion (using timestamp values)
 *        to date criterion.  This assumes the timestamp is in standard
 *        Java timestamp (milliseconds) form.
 *
 */
class TimestampSearchConverter implements DatabaseSearchConverter
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/TimestampSearchConverter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";



	private static String _fmtStringForJava   = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Oracle's form of the same pattern as the Java pattern above, so the formatted value parses
	 * back with TO_DATE.
	 */
	private static String _fmtStringForOracle = "YYYY-MM-DD HH24:MI:SS";

	/**
	 * SimpleDateFormat is not thread-safe, and this single shared instance is therefore used only
	 * inside a lock.
	 */
	private static SimpleDateFormat _formatter = new SimpleDateFormat(_fmtStringForJava);


	/**
	 * Constructor
	 *
	 */
	public TimestampSearchConverter()
	{
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(String[] pInputValues, String[] pOutputValues)
	throws ComponentException
	{
		// currently this class is UNinitializable, it converts strings
		// to standard format dates.
	}


	/**
	 * Convert an internal criterion (component-based name) to an
	 * external criterion (column-based name).
	 *
	 * @param pCriterion  The incoming internal criterion (component
	 *                    criterion).
	 *
	 * @return  The converted criterion (column name).
	 */
	@Override
	public String convertToExternal(String pCriterion)
	{
		// The criterion is wrapped in TO_DATE with the Oracle pattern; the # prefix is added the
		// same way as for plain string criteria.
		return "TO_DATE(#" + pCriterion + ", '" + _fmtStringForOracle + "')";
	}


	/**
	 * Convert an internal criterion value (string long value) to an external
	 * criterion value (date).  This method assumes a String representation
	 * of the milliseconds since 1/1/1970.
	 *
	 * @param pInputValue The incoming internal criterion value.
	 *
	 * @return The converted criterion value.
	 */
	@Override
	public String convertValueToExternal(String pInputValue)
	{
		// The input must be a decimal count of milliseconds since the epoch; anything else throws
		// NumberFormatException, for example 0 formats as 1970-01-01 00:00:00 in UTC.
		Date lDate = new Date(Long.parseLong(pInputValue));

		// The shared formatter is locked so that concurrent conversions do not corrupt its
		// internal state.
		synchronized (_formatter)
		{
			return _formatter.format(lDate);
		}
	}
}
