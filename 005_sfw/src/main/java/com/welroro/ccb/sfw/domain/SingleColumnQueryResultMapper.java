/*
 * Maps a query result row to a single value of a requested class. mapRow takes the first value the
 * row's map yields and converts it for boolean, char or long targets, and values for other targets
 * pass through unchanged. getPropertyValue reads a named column the same way, or builds a monetary
 * value from two columns.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.sfw.remoting.dto.CurrencyDTO;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.springframework.util.ClassUtils;

public class SingleColumnQueryResultMapper<T> implements SearchResultMapper<T> {

  protected Class<T> _resultClass;

  public SingleColumnQueryResultMapper(Class<T> pClass) {
    _resultClass = pClass;
  }

  @SuppressWarnings("unchecked")
  public T mapRow(Map<?, ?> pRow) {
    Collection<Object> lValues = (Collection<Object>) pRow.values();
    Iterator<Object> lIterator = lValues.iterator();
    // An empty row makes next() throw NoSuchElementException; with several columns, which one is
    // taken depends on the map's iteration order.
    Object lNext = lIterator.next();

    return (T) convertValueToRequiredType(lNext, _resultClass);
  }

  protected Object convertValueToRequiredType(Object pValue, Class<?> pRequiredRtype) {
    // Runs before the null check, so a boolean target never yields null: null, N or false in any
    // case gives FALSE, and anything else, even 0, gives TRUE.
    if (ClassUtils.isAssignable(boolean.class, pRequiredRtype)) {
      String stringValue = null;
      if (pValue != null) {
        stringValue = pValue.toString();
      }
      if (stringValue != null &&
          !stringValue.equalsIgnoreCase("N") &&
          !stringValue.equalsIgnoreCase("false")) {
        pValue = Boolean.TRUE;
      } else {
        pValue = Boolean.FALSE;
      }
    }

    if (pValue == null) {
      return null;
    } else if (ClassUtils.isAssignable(char.class, pRequiredRtype)) {
      pValue = pValue.toString().charAt(0);
    } else if (ClassUtils.isAssignable(long.class, pRequiredRtype)) {
      // Parses the text form, so 42 or "42" gives 42L, but 4.2 throws NumberFormatException.
      pValue = Long.valueOf(pValue.toString());
    }

    return pValue;
  }

  protected Object getPropertyValue(Map<?, ?> pRow, String propertyName, Class<?> propertyType) {
    String databaseColumnName = propertyName.toUpperCase();

    if (ClassUtils.isAssignable(MonetaryValueDTO.class, propertyType)) {
      CurrencyDTO currencyDTO = new CurrencyDTO();

      MonetaryValueDTO monetaryResult = new MonetaryValueDTO();
      monetaryResult.setCurrency(currencyDTO);

      // Column names are the upper-cased property name plus a suffix, e.g. charge reads
      // CHARGEAMOUNT and CHARGECURRENCYCODE; the amount must be a BigDecimal or null.
      Object amount = pRow.get(databaseColumnName + "AMOUNT");
      Object currencyCode = pRow.get(databaseColumnName + "CURRENCYCODE");

      monetaryResult.setAmount((BigDecimal) amount);
      currencyDTO.setCode((String) currencyCode);

      return monetaryResult;
    } else {
      Object result = pRow.get(databaseColumnName);

      return convertValueToRequiredType(result, propertyType);
    }
  }

  @Override
  public Class<?> getResultClass() {
    return _resultClass;
  }
}
