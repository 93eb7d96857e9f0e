package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

import java.text.SimpleDateFormat;
import java.util.Date;

class DateSearchConverter implements DatabaseSearchConverter {

	/**
	 * SCCS identifier
	 */
	public static final String WHAT_ID =
		"@(#)lhsj_main/bscs/batch/"
			+ "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/DateSearchConverter.java, "
			+ ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	/**
	 * The Java and Oracle patterns must describe the same layout, because values formatted here
	 * are parsed by the TO_DATE call built below.
	 */
	private static String _fmtStringForJava = "yyyy-MM-dd";
	private static String _fmtStringForOracle = "YYYY-MM-DD";
	
	/**
	 * SimpleDateFormat is not thread-safe. This shared instance is only used inside a synchronized
	 * block on itself.
	 */
	private static SimpleDateFormat _formatter = new SimpleDateFormat(_fmtStringForJava);
	
	/**
	 * Constructor
	 */
	public DateSearchConverter() {
		
	}

	/**
	 * No initialization needed 
	 */
	public void initialize(String[] pInternalValues, String[] pExternalValues)
		throws ComponentException
	{

	}

	/**
	 * Wraps the criterion into a TO_DATE call using the Oracle date format.
	 */
	public String convertToExternal(String pCriterion) throws ComponentException {
		// For example, criterion "X" becomes TO_DATE(#X, 'YYYY-MM-DD').
		return "TO_DATE(#" + pCriterion + ", '" + _fmtStringForOracle + "')";
	}
	
	/**
	 * Formats a value given in milliseconds as a date string.
	 */
	public String convertValueToExternal(String pInputValue) throws ComponentException {
		// The input is epoch milliseconds as text. A non-numeric value throws
		// NumberFormatException, and the time of day is dropped.
		Date lDate = new Date(Long.parseLong(pInputValue));
		
		String lFormattedValue;
		
		synchronized (_formatter) {
			lFormattedValue = _formatter.format(lDate);
		}
		
		return lFormattedValue;
	}
}
