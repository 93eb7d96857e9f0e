/*
 * Maps a result row, keyed by column, to a new instance of the result class; a subclass decides
 * through processColumn how each column's value is stored on that instance.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.util.ReflectionUtils;

import java.util.Map;

public abstract class AbstractSearchResultMapper<T> implements SearchResultMapper<T> {
	private final Class<T> _resultClass; 
	
	public AbstractSearchResultMapper(Class<T> pClass) {
		_resultClass = pClass;
	}
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.domain.SearchResultMapper#mapRow(java.util.Map)
	 */
	@Override
	public T mapRow(Map<?,?> pRow) {
		T result = ReflectionUtils.createObject(_resultClass);
		for(Map.Entry<?,?> entry: pRow.entrySet()){
			String column = entry.getKey().toString();
			Object value = entry.getValue();
			// Null column values are skipped, so processColumn never receives null and the field
			// keeps its constructed default.
			if(value != null) {
				processColumn(result, column, value);
			}					
		}		
		return result;
	}

	@Override
	public Class<?> getResultClass() {
		return _resultClass;
	}
	
	protected abstract void processColumn(T pResult, String pColumn, Object pValue);
}
