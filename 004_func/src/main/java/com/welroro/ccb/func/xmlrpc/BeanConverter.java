package com.welroro.ccb.func.xmlrpc;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * This class defines the contract to implement for the bean adaptation to the service.
 * <p>With this interface, each implementation class can have its own conversion method.</p>
 *
 */
public interface BeanConverter {

  /**
   * Converts the java type.<br>
   * It's dedicated for returned values.
   *
   * @param pJavaValue               the java value object to convert.
   * @return                         the value converted.
   * @throws IllegalArgumentException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws IntrospectionException
   * @throws SecurityException
   * @throws NoSuchMethodException
   */
  public Object convertFromJavaType(Object pJavaValue)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IntrospectionException, SecurityException, NoSuchMethodException;

  /**
   * Converts this data to a bean depending of the targetted type.
   *
   * @param pValue                   the data.
   * @param pTargetClass             the bean class to instantiate.
   * @param pTargetType              the generic type of the bean.
   * @return                         the bean.
   * @throws Exception               if the conversion fails.
   */
  public <T> T convertToJavaType(Object pValue, Class<T> pTargetClass, Type pTargetType) throws Exception;
}
