package com.welroro.ccb.sfw.remoting.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Marks a class as a scanned Spring bean with prototype scope, so each lookup returns a new DTO.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Component
@Scope("prototype")
public @interface DTO {
	/**
	 * the name of the bean. Will be computed by Spring by class name if not filled
	 * 
	 * @return the bean name
	 */
	String value() default "";
}
