/*
 * Marker interface for beans whose methods become SpEL functions; the nested runtime annotation
 * tags such methods, and a non-empty value names the function.
 */
package com.welroro.ccb.sfw.spring.expression.spel.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract interface CustomSpelFunctionProvider
{
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.METHOD})
  public abstract @interface CustomSpelFunction
  {
    String value() default "";
  }
}
