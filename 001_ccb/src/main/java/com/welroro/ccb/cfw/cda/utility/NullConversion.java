package com.welroro.ccb.cfw.cda.utility;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Sentinel values stand for null in primitive and non-null types. The constants are mutable
 * statics, so every check reads whatever the latest initialize call stored.
 */
final public class NullConversion
{

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/NullConversion.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


	/**
	 * INT_NULL_VALUE is used to define a int as null
	 */
	public static  int INT_NULL_VALUE =  -2147483648; // int

	/**
	 * DOUBLE_NULL_VALUE is used to define a double as null
	 */
	public static double DOUBLE_NULL_VALUE = -1.7976931348623157e+308; // double
	/**
	 * LONG_NULL_VALUE is used to define a long as null
	 */
	public static long LONG_NULL_VALUE = -9223372036854775808L; // long
	/**
	 * CHAR_NULL_VALUE is used to define a char as null
	 */
	public static char CHAR_NULL_VALUE = '\uFFFF'; // char / Character
	/**
	 * STRING_NULL_VALUE is used to define a String as null
	 */
	public static String STRING_NULL_VALUE = ""; //String
	/**
	 * TIMESTAMP_LONG_NULL_VALUE is used to internally define
	 * the Date, Timestamp, and SQL Date values to null 
	 */
	public static long TIMESTAMP_LONG_NULL_VALUE = -62198931600000L;
	/**
	 * FLOAT_NULL_VALUE is used to define a float as null
	 */
	public static float FLOAT_NULL_VALUE = -3.4028235e+38f; // float
	/**
	 * SHORT_NULL_VALUE is used to define an Short as null
	 */
	public static short SHORT_NULL_VALUE = -32768; // short
	
	/**
	 * BYTE_NULL_VALUE is used to define an Byte as null
	 */
	public static byte BYTE_NULL_VALUE = -128; // byte

	/**
	 * INT_NULL_VALUE_OBJECT is used to define an Integer as null
	 */
	public static  Integer INT_NULL_VALUE_OBJECT;

	public static  Double DOUBLE_NULL_VALUE_OBJECT;

	public static  Long LONG_NULL_VALUE_OBJECT;

	public static  Short SHORT_NULL_VALUE_OBJECT;
	
	public static  Float FLOAT_NULL_VALUE_OBJECT;
	
	public static Character CHAR_NULL_VALUE_OBJECT;

	public static  Date DATE_NULL_VALUE;
	
	public static Timestamp TIMESTAMP_NULL_VALUE;

	public static java.sql.Date SQL_DATE_NULL_VALUE;
	
	public static  Byte BYTE_NULL_VALUE_OBJECT;


	/**
	 * Runs initialize once with the field defaults, so the boxed and date sentinels exist before
	 * any isNull or getNullObject call. Without it those fields stay null.
	 */
	static
	{
		initialize(DOUBLE_NULL_VALUE,
			   FLOAT_NULL_VALUE,
			   SHORT_NULL_VALUE,
			   LONG_NULL_VALUE,
			   INT_NULL_VALUE,
			   CHAR_NULL_VALUE,
			   BYTE_NULL_VALUE,
			   STRING_NULL_VALUE,
			   TIMESTAMP_LONG_NULL_VALUE);
	}

	private NullConversion()
	{
		// not used - static only
	}

