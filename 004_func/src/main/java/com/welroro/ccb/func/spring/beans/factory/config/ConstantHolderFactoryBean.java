package com.welroro.ccb.func.spring.beans.factory.config;

import org.springframework.beans.factory.FactoryBean;

/**
 * Given any constant holder type. A singleton bean is made of this object
 */
public class ConstantHolderFactoryBean implements FactoryBean {
	private Object _value;
	
	@Override
	public Object getObject() throws Exception {
		// The same value is returned on every call, so mutable values are shared by all consumers.
		return _value;
	}

	@Override
	public Class<?> getObjectType() {
		return Object.class ;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	/**
	 * Sets the value to be managed
	 * @param pValue	The value to set
	 */
	public void setValue(Object pValue) {
		_value = pValue;
	}

}
