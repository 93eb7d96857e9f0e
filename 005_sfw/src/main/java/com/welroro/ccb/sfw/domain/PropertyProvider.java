package com.welroro.ccb.sfw.domain;

/**
 * Generic interface for accessing object properties.
 * Encapsulates the underlying data structure.
 */
public interface PropertyProvider<T> {

    /**
     * Returns the 'value' associated with the specified 'name'.
     * @param pPropertyName the name
     * @return the value associated with the name
     */
    Object getPropertyValue(String pPropertyName);

    /**
     * Sets the 'value' for the specified 'name'.
     * @param pPropertyName the name
     * @param pPropertyValue the new value for the name
     */
    void setPropertyValue(String pPropertyName, Object pPropertyValue);

    /**
     * Returns <code>true</code> if values can be set for the specified 'name', i.e. <code>setPropertyValue(pPropertyName, ...)</code> would succeed.
     * @param pPropertyName the name to check
     * @return true if the name can be set
     */
    boolean isWritableProperty(String pPropertyName);

    /**
     * Returns <code>true</code> if values can be retrieved for the specified 'name', i.e. <code>getPropertyValue(pPropertyName)</code> would succeed.
     * @param pPropertyName the name to check
     * @return true if the name can be get
     */
    boolean isReadableProperty(String pPropertyName);

    /**
     * The representation of the properties inside the provider.
     * @return The underlying representation of the properties inside the provider.
     */
    T getOriginalObject();

}
