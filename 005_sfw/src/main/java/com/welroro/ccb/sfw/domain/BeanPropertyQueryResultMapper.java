/*
 * Builds a new result-class instance per row and fills every writable, non-list bean property from
 * the row, using the inherited getPropertyValue to pick and convert the value by property name and
 * type.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.util.ReflectionUtils;

import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Uses SpringFramework BeanWrapper to populate a DTO class.
 */
public class BeanPropertyQueryResultMapper<T> 
		extends SingleColumnQueryResultMapper<T> 
		implements SearchResultMapper<T> {

	public BeanPropertyQueryResultMapper(Class<T> pClass) {
		super(pClass);
	}
	
	public T mapRow(Map<?,?> pRow) {					
		T object = ReflectionUtils.createObject(_resultClass);
		BeanWrapper resultObjectWrapper = new BeanWrapperImpl(object);

		PropertyDescriptor[] propertyDescriptors = resultObjectWrapper.getPropertyDescriptors();
		for(PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			// Only properties with a setter are considered; read-only ones such as class would
			// make BeanWrapper throw on set.
			if(resultObjectWrapper.isWritableProperty(propertyDescriptor.getName())) {					
				String propertyName = propertyDescriptor.getName();				
				// TODO if nested property -> need to replace the . by _
				Class<?> propertyType = resultObjectWrapper.getPropertyType(propertyName);				
				// list properties are not populated
				if(!propertyType.isAssignableFrom(List.class)) {
					// Every writable non-list property is assigned on each row, with whatever
					// value the inherited lookup yields for its name and type.
					Object propertyValueInDatabase = getPropertyValue(pRow, propertyName, propertyType);
					resultObjectWrapper.setPropertyValue(propertyName, propertyValueInDatabase);										
				}
			}																		
		}
		
		return object;
	}
}
