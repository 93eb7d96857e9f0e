package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import javax.servlet.jsp.PageContext;

import org.displaytag.exception.DecoratorInstantiationException;

/**
 * A factory to load the ColumnRenderers.
 *
 */
public interface RendererFactory
{
  /**
   * @param pageContext PageContext
   * @param rendererType String
   * @return the ColumnRenderer instantiated
   * @throws DecoratorInstantiationException Exception in instantiating ColumnRenderer
   */
  ColumnRenderer loadColumnRenderer(PageContext pageContext, String rendererType) throws DecoratorInstantiationException;

}
