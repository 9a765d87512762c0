/*
 * Checks PriceFormatter's thousands grouping, decimal padding, half-up rounding and the price step
 * for a given digit count.
 */
package com.rh.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceFormatterTest {

    @Test
    public void groupsThousandsAndPadsDecimals() {
        assertEquals("1,234.50", PriceFormatter.format(1234.5, 2));
        assertEquals("1,234,568", PriceFormatter.format(1234567.891, 0));
        assertEquals("1.23400", PriceFormatter.format(1.234, 5));
    }

    @Test
    public void roundsHalfUp() {
        // Ties round away from zero: 0.125 and −0.125 go to ±0.13, and 2.5 goes to 3.
        assertEquals("0.13", PriceFormatter.format(0.125, 2));
        assertEquals("3", PriceFormatter.format(2.5, 0));
        assertEquals("-0.13", PriceFormatter.format(-0.125, 2));
    }

    @Test
    public void priceStepIsOneDisplayedUnit() {
        // The step is 10 to the power of minus the digit count; for example, 2 digits give 0.01.
        assertEquals(1, PriceFormatter.getPriceStep(0), 0);
        assertEquals(0.01, PriceFormatter.getPriceStep(2), 0);
        assertEquals(0.00001, PriceFormatter.getPriceStep(5), 0);
    }
}
