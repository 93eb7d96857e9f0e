/*
 * Creates a new RowRenderer on each call by loading the named class reflectively and calling its
 * no-argument constructor. Any failure to load, construct or type-check the class becomes a
 * DecoratorInstantiationException.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import org.displaytag.decorator.DefaultDecoratorFactory;
import org.displaytag.exception.DecoratorInstantiationException;

public class RowRendererFactory
{

  /**
   * Instantiates the row renderer of the given class name; returns null for a blank name.
   */
  public static RowRenderer getRowRenderer(String rendererName) throws DecoratorInstantiationException
  {
    if (rendererName == null || rendererName.trim().isEmpty())
    {
      return null;
    }

    Object renderer = null;
    try
    {
      // The class needs an accessible no-argument constructor; otherwise InstantiationException or
      // IllegalAccessException is raised and wrapped below.
      renderer = Class.forName(rendererName).newInstance();
    }
    catch (ClassNotFoundException ex)
    {
      throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, rendererName, ex);
    }
    catch (InstantiationException ex)
    {
      throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, rendererName, ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, rendererName, ex);
    }
    if (renderer instanceof RowRenderer)
    {
      return (RowRenderer) renderer;
    }
    // A class that loads but does not implement RowRenderer is reported with a ClassCastException
    // naming its actual class.
    throw new DecoratorInstantiationException(DefaultDecoratorFactory.class, rendererName, new ClassCastException(renderer.getClass().getName()));
  }

}
