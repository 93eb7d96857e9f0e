package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Interface to a dynamic object.
 *
 * @see ExchangeFormatFactory
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public interface SVLObject extends Serializable, Map<String, Object> {
  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Retrieves a binary value. <br>
   * Example: <code>byte[] xyz = svl.getBinaryValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as byte[]
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  byte[] getBinaryValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a boolean value. <br>
   * Example: <code>boolean b = svl.getBooleanValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as boolean
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  boolean getBooleanValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a character value. <br>
   * Example: <code>char ch = svl.getCharValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as char
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  char getCharValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>SVLDateTime</code> value. <br>
   * Example: <code>SVLDateTime d = svl.getDateTimeValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as SVLDateTime
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  SVLDateTime getDateTimeValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>SVLDate</code> value. <br>
   * Example: <code>SVLDate d = svl.getDateValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as SVLDate
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  SVLDate getDateValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>double</code> value. <br>
   * Example: <code>double x = svl.getFloatValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as double
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  double getFloatValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>int</code> value. <br>
   * Example: <code>int i = svl.getIntValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as int
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  int getIntValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>long</code> value. <br>
   * Example: <code>long val = svl.getLongValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as long
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  long getLongValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves an <code>SVLMoney</code> value. <br>
   * Example: <code>SVLMoney m = svl.getMoneyValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as SVLMoney
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  SVLMoney getMoneyValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>MONEY</code> value. <br>
   * Example: <code>Map<String, Object> m = svl.getMoneyAsMapValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as Map&lt;String, Object&gt;
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  Map<String, Object> getMoneyAsMapValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>String</code> value. <br>
   * Example: <code>String a = svl.getStringValue("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as String
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  String getStringValue(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>SVLObject</code> value. <br>
   * Example: <code>SVLObject obj = svl.getSVLObject("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as SVLObject
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  SVLObject getSVLObject(String name) throws InvalidParameterTypeException;

  /**
   * Retrieves a <code>SVLObjectList</code> value. <br>
   * Example: <code>SVLObjectList list = svl.getSVLObjectList("ABCD");</code><br>
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as SVLObjectList
   * @throws InvalidParameterTypeException
   *           if the value cannot be returned as the requested type
   */
  SVLObjectList getSVLObjectList(String name) throws InvalidParameterTypeException;

  /**
   * Returns the value of the specified parameter.
   *
   * @param name
   *          name of the attribute
   * @return value of the attribute as generic object
   */
  Object getValue(String name);

  /**
   * returns the <code>SVLType</code> of a specific attribute.
   *
   * @param name
   *          name of the attribute
   * @return Type of the <code>SVLObject</code>. Nested objects have the type
   *         <code>SVLTYPE.SVL_LIST</code> respectively
   *         <code>SVLTYPE.SVL_LISTLIST</code>.
   * @exception SignatureMismatchException
   *              exception thrown if the type of the attribute cannot be
   *              determined.
   */
  SVLType getSVLType(String name) throws SignatureMismatchException;

  /**
   * checks for the existence of an attribute. In contrast to
   * {@link #isAttributeSet(String)} <code>null</code> values are also
   * interpreted as existing values.
   *
   * @param name
   *          name of the attribute
   * @return <code>true</code> attribute exists, <code>false</code>
   *         otherwise.
   * @see #isAttributeSet(String)
   */
  boolean hasValue(String name);

  /**
   * checks whether the given attribute is set within the list of attributes of
   * the <code>SVLObject</code>.
   *
   * @param name
   *          name of the attribute
   * @return <code>true</code> attribute is set,
   *         <code>false</code> otherwise.
   */
  boolean isAttributeSet(String name);

  /**
   * Removes an attribute from the list of specified attributes.
   *
   * @param name
   *          name of the attribute.
   */
  void removeAttribute(String name);

  /**
   * Sets the value. <br>
   * Example: <code>svl.setValue("ABCD", byte[]);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, byte[] value);

  /**
   * Sets the value as character. <br>
   * Example: <code>svl.setValue("ABCD", char);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, char value);

  /**
   * Sets the value as character. It is ensured that no <code>NULL</code> object
   * will be set. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", char);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, char value);

  /**
   * Sets the value as double. <br>
   * Example: <code>svl.setValue("ABCD", double);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, double value);

  /**
   * Sets the value as double. It is ensured that no <code>NULL</code> object
   * will be set. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", double);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, double value);

  /**
   * Sets the value as int. <br>
   * Example: <code>svl.setValue("ABCD", int);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, int value);

  /**
   * Sets the value as int. It is ensured that no <code>NULL</code> object will
   * be set. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", int);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, int value);

  /**
   * Sets the value as long. <br>
   * Example: <code>svl.setValue("ABCD", long);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, long value);

  /**
   * Sets the value as long. It is ensured that no <code>NULL</code> object will
   * be set. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", long);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, long value);

  /**
   * Sets the value as SVLDate. <br>
   * Example: <code>svl.setValue("ABCD", SVLDate);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, SVLDate value);

  /**
   * Sets the value as SVLDateTime. <br>
   * Example: <code>svl.setValue("ABCD", SVLDateTime);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, SVLDateTime value);

  /**
   * Sets the value as SVLMoney. <br>
   * Example: <code>svl.setValue("ABCD", SVLMoney);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, SVLMoney value);

  /**
   * Sets the value as SVLObject. <br>
   * Example: <code>svl.setValue("ABCD", SVLObject);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, SVLObject value);

  /**
   * Sets the value as SVLObjectList. <br>
   * Example: <code>svl.setValue("ABCD", SVLObjectList);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, SVLObjectList value);

  /**
   * Sets the value as generic object. <br>
   * Example: <code>svl.setValue("ABCD", Object);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, Object value);

  /**
   * Sets the value as generic object. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", Object);</code><br>
   * Note: This method assures that no null-value will be used.
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, Object value);

  /**
   * Sets the value as String. <br>
   * Example: <code>svl.setValue("ABCD", String);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, String value);

  /**
   * Sets the value as String. <br>
   * Example: <code>svl.setValueIfNotNull("ABCD", String);</code><br>
   * Note: This method assures that no null-value will be used.
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValueIfNotNull(String name, String value);

  /**
   * Sets the value as boolean. <br>
   * Example: <code>svl.setValue("ABCD", boolean);</code><br>
   *
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   */
  void setValue(String name, boolean value);

  /**
   * a copy of the <code>SVLObject</code> object.
   *
   * @return a copy of this <code>SVLObject</code> instance.
   * @exception CloneNotSupportedException
   *              if the instance cannot be cloned.
   * @see java.lang.Cloneable
   */
  Object clone() throws CloneNotSupportedException;

  /**
   * returns the list of set attributes as an array.
   *
   * @return list of all set attributes
   */
  String[] getAttributeNames();

  /**
   * returns the list of set attributes as set of strings.
   *
   * @return list of all set attributes
   */
  Set<String> getSetOfAttributeNames();

  /**
   * indicates that the object is a <code>SVLANY</code>.
   *
   * @param isAny
   *          whether the object represents a <code>SVLANY</code>.
   */
  void setIsSvlAny(boolean isAny);
}
