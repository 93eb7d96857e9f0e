/*
 * Delays creating and starting a Quartz scheduler. With no event name it starts in
 * afterPropertiesSet; with one, it waits for an application event whose source's toString equals
 * that name. Either way it starts only when the list bean named at construction is non-empty, and
 * destroy shuts down only under that same test.
 */
package com.welroro.ccb.func.spring.scheduling.quartz;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.List;

import org.quartz.SchedulerException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class LazyQuartzSchedulerInitializer extends SchedulerFactoryBean implements InitializingBean, ApplicationContextAware, ApplicationListener {
  private ApplicationContext _applicationContext;
  private String _triggerListName;
  private String _schedulerName;
  private String _eventName;

  public LazyQuartzSchedulerInitializer(String pSchedulerName, String pTriggerListName) {
    super();
    _schedulerName = pSchedulerName;
    _triggerListName = pTriggerListName;
  }
  
  @Override
  public void afterPropertiesSet() throws Exception {
    // When an event name is set, startup waits for the matching event.
    if (_eventName == null) {
      initScheduler();
    }
  }

  private void initScheduler() throws Exception {
    List<?> triggers = (List<?>) _applicationContext.getBean(_triggerListName);
    // An empty or null list leaves the scheduler unbuilt.
    if (triggers != null && !triggers.isEmpty()) {
      super.afterPropertiesSet();
      super.start();
    }
  }
  
  @Override
  public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
    _applicationContext = pApplicationContext;
    // The parent also keeps the context for its own scheduler setup.
    super.setApplicationContext(pApplicationContext);
  }
  
  public void onApplicationEvent(ApplicationEvent pEvent) {
    if (_eventName != null && pEvent.getSource().toString().equals(_eventName)) {
      try {
        initScheduler();
      } catch (Exception e) {
        throw new ComponentException("Unable to init scheduler", e);
      }
    }
  }

  public void setEventName(String pEventName) {
    _eventName = pEventName;
  }
  
  @Override
  public void destroy() throws SchedulerException {
    // Skips shutdown when no scheduler was ever built.
    if (getScheduler() != null) {
      List<?> triggers = (List<?>) _applicationContext.getBean(_triggerListName);
      if (triggers != null && !triggers.isEmpty()) {
        super.destroy();
      }
    }
  }
  
  
}
