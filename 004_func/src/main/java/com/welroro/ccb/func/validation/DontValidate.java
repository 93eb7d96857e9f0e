package com.welroro.ccb.func.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation excludes the parameter from the validation.<br>
 *
 * <p>The element is:</p>
 * <ul>
 * <li>a parameter of a service.</li>
 * </ul>
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DontValidate {

}
