/*
 * Static helpers that fill one bar's indicator fields from its neighbours in a shared list, given
 * the bar and its index. Moving averages, RSI, KDJ and WR use fixed look-back windows clipped at
 * index 0. EMA and MACD are rebuilt by averages from bar 0 on every call. KDJ instead reads the
 * previous bar's K and D, so its results depend on earlier bars having been filled first.
 */
package com.rh.app.chart;

import java.util.List;

/**
 * Indicator math over a list of bars; each method fills the fields of the bar at index. The
 * exponential averages run from the first bar, so the bars may be filled in any order.
 */
public class Indicators {

    public static void computeMa(Bar bar, int index, List bars, int[] periods) {
        for (int period : periods) {
            // A period longer than the bars so far is skipped and its field stays 0, which Chart
            // treats as no value; for example index 3 skips period 5.
            if (index + 1 < period) {
                continue;
            }
            double sum = 0;
            for (int i = index - period + 1; i <= index; i++) {
                sum += ((Bar) bars.get(i)).getClose();
            }
            double ma = sum / period;
            if (period == 5) {
                bar.ma5 = ma;
            } else if (period == 10) {
                bar.ma10 = ma;
            } else if (period == 14) {
                bar.ma14 = ma;
            } else {
                bar.ma20 = ma;
            }
        }
    }

    public static void computeEma(Bar bar, int index, List bars) {
        double[] averages = averages(index, bars);
        bar.ema12 = averages[0];
        bar.ema26 = averages[1];
    }

    public static void computeMacd(Bar bar, int index, List bars) {
        double[] averages = averages(index, bars);
        bar.dif = averages[0] - averages[1];
        bar.dea = averages[2];
        // The histogram is twice DIF minus DEA, for example DIF 0.3 and DEA 0.1 give 0.4.
        bar.macd = 2 * (bar.dif - bar.dea);
    }

    public static void computeKdj(Bar bar, int index, List bars) {
        double[] range = range(bars, index - 8, index);
        // RSV places the close within the 9-bar high-low range: high 110, low 100, close 104 gives
        // 40, and a flat range gives 50.
        double rsv = range[0] == range[1] ? 50
                : 100 * (bar.getClose() - range[1]) / (range[0] - range[1]);
        Bar prev = index > 0 ? (Bar) bars.get(index - 1) : null;
        // A missing or zero previous K or D starts at 50.
        double prevK = prev == null || prev.k == 0 ? 50 : prev.k;
        double prevD = prev == null || prev.d == 0 ? 50 : prev.d;
        // Weights are two thirds old and one third new: prevK 50 and RSV 40 give K 46.67, then D
        // (100+46.67)/3 = 48.89 and J 3*46.67 - 2*48.89 = 42.22.
        bar.k = (2 * prevK + rsv) / 3;
        bar.d = (2 * prevD + bar.k) / 3;
        bar.j = 3 * bar.k - 2 * bar.d;
    }

    public static void computeRsi(Bar bar, int index, List bars) {
        double up = 0;
        double all = 0;
        // Sums up to six close-to-close moves ending at index, starting at 1 because bar 0 has no
        // earlier close; moves +2, -1, +1 give 100*3/4 = 75, and no movement gives 50.
        for (int i = Math.max(1, index - 5); i <= index; i++) {
            double move = ((Bar) bars.get(i)).getClose() - ((Bar) bars.get(i - 1)).getClose();
            up += Math.max(move, 0);
            all += Math.abs(move);
        }
        bar.rsi = all == 0 ? 50 : 100 * up / all;
    }

    public static void computeWr(Bar bar, int index, List bars) {
        double[] range = range(bars, index - 9, index);
        // WR is the close's distance below the 10-bar high as a percent of the range, and 0 when
        // the range is flat.
        bar.wr = range[0] == range[1] ? 0
                : 100 * (range[0] - bar.getClose()) / (range[0] - range[1]);
    }

    /** EMA12, EMA26 and the DEA (EMA9 of their difference) from the first bar up to index. */
    private static double[] averages(int index, List bars) {
        double ema12 = ((Bar) bars.get(0)).getClose();
        double ema26 = ema12;
        double dea = 0;
        for (int i = 1; i <= index; i++) {
            double close = ((Bar) bars.get(i)).getClose();
            // Smoothing factors are 2/(n+1): 2/13, 2/27 and 2/10 for the 9-period DEA. Both EMAs
            // start from the first close and DEA from 0.
            ema12 += 2 * (close - ema12) / 13;
            ema26 += 2 * (close - ema26) / 27;
            dea += 2 * (ema12 - ema26 - dea) / 10;
        }
        return new double[] { ema12, ema26, dea };
    }

    /** Highest high and lowest low of the bars from (at least 0) to to. */
    private static double[] range(List bars, int from, int to) {
        double high = -Double.MAX_VALUE;
        double low = Double.MAX_VALUE;
        for (int i = Math.max(0, from); i <= to; i++) {
            Bar bar = (Bar) bars.get(i);
            high = Math.max(high, bar.getHigh());
            low = Math.min(low, bar.getLow());
        }
        return new double[] { high, low };
    }
}
