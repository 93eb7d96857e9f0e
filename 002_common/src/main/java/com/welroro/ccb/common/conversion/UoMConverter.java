package com.welroro.ccb.common.conversion;

import com.welroro.ccb.func.ect.ComponentException;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This class converts a value from one UOM to another UOM.
 * <p>
 * The conversion considers :<br>
 * 1. Conversions by converting to and from the internal UOM. <br>
 * 2. The flag IsInternalUM
 */

@Component(value = "uomConverter")
public class UoMConverter {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/UoMConverter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public static final String RC_NO_CONVERSION = "RC6859";

    private UoMCacheI _uoMCache;

    private UoMConfBestPresentationStrategyFactory _bestPresentationFactory;

    private static UoMConverter _uoMConverter;

    /**
     * Logical quantities a unit of measurement can belong to, identified by their code.
     */
    public static enum LogicalQuantity {
        /**
         * Codes run from 1 to 8 with no gaps, because the static block stores each constant at
         * index code - 1 of the lookup table.
         */
        Duration(1L), Volume(2L), Event(3L), Message(4L), Money(5L), UsageCounter(6L), Undefined(7L), BitRate(8L);
        private final Long code;

        LogicalQuantity(Long pCode) {
            code = pCode;
        }

        public Long getCode() {
            return code;
        }
        
        /**
         * Sized from the number of constants; a code above that count would make the static block
         * throw when the enum class loads.
         */
        private static final LogicalQuantity[] _lookup = new LogicalQuantity[EnumSet.allOf(LogicalQuantity.class).size()];

        public static LogicalQuantity get(long pCode) {

            for (int i = 0; i < LogicalQuantity._lookup.length; i++) {
                LogicalQuantity lq = LogicalQuantity._lookup[i];
                if (lq.code == pCode) {
                    return lq;
                }
            }
            // An unknown code, such as 0 or 9, returns null rather than throwing, so callers like
            // getLogicalQuantity can pass null on.
            return null;
        }

        static {
            // Enum static initializers run after all constants are built, so the code fields are
            // already set when this loop fills the table.
            for (LogicalQuantity lq : EnumSet.allOf(LogicalQuantity.class))
                LogicalQuantity._lookup[lq.code.intValue() - 1] = lq;
        }
    }
     
    // the bean registers itself as the shared instance returned by getInstance()
    public UoMConverter() {
    	// Each construction overwrites the shared instance, so a second bean would replace the
    	// first for every getInstance caller.
    	UoMConverter._uoMConverter = this;
    }
    
    /**
     * 
     * @return single instance of UoMConverter
     */
    public static UoMConverter getInstance() {
    	// Until the container has built the bean, static callers get an exception here instead of
    	// a null.
    	if (UoMConverter._uoMConverter == null) {
    		throw new ComponentException("Bean UoMConverter not iniitialized.");
    	}
    	return UoMConverter._uoMConverter;
    }

    /**
     * 
     * @param pLogicalQuantity
     *            - Logical Quantity
     * @return Returns a list of Unit of Measurement instances for the given
     *         Logical Quantity
     */
    public List<UoMI> getUoMList(LogicalQuantity pLogicalQuantity) {
        return _uoMCache.getUoMList(pLogicalQuantity);
    }


    /**
     * @return The Unit of Measurement for the given UM code
     */
    public UoMI getUoM(long pUMCode) {
        return _uoMCache.getUoM(pUMCode);
    }


    /**
     * Converts Source to the internal UM.
     * 
     * @param pSourceUMCode
     *            is the UM Code of the source unit of measurement
     * @param pValue
     *            is the value to be converted
     * 
     * @return the converted value
     */
    public long convertToInternal(long pSourceUMCode, double pValue) {
        return convertToInternal(pSourceUMCode, BigDecimal.valueOf(pValue));
    }

    /**
     * Converts Source to the internal UM.
     * 
     * @param pSourceUMCode
     *            is the UM Code of the source unit of measurement
     * @param pValue
     *            is the value to be converted
     * 
     * @return the converted value
     */
    public long convertToInternal(long pSourceUMCode, long pValue) {
        return convertToInternal(pSourceUMCode, BigDecimal.valueOf(pValue));
    }

