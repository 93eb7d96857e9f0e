package com.welroro.ccb.common.soi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Enum class for the SOI types (see documentation of the SVL). The predefined
 * instances are created by a private constructor and registered by name and
 * by number.
 *
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLType.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public final class SVLType implements Serializable {
  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLType.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * @serial Version UID needed for serialisation.
   */
  private static final long serialVersionUID = -7431871141806500029L;

  /**
   * string to SVLType map.
   */
  private static final HashMap<String, SVLType> _nameMap = new HashMap<String, SVLType>(13, 1.0f);

  /**
   * int to SVLType map.
   */
  private static final HashMap<Integer, SVLType> _idMap = new HashMap<Integer, SVLType>(13, 1.0f);

  /**
   * @serial enum value.
   */
  private int _id;

  /**
   * @serial enum name.
   */
  private String _name;

  // ***************************** ****************** *************************
  // ********************************** Enum list *************************
  // ***************************** ****************** *************************

  public static final int _SVL_CHAR = 0;

  /**
   * These numbers are the switch labels used by callers such as getNullObject. Changing one
   * changes which case a type hits.
   */
  public static final int _SVL_STRING = 1;

  public static final int _SVL_INTEGER = 2;

  public static final int _SVL_LONG = 3;

  public static final int _SVL_DATE = 4;

  public static final int _SVL_DATETIME = 5;

  public static final int _SVL_MONEY = 6;

  public static final int _SVL_BOOLEAN = 7;

  public static final int _SVL_FLOAT = 8;

  public static final int _SVL_LIST = 9;

  public static final int _SVL_LISTLIST = 10;

  public static final int _SVL_BINARY = 11;

  public static final int _SVL_ANY = 12;

  // ***************************** ****************** *************************
  // ********************************** Enum instances ********************
  // ***************************** ****************** *************************

  /**
   * Character variable Example: <code>svl.setValue("ABCD", Char);</code><br>
   * Example:
   * <code>char a =  svl.getCharValue("ABCD");</code><br>
   */
  public static final SVLType SVL_CHAR = new SVLType(_SVL_CHAR, "CHAR");

  /**
   * String variable.
   * Example: <code>svl.setValue("ABCD", String);</code><br>
   * Example:
   * <code>String a =  svl.getStringValue("ABCD");</code><br>
   */
  public static final SVLType SVL_STRING = new SVLType(_SVL_STRING, "STRING");

  /**
   * Integer variable. Example: <code>svl.setValue("ABCD", Integer);</code>, <br>
   * Example:
   * <code>int a =  svl.getIntValue("ABCD");</code><br>
   */
  public static final SVLType SVL_INTEGER = new SVLType(_SVL_INTEGER, "INTEGER");

  /**
   * Long variable. Example: <code>svl.setValue("ABCD", Long);</code><br>
   * Example:
   * <code>long a =  svl.getLongValue("ABCD");</code><br>
   */
  public static final SVLType SVL_LONG = new SVLType(_SVL_LONG, "LONG");

  /**
   * Date variable. DATE contains no time information. Example: <code>svl.setValue("ABCD", DateValue);</code><br>
   * Example:
   * <code>SVLDate a =  svl.getDateValue("ABCD");</code><br>
   */
  public static final SVLType SVL_DATE = new SVLType(_SVL_DATE, "DATE");

  /**
   * Date and time variable. Example: <code>svl.setValue("ABCD", DateTime);</code><br>
   * Example:
   * <code>SVLDateTime a =  svl.getDateTimeValue("ABCD");</code><br>
   */
  public static final SVLType SVL_DATETIME = new SVLType(_SVL_DATETIME, "DATETIME");

  /**
   * Money variable. (Amount and currency code) Example: <code>svl.setValue("ABCD", Money);</code><br>
   * Example:
   * <code>SVLMoney a =  svl.getMoneyValue("ABCD");</code><br>
   */
  public static final SVLType SVL_MONEY = new SVLType(_SVL_MONEY, "MONEY");

  /**
   * Boolean variable. Example: <code>svl.setValue("ABCD", Boolean);</code><br>
   * Example:
   * <code>boolean a =  svl.getBooleanValue("ABCD");</code><br>
   */
  public static final SVLType SVL_BOOLEAN = new SVLType(_SVL_BOOLEAN, "BOOLEAN");

  /**
   * Double (REAL) variable. Example: <code>svl.setValue("ABCD", Float);</code><br>
   * Example:
   * <code>double a =  svl.getFloatValue("ABCD");</code><br>
   */
  public static final SVLType SVL_FLOAT = new SVLType(_SVL_FLOAT, "FLOAT");

  /**
   * Can contain none, some or all other values of one package's contest.
   */
  public static final SVLType SVL_LIST = new SVLType(_SVL_LIST, "LIST");

  /**
   * Contains several instances of "SVL_LIST".
   */
  public static final SVLType SVL_LISTLIST = new SVLType(_SVL_LISTLIST, "LISTLIST");

  /**
   * Binary variable. Directly mapped in corba as sequence&lt;octet&gt;.
   */
  public static final SVLType SVL_BINARY = new SVLType(_SVL_BINARY, "BINARY");

  /**
   * Can contain every SVL value. Restriction: do not nest this type (this
   * implies you can not nest an "SVLANY" in an "SVLLIST" and "SVLLISTLIST")
   */
  public static final SVLType SVL_ANY = new SVLType(_SVL_ANY, "SVLANY");



  /**
   * Creates an unregistered SOI type without number and name.
   */
  public SVLType() {
  }



  /**
   * Constructor should not be used outside this enum class.
   *
   * @param pId SOI type number
   * @param pName SOI type name
   */
  private SVLType(int pId, String pName) {
    // The constructor registers the type in both lookup maps. The maps are declared above the
    // instance constants, so they already exist when these constructors run; moving them below
    // would cause a NullPointerException during class initialization.
    _id = pId;
    _name = pName;
    // A second type with the same name or number would replace the earlier entry in that map.
    _nameMap.put(pName, this);
    _idMap.put(pId, this);
  }



  /**
   * returns the SOI type, using the SOI type name
   *
   * @param pName a string
   * @return the type of the name
   */
  public static SVLType byName(String pName) {
    // An unknown or null name returns null.
    return _nameMap.get(pName);
  }



  /**
   * returns the SOI type, using the SOI type number.
   *
   * @param pId a SOI type number
   * @return the type of the number
   */
  public static SVLType byValue(int pId) {
    // A number with no registered type returns null. The argument is boxed to an Integer key.
    return _idMap.get(pId);
  }



  /**
   * Returns a hash code for this SOI type. The hash code is identical to the
   * SOI type number.
   *
   * @return a hash code value for this object.
   */
  @Override
  public int hashCode() {
    // The hash is the type number. A type made by the public no-argument constructor has number 0,
    // the same as CHAR, and a null name.
    return _id;
  }



  /**
   * Returns the name of the SOI type.
   *
   * @return the name of the SOI type as String
   */
  @Override
  public String toString() {
    return _name;
  }



  /**
   * Returns the enum number from an enum.
   *
   * @return enum number of the enum.
   */
  public int value() {
    // switch statements rely on this value matching the _SVL_* constants.
    return _id;
  }
}
