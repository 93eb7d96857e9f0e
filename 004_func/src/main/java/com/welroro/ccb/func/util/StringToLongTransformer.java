package com.welroro.ccb.func.util;

import org.apache.commons.collections.Transformer;

/**
 * Converts String to a Long object, returning null instead of throwing an exception when the value is not a number.
 * 
 * 
 */
public class StringToLongTransformer implements Transformer {

    @Override
    public Object transform(Object pStringValue) {
      try  {
          // A non-String input throws ClassCastException. A null input fails parsing and returns
          // null.
          return Long.valueOf((String)pStringValue);
      }
      catch (NumberFormatException e) {
          return null;
      }
    }
}