    /**
     * Converts Source to the internal UM.
     * 
     * @param pSourceUMCode
     *            is the UM Code of the source unit of measurement
     * @param pValue
     *            is the value to be converted
     * 
     * @return the converted value
     */
    private long convertToInternal(long pSourceUMCode, BigDecimal pValue) {

        //Get the UoM instances
        UoMI sourceUoM = _uoMCache.getUoM(pSourceUMCode);

        // An internal source needs no factor, and the value's fraction is cut off, so 12.7 returns
        // 12.
        if (sourceUoM.isInternalUoM()) {
            return pValue.longValue();
        }

        //get the target Conversion

        UoMConversionI sourceConversionToInternal = sourceUoM
                .getConversionTo();

        // Throws RC_NO_CONVERSION when a non-internal source has no conversion to its internal
        // UoM.
        return convertToInternalUoM(sourceUoM, sourceConversionToInternal,
                                    pValue);

    }

    /**
     * Converts Source to Target given by pSourceUoMCode and pTargetUoMCode.
     * Only conversion between two logical Quantity types will be converted.
     * Target will be the Value of the target UoM
     * 
     * @return Source value converted to Target value
     */

    public BigDecimal convert(long pSourceUMCode, long pTargetUMCode,
            double pValue) {
        return convert(pSourceUMCode, pTargetUMCode, BigDecimal
                .valueOf(pValue));
    }

    /**
     * Converts Source to Target given by pSourceUoMCode and pTargetUoMCode.
     * Only conversion between two logical Quantity types will be converted.
     * Target will be the Value of the target UoM
     * 
     * @return Source value converted to Target value
     */
    public BigDecimal convert(long pSourceUMCode, long pTargetUMCode,
            long pValue) {
        return convert(pSourceUMCode, pTargetUMCode, BigDecimal
                .valueOf(pValue));
    }

    /**
     * Converts Source to Target given by pSourceUoMCode and pTargetUoMCode.
     * Only conversion between two logical Quantity types will be converted.
     * Target will be the Value of the target UoM
     * 
     * @return Source value converted to Target value
     */
    private BigDecimal convert(long pSourceUMCode, long pTargetUMCode,
            BigDecimal pValue) {

        // Nothing to do here ! 
        if (pSourceUMCode == pTargetUMCode) {
            // Same codes return the value unchanged, fraction included, without looking either UoM
            // up.
            return pValue;
        }

        UoMI sourceUoM = _uoMCache.getUoM(pSourceUMCode);
        UoMI targetUoM = _uoMCache.getUoM(pTargetUMCode);

        UoMConversionI sourceConversionToInternal = sourceUoM
                .getConversionTo();

        UoMI sourceInternalUoM = getInternalUoM(sourceUoM);
        UoMConversionI targetConversionToInternal = targetUoM
                .getConversionTo();

        // Two UoMs convert only when both resolve to the same internal UoM. An
        // internal target is compared as its own internal UoM.
        if (sourceInternalUoM.getUMCode() != getInternalUoM(targetUoM).getUMCode())
                throw new ComponentException(
                        "No conversion possible - no common internal UoM available");

        // Target UM is the internal UM from source UoM

        if (sourceInternalUoM.getUMCode() == pTargetUMCode) {

            // we have a positive match
            // get to internal

            long result = convertToInternalUoM(sourceUoM,
                    sourceConversionToInternal, pValue);

            // The result is a whole number; any fraction left after the multiplication is lost.
            return BigDecimal.valueOf(result);
        }
        else {

            // Cuts off the fraction first; it is replaced below when the source is not internal.
            long valueToInternalUoM = pValue.longValue();

            if (!sourceUoM.isInternalUoM()) {
                valueToInternalUoM = convertToInternalUoM(sourceUoM,
                        sourceConversionToInternal, pValue);
            }

            // now convert to the target UoM

            double result = convertFromInternalUoM(targetUoM,
                    targetConversionToInternal, valueToInternalUoM);

            // The double keeps the fraction of the division: 250 internal units with a factor of
            // 60 give 4.1666...
            return BigDecimal.valueOf(result);
        }

    }

