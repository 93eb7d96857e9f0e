package com.welroro.ccb.sfw.utilities;

import com.welroro.ccb.func.util.UnmodifiableDate;
import com.welroro.ccb.func.util.UnmodifiableTimestamp;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

/**
 * <p> Utility class for converting null values.</p>
 *
 */
public final class NullConversion {
    
    
    /** Internal SCCS id */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/utilities/NullConversion.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

    /** A long representation of a minimum date value */
    public static final long TIMESTAMP_LONG_NULL_VALUE = -62198931600000L;
    
    /**
     * <p>
     * Gets a null object value for the supplied class. Returns <code>null</code> for classes without a defined null value.
     * 
     * @param pClass
     *            - the clazz used for ascertaining the appropriate default value.
     * @return the new default object
     */
    public static Object getNullObject(Class<?> pClass) {
        // Each primitive class and its wrapper map to the same shared boxed sentinel. Timestamp
        // and Date match only their exact class, so a subclass of either gets null.
        if ((pClass == Long.TYPE) || (pClass == Long.class)) {
            return OBJECT_LONG_NULL_VALUE;
        }
        if (pClass == String.class) {
            return STRING_NULL_VALUE;
        }
        if ((pClass == Character.TYPE) || (pClass == Character.class)) {
            return OBJECT_CHAR_NULL_VALUE;
        }
        if ((pClass == Boolean.TYPE) || (pClass == Boolean.class)) {
            return OBJECT_BOOLEAN_NULL_VALUE;
        }
        if ((pClass == Integer.TYPE) || (pClass == Integer.class)) {
            return OBJECT_INT_NULL_VALUE;
            
        }
        if (pClass == Timestamp.class) {
            return TIMESTAMP_NULL_VALUE;
        }
        if (pClass == Date.class) {
            return DATE_NULL_VALUE;
        }
        if ((pClass == Short.TYPE) || (pClass == Short.class)) {
            return OBJECT_SHORT_NULL_VALUE;
        }
        if ((pClass == Double.TYPE) || (pClass == Double.class)) {
            return OBJECT_DOUBLE_NULL_VALUE;
        }
        if ((pClass == Float.TYPE) || (pClass == Float.class)) {
            return OBJECT_FLOAT_NULL_VALUE;
        }
        if ((pClass == Byte.TYPE) || (pClass == Byte.class)) {
            return OBJECT_BYTE_NULL_VALUE;
        }
        // Classes with no sentinel here, such as List or MonetaryValueDTO, get null, so callers
        // must still handle a plain null.
        return null;
    }
    
    /** Byte null value. */
    public static final byte BYTE_NULL_VALUE = -128;
    /** Character null value. */
    public static final char CHAR_NULL_VALUE = '\uFFFF';
    /** Double null value. */
    public static final double DOUBLE_NULL_VALUE = -1.7976931348623157E308;
    /** Float null value. */
    public static final float FLOAT_NULL_VALUE = -3.4028235E38f;
    /** Integer null value. */
    public static final int INT_NULL_VALUE = -2147483648;
    /** Long null value. */
    public static final long LONG_NULL_VALUE = -Long.MAX_VALUE - 1;
    /** Short null value. */
    public static final short SHORT_NULL_VALUE = -32768;
    /** Boolean null value. */
    public static final boolean BOOLEAN_NULL_VALUE = false;
    /** String null value. */
    public static final String STRING_NULL_VALUE = "";
    
