/*
 * Adds collectNotNull, which transforms each element and keeps only non-null results.
 */
package com.welroro.ccb.func.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
	
	public static List collectNotNull(Collection inputCollection, Transformer transformer) {
    List outputCollection = null;
    if ((inputCollection != null) && (inputCollection.size() > 0)) {
    	Iterator inputIterator = inputCollection.iterator();
        if (inputIterator != null && transformer != null) {
            while (inputIterator.hasNext()) {
                Object item = inputIterator.next();
                Object value = transformer.transform(item);
                // only not null values are collected
                if (value != null) {
                    // create new collection if null
                    if (outputCollection == null) {
                        // Sized to the input, the most results possible.
                        outputCollection = new ArrayList(inputCollection.size());
                    }
                    outputCollection.add(value);
                }
            }
        }
    }
    // Null, not an empty list, when the input is null or empty, the transformer is null, or every
    // transformed value is null.
    return outputCollection;
	}

}
