/*
 * Exposes a Map as a PropertyProvider, where each read and write goes straight to the wrapped map.
 */
package com.welroro.ccb.sfw.domain;

import java.util.Map;

/**
 * A property provider wrapping a Map.
 */
public class MapPropertyProvider implements PropertyProvider<Map<String, ?>> {

    /** The map to wrap. */
    protected Map<String, Object> map;

    /**
     * The map is stored as given, so changes show on both sides.
     */
    public MapPropertyProvider(Map<String, Object> pMap) {
        map = pMap;
    }

    @Override
    public Object getPropertyValue(String pPropertyName) {
        return map.get(pPropertyName);
    }

    @Override
    public boolean isReadableProperty(String pPropertyName) {
        // A key mapped to null still counts as readable.
        return map.containsKey(pPropertyName);
    }

    @Override
    public Map<String, Object> getOriginalObject() {
        return map;
    }

    @Override
    public boolean isWritableProperty(String pPropertyName) {
        // Any name is writable because put accepts any key.
        return true;
    }

    @Override
    public void setPropertyValue(String pPropertyName, Object pPropertyValue) {
        map.put(pPropertyName, pPropertyValue);
    }

}
