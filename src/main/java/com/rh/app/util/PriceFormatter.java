package com.rh.app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats prices and amounts with thousands separators and a fixed number of decimals, rounding
 * half up. Callers strip the "," before parsing a formatted price back.
 */
public class PriceFormatter {

    public static String format(double value, int digits) {
        // For digits 2 the pattern is "#,##0.00"; 1234.5 with digits 0 gives "1,235".
        StringBuilder pattern = new StringBuilder("#,##0");
        // Zero or negative digits give no decimal point at all.
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        // Locale.US fixes "," and "." whatever the device locale, so stripping "," before parsing
        // works.
        DecimalFormat format = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** One displayed unit of a price with the given digits, e.g. 0.01 for 2. */
    public static double getPriceStep(int digits) {
        // For digits 2 this gives 0.01, as a double rather than an exact decimal.
        return 1 / Math.pow(10, digits);
    }
}
