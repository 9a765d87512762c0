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
        HistoryOrder x = new HistoryOrder();
        x.orderId = row.getInt("orderId");
        x.productName = row.getString("productName");
        x.buy = row.getBoolean("isBuy");
        x.closeLots = row.getInt("closeLots");
        x.profit = row.getDouble("profit");
        x.digits = row.getInt("digits");
        x.openPrice = row.getDouble("openPrice");
        x.openDate = row.getLong("openDate");
        x.takeProfitPrice = row.getDouble("takeProfitPrice");
        x.stopLossPrice = row.getDouble("stopLossPrice");
        x.closePrice = row.getDouble("closePrice");
        x.closeDate = row.getLong("closeDate");
        x.commission = row.getDouble("commission");
        x.rollover = row.getDouble("rollover");
        return x;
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
