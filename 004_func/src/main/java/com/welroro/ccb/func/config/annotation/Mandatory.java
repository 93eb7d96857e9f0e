package com.welroro.ccb.func.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an attribute setter method as <i>mandatory</i>.
 */

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.METHOD})  
public @interface Mandatory {

}
