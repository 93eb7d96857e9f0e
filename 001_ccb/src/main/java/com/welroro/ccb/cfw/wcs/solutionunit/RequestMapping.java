package com.welroro.ccb.cfw.wcs.solutionunit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a page controller as a request handler. Such a method takes
 * (HttpServletRequest, HttpServletResponse) and returns the result name or nothing; the handler
 * name is set in the request attribute "&lt;form&gt;:REQ_HANDLER".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestMapping {
}
