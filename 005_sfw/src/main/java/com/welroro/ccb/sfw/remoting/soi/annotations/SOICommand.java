package com.welroro.ccb.sfw.remoting.soi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The SOICommand represents a service level interface command.  A single method within the SOICommand will be able to
 * interpret a SOIMessage and return a SOIMessage.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SOICommand {

    /**
     * Gets the name of the SOICommand.  The name is a Functional Framework and implementation unique reference to a
     * SOIMessage handling method signature.
     * @return SOICommand Name
     */
    String name();

    /**
     * Gets the version of the SOICommand handling method.
     *
     * @return The version of the SOICommand
     */
    String version();
}