	/**
	* Returns an Object that represents NULL for the
	* requested type.
	*
	* @param cls Class object that specifies type
	* @return null object of the appropriate type
	*/
	public static Object getNullObject(Class cls)
	{
		// Primitive and wrapper classes map to the same sentinel. Callers get the cached boxed
		// object, except for Character, which gets a new instance on every call.
		if (cls == Integer.TYPE || cls == Integer.class)
		{
			return INT_NULL_VALUE_OBJECT;
		}
		else if (cls == Short.TYPE || cls == Short.class)
		{
			return SHORT_NULL_VALUE_OBJECT;
		}
		else if (cls == Double.TYPE || cls == Double.class)
		{
			return DOUBLE_NULL_VALUE_OBJECT;
		}
		else if (cls == Float.TYPE  || cls == Float.class)
		{
			return FLOAT_NULL_VALUE_OBJECT;
		}
		else if (cls == Long.TYPE || cls == Long.class)
		{
			return LONG_NULL_VALUE_OBJECT;
		}
		else if (cls == Byte.TYPE || cls == Byte.class)
		{
			return BYTE_NULL_VALUE_OBJECT;
		}
		else if ((cls == Character.TYPE) || cls == (Character.class))
		{
			return new Character(CHAR_NULL_VALUE);
		}
		else if (cls == Boolean.TYPE || cls == Boolean.class)
		{
			// Boolean has no sentinel, so false stands for null here. isNull(Object) gives no
			// Boolean case, so a Boolean is never reported as null.
			return Boolean.FALSE;
		}
		else if (cls == String.class)
		{
			return STRING_NULL_VALUE;
		}
		else if (cls == java.sql.Date.class)
		{
			// java.sql.Date and Timestamp extend java.util.Date, but each class is matched by
			// identity, so the order of these branches does not matter.
			return new java.sql.Date(TIMESTAMP_LONG_NULL_VALUE);
		}
		else if (cls == Date.class)
		{
			return new Date(TIMESTAMP_LONG_NULL_VALUE);
		}
		else if (cls == Timestamp.class)
		{
			return new Timestamp(TIMESTAMP_LONG_NULL_VALUE);
		}

		// Any other class, including subclasses of the types above, gets a real null.
		return null;
	}

	/**
	* Set the values that represent null for each type.  Do not
	* call this method. Use the static values.
	*
	* @param newDoubleNull double value that represents NULL for doubles
	* @param newFloatNull float value that represents NULL for floats
	* @param newShortNull short value that represents NULL for shorts
	* @param newLongNull long value that represents NULL for longs
	* @param newIntNull int value that representes NULL for ints
	* @param newCharNull char value that represents NULL for char
	* @param newByteNull byte value that represents NULL for bytes
	* @param newStringNull String value that represents NULL for String
	* @param newTimestampNull long value that represents NULL for Date, java.sql.Date, 
	* java.sql.Timestamp value
	*/
	public static void initialize( double newDoubleNull, float newFloatNull, 
				   short newShortNull, long newLongNull, int newIntNull, 
				   char newCharNull, byte newByteNull, String newStringNull,
				   long newTimestampNull )
	{
		// Primitives are assigned before the derived objects are rebuilt. If
		// initializeDependentValues ran first, the boxed and date sentinels would keep the
		// previous values.
		DOUBLE_NULL_VALUE = newDoubleNull;
		LONG_NULL_VALUE = newLongNull;
		INT_NULL_VALUE = newIntNull;
		CHAR_NULL_VALUE = newCharNull;
		STRING_NULL_VALUE = newStringNull;
		TIMESTAMP_LONG_NULL_VALUE = newTimestampNull;
		FLOAT_NULL_VALUE = newFloatNull;
		SHORT_NULL_VALUE = newShortNull;
		BYTE_NULL_VALUE = newByteNull;
		initializeDependentValues();
	}

