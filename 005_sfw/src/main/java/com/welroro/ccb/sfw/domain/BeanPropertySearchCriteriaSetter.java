/*
 * Derives search criteria from an input bean: each readable property except class whose getter
 * returns non-null is appended as a name to one list and its value to the other, at matching
 * positions.
 */
package com.welroro.ccb.sfw.domain;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

public class BeanPropertySearchCriteriaSetter implements SearchCriteriaSetter {
	private final Object _input;
	
	public BeanPropertySearchCriteriaSetter(Object pInput) {
		_input = pInput;
	}
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.SearchCriteriaSetter#setCriteria(java.util.List, java.util.List)
	 */
	@Override
	public void setCriteria(List<String> pCriteria, List<Object> pValues) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(_input);
		PropertyDescriptor[] propertyDescriptors = beanWrapper.getPropertyDescriptors();
		for(PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			// The getClass getter appears as property class in bean introspection and is not a
			// criterion.
			if(propertyDescriptor.getName().equals("class")) {
				continue;				
			}
			Method method = propertyDescriptor.getReadMethod();
			Object result = ReflectionUtils.invokeMethod(method, _input);
			// Null properties add nothing, so unset fields are left out of the criteria lists.
			if(result != null) {
				pCriteria.add(propertyDescriptor.getName());
				pValues.add(result);
			}
		}
	}
}
