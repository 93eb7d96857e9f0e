package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Implemented by tags that lay out their nested tags: a sub tag asks its parent for the HTML it
 * must write before and after its own markup.
 */
public interface SubTagParentI {

  /**
   * Returns the separators for the given sub tag: index 0 is written before the sub tag's
   * markup, index 1 after it.
   *
   * @param pSubTag the nested tag asking for its separators
   * @return the two separator strings
   * @throws JspException if the sub tag may not be nested here
   */
  String[] requestSeparators(TagSupport pSubTag) throws JspException;
}
