/*
 * Spring factory bean that hands out the object behind an injected scoped proxy instead of the
 * proxy itself.
 */
package com.welroro.ccb.func.spring.beans.factory.config;

import org.springframework.aop.scope.ScopedObject;
import org.springframework.beans.factory.FactoryBean;

/**
 * Exposes the target object behind a scoped proxy
 */
public class ScopedObjectGettingFactoryBean implements FactoryBean {

	private ScopedObject _proxy;

	@Override
	public Object getObject() throws Exception {
		// setScopedProxy must run first; since isSingleton returns true, the container caches this
		// first target.
		return _proxy.getTargetObject();
	}

	@Override
	public Class<?> getObjectType() {
		return Object.class;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}
	
	public void setScopedProxy(ScopedObject pProxy) {
		_proxy = pProxy;
	}
}
