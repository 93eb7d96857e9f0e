package com.welroro.ccb.sfw.domain.provider;

/**
 * Provider for different getters based on Currency.
 */
public interface CurrencyProvider
{
    /**
     * Get the home currency code.
     * 
     * @return the home currency code
     */
    public String getHomeCurrencyCode();

    /**
     * Get the home currency ID.
     * 
     * @return the home currency ID
     */
    public Long getHomeCurrencyId();

    /**
     * Get the currency ID based on the currency code.
     * 
     * @param pCurrencyCode the currency code
     * @return the currency ID
     */
    public Long getCurrencyId(String pCurrencyCode);
}
