/*
 * Checks the chart indicator formulas on hand-built bars whose expected values can be worked by
 * hand. add() builds each bar from high, low and close, and also passes close as the third
 * argument.
 */
package com.rh.app.chart;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IndicatorsTest {
    private final List<Bar> bars = new ArrayList<Bar>();

    private void add(double high, double low, double close) {
        bars.add(new Bar(0, "XAU", close, high, low, close));
    }

    @Test
    public void movingAveragesNeedEnoughBars() {
        for (int i = 1; i <= 20; i++) {
            add(i, i, i);
        }
        int[] periods = { 5, 10, 14, 20 };
        // Closes run from 1 to 20, so bar 4 has ma5 = (1+…+5)/5 = 3 and too few bars for ma10,
        // which stays 0. Bar 19 gives 18, 15.5, 13.5 and 10.5.
        Indicators.computeMa(bars.get(4), 4, bars, periods);
        assertEquals(3, bars.get(4).ma5, 1e-9);
        assertEquals(0, bars.get(4).ma10, 0);
        Indicators.computeMa(bars.get(19), 19, bars, periods);
        assertEquals(18, bars.get(19).ma5, 1e-9);
        assertEquals(15.5, bars.get(19).ma10, 1e-9);
        assertEquals(13.5, bars.get(19).ma14, 1e-9);
        assertEquals(10.5, bars.get(19).ma20, 1e-9);
    }

    @Test
    public void emaAndMacdRunFromTheFirstBar() {
        add(10, 10, 10);
        add(361, 361, 361);
        add(361, 361, 361);
        // Bar 2 is computed before bar 1 yet gets 64 + (361 − 64)·2/13 ≈ 109.6923, so the EMA
        // chain runs from bar 0 rather than reading stored values. For bar 1: ema12 = 10 +
        // 351·2/13 = 64 and ema26 = 10 + 351·2/27 = 36; dif = 28, dea = 28·0.2 = 5.6, and macd =
        // 2·(28 − 5.6) = 44.8.
        Indicators.computeEma(bars.get(2), 2, bars);
        assertEquals(109.6923, bars.get(2).ema12, 1e-4);
        Indicators.computeEma(bars.get(1), 1, bars);
        assertEquals(64, bars.get(1).ema12, 1e-9);
        assertEquals(36, bars.get(1).ema26, 1e-9);
        Indicators.computeMacd(bars.get(1), 1, bars);
        assertEquals(28, bars.get(1).dif, 1e-9);
        assertEquals(5.6, bars.get(1).dea, 1e-9);
        assertEquals(44.8, bars.get(1).macd, 1e-9);
    }

    @Test
    public void kdjUsesNineBarsAndPreviousValues() {
        add(100, 8, 10);
        for (int i = 1; i < 10; i++) {
            add(12, 8, 10);
        }
        bars.get(8).k = 80;
        bars.get(8).d = 20;
        // Bar 0's high of 100 lies outside the nine-bar window, so RSV = (10−8)/(12−8)·100 = 50.
        // Then K = 80·2/3 + 50/3 = 70, D = 20·2/3 + 70/3 ≈ 36.67, and J = 3K − 2D ≈ 136.67.
        Indicators.computeKdj(bars.get(9), 9, bars);
        assertEquals(70, bars.get(9).k, 1e-9);
        assertEquals(36.6667, bars.get(9).d, 1e-4);
        assertEquals(136.6667, bars.get(9).j, 1e-4);
    }

    @Test
    public void rsiOverSixMoves() {
        for (double close : new double[] { 10, 11, 13, 12, 12, 15, 14, 20 }) {
            add(close, close, close);
        }
        // The last six moves are +2, −1, 0, +3, −1, +6: gains of 11 and losses of 2 give RSI =
        // 100·11/13 ≈ 84.62. A flat move, with nothing gained or lost, gives 50.
        Indicators.computeRsi(bars.get(7), 7, bars);
        assertEquals(84.6154, bars.get(7).rsi, 1e-4);
        Indicators.computeRsi(bars.get(4), 1, bars.subList(3, 5));
        assertEquals(50, bars.get(4).rsi, 0);
    }

    @Test
    public void williamsOverTenBars() {
        add(100, 8, 10);
        for (int i = 1; i < 11; i++) {
            add(12, 8, 9);
        }
        // Bars 1–10 span a high of 12 and a low of 8, so (12 − 9)/(12 − 8)·100 = 75. A single bar
        // with no range gives 0.
        Indicators.computeWr(bars.get(10), 10, bars);
        assertEquals(75, bars.get(10).wr, 1e-9);
        add(9, 9, 9);
        Indicators.computeWr(bars.get(11), 0, bars.subList(11, 12));
        assertEquals(0, bars.get(11).wr, 0);
    }
}
