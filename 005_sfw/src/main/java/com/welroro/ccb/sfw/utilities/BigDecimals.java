package com.welroro.ccb.sfw.utilities;

import java.math.BigDecimal;

/**
 * Helpers for <code>BigDecimal</code> values.
 */
public final class BigDecimals {

    private BigDecimals() {
    }

    /**
     * Tells whether the value is numerically zero, whatever its scale (0, 0.00 and 0E-5 are all
     * zero, unlike with <code>BigDecimal.ZERO.equals</code>).
     *
     * @param pValue the value, not null
     * @return <code>true</code> if the value is zero
     */
    public static boolean isZero(BigDecimal pValue) {
        // signum ignores scale, so 0.00 counts as zero. A null value throws NullPointerException.
        return pValue.signum() == 0;
    }
}
