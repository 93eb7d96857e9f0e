package com.welroro.ccb.func.jmx;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

/**
 * This class provides a layer between the Framework and the underlying MBean
 * <p>
 * service.
 */
public abstract class JMXAccessor
{

  public static final String WHAT_ID = 
	      "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/jmx/JMXAccessor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; 
private static Class<? extends JMXAccessor> _implClass;

  private static JMXAccessor _instance;

  static

  {
    // The stub is the default, so getInstance works without setup and registration does nothing
    // until another implementation is set.
    setImpl( JMXAccessorStub.class );
  }

  /**
   * Returns the instance of this singleton JMXAccessor.
   * <p>
   * 
   * @return the instance of this JMXAccessor.
   */
  public static JMXAccessor getInstance ()
  {
    // This check is not synchronized; two threads calling first at once can both reach
    // newInstance, and the second then throws the "only one instance" error.
    if (_instance == null)
    {
      newInstance( );
    }
    return _instance;

  }

  /**
   * Sets the implementation class of this accessor. The new impl-class MUST be
   * set before getInstance() is called for the first time. After calling
   * getInstance() the existing instance will be returned.
   * <p>
   * 
   * @param pClass implementation class
   */
  public static void setImpl (Class<? extends JMXAccessor> pClass)
  {
    // Changing the class after the first getInstance has no effect, because the existing instance
    // is kept.
    _implClass = pClass;
  }

  /**
   * Creates new instance from the given implementation class and sets it to
   * the internal variable. Requires setImpl() of _implClass to avoid an
   * exception.
   */
  private static void newInstance ()
  {
    if (_implClass == null)
    {
      throw new SystemException( "FUNC_FRMWK_SRV.id0201", "_implClass" );
    }
    // Guards against creating a second instance; getInstance only calls this while the field is
    // still null.
    if (_instance != null)
    {
      throw new SystemException( "FUNC_FRMWK_SRV.id0204", "JMXAccessor",
          "Only one instance of JMXAccessor could be created!" );
    }
    try
    {
      // The implementation class needs an accessible no-argument constructor, otherwise one of the
      // exceptions below is wrapped in a SystemException.
      _instance = _implClass.newInstance( );
    }
    catch (InstantiationException e)
    {
      throw new SystemException( "FUNC_FRMWK_SRV.id0204", e, new Object[] {
          _implClass.getName( ), e } );
    }
    catch (IllegalAccessException e)
    {
      throw new SystemException( "FUNC_FRMWK_SRV.id0204", e, new Object[] {
          _implClass.getName( ), e } );
    }
  }

  /**
   * Registers the object <em>mbean</em> as an MBean with the
   * specified <em>objectName</em>.
   * <p>
   * 
   * @param mbean mbean
   * @param objectName object name
   * @throws ComponentException if the registration fails
   */
  abstract public void registerMBean (Object mbean, String objectName)
  throws ComponentException;

  /*
   * Stub implementation of JMXAccessor
   */
private static class JMXAccessorStub extends JMXAccessor

  {

    public static final String WHAT_ID = 
	        "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/jmx/JMXAccessor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; 
/**
     * Empty public constructor.
     * <p>
     */
    public JMXAccessorStub ()

    {

    }

    /**
     * Empty implementation of the abstract method
     * <p>
     * 
     * @param mbean mbean
     * @param objectName object name
     */
    @Override
    public void registerMBean (Object mbean, String objectName)
      throws ComponentException
    {

    }

  } /* JMXAccessorStub */

}
