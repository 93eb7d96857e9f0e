/*
 * Spring post-processor that, before property values are applied to a bean, replaces string values
 * carrying the encrypted-password prefix with their decrypted text from the shared
 * PasswordDecryptor. Every other callback leaves beans unchanged.
 */
package com.welroro.ccb.func.security;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.beans.factory.config.TypedStringValue;

public class PasswordDecryptorInstantiationAwareBeanPostProcessor implements 
                                                               InstantiationAwareBeanPostProcessor { 

  @Override
  public boolean postProcessAfterInstantiation(Object pBean, String pBeanName) throws BeansException {
    // Returning true lets Spring go on to populate properties, which is the step that calls the
    // decryption below.
    return true;
  }

  @Override
  public PropertyValues postProcessPropertyValues(PropertyValues pPvs, PropertyDescriptor[] pPds, 
                                                  Object pBean, String pBeanName) throws BeansException {
    PropertyValue[] propValues = pPvs.getPropertyValues();
    PasswordDecryptor passwordDecryptor = PasswordDecryptor.getInstance();
    for (PropertyValue prop : propValues) {
      // Only literal string values are checked; references and other value kinds pass through
      // untouched.
      if (prop.getValue() instanceof TypedStringValue) {
        TypedStringValue value = (TypedStringValue)prop.getValue();
        if (value != null && passwordDecryptor.isEncryptedPassword(value.getValue())) {
          String valueToSet = passwordDecryptor.getDecryptedPassword(value.getValue());
          // The holder is changed in place and pPvs itself is returned, so no new PropertyValues
          // object is built.
          value.setValue(valueToSet);
        }
      }
    }
    return pPvs;
  }
  
  @Override
  public Object postProcessBeforeInitialization(Object pBean, String pBeanName) throws BeansException {
    return pBean;
  }

  @Override
  public Object postProcessAfterInitialization(Object pBean, String pBeanName) throws BeansException {
    return pBean;
  }

  @Override
  public Object postProcessBeforeInstantiation(Class<?> pBeanClass, 
                                               String pBeanName) throws BeansException {
    // Null lets Spring instantiate the bean normally rather than use a substitute.
    return null;
  }
}
