package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.NullConversion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Add functionality to select {@link ReadModel}s from a list based on list of selected properties.
 * It allows to keep only those entries whose properties match the given filter criteria.
 */
public class SimpleSearchCriteriaMatcherModel extends SimpleDataModel {

  /**
   * Matches are case sensitive and must cover the whole value. Only the characters in this table
   * are escaped, so other regex metacharacters such as '.', '+', '?' or '$' keep their regex
   * meaning.
   */
  private static final long serialVersionUID = -5073776792989320532L;

  /* insertion order matters: the backslash has to be escaped before the other replacements */
  protected static final Map<String, String> NORMALIZATION_HASHMAP = new LinkedHashMap<String, String>();

  static {
    // Runs first so that the backslashes added by the later entries are not doubled again; e.g.
    // "(" becomes "\(" and not "\\(".
    NORMALIZATION_HASHMAP.put("\\", "\\\\");
    NORMALIZATION_HASHMAP.put("(", "\\(");
    NORMALIZATION_HASHMAP.put(")", "\\)");
    NORMALIZATION_HASHMAP.put("[", "\\[");
    NORMALIZATION_HASHMAP.put("]", "\\]");
    // The wildcard "*" matches any sequence, including none; e.g. "AB*" matches "AB" and "ABC".
    NORMALIZATION_HASHMAP.put("*", ".*");
    NORMALIZATION_HASHMAP.put("^", "\\^");
  }

  /**
   * Compiled patterns are cached by their raw criteria text. The cache never shrinks and has no
   * synchronization.
   */
  protected Map<String, Pattern> _patternCache = new HashMap<String, Pattern>();

  /**
   * Create a new instance of a SimpleSearchCriteriaMatcherModel.
   * 
   * @param pName the name of the data model
   * @param pPropertyData the property data. This will only allow to work with the given properties.
   */
  public SimpleSearchCriteriaMatcherModel(String pName, PropertyData[] pPropertyData) {
    super(pName, pPropertyData);
  }

  /**
   * Test if a search filter is set for properties of this data model
   * 
   * @param pCriteriaProperty the property name for the criteria
   * @return <code>true</code> if the criteria property has a non-null value
   */
  public boolean isCriteriaSet(String pCriteriaProperty) {
    Object propertyValue = getPropertyValue(pCriteriaProperty);
    return !NullConversion.isNull(propertyValue);
  }

  /**
   * Test if an object matches the search filter that is the value of a particular selected
   * property.
   * 
   * @param pCriteriaProperty the property name for the criteria. 
   * @param pValue the value to compare the filter with.
   * @return <code>true</code> if the value matches the criteria. Return
   *         <code>false</code> for all other cases.
   */
  public boolean matches(String pCriteriaProperty, Object pValue) {
    // Non-string values are compared with equals against the criteria value. A null value never
    // matches, and neither does a string criteria that is null or empty by NullConversion.
    Object criteriaValue = getPropertyValue(pCriteriaProperty);
    if (pValue != null) {
      if (!(pValue instanceof String)) {
        return pValue.equals(criteriaValue);
      }
      else {
        String stringValue = (String) pValue;
        // Assumes the criteria of a string value is itself a String; any other type throws a
        // ClassCastException.
        String strCriteriaValue = (String) criteriaValue;
        if (!NullConversion.isNull(strCriteriaValue)) {
          Pattern pattern = _patternCache.get(strCriteriaValue);
          if (pattern == null) {
            String normalizedValue = normalizeCriteria(strCriteriaValue);
            // Criteria that still form an invalid regex after normalization throw
            // PatternSyntaxException, and the pattern is not cached.
            pattern = Pattern.compile(normalizedValue);
            _patternCache.put(strCriteriaValue, pattern);
          }
          return pattern.matcher(stringValue).matches();
        }
      }
    }
    return false;
  }

  /**
   * Filter a list of {@link ReadModel} objects based on the contained properties. If a list of
   * {@link ReadModel}s contains only values for the selected properties, all contained properties
   * will be used for the filtering.
   * 
   * @param <T> a generic parameter, extending {@link ReadModel}
   * @param pValuesToFilter the values to filter for
   * @return the list of contained models, where all search criteria are matching.
   */
  public <T extends ReadModel> List<T> filter(List<T> pValuesToFilter) {
    PropertyData[] allPropertyData = getAllPropertyData();
    Map<String, String> propertyMapping = new HashMap<String, String>();
    /* create a (identity) mapping for the values to filter and the entries of the filter currently set */
    for (PropertyData property : allPropertyData) {
      String propertyName = property.getPropertyName();
      propertyMapping.put(propertyName, propertyName);
    }
    return filter(pValuesToFilter, propertyMapping);
  }

  /**
   * Filter a list of {@link ReadModel} objects based on the contained properties.
   * 
   * @param <T> a generic parameter, extending {@link ReadModel}
   * @param pValuesToFilter the values to filter for
   * @param pPropertyMapping the property name mapping
   * @return the list of contained models, where all search criteria are matching.
   */
  public <T extends ReadModel> List<T> filter(List<T> pValuesToFilter, Map<String, String> pPropertyMapping) {
    List<T> filteredValues = new ArrayList<T>();
    // A null list or a null mapping gives an empty result, not the input list.
    if (pPropertyMapping != null && pValuesToFilter != null) {
      /* iterate over the values to filter for, apply the filter to the contained selected values */
      for (T valueToFilter : pValuesToFilter) {
        boolean addToFilterList = true;
        /* select only the values currently set */
        for (Map.Entry<String, String> criteriaProperty : pPropertyMapping.entrySet()) {
          // Criteria that are not set are skipped, so a filter with no criteria set keeps every
          // entry. The output keeps the input order.
          if (!isCriteriaSet(criteriaProperty.getKey())) {
            continue;
          }
          /* get the value from the filter selection by name (key) */
          String valuePropertyName = criteriaProperty.getValue();
          // Keys name criteria on this model and values name properties on the filtered models; an
          // unknown value name fails as the model's getPropertyValue does.
          Object valueToFilterPropertyValue = valueToFilter.getPropertyValue(valuePropertyName);
          /* compare the value based on the selection of the filter */
          if (!matches(criteriaProperty.getKey(), valueToFilterPropertyValue)) {
            addToFilterList = false;
            break;
          }
        }
        /* add the value if all set criteria match */
        if (addToFilterList) {
          filteredValues.add(valueToFilter);
        }
      }
    }
    return filteredValues;
  }

  /**
   * Replace special characters with the regular pattern characters for string comparison.
   * @param pCriteriaValue The value of the filter to normalize.
   * @return The normalized string to use in a regular expression pattern.
   */
  protected String normalizeCriteria(final String pCriteriaValue) {
    // Each entry is applied to the whole string in turn, in map insertion order.
    String lCriteriaValue = pCriteriaValue;
    for (Map.Entry<String, String> lEntry : NORMALIZATION_HASHMAP.entrySet()) {
      lCriteriaValue = lCriteriaValue.replace(lEntry.getKey(), lEntry.getValue());
    }
    return lCriteriaValue;
  }

}
