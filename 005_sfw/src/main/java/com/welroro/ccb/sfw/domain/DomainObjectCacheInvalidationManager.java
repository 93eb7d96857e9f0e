/*
 * Fans out a domain-object change notification to every DomainObjectCacheInvalidationNotifier bean
 * Spring injects, in list order; a static holder fetches the manager bean from the application
 * context for callers outside injection.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.spring.ApplicationContextHolder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DomainObjectCacheInvalidationManager implements DomainObjectCacheInvalidationNotifier {
	private List<DomainObjectCacheInvalidationNotifier> _listeners;
	
	/**
	 * Called by Spring with all beans of the notifier type; required=false lets the context start
	 * when there are none.
	 */
	@Autowired(required=false)
	public void setListeners(List<DomainObjectCacheInvalidationNotifier> pListeners) {
		_listeners = pListeners;
	}
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.DomainObjectCacheInvalidationNotifier#notify(com.welroro.ccb.sfw.domain.AbstractDomainObject)
	 */
	@Override
	public void notify(AbstractDomainObject pChangedAdo) {
		// no listeners are injected when none is configured
		if(_listeners == null) {
			return;
		}
		for(DomainObjectCacheInvalidationNotifier lListener : _listeners) {
			lListener.notify(pChangedAdo);
		}		    
	}
	
	static class DomainObjectCacheInvalidationManagerHolder{
		/**
		 * Resolved on first use of the holder class, so the application context must be available
		 * by then.
		 */
		static DomainObjectCacheInvalidationManager _instance = 
			(DomainObjectCacheInvalidationManager) 
			ApplicationContextHolder.getApplicationContext().getBean("domainObjectCacheInvalidationManager"); 
		public static DomainObjectCacheInvalidationManager getInstance(){
			return _instance;
		}
	}	
}