    /**
     * All members are static, so the class is never instantiated.
     */
    private NullConversion() {
    }
    
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal byte.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(byte pVal) {
        return pVal == BYTE_NULL_VALUE;
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal character.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(char pVal) {
        return pVal == CHAR_NULL_VALUE;
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal double.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(double pVal) {
        // Exact equality: only -Double.MAX_VALUE counts as null. NaN and negative infinity do not.
        return pVal == DOUBLE_NULL_VALUE;
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal float.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(float pVal) {
        // Exact equality: only -Float.MAX_VALUE counts as null.
        return pVal == FLOAT_NULL_VALUE;
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal integer.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(int pVal) {
        return pVal == INT_NULL_VALUE;
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal long.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(long pVal) {
        // The sentinel is Long.MIN_VALUE, so that value can never be stored as real data.
        return pVal == LONG_NULL_VALUE;
    }
    
    /** Byte null value. */
    public static final Byte OBJECT_BYTE_NULL_VALUE = Byte.valueOf(BYTE_NULL_VALUE);
    /** Character null value. */
    public static final Character OBJECT_CHAR_NULL_VALUE = Character.valueOf(CHAR_NULL_VALUE);
    /** Double null value. */
    public static final Double OBJECT_DOUBLE_NULL_VALUE = Double.valueOf(DOUBLE_NULL_VALUE);
    /** Float null value. */
    public static final Float OBJECT_FLOAT_NULL_VALUE = Float.valueOf(FLOAT_NULL_VALUE);
    /** Integer null value. */
    public static final Integer OBJECT_INT_NULL_VALUE = Integer.valueOf(INT_NULL_VALUE);
    /** Long null value. */
    public static final Long OBJECT_LONG_NULL_VALUE = Long.valueOf(LONG_NULL_VALUE);
    /** Short null value. */
    public static final Short OBJECT_SHORT_NULL_VALUE = Short.valueOf(SHORT_NULL_VALUE);
    /** Boolean null value. */
    public static final Boolean OBJECT_BOOLEAN_NULL_VALUE = Boolean.valueOf(BOOLEAN_NULL_VALUE);
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObj byte.
     * </p>
     * 
     * @param pObj
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Byte pObj) {
        // Both a missing reference and a boxed sentinel count as null. The same holds for the
        // other wrapper overloads.
        return (pObj == null) || (pObj.byteValue() == BYTE_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObj character.
     * </p>
     * 
     * @param pObj
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Character pObj) {
        return (pObj == null) || (pObj.charValue() == CHAR_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject DOUBLE.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Double pObject) {
        return (pObject == null) || (pObject.doubleValue() == DOUBLE_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject float.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Float pObject) {
        return (pObject == null) || (pObject.floatValue() == FLOAT_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObj Integer.
     * </p>
     * 
     * @param pObj
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Integer pObj) {
        return (pObj == null) || (pObj.intValue() == INT_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject Long.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Long pObject) {
        return (pObject == null) || (pObject.longValue() == LONG_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject MONETARY VALUE.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(MonetaryValueDTO pObject) {
        // This type has no sentinel, so only a null reference counts.
        return (pObject == null);
    }
    
    /**
     * <p>
     * Attempts to figure out if the instance should be a null value.
     * 
     * @param pObj
     *            - the instance to check
     * @return true if the pObj could be nullified
     */
    public static boolean isNull(Object pObj) {
        
        // This overload is picked at compile time only when the static type is Object or an
        // unhandled generic type. The exact runtime class is matched, so only the wrapper types
        // listed below and String are compared with their sentinel. Any other value, including
        // Short, Date and Timestamp, counts as not null.
        boolean returnIsNull = true;
        if (pObj != null) {
            if (pObj.getClass().equals(Integer.class)) {
                returnIsNull = ((Integer) pObj).intValue() == INT_NULL_VALUE;
            } else if (pObj.getClass().equals(Double.class)) {
                returnIsNull = ((Double) pObj).doubleValue() == DOUBLE_NULL_VALUE;
            } else if (pObj.getClass().equals(Float.class)) {
                returnIsNull = ((Float) pObj).floatValue() == FLOAT_NULL_VALUE;
            } else if (pObj.getClass().equals(Long.class)) {
                returnIsNull = ((Long) pObj).longValue() == LONG_NULL_VALUE;
            } else if (pObj.getClass().equals(Byte.class)) {
                returnIsNull = ((Byte) pObj).byteValue() == BYTE_NULL_VALUE;
            } else if (pObj.getClass().equals(Character.class)) {
                returnIsNull = ((Character) pObj).charValue() == CHAR_NULL_VALUE;
            } else if (pObj.getClass().equals(Boolean.class)) {
                // Boolean.FALSE is the Boolean sentinel, so a real false cannot be told apart from
                // absent.
                returnIsNull = (((Boolean) pObj) == false);
            } else if (pObj.getClass().equals(String.class)) {
                // Only the empty string is null here. Blank strings such as " " are values.
                returnIsNull = (STRING_NULL_VALUE.equals(pObj));
            } else {
                returnIsNull = false;
            }
        }
        return returnIsNull;

    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject Short.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Short pObject) {
        return (pObject == null) || (pObject.shortValue() == SHORT_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObject String.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(String pObject) {
        // Whitespace-only strings have length above zero and are therefore not null.
        return (pObject == null) || (pObject.length() == 0);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for a timestamp
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if pVal is null; false otherwise.
     */
    public static boolean isNull(Timestamp pVal) {
        // Only the exact minimum-date millisecond value matches. Any other instant, however early,
        // is a value.
        return (pVal == null) || (pVal.getTime() == TIMESTAMP_LONG_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for a date
     * </p>
     * 
     * @param pDate
     *            the date to check for null
     * @return true if pDate is null; false otherwise.
     */
    public static boolean isNull(Date pDate) {
        // A Timestamp whose static type is Date is checked here, and the same millisecond sentinel
        // applies.
        return (pDate == null) || (pDate.getTime() == TIMESTAMP_LONG_NULL_VALUE);
    }
    
    /**
     * <p>
     * Answers if the instance represents null value for the pVal short.
     * </p>
     * 
     * @param pVal
     *            the value to check for null
     * @return true if instance is null; false otherwise.
     */
    public static boolean isNull(short pVal) {
        return pVal == SHORT_NULL_VALUE;
    }

    /**
     * <p>
     * Answers if the instance represents null value for the pObject Boolean.
     * </p>
     * 
     * @param pObject
     *            the object to check for null
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(Boolean pObject) {
        // False counts as null, the same as a missing reference.
        return (pObject == null) || pObject == false;
    }
    
    
    /**
     * <p>
     * Answers if the instance represents null value for the pObjects list.
     * </p>
     * 
     * @param pObjects
     *            the object to check for null or zero elements
     * @return true if instance is null; false if it is not defined.
     */
    public static boolean isNull(List<?> pObjects) {
        // An empty list counts as null, the same as a missing list.
        return (pObjects == null) || pObjects.isEmpty();
    }

    /** A Date representation of a minimum date value */
    public static final Date DATE_NULL_VALUE = new UnmodifiableDate(TIMESTAMP_LONG_NULL_VALUE);

    /** A timestamp representation of a minimum date value */
    public static final Timestamp TIMESTAMP_NULL_VALUE = new UnmodifiableTimestamp(TIMESTAMP_LONG_NULL_VALUE);
    
    
    /**
     * <p> Evaluates if the supplied object is <code>null</code> by utilizing the supplier to return a default value, if required.
     * When using the default value, the caller is expected to behave as if the value returned is null. This behavior provides a
     * cleaner API for getter methods, ensuring they behave as expected when the underlying value is not-null and providing a
     * default value when not.</p>
     * 
     * @param pObject
     *            - the supplied value
     * @param pDefaultValue
     *            - a supplier for what to use as the default value when required.
     * @return the appropriate default value to use when the supplied value is null.
     */
    public static <T> T defaultIfNull(T pObject, Supplier<T> pDefaultValue) {
        // T is erased, so this always calls isNull(Object). For example, Integer.MIN_VALUE or
        // Boolean.FALSE is replaced by the supplier's value, 0 is returned unchanged, and a Short
        // or Date sentinel is also returned unchanged. The supplier is called only when a
        // replacement is needed.
        return isNull(pObject) ? pDefaultValue.get() : pObject;
    }
    
}