	/**
	* Initialize values that are dependent on other values
	*/
	private static void initializeDependentValues()
	{
		// The boxed sentinels are new objects on each initialize, so comparisons must use equals
		// rather than ==. Every isNull overload below does that.
		INT_NULL_VALUE_OBJECT = new Integer(INT_NULL_VALUE);
		DOUBLE_NULL_VALUE_OBJECT = new Double(DOUBLE_NULL_VALUE);
		FLOAT_NULL_VALUE_OBJECT = new Float(FLOAT_NULL_VALUE);
		LONG_NULL_VALUE_OBJECT = new Long(LONG_NULL_VALUE);
		SHORT_NULL_VALUE_OBJECT = new Short(SHORT_NULL_VALUE);
		BYTE_NULL_VALUE_OBJECT = new Byte(BYTE_NULL_VALUE);
		CHAR_NULL_VALUE_OBJECT = new Character(CHAR_NULL_VALUE);
		DATE_NULL_VALUE = new Date(TIMESTAMP_LONG_NULL_VALUE);
		TIMESTAMP_NULL_VALUE =  new Timestamp(TIMESTAMP_LONG_NULL_VALUE);
		SQL_DATE_NULL_VALUE =  new java.sql.Date(TIMESTAMP_LONG_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value byte value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( byte value )
	{
		return (value == BYTE_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value char value to be checked
	* @return true if equal to NULL
	*/
    public static boolean isNull(char value)
	{
		return (value == CHAR_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value double value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( double value )
	{
		// Plain == comparison. NaN is never null, and only the exact value matching
		// DOUBLE_NULL_VALUE counts.
		return (value == DOUBLE_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value float value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( float value )
	{
		return (value == FLOAT_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value int value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( int value )
	{
		return (value == INT_NULL_VALUE);
	}

	/**
	* Checks to see if value is null.
	*
	* @param value long value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( long value )
	{
		return (value == LONG_NULL_VALUE);
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Byte value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Byte value )
	{
		return ( (value == null) || value.equals( BYTE_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Character value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Character value )
	{
		return ( (value == null) || value.equals(CHAR_NULL_VALUE_OBJECT));
	}


	/**
	* Checks to see if Object is NULL.
	*
	* @param value Double value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Double value )
	{
		// Double.equals compares bit patterns, so it can disagree with the primitive == check for
		// NaN and -0.0.
		return ( (value == null) || value.equals( DOUBLE_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Float value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Float value )
	{
		return ( (value == null) || value.equals( FLOAT_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Integer value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Integer value )
	{
		return ( (value == null) || value.equals( INT_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Long value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Long value )
	{
		return ( (value == null) || value.equals( LONG_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Object to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Object value )
	{
		// Timestamp and java.sql.Date must be tested before java.util.Date, because both are
		// subclasses and the general branch would otherwise catch them.
		if (value == null) {
			return true;
		}
		else if (value instanceof Byte){
			return isNull((Byte)value);
		}
		else if (value instanceof Character){
			return isNull((Character)value);
		}
		else if (value instanceof Double){
			return isNull((Double)value);
		}
		else if (value instanceof Float){
			return isNull((Float)value);
		}
		else if (value instanceof Integer){
			return isNull((Integer)value);
		}
		else if (value instanceof Long){
			return isNull((Long)value);
		}
		else if (value instanceof Short){
			return isNull((Short)value);
		}
		else if (value instanceof String){
			return isNull((String)value);
		}
		else if (value instanceof java.sql.Date){
			return isNull((java.sql.Date)value);
		}
		else if (value instanceof Timestamp){
			return isNull((Timestamp)value);
		}
		else if (value instanceof Date){
			return isNull((Date)value);
		}
		else {
			// Unlisted types such as Boolean are never treated as null.
			return false;
		}
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value Short value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Short value )
	{
		return ( (value == null) || value.equals( SHORT_NULL_VALUE_OBJECT ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value String value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( String value )
	{
		// With the default empty sentinel, an empty string and a null string both count as null.
		return ( (value == null) || value.equals( STRING_NULL_VALUE ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value java.sql.Date value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( java.sql.Date value )
	{
		return ( (value == null) || value.equals( SQL_DATE_NULL_VALUE ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value java.sql.Timestamp value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Timestamp value )
	{
		// Timestamp.equals also compares nanoseconds, so a Timestamp with the same milliseconds
		// but nonzero nanos is not null.
		return ( (value == null) || value.equals( TIMESTAMP_NULL_VALUE ) );
	}

	/**
	* Checks to see if Object is NULL.
	*
	* @param value java.util.Date value to be checked
	* @return true if equals to NULL.
	*/
	public static boolean isNull( Date value )
	{
		return ( (value == null) || value.equals( DATE_NULL_VALUE ) );
	}

	/**
	* Checks to see if value is null.
	*
	* @param value short value to be checked
	* @return true if equal to NULL
	*/
	public static boolean isNull( short value )
	{
		return (value == SHORT_NULL_VALUE);
	}	

}
