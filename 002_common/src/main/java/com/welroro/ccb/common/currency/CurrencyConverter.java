/*
 * Converts currency amounts through a single shared instance. Every convert overload ends in the
 * six-argument form, which passes the amount, both currencies, date, rate type and business unit
 * to the ExchangeRateCache singleton. Overloads without a date use today at midnight, and those
 * without a rate type use the cache's default rate type.
 */
package com.welroro.ccb.common.currency;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Calendar;
import java.util.Date;

/**
 * Convert byCurrency.
 * Exchangerates from source are taken into account.
 */

public class CurrencyConverter implements ICurrencyConverter {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/currency/CurrencyConverter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Created once when the class loads; the private constructor leaves getInstance as the only
     * way to obtain an instance.
     */
    private static CurrencyConverter _instance = new CurrencyConverter();

    private CurrencyConverter() {
    }

    @Override
    public double convert(double pAmount, ICurrency pBaseCurrency,
            ICurrency pTargetCurrency, Date pDate, long pConversionRateType,
            long pBusinessUnitId) throws ComponentException {
        
        // The result and any ComponentException come straight from the cache; this class does no
        // rounding or checking of its own.
        return ExchangeRateCache.getInstance().getAmount(pAmount,
				                                         pBaseCurrency,
				                                         pTargetCurrency,
				                                         pDate,
				                                         pConversionRateType,
				                                         pBusinessUnitId);
                
        
    }

    @Override
    public double convert(double pAmount, ICurrency pBaseCurrency,
            ICurrency pTargetCurrency, Date pDate, long pBusinessUnitId)
            throws ComponentException {

        // The default rate type is read from the cache on each call rather than stored here.
        long defaultConversionRateType = ExchangeRateCache.getInstance()
                .getDefaultConversionRateType();

        return convert(pAmount, pBaseCurrency, pTargetCurrency, pDate,
                defaultConversionRateType, pBusinessUnitId);

    }

    @Override
    public double convert(double pAmount, ICurrency pBaseCurrency,
            ICurrency pTargetCurrency, long pConversionRateType,
            long pBusinessUnitId) throws ComponentException {

        return convert(pAmount, pBaseCurrency, pTargetCurrency, getToday(),
                pConversionRateType, pBusinessUnitId);
    }

    @Override
    public double convert(double pAmount, ICurrency pBaseCurrency,
            ICurrency pTargetCurrency, long pBusinessUnitId)
            throws ComponentException {

        // Goes through the five-argument overload, so it applies the cache's default rate type as
        // well as today's date.
        return convert(pAmount, pBaseCurrency, pTargetCurrency, getToday(),
                pBusinessUnitId);

    }

    /**
     * Today at midnight; milliseconds are kept.
     */
    private Date getToday() {
        // Calendar.getInstance uses the default time zone, so today is the local date of the
        // running machine.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return new Date(cal.getTimeInMillis());
    }

    public static ICurrencyConverter getInstance() {
        return _instance;
    }
}
