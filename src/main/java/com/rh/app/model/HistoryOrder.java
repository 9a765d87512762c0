/*
 * Holds one closed order, read from a server JSON row by fromJson and then exposed read-only.
 * Every key is required, so a missing one makes fromJson throw and no partly filled order is
 * returned. The class is Serializable, so instances can be written with Java serialization.
 */
package com.rh.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A closed order of the history list.
 */
public class HistoryOrder implements Serializable {
    private int orderId, closeLots, digits;
    private String productName;
    private boolean buy;
    private double profit, openPrice, takeProfitPrice, stopLossPrice, closePrice, commission;
    private double rollover;
    private long openDate, closeDate;

    public static HistoryOrder fromJson(JSONObject row) throws JSONException {
        HistoryOrder order = new HistoryOrder();
        order.orderId = row.getInt("orderId");
        order.productName = row.getString("productName");
        order.buy = row.getBoolean("isBuy");
        // closeLots is an int; a fractional value in the row is cut toward zero by getInt.
        order.closeLots = row.getInt("closeLots");
        // profit is taken as the server sends it; it is not recomputed from openPrice, closePrice,
        // commission or rollover.
        order.profit = row.getDouble("profit");
        order.digits = row.getInt("digits");
        order.openPrice = row.getDouble("openPrice");
        order.openDate = row.getLong("openDate");
        order.takeProfitPrice = row.getDouble("takeProfitPrice");
        order.stopLossPrice = row.getDouble("stopLossPrice");
        order.closePrice = row.getDouble("closePrice");
        order.closeDate = row.getLong("closeDate");
        order.commission = row.getDouble("commission");
        order.rollover = row.getDouble("rollover");
        return order;
    }

    public int getOrderId() { return orderId; }
    public String getProductName() { return productName; }
    public boolean isBuy() { return buy; }
    public int getCloseLots() { return closeLots; }
    public double getProfit() { return profit; }
    public int getDigits() { return digits; }
    public double getOpenPrice() { return openPrice; }
    public long getOpenDate() { return openDate; }
    public double getTakeProfitPrice() { return takeProfitPrice; }
    public double getStopLossPrice() { return stopLossPrice; }
    public double getClosePrice() { return closePrice; }
    public long getCloseDate() { return closeDate; }
    public double getCommission() { return commission; }
    public double getRollover() { return rollover; }
}
