package com.welroro.ccb.func.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or method whose name must be kept by the obfuscator applied to
 * the shipped binaries, e.g. a setter that Spring injects by name.
 * It is read from the class files only, not at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DontObfuscate {

}
