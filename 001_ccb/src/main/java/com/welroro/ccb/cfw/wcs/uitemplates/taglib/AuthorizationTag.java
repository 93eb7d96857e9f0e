package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class of the tags that show their body only when the named right is granted.
 */
public abstract class AuthorizationTag extends TagSupport {

  // the right asked for
  private String _name = null;

  /**
   * Sets the name of the right that must be granted.
   * @param pName String
   */
  public void setName(String pName) {
    _name = pName;
  }

  /**
   * Includes the body only if the right is granted.
   */
  @Override
  public int doStartTag() throws JspException {
    // Without setName, isGranted receives null. EVAL_BODY_INCLUDE writes the body directly,
    // without buffering it.
    return isGranted(_name) ? EVAL_BODY_INCLUDE : SKIP_BODY;
  }

  /**
   * Tells whether the given right is granted.
   * @param pName the name of the right
   * @return true if the body may be shown
   */
  protected abstract boolean isGranted(String pName);

  @Override
  public void release() {
    super.release();
    // Clears the right so that a pooled instance reused by the container does not keep the
    // previous one.
    _name = null;
  }
}
