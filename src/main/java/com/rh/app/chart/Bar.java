package com.rh.app.chart;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One OHLC bar of a chart period. barTime is the aligned start of the bar and displayDate the
 * time of its last update; type is 1 for an up (or flat) bar and 2 for a down bar. The indicator
 * fields are filled by Indicators.
 */
public class Bar implements Serializable {
    /**
     * Both calendars start at construction time; the full constructor sets them to date.
     */
    public Calendar barTime = Calendar.getInstance();
    public Calendar displayDate = Calendar.getInstance();
    /**
     * Indicator fields stay 0 until computed; Chart leaves out line segments touching a 0.
     */
    public double ma5, ma10, ma14, ma20, ema12, ema26, dif, dea, macd, k, d, j, rsi, wr;
    private long date;
    private String symbol;
    private double open, high, low, close, volume;
    /**
     * Defaults to up; callers set 2 for a down bar.
     */
    private int type = 1;

    public Bar() {
    }

    public Bar(long date, String symbol, double open, double high, double low, double close) {
        this.date = date;
        this.symbol = symbol;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        barTime.setTimeInMillis(date);
        displayDate.setTimeInMillis(date);
    }

    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public double getOpen() { return open; }
    public void setOpen(double open) { this.open = open; }
    public double getHigh() { return high; }
    public void setHigh(double high) { this.high = high; }
    public double getLow() { return low; }
    public void setLow(double low) { this.low = low; }
    public double getClose() { return close; }
    public void setClose(double close) { this.close = close; }
    public double getVolume() { return volume; }
    public void setVolume(double volume) { this.volume = volume; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
