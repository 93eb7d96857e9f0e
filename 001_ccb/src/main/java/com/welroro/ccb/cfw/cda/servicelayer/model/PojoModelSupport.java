package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads properties through reflection on the public getters of the concrete subclass, so models need
 * no hand-written property switch.
 */
public class PojoModelSupport extends SimpleDataModel {

  private static final long serialVersionUID = -150385170212865759L;

  protected static Logger _logger = Logger.getLogger("SystemLog");

  /**
   * Default constructor, just for convenience.
   */
  public PojoModelSupport() {
    super();
  }

  /**
   * Create a new instance with an identifier.
   * 
   * @param pIdentifier
   */
  public PojoModelSupport(Identifier pIdentifier) {
    super(pIdentifier);
  }

  /**
   * Retrieve a property value for a property.
   * 
   * @see com.welroro.ccb.cfw.cda.session.ReadModel#getPropertyValue(java.lang.String)
   */
  public Object getPropertyValue(String pPropertyName) throws UnsupportedPropertyException {
    // Builds the getter name from the property name, e.g. "amount" gives "getAmount". An empty
    // name throws StringIndexOutOfBoundsException before the try block.
    String methodName = "get" + Character.toUpperCase(pPropertyName.charAt(0)) + pPropertyName.substring(1);
    try {
      // getMethod finds public getters declared on the runtime class or inherited from a
      // superclass.
      Method getter = this.getClass().getMethod(methodName, (Class[]) null);
      return getter.invoke(this, (Object[]) null);
    }
    catch (Exception e) {
      _logger.log(Level.SEVERE, "error tryining to access property " + pPropertyName + " of class " + this.getClass().getName(), e);
      throw new UnsupportedPropertyException(this, pPropertyName);
    }
  }
}
