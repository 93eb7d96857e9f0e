package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * Immutable Class for enclosing data of an model property
 *
 */
public class PropertyData
  implements Serializable, Cloneable
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/PropertyData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  private boolean _mandatory;
  private boolean _readable;
  private boolean _writable;
  private Class   _type;
  private String  _name;
  /**
   * -1 means that no maximum string length is given.
   */
  private int     _stringMaxLength = -1;

  /**
   * PropertyData constructor.
   *
   * Creates a property data object for a property "name"
   * with default values:
   *   _mandatory = false;
   *   _readable = true;
   *   _writable = true;
   *   type = Object
   *
   * @param name The name of the property
   */
  public PropertyData(String name) {
    // Defaults: Object type, not mandatory, readable and writable, no length limit.
    this(name, Object.class, false, true, true);
  }


  /**
   * PropertyData constructor.
   *
   * Creates a property data object for a property "name"
   * with the given values:
   *   name = <name>
   *   _type = <type>
   *   _mandatory = <mandatory>
   *   _readable = <readable>
   *   _writable = <writable>
   *   _stringMaxLength = -1
   *
   * @param name            The name of the property.
   * @param type            The type of the property.
   * @param mandatory       Mandatory flag of the property.
   * @param readable        Readable flag of the property.
   * @param writable        Writeable flag of the property.
   */
  public PropertyData(String name,
                      Class type,
                      boolean mandatory,
                      boolean readable,
                      boolean writable ) {
    // Delegates with -1, meaning no length limit.
    this( name, type, mandatory, readable, writable, -1 );
  }

  /**
   * Full constructor; every other constructor ends here. Nothing is validated, so type and name
   * may be null.
   */
  public PropertyData(String name,
                      Class type,
                      boolean mandatory,
                      boolean readable,
                      boolean writable,
                      int stringMaxLength ) {
    _name = name;
    _type = type;
    _mandatory = mandatory;
    _readable = readable;
    _writable = writable;
    _stringMaxLength = stringMaxLength;
  }


  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because the fields are primitives, a String and a Class, and
      // nothing changes them after construction.
      return super.clone();
    }
    catch( CloneNotSupportedException cnse ) {
      Log.CFWLogger.log( Level.WARNING, "clone method not supported", cnse );
      // Not reachable while the class implements Cloneable; it only satisfies the checked
      // exception.
      throw new RuntimeException("clone not supported");
    }
  }


  /**
   * This method returns the name of the property.
   *
   * @return The name of the property
   */
  public String getPropertyName() {
    return _name;
  }


  /**
   * This method returns the property type.
   *
   * @return The type of the property
   */
  public Class getPropertyType() {
    return _type;
  }


  public int getStringMaxLength() {
    return _stringMaxLength;
  }


  /**
   * This method indicates whether the property is mandatory.
   *
   * @return <code>True</code>, if the property is mandatory,
   *         <code>false</code> otherwise.
   */
  public boolean isMandatory() {
    return _mandatory;
  }


  /**
   * This method indicates whether the property is readable.
   *
   * @return <code>True</code>, is the property is readable,
   *         <code>false</code> otherwise.
   */
  public boolean isReadable() {
    return _readable;
  }


  /**
   * This method indicates whether the property is writeable.
   *
   * @return <code>True</code>, is the property is writeable,
   *         <code>false</code> otherwise.
   */
  public boolean isWriteable() {
    return _writable;
  }


  @Override
  public String toString() {
    // Example: "id:java.lang.String rw- maxLen=20" for a readable, writable, optional property.
    StringBuffer   buffer = new StringBuffer();

    // _name:_type _readable+_writable+_mandatory maxLen=_stringMaxLength
    buffer.append(_name);
    // A null type prints as "null" instead of throwing.
    buffer.append(':');
    if ( _type == null ) {
      buffer.append("null");
    } else {
      buffer.append(_type.getName());
    }
    buffer.append(' ');
    buffer.append(_readable ? 'r' : '-');
    buffer.append(_writable ? 'w' : '-');
    buffer.append(_mandatory ? 'm' : '-');
    buffer.append(" maxLen=");
    buffer.append(_stringMaxLength);
    return buffer.toString();
  }
}
