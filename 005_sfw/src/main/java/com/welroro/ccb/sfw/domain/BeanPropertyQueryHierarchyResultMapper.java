package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.ReflectionUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Constructs a hierarchy of objects linked with a list (1-N relation ships).
 * 
 * Remember to "Group by" all primitives (which are not on the "many" side of the relationships)
 * 
 * Note : this class maintains an internal state, to implement the "load on the fly" of objects
 * 
 * Note : Because this class is internally stateful, the queries used with it must be loaded
 *        during configuration to work properly. Otherwise, if a query is loaded by
 *        multiple threads, it will be returned an instance that is shared by more
 *        than one thread, hence corrupting the internal logic of this result mapper.
 */
public class BeanPropertyQueryHierarchyResultMapper<T> 
		extends BeanPropertyQueryResultMapper<T> 
		implements SearchResultMapper<T> {
	/**
	 * The object produced for the previous row. Rows are merged into it, so rows that belong to
	 * one parent must arrive next to each other.
	 */
	protected Object _lastEntry;	
	
	public BeanPropertyQueryHierarchyResultMapper(Class<T> pClass) {
		super(pClass);
	}

	public T mapRow(Map<?,?> pRow) {
		// Stores the result so the next row can be compared against it. This makes an instance
		// unusable by several threads or queries at the same time.
		T object = (T) mapRow(pRow, _resultClass, _lastEntry);
		_lastEntry = object;
		return object;
	}
	
	protected Object mapRow(Map<?,?> pRow, Class<?> resultClass, Object lastEntry) {					
		Object object = ReflectionUtils.createObject(resultClass);
		BeanWrapper resultObjectWrapper = new BeanWrapperImpl(object);
		BeanWrapper lastEntryObjectWrapper = null;
		if(lastEntry != null) {
			lastEntryObjectWrapper = new BeanWrapperImpl(lastEntry);
		}
		PropertyDescriptor[] propertyDescriptors = resultObjectWrapper.getPropertyDescriptors();
		List<String> listFieldsNames = new ArrayList<String>();
		boolean differentEntry = false; 
		
		for(PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			
			if(resultObjectWrapper.isWritableProperty(propertyDescriptor.getName())) {					
				String propertyName = propertyDescriptor.getName();				
				Class<?> propertyType = resultObjectWrapper.getPropertyType(propertyName);
				// List properties are collected and filled only after every plain field is
				// compared. They hold the "many" side of the relationship.
				if(propertyType.isAssignableFrom(List.class)){
					// put the list in a same list in order to handle it once primitive fields are handled
					listFieldsNames.add(propertyName);
				} else {
					Object propertyValueInDatabase = getPropertyValue(pRow, propertyName, propertyType);
					resultObjectWrapper.setPropertyValue(propertyName, propertyValueInDatabase);
					// a single differing value makes this row a new entry
					if(!differentEntry && !isSameValue(lastEntryObjectWrapper, propertyName, propertyValueInDatabase)) {					
						differentEntry = true;
					}
				}				
			}																		
		}

		// same values as the last entry: add the sub objects to the last entry instead
		if(!differentEntry) {
			object = lastEntry;
			resultObjectWrapper = lastEntryObjectWrapper;
		}
		
		for(String listFieldName : listFieldsNames) {
			// always call this method, as it will create a new object and add it to the list
			prepareMapSubList(pRow, resultClass, resultObjectWrapper, listFieldName);			
		}
		
		return object;
	}
	
	/**
	 * Adds one child object, built from the same row, to the named list. An empty list is created
	 * first when the property is null.
	 */
	protected void prepareMapSubList(Map<?,?> pRow, Class<?> parentClass, BeanWrapper parentObjectWrapper, String listFieldName) {
		List listObject = (List) parentObjectWrapper.getPropertyValue(listFieldName);
		if(listObject == null) {
			listObject = new ArrayList();
			parentObjectWrapper.setPropertyValue(listFieldName, listObject);
		}
		
		Class<?> listClass = null;
		try{
			// getDeclaredField looks only at parentClass itself, so list fields inherited from a
			// superclass fail with this exception.
			Field lField = parentClass.getDeclaredField(listFieldName);
            Type lGenericType = lField.getGenericType();
            if(lGenericType instanceof ParameterizedType) { // element class is only known for parameterized fields
                ParameterizedType lParameterizedType = (ParameterizedType) lGenericType;
                listClass = (Class<?>)lParameterizedType.getActualTypeArguments()[0];
            }
        } catch(Exception e) {
        	throw new ComponentException("Cannot retrieve field " + listFieldName + ". Check for Java Bean naming convention.");
        }
		// lastEntry is null here, so children are never merged with each other. Each row adds
		// exactly one child per list.
		Object resultObject = mapRow(pRow, listClass, null);
		listObject.add(resultObject);			
	}
	
	protected boolean isSameValue(BeanWrapper pBeanWrapper, String propertyName, Object propertyValue) {
		if(pBeanWrapper == null){
			return false;
		}
		Object pBeanWrapper1PropertyValue = pBeanWrapper.getPropertyValue(propertyName);
		// Two nulls count as equal. Otherwise equals() on the stored value decides.
		if(pBeanWrapper1PropertyValue == propertyValue) {
			return true;
		}
		
		if(pBeanWrapper1PropertyValue != null && pBeanWrapper1PropertyValue.equals(propertyValue)) {
			return true;
		}
		
		return false;
	}	
}
