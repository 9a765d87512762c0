package com.rh.app.chart;

/**
 * One live quote of a symbol: its price at a time (epoch ms). Ticks carry no volume.
 */
public class QuoteTick {
    private final String symbol;
    private final double price;
    private final long time;

    public QuoteTick(String symbol, double price, long time) {
        this.symbol = symbol;
        this.price = price;
        this.time = time;
    }

    public String getSymbol() { return symbol; }
    public double getPrice() { return price; }
    public long getTime() { return time; }
    /**
     * Always 0; ticks carry no volume.
     */
    public double getVolume() { return 0; }
}
