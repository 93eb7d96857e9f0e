package com.welroro.ccb.func.util;

import java.util.EnumSet;

/**
 * Interface for enums with a localized value.
 *
 * @param <V> Type of value held by enum e.g. String<br>
 *            For enums with no value(only description) following can be defined<br>
 *            public class MyType implements LocalizedValueEnum&lt;Object&gt;{}
 */
public interface LocalizedValuesEnum <V> {
	V getValue ();
	String getLocalizedValue();

	/**
	 * Returns getValue of every constant in declaration order, which is EnumSet's iteration order.
	 */
	static public <E extends Enum<E> & LocalizedValuesEnum> Object [] getValues (Class<E> pEnumClass) {
		EnumSet<E> items = EnumSet.allOf(pEnumClass);
		Object [] localizedValues = new Object[items.size()];

		//all the items
		int i = 0;
		for (E item: items) {
			//add the value 
			localizedValues[i++] = item.getValue();
		}
		return localizedValues;
	}	
	
	/**
	 * Returns the localized text of each constant, in the same order as getValues, so the two
	 * arrays line up by index.
	 */
	static public <E extends Enum<E> & LocalizedValuesEnum> String [] getLocalizedValues (Class<E> pEnumClass) {
		EnumSet<E> items = EnumSet.allOf(pEnumClass);
		String [] localizedValues = new String[items.size()];

		//all the items
		int i = 0;
		for (E item: items) {
			//add the localized value 
			localizedValues[i++] = item.getLocalizedValue();
		}
		return localizedValues;
	}
}
