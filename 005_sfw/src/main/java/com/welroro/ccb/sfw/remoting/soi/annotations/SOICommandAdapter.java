package com.welroro.ccb.sfw.remoting.soi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Service;

/**
 * The SOICommandAdapter marks a class as implementing SOICommand annotated methods.
 * This annotation includes the Service annotation, so there is no need to mark adapter classes with both
 * the Service annotation and this one.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Service
public @interface SOICommandAdapter {

    /**
     * Test method intended to provide metadata related to the adapter and the interface that it supports.
     *
     * @return the test flag, true by default
     */
    boolean myTestMethod() default true;
}
