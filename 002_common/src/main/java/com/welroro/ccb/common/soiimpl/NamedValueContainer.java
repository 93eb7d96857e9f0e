/*
 * Stores named attribute values in a HashMap and exposes them through both the typed SVLObject
 * getters and setters and the java.util.Map interface. Setters never store Java null: SVLObject,
 * SVLObjectList and Object setters store the shared NULL_MARKER, while byte, string, date,
 * datetime and money setters store the matching SVLNullConversion null value. Readers undo this in
 * two ways: getValue hides both the marker and SVL null values, while _getValue hides only the
 * marker and lets the typed getters map SVL nulls to their primitive null constants. Map get, put
 * and remove go through getValue and setValue, but the other Map methods act on the raw map,
 * markers included.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.SignatureMismatchException;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The actual implementation of the {@link SVLObject}.
 */
public class NamedValueContainer
  implements SVLObject, Cloneable, java.io.Serializable,
             java.util.Map<String,Object>
{
    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/NamedValueContainer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final long serialVersionUID = -3090262975556443756L;

    /**
     * Platform line separator, with "\n" as fallback, used to end every line that toString builds.
     */
    private static final String NEW_LINE =
                                         System.getProperty("line.separator","\n");

    // Unique object used to mark that a value is null. It is a singleton,
    // kept unique across serialisation by NullMarker.readResolve().
    private static final Object NULL_MARKER = NullMarker.getInstance();

    /**
     * Only the parent container reads this flag: its getSVLType reports a nested container as
     * SVL_ANY when set and as SVL_LIST otherwise.
     */
    @Override
    public void setIsSvlAny(final boolean pIsAny)
    {
       _isSvlAny = pIsAny;
    }
    /**
     * Holds user values, SVL null values and NULL_MARKER side by side; protected so subclasses can
     * reach entries directly.
     */
    protected HashMap<String,Object> _valueMap;
    /**
     * Copied by clone through Object.clone, but left out of equals and hashCode.
     */
    private boolean _isSvlAny;

    /**
     * Appended to the attribute name to form the amount key in getMoneyAsMapValue.
     */
    public static final String SVL_MONEY_AMOUNT_SULFIX = "_AMOUNT";
    public static final String SVL_MONEY_CURRENCY_SULFIX = "_CURRENCY";
    
    /***************************************************************************
     *                              Constructors                               *
     ***************************************************************************/

    
    NamedValueContainer()
    {
        _valueMap = new HashMap<>();
    }

    /**
     * pSize only sets the map's initial capacity; the container starts empty either way.
     */
    NamedValueContainer(final int pSize)
    {
        _valueMap = new HashMap<>(pSize);
    }

    /***************************************************************************
     *                          SVLObject Methods                              *
     ***************************************************************************/

    @Override
    public void clear()
    {
        // Removes every attribute; the _isSvlAny flag keeps its value.
        _valueMap.clear();
    }

    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies fields shallowly, so the map reference must be replaced below or
            // both containers would share one map.
            final NamedValueContainer clone = (NamedValueContainer)super.clone();

            clone._valueMap = new HashMap<>(_valueMap.size());
            final Iterator<Entry<String, Object>> it = _valueMap.entrySet().iterator();
            while(it.hasNext()) {
              final Entry<String,Object> element = it.next();
              // SVLObjectList is tested before SVLObject so nested lists and objects each get
              // their own clone; the nested copies are as deep as their clone methods make them.
              if (element.getValue() instanceof SVLObjectList) {
                  clone._valueMap.put(element.getKey(), ((SVLObjectList)element.getValue()).clone());
              } else if (element.getValue() instanceof SVLObject) {
                  clone._valueMap.put(element.getKey(), ((SVLObject)element.getValue()).clone());
              } else {
                  // Strings, boxed numbers, byte arrays, dates and the NULL_MARKER are shared by
                  // reference, which keeps the marker's identity that == checks rely on.
                  clone._valueMap.put(element.getKey(), element.getValue());
              }
            }

            return clone;
        }
        catch (CloneNotSupportedException pExc) {
            // Cannot happen, the class is Cloneable.
            throw new Error(pExc);
        }
    }

    @Override
    public String[] getAttributeNames()
    {
      final Set<String> keySet = _valueMap.keySet();
      // Returns a snapshot array; later changes to the container do not alter it.
      return keySet.toArray(new String[keySet.size()]);
    }

    @Override
    public byte[] getBinaryValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Object obj = null;
        // getValue turns the marker, an absent key and any value SVLNullConversion reports as null
        // into null, so all of these return the bytes null marker below.
        obj = getValue(attributeName);

        if (obj == null)
        {
            return SVLNullConversion.BYTES_NULL_MARKER;
        }

        try
        {
            return (byte[])obj;
        }
        catch (ClassCastException pExc)
        {
            // The message arguments are the getter name, the attribute, the offending value and
            // its class, the same layout every typed getter uses.
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                   new Object[] { "getBinaryValue", attributeName, obj,
                                                  obj.getClass().getName() });
        }
    }

    @Override
    public boolean getBooleanValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Boolean value;

        try
        {
            // _getValue maps only NULL_MARKER and absent keys to null, so those two cases return
            // BOOLEAN_NULL_VALUE below.
            value = (Boolean)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                      new Object[] { "getBooleanValue", attributeName, _getValue(attributeName),
                                                     _getValue(attributeName).getClass().getName() });
        }

        if (value == null)
        {
            return SVLNullConversion.BOOLEAN_NULL_VALUE;
        }

        return value.booleanValue();
    }

    @Override
    public char getCharValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Character value;

        try
        {
            value = (Character)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                      new Object[] { "getCharValue", attributeName, _getValue(attributeName),
                                                     _getValue(attributeName).getClass().getName() });
        }

        // Unlike the boolean getter, an SVL null character stored in the map is mapped to
        // CHAR_NULL_VALUE here as well as Java null.
        if (SVLNullConversion.isNull(value))
        {
            return SVLNullConversion.CHAR_NULL_VALUE;
        }

        return value.charValue();
    }

    @Override
    public SVLDateTime getDateTimeValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        SVLDateTime value;

        try
        {
            value = (SVLDateTime)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                  new Object[] { "getDateTimeValue", attributeName, _getValue(attributeName),
                                 _getValue(attributeName).getClass().getName() });
        }

        // Date, datetime and money getters return Java null rather than a null object, so callers
        // see one form of null for these types.
        if (SVLNullConversion.isNull(value))
        {
            return null;
        }

        return value;
    }

    @Override
    public SVLDate getDateValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        SVLDate value;

        try
        {
            value = (SVLDate)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                   new Object[] { "getDateValue", attributeName, _getValue(attributeName),
                                                  _getValue(attributeName).getClass().getName() });
        }

        if (SVLNullConversion.isNull(value))
        {
            return null;
        }

        return value;
    }

    @Override
    public double getFloatValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Double value;

        try
        {
            // Only a stored Double is accepted; a stored Float or Integer fails the cast and
            // raises InvalidParameterTypeException.
            value = (Double)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                        new Object[] { "getFloatValue", attributeName, _getValue(attributeName),
                                                       _getValue(attributeName).getClass().getName() });
        }

        if (SVLNullConversion.isNull(value))
        {
            return SVLNullConversion.DOUBLE_NULL_VALUE;
        }

        return value.doubleValue();
    }

    @Override
    public int getIntValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Integer value;

        try
        {
            value = (Integer)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                   new Object[] { "getIntValue", attributeName, _getValue(attributeName),
                                                  _getValue(attributeName).getClass().getName() });
        }

        if (SVLNullConversion.isNull(value))
        {
            // Absent, marker and SVL null integers all collapse to INTEGER_NULL_VALUE, so the
            // caller cannot tell them apart.
            return SVLNullConversion.INTEGER_NULL_VALUE;
        }

        return value.intValue();
    }

    @Override
    public long getLongValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        Long value;

        try
        {
            value = (Long)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                    new Object[] { "getLongValue", attributeName, _getValue(attributeName),
                                                   _getValue(attributeName).getClass().getName() });
        }

        if (SVLNullConversion.isNull(value))
        {
            return SVLNullConversion.LONG_NULL_VALUE;
        }

        return value.longValue();
    }

    @Override
    public SVLMoney getMoneyValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        SVLMoney value;

        try
        {
            value = (SVLMoney)_getValue(attributeName);
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                    new Object[] { "getMoneyValue", attributeName, _getValue(attributeName),
                                                   _getValue(attributeName).getClass().getName() });
        }

        if (SVLNullConversion.isNull(value))
        {
            return null;
        }

        return value;
    }

    @Override
    public Map<String,Object> getMoneyAsMapValue(final String attributeName)
            throws InvalidParameterTypeException {
            
        // A stored value that is not SVLMoney makes getMoneyValue throw, and that exception passes
        // straight out of this method.
        final SVLMoney value = getMoneyValue(attributeName);
        if (SVLNullConversion.isNull(value)) {
            return null;
        }
        
        // For attribute "FEE" the map holds FEE_AMOUNT with the amount and FEE_CURRENCY with the
        // currency code.
        final Map<String, Object> output = new HashMap<>(2);
        output.put(attributeName + SVL_MONEY_AMOUNT_SULFIX, value.getAmount());
        output.put(attributeName + SVL_MONEY_CURRENCY_SULFIX, value.getCurrencyCode());
        
        return output;
    }
    
    @Override
    public java.lang.String getStringValue(final String attributeName)
      throws InvalidParameterTypeException
    {
        // Any stored type is accepted and converted with toString, so an Integer 42 yields "42"
        // and no type exception can arise.
        final Object value = _getValue(attributeName);

        if (SVLNullConversion.isNull(value))
        {
            return null;
        }

        return value.toString();
    }

    @Override
    public SVLObject getSVLObject(final String attributeName)
      throws InvalidParameterTypeException
    {
        // A stored SVLObject always passes getValue, while the marker left by setValue with null
        // yields null here.
        final Object obj = getValue(attributeName);

        if (obj == null)
        {
            return null;
        }

        try
        {
            return (SVLObject)obj;
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                       new Object[] { "getSVLObject", attributeName, obj,
                                                      obj.getClass().getName() });
        }
    }

    @Override
    public SVLObjectList getSVLObjectList(final String attributeName)
      throws InvalidParameterTypeException
    {
        final Object obj = getValue(attributeName);

        if (obj == null)
        {
            return null;
        }

        try
        {
            return (SVLObjectList)obj;
        }
        catch (ClassCastException pExc)
        {
            throw new InvalidParameterTypeException("FUNC_FRMWK_CMN.id0201", pExc,
                                   new Object[] { "getSVLObjectList", attributeName, obj,
                                                  obj.getClass().getName() });
        }
    }

    @Override
    public Object getValue(final String attributeName)
    {
        // If this is an SVLObject or nonNull then return as is, else null.
        // Marker return should be treated as a null
        final Object value = _valueMap.get(attributeName);
        // Since && binds tighter than ||, an SVLObject is always returned, and any other value
        // only when SVLNullConversion does not report it as null and it is not the marker; an
        // absent key yields null either way.
        if (value instanceof SVLObject || !SVLNullConversion.isNull(value)  && ! (value == NULL_MARKER))
        {
           return value;
        }
        return null;
    }

    /**
     * Returns the stored value of an attribute, mapping only the null marker
     * to null; SVL null values are returned as stored.
     *
     * @param attributeName  Attribute name
     * @return               Value
     */
    protected Object _getValue(final String attributeName)
    {
      // SVL null objects stored by the typed setters pass through unchanged, so typed getters can
      // still check them against their own type.
      final Object value = _valueMap.get(attributeName);

        // Marker return should be treated as a null
        if (value == NULL_MARKER)
        {
           return null;
        }
        return value;
    }

    @Override
    public SVLType getSVLType(final String attributeName)
      throws SignatureMismatchException
    {
      // Always call _getValue() otherwise the NULL_MARKER goes screwy..
        final Object obj = _getValue(attributeName);

        // Only an absent key or NULL_MARKER reaches this branch; typed SVL nulls still have a
        // class and fall through to the instanceof checks.
        if (obj == null)
        {
            return null;
        }
        else if (obj instanceof java.lang.Character)
        {
            return SVLType.SVL_CHAR;
        }
        else if (obj instanceof java.lang.String)
        {
            return SVLType.SVL_STRING;
        }
        else if (obj instanceof java.lang.Integer)
        {
            return SVLType.SVL_INTEGER;
        }
        else if (obj instanceof java.lang.Long)
        {
             return SVLType.SVL_LONG;
        }
        else if (obj instanceof SVLDate)
        {
            return SVLType.SVL_DATE;
        }
        else if (obj instanceof SVLDateTime)
        {
            return SVLType.SVL_DATETIME;
        }
        else if (obj instanceof SVLMoney)
        {
            return SVLType.SVL_MONEY;
        }
        else if (obj instanceof java.lang.Boolean)
        {
            return SVLType.SVL_BOOLEAN;
        }
        else if (obj instanceof java.lang.Double)
        {
            return SVLType.SVL_FLOAT;
        }
        else if (obj instanceof SVLObject)
        {
            // A nested container counts as SVL_ANY only if its own _isSvlAny flag is set; other
            // SVLObject implementations are always SVL_LIST.
            if (obj instanceof NamedValueContainer && ((NamedValueContainer)obj)._isSvlAny)
              return SVLType.SVL_ANY;
            return SVLType.SVL_LIST;
        }
        else if (obj instanceof SVLObjectList)
        {
            return SVLType.SVL_LISTLIST;
        }
        else if (obj instanceof byte[])
        {
            return SVLType.SVL_BINARY;
        }
        else
        {
            // Any class outside the list raises SignatureMismatchException; a stored Float, for
            // instance, is rejected because only Double maps to SVL_FLOAT.
            throw new SignatureMismatchException("FUNC_FRMWK_CMN.id0212", attributeName, obj.getClass().getName());
        }
    }

    @Override
    public boolean hasValue(final String attributeName)
    {
        // The key check comes first, so absent attributes and attributes set to a null value both
        // give false, but for different reasons.
        if (!isAttributeSet(attributeName))
        {
            return false;
        }

        return getValue(attributeName) != null;
    }

    @Override
    public boolean isAttributeSet(final String attributeName)
    {
        return _valueMap.containsKey(attributeName);
    }

    @Override
    public boolean isEmpty()
    {
        // Guards a null map as well as an empty one, matching the null handling in equals and
        // hashCode.
        return _valueMap == null || _valueMap.isEmpty();
    }

    @Override
    public void removeAttribute(final String attributeName)
    {
      _valueMap.remove(attributeName);
    }

    @Override
    public void setValue(final String attributeName, final byte[] newValue)
    {
        if (newValue == null)
        {
            // Null bytes become the SVL bytes null marker, which getBinaryValue also returns for a
            // null read.
            _valueMap.put(attributeName, SVLNullConversion.BYTES_NULL_MARKER);
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final char newValue)
    {
        // Primitive setters box the value and have no null case; a sentinel such as
        // CHAR_NULL_VALUE is stored like any other value.
        _valueMap.put(attributeName, Character.valueOf(newValue));
    }

    @Override
    public void setValue(final String attributeName, final double newValue)
    {
        _valueMap.put(attributeName, Double.valueOf(newValue));
    }

    @Override
    public void setValue(final String attributeName, final int newValue)
    {
        _valueMap.put(attributeName, Integer.valueOf(newValue));
    }

    @Override
    public void setValue(final String attributeName, final long newValue)
    {
        _valueMap.put(attributeName, Long.valueOf(newValue));
    }

    @Override
    public void setValue(final String attributeName, final SVLDate newValue)
    {
        if (newValue == null)
        {
            // A null date is stored as a typed SVL null object, which getDateValue maps back to
            // Java null through SVLNullConversion.isNull.
            _valueMap.put(attributeName, SVLNullConversion.getNullObject(SVLType.SVL_DATE));
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final SVLDateTime newValue)
    {
        if (newValue == null)
        {
            _valueMap.put(attributeName, SVLNullConversion.getNullObject(SVLType.SVL_DATETIME));
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final SVLMoney newValue)
    {
        if (newValue == null)
        {
            _valueMap.put(attributeName, SVLNullConversion.getNullObject(SVLType.SVL_MONEY));
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final SVLObject newValue)
    {
        if (newValue == null)
        {
            // Untyped nulls use the shared marker, so getSVLType reports no type for the attribute
            // while isAttributeSet still reports it as present.
            _valueMap.put(attributeName, NULL_MARKER);
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final SVLObjectList newValue)
    {
        if (newValue == null)
        {
            _valueMap.put(attributeName, NULL_MARKER);
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final Object newValue)
    {
        if (newValue == null)
        {
            _valueMap.put(attributeName, NULL_MARKER);
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final String newValue)
    {
        if (newValue == null)
        {
            // A null string is stored as SVLNullConversion's string null value, not as the marker;
            // getStringValue then returns null when isNull reports it as null.
            _valueMap.put(attributeName, SVLNullConversion.STRING_NULL_VALUE);
        }
        else
        {
            _valueMap.put(attributeName, newValue);
        }
    }

    @Override
    public void setValue(final String attributeName, final boolean newValue)
    {
        if (newValue)
        {
            // Stores the canonical Boolean instances rather than allocating new ones.
            _valueMap.put(attributeName, Boolean.TRUE);
        }
        else
        {
            _valueMap.put(attributeName, Boolean.FALSE);
        }
    }

    @Override
    public String toString()
    {
        if (_valueMap.isEmpty())
        {
            // An empty container prints as the empty string, which also adds no lines when it is
            // nested in a parent's output.
            return "";
        }

        final StringBuilder buf = new StringBuilder(100);

        Map.Entry<String,Object> lEntry;
        java.util.Iterator<Entry<String, Object>> lIter =  _valueMap.entrySet().iterator();
        Object value;
        Class<?> type;
        while (lIter.hasNext())
        {
          lEntry = lIter.next();
          value = lEntry.getValue();
          type = value.getClass();

          buf.append(lEntry.getKey());
          buf.append(" = ");

          // The marker is compared by identity, which is why NullMarker.readResolve has to return
          // the singleton.
          if (value == NULL_MARKER)
          {
              buf.append("null : unknown");
              buf.append(NEW_LINE);
          }
          else if (type.isArray())
          {
              // A 16-byte array prints as "array : byte[16]", so binary contents never reach the
              // output.
              buf.append("array : ");
              buf.append(type.getComponentType().getName());
              buf.append('[');
              buf.append(Array.getLength(value));
              buf.append(']');
              buf.append(NEW_LINE);
          }
          else if (value instanceof SVLObject || value instanceof
                   SVLObjectList)
          {
              // Special consideration is need for sub-lists and sub-objects,
              // to ensure they are properly indented
              buf.append("sub element : ");
              buf.append(type.getName());

              // The nested output is split into lines and each line gets a leading dash, so an
              // entry two levels down starts with two dashes.
              final String subElementString = value.toString();
              try
              {
                final java.io.BufferedReader subListReader =
                              new java.io.BufferedReader(new
                                      java.io.StringReader(subElementString));
                String line;
                while( (line = subListReader.readLine()) != null)
                {
                  buf.append('-');
                  buf.append(line);
                  buf.append(NEW_LINE);
                }
              }
              catch (java.io.IOException pExc)
              {
                // readLine declares IOException, so a failure is recorded in the text instead of
                // being thrown from toString.
                buf.append("...sorry, problems interpreting sub element");
                buf.append(NEW_LINE);
              }
          }
          else
          {
              buf.append(value);
              buf.append(" : ");
              buf.append(type.getName());
              buf.append(NEW_LINE);
          }
        }

        return buf.toString();
    }

    @Override
    public Set<String> getSetOfAttributeNames() {
        // Returns the live key set of the map, so removing a name through it removes the attribute
        // from the container.
        return _valueMap.keySet();
    }

    @Override
    public int size() {
        return _valueMap.size();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Computed from the map alone, so equal containers hash alike whatever their _isSvlAny
        // flags; an empty map gives 31 * 1 + 0 = 31.
        result = prime * result + ((_valueMap == null) ? 0 : _valueMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any subclass instance is accepted, so containers of different subclasses holding the
        // same entries compare equal.
        if (! (obj instanceof NamedValueContainer))
            return false;
        final NamedValueContainer other = (NamedValueContainer) obj;
        if (_valueMap == null) {
            if (other._valueMap != null) {
                return false;
            } else {
                return true;
            }
        }
        
        // Markers and SVL null objects take part in the comparison as stored, so the same
        // attribute set to null through two different setters can make containers unequal.
        return _valueMap.equals(other._valueMap);
    }

    /**
     * Class used as a singleton instance which holds a reference 
     * to the object created to mark a null value in {@link HashMap}s
     *
     */
    protected static class NullMarker implements Serializable {

        /**
         * Fixed so that a serialised marker can be read back into this class.
         */
        private static final long serialVersionUID = -5227586328381696258L;
        private static final NullMarker _instance = new NullMarker();
        
        public static NullMarker getInstance() {
            return _instance;
        }
        
        /**
         * Deserialisation would otherwise create a second NullMarker that the == checks in
         * getValue, _getValue and toString would not recognise.
         */
        protected Object readResolve() { return getInstance(); }
    }
    
    // implementation of java.util.Map interface
    @Override
    public boolean containsKey(final Object pKey) {
        return _valueMap.containsKey(pKey);
    }

    @Override
    public boolean containsValue(final Object pValue) {
        // Searches raw stored values, so attributes set to null through the setters hold markers
        // and are not found by searching for null.
        return _valueMap.containsValue(pValue);
    }

    @Override
    public Object get(final Object pKey) {
        // Goes through getValue, so markers and SVL null values read as null through the Map view
        // too.
        return getValue((String) pKey);
    }

    @Override
    public Object put(final String pKey, final Object pValue) {
        final Object lPrevious = getValue(pKey);
        // pValue is typed Object, so this always calls setValue(String, Object): a null value
        // becomes NULL_MARKER even for a string attribute, and other values are stored as given.
        setValue(pKey, pValue);
        return lPrevious;
    }

    @Override
    public Object remove(final Object pKey) {
        // The previous value is read before removal and returned in its getValue form, so a marker
        // comes back as null.
        final Object lPrevious = getValue((String) pKey);
        removeAttribute((String) pKey);
        return lPrevious;
    }

    @Override
    public void putAll(final Map<? extends String, ? extends Object> pMap) {
        // Entries are copied straight into the map without passing through setValue, so null
        // values are stored as given, not replaced by markers.
        _valueMap.putAll(pMap);
    }

    @Override
    public Set<String> keySet() {
        return _valueMap.keySet();
    }

    @Override
    public Collection<Object> values() {
        // values and entrySet expose the raw map, markers included, and changes made through them
        // reach the container directly.
        return _valueMap.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return _valueMap.entrySet();
    }

    /* 
     * The following methods set the argument value to the corresponding
     * attribute only when it contains a non-null value.
     */
    @Override
    public void setValueIfNotNull(final String pAttributeName, long pNewValue) {
        
        // When the argument is the SVL null long, the attribute is neither created nor overwritten
        // and keeps any earlier value.
        if (!SVLNullConversion.isNull(pNewValue)) {
            setValue(pAttributeName, pNewValue);
        }
    }

    @Override
    public void setValueIfNotNull(String pAttributeName, char pNewValue) {
        
        if (!SVLNullConversion.isNull(pNewValue)) {
            setValue(pAttributeName, pNewValue);
        }
    }

    @Override
    public void setValueIfNotNull(String pAttributeName, double pNewValue) {
        
        if (!SVLNullConversion.isNull(pNewValue)) {
            setValue(pAttributeName, pNewValue);
        }
    }

    @Override
    public void setValueIfNotNull(String pAttributeName, int pNewValue) {
        
        if (!SVLNullConversion.isNull(pNewValue)) {
            setValue(pAttributeName, pNewValue);
        }
    }
    
    @Override
    public void setValueIfNotNull(String pAttributeName, String pNewValue) {
        
        if (!SVLNullConversion.isNull(pNewValue)) {
            setValue(pAttributeName, pNewValue);
        }
    }

    @Override
    public void setValueIfNotNull(String pAttributeName, Object pNewValue) {
        
        if (!SVLNullConversion.isNull(pNewValue)) {
            // The argument's static type is Object, so this calls setValue(String, Object) even
            // when the runtime value is a String or an SVL type.
            setValue(pAttributeName, pNewValue);
        }
    }

}
