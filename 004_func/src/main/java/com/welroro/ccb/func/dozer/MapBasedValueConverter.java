package com.welroro.ccb.func.dozer;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.dozer.ConfigurableCustomConverter;

/**
 * Class MapBasedValueConverter changes values based on a Map (source value -> destination value). Usage: Add this class
 * to the Dozer configuration XML: <pre> <custom-converters> <converter
 * type="MapBasedValueConverter"> <class-a>java.lang.String</class-a> <class-b>java.lang.String</class-b>
 * </converter> </custom-converters> </pre> The order might be important, add it first in the list of converters.
 */
public final class MapBasedValueConverter implements ConfigurableCustomConverter {

    /**
     * Error code in the form <SNC>.<key>; ErrorDictionary splits it at the first dot to find the
     * bundle.
     */
    private static final String CONVERSION_FAILURE_MESSAGE = "FUNC_UTIL.ValueConversionFailed";

    private final Map<?, ?> _convertedValueBySourceValue;

    /**
     * Creates a new MapBasedValueConverter object.
     *
     * @param pConvertedValueBySourceValue Map containing any (source value -> converted value) values.
     */
    public MapBasedValueConverter(Map<?, ?> pConvertedValueBySourceValue) {
        super();
        // The map is copied, so later changes to the caller's map do not affect conversions. A
        // null map fails at construction rather than at the first conversion.
        _convertedValueBySourceValue = new HashMap<>(Objects.requireNonNull(pConvertedValueBySourceValue));
    }

    /**
     * Configuration parameters from Dozer are ignored; the mapping is fixed at construction.
     */
    public void setParameter(String pParamString) {

    }

    public Object convert(Object pExistingDestinationFieldValue,
                          Object pSourceFieldValue,
                          Class<?> pDestinationClass,
                          Class<?> pSourceClass) {
        Object sourceValue;
        if (pSourceFieldValue instanceof String) {
            // String sources are upper-cased using the default locale, so the map keys must be
            // upper-case for strings to match. For example, "abc" is looked up as "ABC".
            sourceValue = ((String) pSourceFieldValue).toUpperCase();
        } else {
            sourceValue = pSourceFieldValue;
        }

        return doConvert(sourceValue);
    }

    private Object doConvert(Object sourceValue) {
        // A null source value, or a key that maps to null, is treated as a missing conversion.
        Object convertedValue = _convertedValueBySourceValue.get(sourceValue);
        if (convertedValue == null) {
            // The failing value and all accepted keys become the exception arguments, for
            // reporting.
            throw new ComponentException(CONVERSION_FAILURE_MESSAGE, sourceValue, _convertedValueBySourceValue.keySet());
        }
        return convertedValue;
    }
}
