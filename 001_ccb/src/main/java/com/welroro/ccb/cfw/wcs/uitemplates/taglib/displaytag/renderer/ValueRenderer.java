/*
 * Defines the single-value rendering contract that returns a RenderingResult from a value and a
 * page context.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import javax.servlet.jsp.JspException;

/**
 * Renders a single value.
 */
public interface ValueRenderer {
    RenderingResult renderValue(Object value, Object pageContext) throws JspException;
}
