/*
 * Exposes reading and writing of one object's bean properties by name through a Spring BeanWrapper
 * built once in the constructor; every property call is delegated to that wrapper, while
 * getOriginalObject hands back the wrapped object itself.
 */
package com.welroro.ccb.sfw.domain;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Uses SpringFramework bean api to access properties
 */
public class BeanPropertyProvider<T> implements PropertyProvider<T> {
	
	protected BeanWrapper beanPropertyHolder;
	/**
	 * The same instance the wrapper operates on, so writes made through setPropertyValue are
	 * visible on it.
	 */
	protected T propertyHolder;
	
	public BeanPropertyProvider(T pPropertyHolder) {
		propertyHolder = pPropertyHolder;
		beanPropertyHolder = new BeanWrapperImpl(pPropertyHolder);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.PropertyProvider#getPropertyValue(java.lang.String)
	 */
	@Override
	public Object getPropertyValue(String pPropertyName) {
		// Property names follow BeanWrapper path syntax, so nested paths such as a.b are resolved
		// by Spring.
		return beanPropertyHolder.getPropertyValue(pPropertyName);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.PropertyProvider#isReadableProperty(java.lang.String)
	 */
	@Override
	public boolean isReadableProperty(String pPropertyName) {
		return beanPropertyHolder.isReadableProperty(pPropertyName);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.PropertyProvider#getOriginalObject()
	 */
	@Override
	public T getOriginalObject() {
		return propertyHolder;
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.PropertyProvider#isWritableProperty(java.lang.String)
	 */
	@Override
	public boolean isWritableProperty(String pPropertyName) {
		return beanPropertyHolder.isWritableProperty(pPropertyName);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.PropertyProvider#setPropertyValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setPropertyValue(String pPropertyName, Object pPropertyValue) {
		beanPropertyHolder.setPropertyValue(pPropertyName, pPropertyValue);
	}
}
