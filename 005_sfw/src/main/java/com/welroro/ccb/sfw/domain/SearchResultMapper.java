package com.welroro.ccb.sfw.domain;

import java.util.Map;

/**
 * Interface with the contract to be implemented by the mapper classes
 * which will be used to map native search query result rows to
 * objects
 *
 */
public interface SearchResultMapper<T> {

  /**
  * Map a row returned by the native query into an object
  *
  * @param pRow Map containing the column values of one result row
  * @return an T instance mapped from the pRow
  */
  T mapRow(Map<?, ?> pRow);

  /**
  * Gets the class of object returned by the mapRow method
  *
  * @return the type of object returned by this mapper
  */
  Class<?> getResultClass();

}
