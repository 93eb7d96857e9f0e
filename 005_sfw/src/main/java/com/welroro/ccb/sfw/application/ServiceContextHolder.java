package com.welroro.ccb.sfw.application;

/**
 * This class associates service context's with threads. It fulfills the same
 * duty as ServiceContext, but this class is intended to be used from within the
 * Spring core framework. It should not be be used from func code.
 * 
 * @see com.welroro.ccb.sfw.application.ServiceContext
 */
public class ServiceContextHolder
{
  /**
   * Separate from ServiceContext's own thread-local; callers must set both if both lookups are
   * expected to agree.
   */
  private static final ThreadLocal<ServiceContext> _currentServiceContext = new ThreadLocal<>();

  public static ServiceContext currentServiceContext()
  {
    return _currentServiceContext.get();
  }

  public static void setCurrentServiceContext(ServiceContext pContext)
  {
    _currentServiceContext.set(pContext);
  }
}