    /**
     * Converts the given source value measured in the given logical quantity
     * into the best presentation of that measurement data.
     * 
     * @param pLogicalQuantity
     * @param pValue
     * @return
     */
    public BestPresentationResult convertToBestPresentation(
            LogicalQuantity pLogicalQuantity, long pValue) {
    	
        UoMConfBestPresentationStrategyI strategy = _bestPresentationFactory
                .getStrategy(pLogicalQuantity);

        return strategy.convertToBestPresentation(pLogicalQuantity, pValue);
    }

    /**
     * Converts the given source value measured in the given unit of measurement
     * into the best presentation of that measurement data.
     * 
     * @param pUMCODE
     * @param pValue
     * @return
     */
    public BestPresentationResult convertToBestPresentation(long pUMCODE, long pValue) {

        LogicalQuantity logicalQuantity = getLogicalQuantity(pUMCODE);
        UoMConfBestPresentationStrategyI strategy = _bestPresentationFactory
                .getStrategy(logicalQuantity);

        return strategy.convertToBestPresentation(logicalQuantity, pValue);
    }

    /**
     * Converts the given source value into the internal Unit of Measurement.
     * Use a conversion if necessary.
     * Do not check for Null - sourceUoM is validated. 
     * 
     * @param pSourceUoM
     * @param pSourceConversionToInternal
     * @param pValue
     * @return
     */
    private long convertToInternalUoM(UoMI pSourceUoM,
            UoMConversionI pSourceConversionToInternal, BigDecimal pValue) throws ComponentException{

        // A factor of 1 keeps the value as it is when the source is already internal.
        long conversionValue = 1L;

        UoMConversionI conversion = pSourceConversionToInternal;

        if (!pSourceUoM.isInternalUoM()) {

            if (conversion == null) {
                throw new ComponentException(RC_NO_CONVERSION, new Object[] {pSourceUoM
                        .getDescription()});
            }
            else {
                conversionValue = conversion.getConversionValue();
            }
        }

        BigDecimal convertedValue = pValue.multiply(BigDecimal
                .valueOf(conversionValue));

        // longValue cuts off the fraction and keeps only the low 64 bits, so a very large product
        // wraps instead of failing.
        return convertedValue.longValue();
    }

    /**
     * Converts the given source value from the internal UoM into the target UoM
     * 
     * @param pTargetUoM
     * @param pTargetConversionToInternal
     * @param pValue
     * @return
     */
    private double convertFromInternalUoM(UoMI pTargetUoM,
            UoMConversionI pTargetConversionToInternal, long pValue) {

        long conversionValue = 1L;
        UoMConversionI conversion = pTargetConversionToInternal;

        if (!pTargetUoM.isInternalUoM()) {
            // A missing conversion leaves the factor at 1, so the value passes through unchanged
            // instead of raising an error.
            if (conversion != null) {
                conversionValue = conversion.getConversionValue();
            }
        }

        // Floating point division keeps the fraction: 250 / 60 gives 4.1666... A conversion
        // value of 0 gives infinity, which BigDecimal.valueOf in convert rejects.
        return (double) pValue / conversionValue;
    }

    /**
     * 
     * @param pUMCode
     *            unit of measurement Code
     * 
     * @return Logical Quantity code
     */
    public LogicalQuantity getLogicalQuantity(long pUMCode) {
        UoMI uoM = _uoMCache.getUoM(pUMCode);

        long logicalQuantityCode = uoM.getLogicalQuantityCode();
        // Returns null when the UoM's logical quantity code has no matching constant.
        return LogicalQuantity.get(logicalQuantityCode);
    }

    /*
     * helper method to determine the internal UoM for the given unit of
     * measurement
     */
    private UoMI getInternalUoM(UoMI pUoM) {

        if (pUoM.isInternalUoM()) {
            return pUoM;
        }

        UoMConversionI sourceConversionToInternal = pUoM.getConversionTo();
        // Assumes every non-internal UoM carries a conversion; if it has none, this line throws
        // NullPointerException.
        return sourceConversionToInternal.getTargetInternalUoM();
    }

    public void setUoMConfBestPresentationStrategyFactory(
            UoMConfBestPresentationStrategyFactory pFactory) {
        _bestPresentationFactory = pFactory;
    }

    public void setUoMCache(UoMCacheI pUoMCache) {
        _uoMCache = pUoMCache;
    }
}
