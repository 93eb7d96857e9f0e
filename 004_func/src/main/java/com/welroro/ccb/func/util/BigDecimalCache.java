/*
 * Returns a shared cached BigDecimal for small non-negative integers of scale zero, otherwise the
 * given value itself.
 */
package com.welroro.ccb.func.util;

import java.math.BigDecimal;

public class BigDecimalCache {

  private static final String BIGDECIMAL_CACHE_PROPERTY = System.getProperty("com.welroro.BigDecimalCache");

  // cache of BigDecimal with integer values up to this (exclusive)
  static int CACHE_SIZE;

  static {
    try {
      // The system property sets the cache size; a missing or non-numeric value gives 1000.
      CACHE_SIZE = Integer.parseInt(BIGDECIMAL_CACHE_PROPERTY != null ? BIGDECIMAL_CACHE_PROPERTY : "1000");
    } catch (NumberFormatException e) {
      System.out.println("Value of property 'com.welroro.BigDecimalCache' has wrong format, expected is a integer number, but set was " +
                         BIGDECIMAL_CACHE_PROPERTY);
      CACHE_SIZE = 1000;
    }
  }

  private static class BigDecimalCacheHolder {
    /**
     * The holder class fills the cache only when valueOf first reads it.
     */
    static final BigDecimal[] cache = new BigDecimal[CACHE_SIZE];

    static {
      for (int i = 0; i < cache.length; i++)
        cache[i] = BigDecimal.valueOf(i);
    }
  }

  public static BigDecimal valueOf(BigDecimal pBigDecimal) {
    if(pBigDecimal == null)
      return pBigDecimal;
    
    // Example with size 1000: 5 (scale 0) returns the cached instance, while 5.0 (scale 1) and
    // 1000 are returned unchanged.
    if (pBigDecimal.longValue() >= 0 && pBigDecimal.longValue() < CACHE_SIZE && pBigDecimal.scale() == 0 &&
        pBigDecimal.longValue() < Integer.MAX_VALUE)
      return BigDecimalCacheHolder.cache[pBigDecimal.intValue()];
    else
      return pBigDecimal;
  }

}
