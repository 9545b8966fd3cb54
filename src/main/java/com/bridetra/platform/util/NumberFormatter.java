package com.bridetra.platform.util;

import java.math.BigDecimal;

public class NumberFormatter {

    /**
     * Rounds value to scale decimal places with a BigDecimal rounding mode.
     */
    public static double round(double value, int scale, int roundingMode) {
        // valueOf goes through Double.toString, so round(2.675, 2, BigDecimal.ROUND_HALF_UP) gives
        // 2.68. NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(value).setScale(scale, roundingMode).doubleValue();
    }
}
