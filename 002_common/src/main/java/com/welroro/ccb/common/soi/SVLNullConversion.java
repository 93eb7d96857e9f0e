package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.util.UnmodifiableDate;

import java.lang.reflect.Array;
import java.util.Date;

/**
 * Class for a uniform translation between values and *_NULL objects of the SOI
 * type system.
 *
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLNullConversion.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public final class SVLNullConversion {

  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLNullConversion.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * @serial Binary values in the object model are <code>byte[]</code>. This
   *         variable contains the <code>null</code> marker which is an
   *         instance of a zero length <code>byte[]</code> array.
   */
  public static final byte[] BYTES_NULL_MARKER = new byte[0];

  /**
   * @serial *_NULL object for <code>double</code> in the object model.
   */
  public static double DOUBLE_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>Double</code> dataobject in the object
   *         model.
   */
  public static Double DOUBLE_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>long</code> in the object model.
   */
  public static long LONG_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>Long</code> dataobject in the object model.
   */
  public static Long LONG_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>int</code> in the object model.
   */
  public static int INTEGER_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>Integer</code> dataobject in the object model.
   */
  public static Integer INTEGER_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>char</code> in the object model.
   */
  public static char CHAR_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>Character</code> dataobject in the object model.
   */
  public static Character CHAR_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>boolean</code> in the object model.
   */
  public static boolean BOOLEAN_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>Boolean</code> dataobject in the object
   *         model.
   */
  public static Boolean BOOLEAN_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>String</code> in the object model.
   */
  public static String STRING_NULL_VALUE;

  /**
   * @serial *_NULL timestamp for <code>Date</code> and
   *         <code>SVLDateTime</code> objects in the object model.
   */
  public static long TIMESTAMP_LONG_NULL_VALUE;

  /**
   * @serial *_NULL marker's day of date NULL representation.
   */
  public static int DATE_DAY;

  /**
   * @serial *_NULL marker's month of date NULL representation.
   */
  public static int DATE_MONTH;

  /**
   * @serial *_NULL marker's year of date NULL representation.
   */
  public static int DATE_YEAR;

  // **************************** ******************* ***********************
  // ***************************** Dependent values ***********************
  // **************************** ******************* ***********************

  /**
   * @serial *_NULL object for <code>Date</code> in the object model.
   */
  private static java.util.Date DATE_NULL_VALUE;

  /**
   * @serial *_NULL object for <code>SVLDate</code> dataobject in the object
   *         model.
   */
  private static SVLDate SVL_DATE_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>SVLDateTime</code> dataobject in the object
   *         model.
   */
  private static SVLDateTime SVL_DATE_TIME_NULL_OBJECT;

  /**
   * @serial *_NULL object for <code>SVLMoney</code> dataobject in the object
   *         model.
   */
  private static SVLMoney SVL_MONEY_NULL_OBJECT;

  /**
   * static initializing block for the class, setting the default *_NULL
   * markers.
   */
  static {
    // The static block runs these defaults once when the class loads, so every marker and cached
    // null object exists before any other method is used. Every later call to initialize replaces
    // all of them together. The last three arguments are day, month and year, in that order.
    initialize(-Double.MAX_VALUE, Long.MIN_VALUE, Integer.MIN_VALUE,
        Character.MAX_VALUE, "", false, -62198931600000L, 1, 0, 2);
  }

  /**
   * Constructor should not be used.
   */
  private SVLNullConversion() {
  }

  /**
   * returns the null object for a given SVLType. <br>
   * For instance: SVLType::SVL_STRING will return NULLOBJECT_STRING, whereas
   * SVLType::SVL_DATE will return NULLOBJECT_DATE.
   *
   * @param pType
   *          Type of returned object. If <code>null</code> or
   *          {@link SVLType#SVL_ANY} is used a
   *          <code>null</code> object is returned
   * @return Object of the *_NULL_OBJECT type depending on the given parameter.
   */
  public static Object getNullObject(SVLType pType) {
    // A null type returns null instead of calling value() on it. SVL_ANY and any number without a
    // case also fall through to the final null.
    if (pType == null) {
      // return value needed because "SVLType::value()"
      // called at the "switch" would throw a null pointer
      // exception
      return null;
    }
    switch (pType.value()) {
    case SVLType._SVL_STRING:
      return STRING_NULL_VALUE;
    case SVLType._SVL_CHAR:
      return CHAR_NULL_OBJECT;
    case SVLType._SVL_INTEGER:
      return INTEGER_NULL_OBJECT;
    case SVLType._SVL_LONG:
      return LONG_NULL_OBJECT;
    case SVLType._SVL_FLOAT:
      return DOUBLE_NULL_OBJECT;
    case SVLType._SVL_BOOLEAN:
      return BOOLEAN_NULL_OBJECT;
    case SVLType._SVL_DATE:
      // A clone is handed out so callers cannot change the cached instance that isNull compares
      // against.
      return SVL_DATE_NULL_OBJECT.clone(); // cached instance
                                           // must be cloned
    case SVLType._SVL_DATETIME:
      return SVL_DATE_TIME_NULL_OBJECT.clone(); // cached instance
                                                // must be cloned
    case SVLType._SVL_MONEY:
      return SVL_MONEY_NULL_OBJECT.clone(); // SVLMoney must be cloned
    case SVLType._SVL_LIST:
      // A new, empty list object is created on every call, so each caller gets its own instance.
      return ExchangeFormatFactory.instance().createSVLObject();
    case SVLType._SVL_LISTLIST:
      return ExchangeFormatFactory.instance().createSVLObjectList(0);
    case SVLType._SVL_BINARY:
      // The same shared zero-length array is returned each time. isNull(Object) treats any
      // zero-length array as null.
      return BYTES_NULL_MARKER;
    }
    return null;

  }

  /**
   * returns the null object for a given Class of the object model system.
   *
   * @param pClassType
   *          Type of returned object. Currently supported are all native types
   *          as required by the SOI object model plus {@link SVLObject} and
   *          {@link SVLObjectList}
   * @return Object of the <em>*_NULL_OBJECT</em> types depending on the given
   *         parameter.
   */
  public static Object getNullObject(Class<?> pClassType) {
    // Primitive class tokens and wrapper classes map to the same boxed marker. For example,
    // int.class and Integer.class both return INTEGER_NULL_OBJECT.
    if (pClassType == Double.TYPE || pClassType == Double.class) {
      return DOUBLE_NULL_OBJECT;
    } else if (pClassType == Long.TYPE || pClassType == Long.class) {
      return LONG_NULL_OBJECT;
    } else if (pClassType == Integer.TYPE || pClassType == Integer.class) {
      return INTEGER_NULL_OBJECT;
    } else if (pClassType == Character.TYPE || pClassType == Character.class) {
      return CHAR_NULL_OBJECT;
    } else if (pClassType == Boolean.TYPE || pClassType == Boolean.class) {
      return BOOLEAN_NULL_OBJECT;
    } else if (pClassType == String.class) {
      return STRING_NULL_VALUE;
    } else if (pClassType == Date.class) {
      // Use a clone of the "cached" instance otherwise
      // the caller of this method may modify this value.
      return DATE_NULL_VALUE.clone();
    } else if (pClassType == SVLDate.class) {
      // Use a clone of the "cached" instance otherwise
      // the caller of this method may modify this value.
      return SVL_DATE_NULL_OBJECT.clone();
    } else if (pClassType == SVLDateTime.class) {
      // Use a clone of the "cached" instance otherwise
      // the caller of this method may modify this value.
      return SVL_DATE_TIME_NULL_OBJECT.clone();
    } else if (pClassType == SVLMoney.class) {
      // Use a clone of the "cached" instance otherwise
      // the caller of this method may modify this value.
      return SVL_MONEY_NULL_OBJECT.clone(); // SVLMoney must be cloned
    } else if (pClassType == SVLObject.class) {
      return ExchangeFormatFactory.instance().createSVLObject(0);
    } else if (pClassType == SVLObjectList.class) {
      return ExchangeFormatFactory.instance().createSVLObjectList(0);
    } else {
      // An unsupported class, including byte[].class and null, yields null.
      return null;
    }
  }

  // **************************** *********************** ***********************
  // ***************************** Initialization methods ***********************
  // **************************** *********************** ***********************

  /**
   * initializes *_NULL objects after inserting the parameters.
   *
   * @param pDoubleNullValue
   *          double precision *_NULL value.
   * @param pLongNullValue
   *          <code>long</code> *_NULL marker.
   * @param pIntegerNullValue
   *          <code>int</code> *_NULL marker.
   * @param pCharNullValue
   *          <code>char</code> *_NULL marker.
   * @param pStringNullValue
   *          <code>String</code> *_NULL marker.
   * @param pBooleanNullValue
   *          <code>boolean</code> *_NULL marker.
   * @param pTimestampLongNullValue
   *          <code>Date</code> and <code>SVLDateTime</code> *_NULL marker.
   * @param pDateDay
   *          the day for the *_NULL-Date.
   * @param pDateMonth
   *          the month for the *_NULL-Date.
   * @param pDateYear
   *          the year for the *_NULL-Date.
   */
  public static void initialize(double pDoubleNullValue, long pLongNullValue,
      int pIntegerNullValue, char pCharNullValue, String pStringNullValue,
      boolean pBooleanNullValue, long pTimestampLongNullValue, int pDateDay,
      int pDateMonth, int pDateYear) {
    // All primitive markers must be assigned before initializeDependentValues runs, because the
    // boxed and composite null objects are built from these fields.
    DOUBLE_NULL_VALUE = pDoubleNullValue;
    LONG_NULL_VALUE = pLongNullValue;
    INTEGER_NULL_VALUE = pIntegerNullValue;
    CHAR_NULL_VALUE = pCharNullValue;
    STRING_NULL_VALUE = pStringNullValue;
    BOOLEAN_NULL_VALUE = pBooleanNullValue;
    TIMESTAMP_LONG_NULL_VALUE = pTimestampLongNullValue;
    DATE_DAY = pDateDay;
    DATE_MONTH = pDateMonth;
    DATE_YEAR = pDateYear;
    // This must be the last step. Skipping it would leave the boxed objects, the Date, SVLDate,
    // SVLDateTime and SVLMoney null objects still built from the previous markers, so isNull would
    // disagree with the primitive checks.
    initializeDependentValues();
  }

  /**
   * Initializes *_NULL objects after inserting the parameter. The day, month
   * and year of the *_NULL-Date keep their current values. To use specific
   * date values use
   * {@link SVLNullConversion#initialize(double, long, int, char, String, boolean, long, int, int, int) }
   *
   * @param pDoubleNullValue
   *          double precision *_NULL marker.
   * @param pLongNullValue
   *          <code>long</code> *_NULL marker.
   * @param pIntegerNullValue
   *          <code>int</code> *_NULL marker.
   * @param pCharNullValue
   *          <code>char</code> *_NULL marker.
   * @param pStringNullValue
   *          <code>String</code> *_NULL marker.
   * @param pBooleanNullValue
   *          <code>boolean</code> *_NULL marker.
   * @param pTimestampLongNullValue
   *          <code>Date</code> and <code>SVLDateTime</code> *_NULL marker.
   */
  public static void initialize(double pDoubleNullValue, long pLongNullValue,
      int pIntegerNullValue, char pCharNullValue, String pStringNullValue,
      boolean pBooleanNullValue, long pTimestampLongNullValue) {
    // The current DATE_DAY, DATE_MONTH and DATE_YEAR are passed back in unchanged, so the
    // dependent date objects are rebuilt from the same date parts.
    initialize(pDoubleNullValue, pLongNullValue, pIntegerNullValue,
        pCharNullValue, pStringNullValue, pBooleanNullValue,
        pTimestampLongNullValue, DATE_DAY, DATE_MONTH, DATE_YEAR);
  }

  /**
   * initializes dependent *_NULL objects.
   */
  private static void initializeDependentValues() {
    // Autoboxing creates the wrapper objects here. They are rebuilt on every initialize, so
    // callers holding an earlier instance keep the old value.
    DOUBLE_NULL_OBJECT = DOUBLE_NULL_VALUE;
    LONG_NULL_OBJECT = LONG_NULL_VALUE;
    INTEGER_NULL_OBJECT = INTEGER_NULL_VALUE;
    CHAR_NULL_OBJECT = CHAR_NULL_VALUE;
    BOOLEAN_NULL_OBJECT = BOOLEAN_NULL_VALUE;
    // The Date marker is an UnmodifiableDate, so the shared instance cannot be changed through
    // setters. isNull(Date) relies on it staying equal to the timestamp marker.
    DATE_NULL_VALUE = new UnmodifiableDate(TIMESTAMP_LONG_NULL_VALUE);
    // The SVLDate null object is built from the separate day, month and year fields, not from
    // TIMESTAMP_LONG_NULL_VALUE.
    SVL_DATE_NULL_OBJECT = ExchangeFormatFactory.instance()
        .createSVLDate(DATE_DAY, DATE_MONTH, DATE_YEAR);
    // DATE_NULL_VALUE must already be assigned, so this line has to stay below the Date
    // assignment.
    SVL_DATE_TIME_NULL_OBJECT = ExchangeFormatFactory.instance()
        .createSVLDateTime(DATE_NULL_VALUE);
    // The money null object pairs the double marker with the string marker. isNull(SVLMoney)
    // checks the same two parts.
    SVL_MONEY_NULL_OBJECT = ExchangeFormatFactory.instance()
        .createSVLMoney(DOUBLE_NULL_VALUE, STRING_NULL_VALUE);
  }

  /**
   * Checks whether a given character is <code>null</code>.
   *
   * @param pVal
   *          character to check
   * @return <code>true</code>, if the character is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(char pVal) {
    return (pVal == CHAR_NULL_VALUE);
  }

  /**
   * Checks whether a given double is <code>null</code>.
   *
   * @param pVal
   *          double to check
   * @return <code>true</code>, if the double is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(double pVal) {
    // This uses exact == comparison, so only the exact marker value counts as null. With the
    // default marker, -Double.MAX_VALUE is null but NaN and 0.0 are not.
    return (pVal == DOUBLE_NULL_VALUE);
  }

  /**
   * Checks whether a given integer is <code>null</code>.
   *
   * @param pVal
   *          integer to check
   * @return <code>true</code>, if the integer is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(int pVal) {
    return (pVal == INTEGER_NULL_VALUE);
  }

  /**
   * Checks whether a given long is <code>null</code>.
   *
   * @param pVal
   *          long to check
   * @return <code>true</code>, if the long is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(long pVal) {
    return (pVal == LONG_NULL_VALUE);
  }

  /**
   * Checks whether a given {@link SVLDate} is <code>null</code>.
   *
   * @param pObject
   *          date to check
   * @return <code>true</code>, if the date is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(SVLDate pObject) {
    // A missing reference counts as null, as does a value equal to the cached null date.
    return pObject == null || SVL_DATE_NULL_OBJECT.equals(pObject);
  }

  /**
   * Checks whether a given {@link SVLDateTime} is <code>null</code>.
   *
   * @param pObject
   *          datetime to check
   * @return <code>true</code>, if the datetime is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(SVLDateTime pObject) {
    return pObject == null || SVL_DATE_TIME_NULL_OBJECT.equals(pObject);
  }

  /**
   * Checks whether a given {@link SVLMoney} is <code>null</code>.
   *
   * @param pObject
   *          money to check
   * @return <code>true</code>, if the money is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(SVLMoney pObject) {
    // A money value is null only when both parts are null markers. An amount equal to the marker
    // with a real currency code is not null.
    return pObject == null ||
    // two checks necessary for avoiding null pointer exceptions
        (pObject.getAmount() == DOUBLE_NULL_VALUE &&
            isNull(pObject.getCurrencyCode()));
  }

  /**
   * Checks whether a given {@link SVLObject} is <code>null</code>.
   *
   * @param pObject
   *          object to check
   * @return <code>true</code>, if the object is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(SVLObject pObject) {
    // An SVLObject with no attributes is treated as null, the same as a missing reference.
    return pObject == null || pObject.isEmpty();
  }

  /**
   * Checks whether a given {@link SVLObjectList} is <code>null</code>.
   *
   * @param pObject
   *          objectlist to check
   * @return <code>true</code>, if the objectlist is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(SVLObjectList pObject) {
    // Only a missing reference counts; an empty list is not null here.
    return pObject == null;
  }

  /**
   * Checks whether a given {@link Boolean} is <code>null</code>.
   *
   * @param pBool
   *          boolean to check
   * @return <code>true</code>, if the boolean is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Boolean pBool) {
    // Any Boolean instance, including the marker false, is non-null. Only a missing reference is
    // null.
    return pBool == null;
  }

  /**
   * Checks whether a given {@link Character} is <code>null</code>.
   *
   * @param pObj
   *          character to check
   * @return <code>true</code>, if the character is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Character pObj) {
    return pObj == null || pObj.charValue() == CHAR_NULL_VALUE;
  }

  /**
   * Checks whether a given {@link Double} is <code>null</code>.
   *
   * @param pObject
   *          double to check
   * @return <code>true</code>, if the double is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Double pObject) {
    return pObject == null || pObject.doubleValue() == DOUBLE_NULL_VALUE;
  }

  /**
   * Checks whether a given {@link Integer} is <code>null</code>.
   *
   * @param pObject
   *          integer to check
   * @return <code>true</code>, if the integer is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Integer pObject) {
    return pObject == null || pObject.intValue() == INTEGER_NULL_VALUE;
  }

  /**
   * Checks whether a given {@link Long} is <code>null</code>.
   *
   * @param pObject
   *          long to check
   * @return <code>true</code>, if the long is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Long pObject) {
    return pObject == null || pObject.longValue() == LONG_NULL_VALUE;
  }

  /**
   * Checks whether a given {@link Object} is <code>null</code>.
   *
   * @param pObj
   *          object to check
   * @return <code>true</code>, if the object is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(Object pObj) {
    // The instanceof chain dispatches to the typed overloads. Strings are therefore null when
    // empty, not by comparison with STRING_NULL_VALUE.
    if (pObj == null) {
      return true;
    } else if (pObj instanceof String) { // check null strings first
      return isNull((String) pObj);
    } else if (pObj instanceof Integer) {
      return isNull((Integer) pObj);
    } else if (pObj instanceof Boolean) {
      return isNull((Boolean) pObj);
    } else if (pObj instanceof Double) {
      return isNull((Double) pObj);
    } else if (pObj instanceof Long) {
      return isNull((Long) pObj);
    } else if (pObj instanceof Character) {
      return isNull((Character) pObj);
    } else if (pObj instanceof SVLDate) {
      return isNull((SVLDate) pObj);
    } else if (pObj instanceof SVLDateTime) {
      return isNull((SVLDateTime) pObj);
    } else if (pObj instanceof SVLMoney) {
      return isNull((SVLMoney) pObj);
    } else if (pObj instanceof SVLObject) {
      return isNull((SVLObject) pObj);
    } else if (pObj instanceof SVLObjectList) {
      return isNull((SVLObjectList) pObj);
    } else if (pObj.getClass().isArray()) {
      // Any array of length zero counts as null, whatever its component type.
      return Array.getLength(pObj) == 0;
    } else {
      // Types not listed above are never null once non-null.
      return false;
    }
  }

  /**
   * Returns string value of a given object. <br>
   * The null check will be done with {@link #isNull(Object)}.
   *
   * @param pObject
   *          An object.
   * @return Value of the given object as string. If the object is
   *         <code>null</code> the {@link #STRING_NULL_VALUE} will be returned.
   */
  public static String getStringValue(Object pObject) {
    // Empty strings, empty SVLObjects and marker values all come back as STRING_NULL_VALUE, not as
    // their toString form.
    if (!isNull(pObject)) {
      return pObject.toString();
    }
    return STRING_NULL_VALUE;
  }

  /**
   * Checks whether a given {@link String} is <code>null</code>.
   *
   * @param pObject
   *          string to check
   * @return <code>true</code>, if the string is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(String pObject) {
    // Note: only the length is checked, not a comparison
    // against the "_NULL_VALUE"
    return pObject == null || pObject.length() == 0;
  }

  /**
   * Checks whether a given {@link Date} is <code>null</code>.
   *
   * @param pDate
   *          Date object to check
   * @return <code>true</code>, if the date is <code>null</code>,
   *         <code>false</code> otherwise
   */
  public static boolean isNull(java.util.Date pDate) {
    // Equality goes through Date.equals, so any Date with the marker timestamp counts as null,
    // whatever its subclass.
    return (pDate == null) || (pDate.equals(DATE_NULL_VALUE));
  }
}
