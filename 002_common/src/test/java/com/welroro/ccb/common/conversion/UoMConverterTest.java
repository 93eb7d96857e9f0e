/*
 * Tests UoMConverter over stubs built with java.lang.reflect.Proxy: each stub answers a method by
 * looking up its name in a map. The cache stub returns seconds for code 1 and minutes for any
 * other code.
 */
package com.welroro.ccb.common.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Conversions between units of one logical quantity, over a cache of two units: seconds (code 1, internal) and
 * minutes (code 8, 60 seconds).
 */
class UoMConverterTest {

    /**
     * A method with no map entry returns null, so a stub covers only the calls the converter
     * makes; a primitive return type with no entry throws NullPointerException on unboxing.
     */
    private static <T> T stub(Class<T> pType, Map<String, Object> pAnswers) {
        return pType.cast(Proxy.newProxyInstance(pType.getClassLoader(), new Class<?>[] {pType},
                (proxy, method, args) -> pAnswers.get(method.getName())));
    }

    @Test
    void convertingToALargerUnitKeepsTheFraction() {
        UoMI seconds = stub(UoMI.class, Map.of("getUMCode", 1L, "isInternalUoM", true));
        UoMConversionI toSeconds = stub(UoMConversionI.class, Map.of("getTargetInternalUoM", seconds, "getConversionValue", 60L));
        UoMI minutes = stub(UoMI.class, Map.of("getUMCode", 8L, "isInternalUoM", false, "getConversionTo", toSeconds));
        UoMConverter converter = new UoMConverter();
        converter.setUoMCache((UoMCacheI) Proxy.newProxyInstance(UoMCacheI.class.getClassLoader(),
                new Class<?>[] {UoMCacheI.class}, (proxy, method, args) -> (Long) args[0] == 1L ? seconds : minutes));

        // Converting 250 from code 1 to code 8 gives 250 / 60, about 4.1667, not a truncated 4;
        // the negative value keeps its sign, and 180 gives exactly 3.
        assertEquals(250d / 60, converter.convert(1L, 8L, 250L).doubleValue());
        assertEquals(-250d / 60, converter.convert(1L, 8L, -250L).doubleValue());
        assertEquals(3d, converter.convert(1L, 8L, 180L).doubleValue());
    }
}
