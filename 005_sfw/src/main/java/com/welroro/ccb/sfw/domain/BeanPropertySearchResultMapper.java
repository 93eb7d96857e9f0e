/*
 * Maps a result row onto a new instance of the result class by treating every column key as a bean
 * property name, converting values itself only for char and long properties and otherwise leaving
 * conversion to the BeanWrapper.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.util.ReflectionUtils;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanPropertySearchResultMapper<T> implements SearchResultMapper<T> {
	private Class<T> _resultClass; 
	
	public BeanPropertySearchResultMapper(Class<T> pClass) {
		_resultClass = pClass;
	}
	
	@SuppressWarnings("unchecked")
	public T mapRow(Map<?, ?> pRow) {
		T object = ReflectionUtils.createObject(_resultClass);
		BeanWrapper resultObjectWrapper = new BeanWrapperImpl(object);				
		Set<?> keySet = pRow.keySet();
		for(Object columnNameObj : keySet) {
			String columnName = columnNameObj.toString();
			Class<?> propertyType = resultObjectWrapper.getPropertyType(columnName);
			// A char property takes the first character of the value's string form, e.g. "Y"
			// becomes 'Y'.
			if(propertyType.equals(char.class)) {
				char charAt = pRow.get(columnName).toString().charAt(0);
				resultObjectWrapper.setPropertyValue(columnName, charAt);
				continue;
			}

			// A long property parses the value's string form, e.g. a BigDecimal 42 becomes 42L.
			if(propertyType.equals(long.class)) {
				resultObjectWrapper.setPropertyValue(columnName, Long.valueOf(pRow.get(columnName).toString()));
				continue;
			}
							
			resultObjectWrapper.setPropertyValue(columnName, pRow.get(columnName));				
		}
		return object;
	}

	public Class<?> getResultClass() {
		return _resultClass;
	}	
}
