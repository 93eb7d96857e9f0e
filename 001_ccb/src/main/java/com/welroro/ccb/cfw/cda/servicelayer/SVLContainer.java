package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLChanges;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * <p>Base class for objects that provide access to components of an SVLObject. The SVLObjectUser
 * interface is used to accept an SVLObject object. This allows the SVLObject to be replaced whole
 * when it is refreshed from the server during a read operation without notifying all classes that
 * depend on the SVLObject.</p><p>The
 * class also provides methods that access the elements of the SVLObject. The mapping from the name
 * of a property to the attribute name of the SVLObject is implemented in method
 * getAttributeForProperty().</p><p>If
 * property names cannot be mapped to attribute names using getAttributeForProperty(), access
 * methods are used by the getPropertyValue() and setPropertyValue() methods. The first letter of
 * the property name is capitalized and concatenated with "get", "is" or "has" for reading and with
 * "set" for writing, e.g. getTestDate().</p>
 */
public abstract class SVLContainer implements SVLObjectUser, ReadModel {
  
  /**
   * Identifier for this source file.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SVLContainer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /** Prefixes tried when looking up a getter method for a property. */
  private static final String[] GETTER_PREFIXES = { "get", "is", "has" };

  /**
   * This links to the SVLObject which contains the data that is read, accessed and modified using
   * this instance.
   */
  private SVLObject _valueContainer;

  /** Indicates whether the model buffer was modified. */
  private boolean _dirty;

  /** The name of the model. */
  protected String _modelName;

  /** objectIdentifier to be used to represent this object. */
  protected ModelIdentifier _objectIdentifer;

  /**
   * Converts from Object to primitive type. This supports set methods to accept primitive types
   * even if a wrapper object is passed to "setPropertyValue()".
   */
  private static final HashMap PRIMITIVE_CLASS_MAP = new HashMap(11);

  /**
   * Mapping between property names and SVLObject attribute is done by this method. It determines
   * the counterpart in an SVLObject for a given property name. If
   * "getAttributeForProperty()" returns null, the properties are accessed using the
   * get<PropertyName>() methods.
   * 
   * @param propertyName
   *          The name of a property of the derived class that is mapped to one of the available
   *          SVLObject attributes.
   * @return Mapped name of the attribute or null if property has no counterpart in the SVLObject.
   */
  protected abstract String getAttributeForProperty(String propertyName);

  /**
   * This method returns a property using the property name. As a naming convention, the
   * getAttributeForProperty() method is first called to try to locate the corresponding attribute
   * in the SVLObject. If there is a matching attribute, then the corresponding value from the
   * SVLObject is returned. Otherwise, an attempt is made to select the value using a getter method.
   * 
   * @param propertyName
   *          The name of the property under which the value was stored in the SVLObject or obtained from the
   *         SVLObject with a getter method.
   * @return Returns the value of the property.
   * @throws UnsupportedPropertyException
   *           Thrown when an attempt is made to access a property that is not supported by this
   *           access class.
   */
  public Object getPropertyValue(String propertyName) throws UnsupportedPropertyException {
    // The mapped SVLObject attribute wins over any getter; a getter is only tried when the mapping
    // returns null.
    String attributeName = getAttributeForProperty(propertyName);
    if (attributeName != null) {
      // The SVLObject must be set before this call; there is no null check on it.
      return getSVLObject().getValue(attributeName);
    } else {
      // try to locate a propertyName get method
      Method getter = null;
      for (int i = 0; i < GETTER_PREFIXES.length; i++) {
        int prefixLen = GETTER_PREFIXES[i].length();
        // Example: prefix "is" and property "active" give "isactive" here, then the character at
        // index 2 is upper-cased to give "isActive".
        StringBuffer getterMethodName = new StringBuffer(prefixLen + propertyName.length());
        getterMethodName.append(GETTER_PREFIXES[i]);
        getterMethodName.append(propertyName);
        // An empty property name throws StringIndexOutOfBoundsException here rather than
        // UnsupportedPropertyException.
        getterMethodName.setCharAt(prefixLen, Character.toUpperCase(propertyName.charAt(0)));
        try {
          // Only public methods with no parameters, inherited ones included, are found; prefixes
          // are tried in the order get, is, has and the first match is used.
          getter = getClass().getMethod(getterMethodName.toString(), null);
          break;
        } catch (NoSuchMethodException nsme) {
          // no getter with this prefix, try the next one
        }
      }
      if (getter != null) {
        try {
          return (getter.invoke(this, null));
        } catch (IllegalAccessException iae) {
          // Access and invocation failures are reported as access errors, and the cause is not
          // passed on.
          throw new InvalidPropertyAccessException(this, propertyName);
        } catch (InvocationTargetException ite) {
          throw new InvalidPropertyAccessException(this, propertyName);
        }
      } else {
        throw new UnsupportedPropertyException(this, propertyName);
      }
    }
  }

