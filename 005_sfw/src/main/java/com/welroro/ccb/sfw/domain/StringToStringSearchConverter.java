package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.HashMap;

/**
 * This class is used to convert string criterion to string criterion.
 *        or to convert string values to string values.
 *
 */
class StringToStringSearchConverter implements DatabaseSearchConverter
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/StringToStringSearchConverter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";



	/**
	 * This is a map indexed by the value of the input criterion code.
	 * The data element is the string value of the output criterion code.
	 */
	private HashMap<String, String> _conversions;


	/**
	 * Constructor
	 *
	 */
	public StringToStringSearchConverter()
	{
		_conversions = new HashMap<String, String>();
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
	throws ComponentException
	{
		// for strings, just add a # to front to signal that the value is a string
		return "#"+pCriterion;
	}

	/**
	 * Convert an internal criterion value to an external criterion value.
	 *
	 * @param pInputValue The incoming internal criterion value.
	 *
	 * @return The converted criterion value.
	 */
	@Override
	public String convertValueToExternal(String pInputValue)
	throws ComponentException
	{
		// An input value with no mapping is treated as an error, not passed through unchanged.
		String externalValue = _conversions.get(pInputValue);

		if (externalValue == null)
		{
			Object[] errorParams = { pInputValue };
			// The unmapped input value is passed as the message parameter for RC2030.
			throw new ComponentException("RC2030", errorParams);
		}

		return externalValue;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(String[] pInputValues, String[] pOutputValues)
	{
		// Pairs are matched by index, so pOutputValues must be at least as long as pInputValues; a
		// repeated input keeps its last output.
		for (int i = 0; i < pInputValues.length; i++)
		{
			_conversions.put(pInputValues[i], pOutputValues[i]);
		}
	}
}
