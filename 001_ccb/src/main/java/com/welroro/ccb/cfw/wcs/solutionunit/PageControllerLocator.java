package com.welroro.ccb.cfw.wcs.solutionunit;

/**
 * This interface has the purpose of plugging in subclasses of
 * AbstractPageController at run time. The implementation is free to locate the requested controller as it likes: through JNDI, through Spring, from a global map,
 * or just instantiate a new instance by itself.<br>
 */

public interface PageControllerLocator
{
  /**
   * @param pPageControllerName fully qualified classname of requested PageController.
   * @return a new instance of pPageControllerName, or a previously declared instance of pPageControllerName.
   */
  AbstractPageController getPageController(String pPageControllerName);
}
