package com.welroro.ccb.func.reg;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.StringUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class RegistryEntry implements Serializable {
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/reg/RegistryEntry.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final long serialVersionUID = 1801685463413739978L;

    private final String _Key;

    private static final int BOOL_FLAG = 0;
    private static final int FLOAT_FLAG = 1;
    private static final int INT_FLAG = 2;
    private static final int STR_FLAG = 3;
    private static final int DATE_FLAG = 4;

    private final int _TypeFlag;
    private final Object _TypeValue;

    /**
     * Creates a new instance of RegistryEntry with no path
     *
     * @param pKey
     * @param pType
     * @param pValue
     */
    public RegistryEntry(String pKey, String pType, String pValue) {
        this(pKey, pType, pValue, Collections.<RegistryNode>emptyList());
    }




    /**
     * Creates a new instance of RegistryEntry
     *
     * @param pKey
     * @param pType
     * @param pValue
     * @param pPathAsNodes path to this node as a list of parent nodes.
     */
    public RegistryEntry(String pKey, String pType, String pValue, List<RegistryNode> pPathAsNodes) {
        // Keys are interned because many entries share the same key strings across nodes.
        _Key = pKey.intern();

        try {
            int typeFlag;
            Object typeValue;

            // Type names match case sensitively; any unknown or null type is stored as a String.
            if ("Boolean".equals(pType)) {
                typeFlag = BOOL_FLAG;
                typeValue = Boolean.valueOf(pValue);
            } else if ("Float".equals(pType)) {
                typeFlag = FLOAT_FLAG;
                typeValue = Float.valueOf(pValue);
            } else if ("Integer".equals(pType)) {
                typeFlag = INT_FLAG;
                typeValue = Integer.valueOf(pValue);
            } else if ("Date".equals(pType)) {
                typeFlag = DATE_FLAG;
                // Dates are parsed with the default locale's short date and time format, so the
                // accepted text depends on the JVM locale.
                typeValue = DateFormat.getInstance().parse(pValue);
            } else {
                typeFlag = STR_FLAG;
                // Only strings with "${" go through variable replacement against the process
                // environment, e.g. "${HOME}/x" becomes the home path plus "/x".
                if (pValue.indexOf("${") >= 0) {
                    typeValue = StringUtils.replaceVariables(pValue, System.getenv()).intern();
                } else {
                    typeValue = pValue.intern();
                }
            }

            _TypeFlag = typeFlag;
            _TypeValue = typeValue;
        } catch (NumberFormatException n) {
            throw new SystemException("FUNC_UTIL.BadFormat", n,
                    new Object[]{pKey, pValue, pType, retrievePathForNodes(pPathAsNodes)});
        } catch (ParseException e) {
            String myTypeFormatted = pType;
            // Adds the expected date pattern to the error so the bad value can be corrected.
            if ("Date".equals(pType) && (DateFormat.getInstance() instanceof SimpleDateFormat)) {
                myTypeFormatted += "(" + ((SimpleDateFormat) DateFormat.getInstance()).toPattern() + ")";
            }
            throw new SystemException("FUNC_UTIL.BadFormat", e,
                    new Object[]{pKey, pValue, myTypeFormatted, retrievePathForNodes(pPathAsNodes)});
        }
    }

    /**
     * Returns the key.
     *
     * @return the key
     */
    public String getKey() {
        return _Key;
    }

    /**
     * Returns the type of this entry
     *
     * @return type of this entry
     */
    public String getType() {
        switch (_TypeFlag) {
            case BOOL_FLAG:
                return "Boolean";
            case FLOAT_FLAG:
                return "Float";
            case INT_FLAG:
                return "Integer";
            case STR_FLAG:
                return "String";
            case DATE_FLAG:
                return "Date";
        }
        // Never reached while the flag is one of the constants set by the constructor.
        return "String";
    }

    /**
     * Returns the value associated with the key, as a string.
     *
     * @return the associated value
     */
    public String getValue() {
        switch (_TypeFlag) {
            case STR_FLAG:
                return (String) _TypeValue;
            case BOOL_FLAG:
            case FLOAT_FLAG:
            case INT_FLAG:
            case DATE_FLAG:
                return _TypeValue.toString();
        }
        return String.valueOf(_TypeValue);
    }

    /**
     * Returns Status of the boolean.
     *
     * @return Status of the boolean.
     */
    public boolean isBoolean() {
        return BOOL_FLAG == _TypeFlag;
    }

    /**
     * Returns Status of the Float.
     *
     * @return Status of the Float.
     */
    public boolean isFloat() {
        return FLOAT_FLAG == _TypeFlag;
    }

    /**
     * Returns Status of the Integer.
     *
     * @return Status of the Integer.
     */
    public boolean isInteger() {
        return INT_FLAG == _TypeFlag;
    }

    /**
     * Returns Status of the String.
     *
     * @return Status of the String.
     */
    public boolean isString() {
        return STR_FLAG == _TypeFlag;
    }

    /**
     * Returns Status of the Date.
     *
     * @return Status of the Date.
     */
    public boolean isDate() {
        return DATE_FLAG == _TypeFlag;
    }

    /**
     * Returns the boolean value.
     * Calling this method will fail if the type of this entry is not boolean
     *
     * @return the boolean value
     */
    public boolean booleanValue() {
        // Unboxing cast; throws ClassCastException when the entry is not a Boolean, and the same
        // holds for the other typed getters.
        return (Boolean) _TypeValue;
    }

    /**
     * Returns the float value.
     * Calling this method will fail if the type of this entry is not float
     *
     * @return the float value
     */
    public float floatValue() {
        return (Float) _TypeValue;
    }

    /**
     * Returns the int value.
     *
     * @return the int value.
     */
    public int intValue() {
        return (Integer) _TypeValue;
    }

    /**
     * Returns the date value.
     *
     * @return the date value.
     */
    public Date dateValue() {
        return (Date) _TypeValue;
    }

    /**
     * Joins node names with "/" but adds no separator after the root node, which is already named
     * "/".
     */
    protected String retrievePathForNodes(List<RegistryNode> pPathAsNodes) {
        if (pPathAsNodes == null) {
            return "";
        }
        final StringBuilder path = new StringBuilder();
        for (final RegistryNode node : pPathAsNodes) {
            path.append(node.getName());
            if (!"/".equals(node.getName())) {
                path.append("/");
            }
        }
        return path.toString();
    }



    /**
     * Returns the string representation of this Entry.
     * This representation will look like an xml-element
     *
     * @return string representation of this Entry
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("\nKeyValue");
        buf.append(" key=\"").append(_Key).append('"');
        buf.append(" type=\"").append(getType()).append('"');
        buf.append(" value=\"").append(_TypeValue).append('"');

        return buf.toString();
    }
}
