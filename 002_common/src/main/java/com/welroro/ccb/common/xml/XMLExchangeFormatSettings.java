package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLType;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Element names, element ids and value conversion helpers of the XML exchange format.
 */
public final class XMLExchangeFormatSettings
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/" +
        "xml/XMLExchangeFormatSettings.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    // primitive Typen
    public static final String CHAR_ELEMENT = "CHAR";
    public static final String STRING_ELEMENT = "STRING";
    public static final String INTEGER_ELEMENT = "INTEGER";
    public static final String LONG_ELEMENT = "LONG";
    public static final String FLOAT_ELEMENT = "FLOAT";
    public static final String BOOLEAN_ELEMENT = "BOOLEAN";
    public static final String DATE_ELEMENT = "DATE";
    public static final String DATETIME_ELEMENT = "DATETIME";
    public static final String MONEY_ELEMENT = "MONEY";
    public static final String BINARY_ELEMENT = "BINARY";

    // LIST
    public static final String LIST_ELEMENT = "LIST";

    // LIST Eintrag
    public static final String LIST_ENTRY_ELEMENT = "SVLOBJECT";

    public static final String ANY_ELEMENT = "SVLANY";

    // XML-Bezeichner
    public static final String VALUE_ATTRIBUTE = "val";
    public static final String NAME_ATTRIBUTE = "name";

    public static final String DAY_ATTRIBUTE = "day";
    public static final String MONTH_ATTRIBUTE = "month";
    public static final String YEAR_ATTRIBUTE = "year";

    public static final String AMOUNT_ATTRIBUTE = "amount";
    public static final String CURRENCY_ATTRIBUTE = "currency";

    public static final String DEFAULT_DATETIME_FORMAT = "yyyy.MM.dd HH:mm:ss z";
    public static final String DEFAULT_DATE_FORMAT = "yyyy.MM.dd";

    // IDs -- MUST CORRESPOND WITH VALUES IN HELPER METHOD (getXMLElementCode)
    public static final int _UNSUPPORTED_ELEMENT_ID = -1;
    public static final int CHAR_ELEMENT_ID = 0;
    public static final int STRING_ELEMENT_ID = 1;
    public static final int INTEGER_ELEMENT_ID = 2;
    public static final int LONG_ELEMENT_ID = 3;
    public static final int FLOAT_ELEMENT_ID = 4;
    public static final int BOOLEAN_ELEMENT_ID = 5;
    public static final int DATE_ELEMENT_ID = 6;
    public static final int DATETIME_ELEMENT_ID = 7;
    public static final int MONEY_ELEMENT_ID = 8;
    public static final int BINARY_ELEMENT_ID = 9;
    public static final int LIST_ELEMENT_ID = 10;
    public static final int LIST_ENTRY_ELEMENT_ID = 11;
    public static final int SVLANY_ELEMENT_ID = 12;

    protected static final String STR_BOOLEAN_TRUE_ENCODING = "T";
    protected static final String STR_BOOLEAN_FALSE_ENCODING = "F";

    private static Map<String, Integer> _element2IdMapping;

    // set once the element mapping has been built
    private static boolean _staticInitDone = false;

    private XMLExchangeFormatSettings()
    {}

    /**
     * getXMLElementCode returns  the id of the svl-type for the internal parser pType, the type names
     * are mapped using the _element2IdMapping map (returns for svl-object the integer LIST_ENTRY_ELEMENT_ID)
     * @param pType
     * @return int
     */
    static int getXMLElementCode(String pType)
    {
        // Unsynchronized fast path; staticInit checks the flag again under the class lock, so the
        // map is built only once.
        if (!_staticInitDone)
        {
            staticInit();
        }

        Integer val = _element2IdMapping.get(pType);

        // Unknown names, including null, give _UNSUPPORTED_ELEMENT_ID (-1) rather than an
        // exception.
        return (val == null) ? _UNSUPPORTED_ELEMENT_ID : val.intValue();
    }


    /**
     * Method staticInit.
     */
    private static synchronized void staticInit()
    {
        if (_staticInitDone)
        {
            return;
        }

        _element2IdMapping = new HashMap<>();

        _element2IdMapping.put(CHAR_ELEMENT, CHAR_ELEMENT_ID);
        _element2IdMapping.put(STRING_ELEMENT, STRING_ELEMENT_ID);
        _element2IdMapping.put(INTEGER_ELEMENT, INTEGER_ELEMENT_ID);
        _element2IdMapping.put(LONG_ELEMENT, LONG_ELEMENT_ID);
        _element2IdMapping.put(FLOAT_ELEMENT, FLOAT_ELEMENT_ID);
        _element2IdMapping.put(BOOLEAN_ELEMENT, BOOLEAN_ELEMENT_ID);
        _element2IdMapping.put(DATE_ELEMENT, DATE_ELEMENT_ID);
        _element2IdMapping.put(DATETIME_ELEMENT, DATETIME_ELEMENT_ID);
        _element2IdMapping.put(MONEY_ELEMENT, MONEY_ELEMENT_ID);
        _element2IdMapping.put(BINARY_ELEMENT, BINARY_ELEMENT_ID);
        _element2IdMapping.put(LIST_ELEMENT, LIST_ELEMENT_ID);
        _element2IdMapping.put(LIST_ENTRY_ELEMENT, LIST_ENTRY_ELEMENT_ID);
        _element2IdMapping.put(ANY_ELEMENT, SVLANY_ELEMENT_ID);

        // The flag is set last so the fast path in getXMLElementCode skips init only after every
        // entry is in the map.
        _staticInitDone = true;
    }

    /**
     * helper method to read a binary string
     * Exception: SAXException (UnsupportedEncodingException)
     * @param value
     * @return byte[]
     * @throws SAXException
     */
    static byte[] toBinary(String value) throws SAXException
    {
        // One byte per character. Characters outside ASCII become the charset's replacement byte
        // '?'. US-ASCII is a charset every Java runtime must support, so the catch is not reached
        // in practice.
        String myDefaultEncoding = "US-ASCII";

        try
        {
            return value.getBytes(myDefaultEncoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * helper method to read a boolean val
     * @param value
     * @return boolean
     */
    static boolean toBoolean(String value)
    {
        // Only the exact string "T" is true. "F", "t", "true" and null all give false.
        return STR_BOOLEAN_TRUE_ENCODING.equals(value)? true : false;
    }

    /**
     * helper method to read a char val
     * @param value
     * @return char
     */
    static char toChar(String value)
    {
        // An empty value maps to the char null value; for longer values only the first character
        // is kept, e.g. "AB" gives 'A'.
        if (value.length() == 0)
        {
            return SVLNullConversion.CHAR_NULL_VALUE;
        }

        return value.charAt(0);
    }

    /**
     * helper method to read a date
     * @param pYear
     * @param pMonth
     * @param pDay
     * @return SVLDate
     */
    static SVLDate toDate(int pYear, int pMonth, int pDay)
    {
        // The factory takes day, month and year in that order, the reverse of this method's
        // parameters.
        return ExchangeFormatFactory.instance().createSVLDate(pDay, pMonth, pYear);
    }

    /**
     * helper method to read a date time val
     * @param p_utcDate
     * @param p_formatter
     * @return com.welroro.ccb.common.soi.SVLDateTime
     */
    static SVLDateTime toDateTime(String p_utcDate, DateFormat p_formatter) throws ParseException
    {
        SVLDateTime dateTime;

        // A missing or empty value gives the typed null object instead of a parse error.
        if (p_utcDate == null || "".equals(p_utcDate))
        {
            return (SVLDateTime) SVLNullConversion.getNullObject(SVLType.SVL_DATETIME);
        }

        try
        {
            // first try with utc milli seconds
            dateTime = ExchangeFormatFactory.instance().createSVLDateTime(toLong(p_utcDate));
        }
        catch (NumberFormatException x)
        {
            // otherwise parse it with the given date format
            Date jdate = p_formatter.parse(p_utcDate);
            dateTime = ExchangeFormatFactory.instance().createSVLDateTime(jdate);
        }

        return dateTime;
    }

    /**
     * helper method to read decimal
     * @param value
     * @return double
     */
    static double toDouble(String value)
    {
        // Null or empty gives the double null value. Other non-numeric text throws
        // NumberFormatException.
        if (value == null || value.length() == 0)
        {
            return SVLNullConversion.DOUBLE_NULL_VALUE;
        }

        return Double.parseDouble(value);
    }

    /**
     * helper method to read an integer
     * @param value
     * @return int
     */
    static int toInt(String value)
    {
        if (value == null || value.length() == 0)
        {
            return SVLNullConversion.INTEGER_NULL_VALUE;
        }

        return Integer.parseInt(value);
    }

    /**
     * helper method to read a long
     * @param value
     * @return long
     */
    static long toLong(String value)
    {
        // toDateTime depends on this throwing NumberFormatException for non-numeric text; an empty
        // value never gets here from there.
        if (value == null || value.length() == 0)
        {
            return SVLNullConversion.LONG_NULL_VALUE;
        }

        return Long.parseLong(value);
    }

    /**
     * helper method to read a money
     * @param amount
     * @param currencyCode
     * @return com.welroro.ccb.common.soi.SVLMoney
     */
    static SVLMoney toMoney(String amount, String currencyCode)
    {
        // An empty or missing amount becomes the double null value, not zero.
        return ExchangeFormatFactory.instance().createSVLMoney(toDouble(amount), currencyCode);
    }
}
