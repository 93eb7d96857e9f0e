package com.welroro.ccb.cfw.cda.servicelayer.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Each property method can be annotated by this annotation. The information about extended
 * properties is added to the <code>attributeList</code>.
 * 
 * @todo define the syntax and semantic of this field
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtendedProperty {

  /**
   * the name of the property
   */
  String value();

  /**
   * set to <code>true</code> if the property must be set to a non-null value
   * 
   * @default false
   */
  boolean mandatory() default false;

  /**
   * the length of the property (-1 unknown length)
   * 
   */
  int length() default -1;
  
}