  /**
   * This method is used to access a boolean property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property accessed by this method
   * @return Returns the value that was found.
   */
  protected boolean getSimpleBooleanProperty(String propertyName) {
    boolean value;

    // A null attribute name is passed on unchecked when the property has no mapping.
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getBooleanValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }
    return value;
  }

  /**
   * This method is used to access a character property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property accessed by this method
   * @return Returns the value as char type.
   */
  protected char getSimpleCharProperty(String propertyName) {
    char value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getCharValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an SVLDate property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property accessed by this method.
   * @return Returns the value as SVLDate type.
   */
  protected SVLDate getSimpleDateProperty(String propertyName) {
    SVLDate value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getDateValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an SVLDateTime property that is stored in an SVLObject. If it
   * cannot be accessed, either an exception is thrown when the data type of the SVLObject element
   * is wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause
   * RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property accessed by this method
   * @return Returns the value as SVLDateTime type.
   */
  protected SVLDateTime getSimpleDateTimeProperty(String propertyName) {
    SVLDateTime value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getDateTimeValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an double property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property accessed by this method
   * @return Returns the value as double type.
   */
  protected double getSimpleFloatProperty(String propertyName) {
    double value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getFloatValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an int property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property to access.
   * @return Returns the value found.
   */
  protected int getSimpleIntProperty(String propertyName) {
    int value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getIntValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an long property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value belongs to.
   * @return Return SVLObject value for a long property.
   */
  protected long getSimpleLongProperty(String propertyName) {
    long value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getLongValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This method is used to access an SVLMoney property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value belongs to.
   * @return Return SVLObject value for an SVLMoney property.
   */
  protected SVLMoney getSimpleMoneyProperty(String propertyName) {
    SVLMoney value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getMoneyValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }
  /**
   * This method is used to access a property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property to access.
   * @return Returns the value found.
   */
  protected Object getSimpleProperty(String propertyName) {
    // Unlike the typed getters, no type check is done and nothing is thrown for a wrong type here.
    return getSVLObject().getValue(getAttributeForProperty(propertyName));
  }

  /**
   * This method is used to access a String property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property to access.
   * @return Returns the value found.
   */
  protected String getSimpleStringProperty(String propertyName) {
    String value;
    String attr = getAttributeForProperty(propertyName);

    try {
      value = getSVLObject().getStringValue(attr);
    } catch (InvalidParameterTypeException ex) {
      throw new ExchangeFormatException(ex);
    }

    return value;
  }

  /**
   * This accesses the SVLObject that contains the properties and values for this element. The
   * SVLObject contains the data that is changed, replaced or retrieved from this object or the
   * classes derived from it.
   * 
   * @return Returns a link to the SVLObject which contains the values.
   */
  public SVLObject getSVLObject() {
    return _valueContainer;
  }

  /**
   * Returns the SVLObject that contains the data managed by this element.
   * 
   * @return Returns the SVLObject that contains the data managed by this element.
   */
  SVLObject getValueContainer() {
    return _valueContainer;
  }

  /**
   * <p>Returns whether this object is marked as dirty.</p><p>The marker is set by {@link
   * #markAsDirty()}.</p>
   */
  public boolean isDirty() {
    return _dirty;
  }

  /**
   * <p>Mark this object as dirty.</p><p>Dirty marker can be retrieved by checking {@link
   * #isDirty()}.</p>
   */
  public void markAsDirty() {
    _dirty = true;
  }

  /**
   * <p>Reset the dirty marker for this object.</p>
   */
  public void resetDirty() {
    _dirty = false;
  }

  /**
   * Mark the given property as being dirty by setting its current value again in the SVLObject.
   * 
   * @param propertyName
   *          The name of the property to mark as dirty.
   */
  public void markPropertyAsDirty(String propertyName) {
    // Reading first makes an unsupported property throw before anything is written.
    Object o = getPropertyValue(propertyName);

    String attributeName = getAttributeForProperty(propertyName);
    if (attributeName != null) {
      // The mapped attribute name, not the property name, is written here; they differ whenever
      // getAttributeForProperty() renames the property.
      getSVLObject().setValue(attributeName, o);
    }
  }

  /**
   * Check to determine if a given property is dirty.
   * 
   * @param propertyName
   *          The name of the property to check.
   * @return True if the property is dirty, false if not.
   */
  public boolean isPropertyDirty(String propertyName) {
    boolean isDirty = false;
    // Only works when the SVLObject also implements SVLChanges; otherwise a ClassCastException is
    // thrown.
    SVLChanges svlChanges = (SVLChanges)getSVLObject();
    String attributeName = getAttributeForProperty(propertyName);

    if (svlChanges.getChanges().contains((attributeName != null) ? attributeName : propertyName)) {
      isDirty = true;
    }
    return isDirty;
  }

  /**
   * Sets the value of a property if it differs from the current value.
   * 
   * @param propertyName
   *          Name of the property to set.
   * @param obj
   *          Value that the property is to have.
   * @throws UnsupportedPropertyException
   *           Thrown when an attempt is made to access a property that is not supported by this
   *           access class.
   */
  public void setPropertyValue(String propertyName, Object obj) throws UnsupportedPropertyException {
    // Writing an equal value is skipped, so it neither changes the SVLObject nor sets the dirty
    // marker.
    if (!equalsCurrentPropertyValue(propertyName, obj)) {
      setPropertyValueInternal(propertyName, obj);
    }
  }

  /**
   * This method removes an attribute from the SVLObject. Calls removeAttribute with name of the
   * embedded SVLObject.
   * 
   * @param attributeName
   *          Name of the attribute to remove from the SVLObject
   * @throws UnsupportedPropertyException
   *           The property that is defined by the property name is not supported by this object.
   */
  public void removeAttribute(String attributeName) throws UnsupportedPropertyException {
    // The argument is treated as a property name and mapped; only mapped properties can be
    // removed.
    String attribute = getAttributeForProperty(attributeName); 

    if (attribute != null) {
      getSVLObject().removeAttribute(attribute);
      markAsDirty();
    } else {
      throw new UnsupportedPropertyException(this, attributeName);
    }
  }
  
  /**
   * <p> Overwrites the contents of a single property. The method
   * 'getAttributeForProperty' is called to retrieve the mapped SVLObject attribute of the
   * property. If there is none, a setter method of this object is invoked.
   * 
   * @param propertyName
   *          Name of the property to set.
   * @param obj
   *          Value that the property is to have.
   * @throws UnsupportedPropertyException
   *           Thrown when an attempt is made to access a property that is not supported by this
   *           access class.
   */
  protected void setPropertyValueInternal(String propertyName, Object obj)
    throws UnsupportedPropertyException {

    String attributeName = getAttributeForProperty(propertyName);

    if (attributeName != null) {
      getSVLObject().setValue(attributeName, obj);
      // The dirty marker is set only for mapped attributes; a setter reached through reflection
      // must mark dirty itself.
      markAsDirty();
    } else { // no mapped property
      // Example: property "testDate" gives "set" + "testDate", then index 3 is upper-cased to give
      // "setTestDate".
      StringBuffer setterMethodName = new StringBuffer(3 + propertyName.length());
      setterMethodName.append("set");
      setterMethodName.append(propertyName);
      setterMethodName.setCharAt(3, Character.toUpperCase(propertyName.charAt(0)));
      try {
        // A null value throws NullPointerException here for unmapped properties, since its class
        // is needed to find the setter.
        Class c = obj.getClass();
        // A wrapper class is replaced by its primitive, so an Integer argument finds setX(int) but
        // never setX(Integer); other classes must match the parameter type exactly.
        c = getArgumentType(c);

        Method setter = getClass().getMethod(setterMethodName.toString(), new Class[] { c });
        setter.invoke(this, new Object[] { obj });
      } catch (NoSuchMethodException nsme) {
        throw new UnsupportedPropertyException(this, propertyName);
      } catch (IllegalAccessException iae) {
        throw new InvalidPropertyAccessException(this, propertyName);
      } catch (InvocationTargetException ite) {
        throw new InvalidPropertyAccessException(this, propertyName);
      }
    }
  }

  /**
   * Used to skip processing unnecessary property value changes.
   * 
   * @return True if the property value in the SVLObject matches the current value for the given
   *         property name, false if the values differ.
   */
  protected final boolean equalsCurrentPropertyValue(String propertyName, Object obj)
    throws UnsupportedPropertyException {
    Object currentPropertyValue = getPropertyValue(propertyName);

    if (obj == null) {
      // null equals only null; otherwise the given value's equals() decides, so e.g. an Integer
      // never equals a Long with the same number.
      return currentPropertyValue == null;
    } else {
      return (obj.equals(currentPropertyValue));
    }
  }
  
  /**
   * Returns a class for a primitive type.
   * 
   * @return Returns a class for a primitive type. If not possible, returns the original one.
   */
  private Class getArgumentType(Class clsType) {
    Class mappedType = (Class)PRIMITIVE_CLASS_MAP.get(clsType);

    if (mappedType != null) {
      clsType = mappedType;
    }
    return clsType;
  }
  
  /**
   * This method is used to set a character property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, char value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, new Character(value));
  }

  /**
   * This method is used to set a double property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, double value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, new Double(value));
  }

  /**
   * This method is used to set an int property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, int value) throws UnsupportedPropertyException {
    setPropertyValue(propertyName, new Integer(value));
  }

  /**
   * This method is used to set a long property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, long value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, new Long(value));
  }

  /**
   * This method is used to set a String property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, String value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, value);
  }

  /**
   * This method is used to set a boolean property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, boolean value)
    throws UnsupportedPropertyException {
    // The boolean is autoboxed to Boolean, which the primitive map turns into boolean for setter
    // lookup.
    setPropertyValue(propertyName, value);
  }

  /**
   * <p>This method is used to set an SVLDate property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause
   * RuntimeExceptions.</p>
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, SVLDate value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, value);
  }

  /**
   * This method is used to set an SVLDateTime property that is stored in an SVLObject. If it cannot
   * be accessed, either an exception is thrown when the data type of the SVLObject element is
   * wrong, or an attempt is made to access a property that is not stored in the SVLObject. These
   * errors should not happen and indicate a programming bug. Therefore, they cause
   * RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, SVLDateTime value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, value);
  }

  /**
   * This method is used to set an SVLMoney property that is stored in an SVLObject. If it cannot be
   * accessed, either an exception is thrown when the data type of the SVLObject element is wrong,
   * or an attempt is made to access a property that is not stored in the SVLObject. These errors
   * should not happen and indicate a programming bug. Therefore, they cause RuntimeExceptions.
   * 
   * @param propertyName
   *          Name of the property the value is changed for.
   * @param value
   *          The new value assigned to the property.
   * @throws UnsupportedPropertyException if attempt is made to access a property name that is not present in the SVLObject.
   */
  protected void setSimpleProperty(String propertyName, SVLMoney value)
    throws UnsupportedPropertyException {
    setPropertyValue(propertyName, value);
  }

  /**
   * Links the SVLObject with the contents of this instance with this object. The embedded SVLObject
   * may be changed after it has been refreshed.
   * 
   * @param svlObject
   *          The embedded SVLObject which is used by this instance to store the values of the
   *          element.
   */
  public void setSVLObject(SVLObject svlObject) {
    _valueContainer = svlObject;
  }

  /**
   * Links the data which is stored in svlContainer with this object.
   * 
   * @param svlContainer
   *          The embedded SVLObject which is used by this instance to store the values of the
   *          element.
   */
  void setValueContainer(SVLObject svlContainer) {
    _valueContainer = svlContainer;
  }

  /**
   * Returns a string representation of the contained SVLObject element. The representation is highly
   * dependent on the model class that is accessed.
   * 
   * @return Returns a string representation of the contained SVLObject element.
   */
  public String toString() {
    // The 200 is only the initial buffer size; longer output grows the buffer.
    StringBuffer stringRep = new StringBuffer(200);

    stringRep.append(this.getClass().getName());
    stringRep.append(": ");
    if (getValueContainer() == null) {
      stringRep.append("no values");
    } else {
      stringRep.append(getValueContainer().toString());
    }
    return stringRep.toString();
  }

  /**
   * Returns the name of the model.
   * 
   * @return modelName
   *          The name of the model.
   */
  public String getModelName() {
    return _modelName;
  }
  
  /**
   * Returns the ObjectIdentifier.
   * 
   * @return new instance or previously instantiated modelIdentifier if already created.
   */
  public synchronized ModelIdentifier getModelIdentifier() {

    // Created lazily under the lock so concurrent callers share one identifier; it is built from
    // the class name only, so all instances of one class without an identifier set get equal
    // identifiers.
    if (_objectIdentifer == null) {
      _objectIdentifer = new ModelIdentifier(this.getClass().getName());
    }
    return _objectIdentifer;
  }

  /**
   * Sets the name of the model.
   * 
   * @param modelName
   *          The name of the model.
   */
  public void setModelName(String modelName) {
    _modelName = modelName;
  }

  static {
    // Filled once when the class loads; lookups afterwards only read the map.
    PRIMITIVE_CLASS_MAP.put(Boolean.class, boolean.class);
    PRIMITIVE_CLASS_MAP.put(Double.class, double.class);
    PRIMITIVE_CLASS_MAP.put(Float.class, float.class);
    PRIMITIVE_CLASS_MAP.put(Integer.class, int.class);
    PRIMITIVE_CLASS_MAP.put(Long.class, long.class);
    PRIMITIVE_CLASS_MAP.put(Short.class, short.class);
    PRIMITIVE_CLASS_MAP.put(Byte.class, byte.class);
    PRIMITIVE_CLASS_MAP.put(Character.class, char.class);
  }
}
