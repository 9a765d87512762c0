package com.rh.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pending (limit or stop) order. orderType is 2 for limit and 3 for stop; currentPrice and
 * warned are kept on the client for the live price and the "deal near" warning.
 */
public class DiscretionaryOrder implements Serializable {
    private int orderId, productId, orderType, openLots, digits;
    private String productName, symbol;
    private boolean buy, warned;
    private double discretionaryPrice, takeProfitPrice, stopLossPrice, commission, currentPrice;
    private long dateExpire, dateCreate;

    public static DiscretionaryOrder fromJson(JSONObject row) throws JSONException {
        DiscretionaryOrder x = new DiscretionaryOrder();
        x.orderId = row.getInt("orderId");
        x.productId = row.getInt("productId");
        x.productName = row.getString("productName");
        x.symbol = row.getString("symbol");
        x.buy = row.getBoolean("isBuy");
        x.orderType = row.getInt("orderType");
        x.openLots = row.getInt("openLots");
        x.discretionaryPrice = row.getDouble("discretionaryPrice");
        x.dateExpire = row.getLong("dateExpire");
        x.dateCreate = row.getLong("dateCreate");
        x.takeProfitPrice = row.getDouble("takeProfitPrice");
        x.stopLossPrice = row.getDouble("stopLossPrice");
        x.digits = row.getInt("digits");
        x.commission = row.getDouble("commission");
        return x;
    }

    public int getOrderId() { return orderId; }
    public int getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getSymbol() { return symbol; }
    public boolean isBuy() { return buy; }
    public int getOrderType() { return orderType; }
    public int getOpenLots() { return openLots; }
    public double getDiscretionaryPrice() { return discretionaryPrice; }
    public long getDateExpire() { return dateExpire; }
    public long getDateCreate() { return dateCreate; }
    public double getTakeProfitPrice() { return takeProfitPrice; }
    public double getStopLossPrice() { return stopLossPrice; }
    public int getDigits() { return digits; }
    public double getCommission() { return commission; }
    public double getCurrentPrice() { return currentPrice; }
    public void setCurrentPrice(double currentPrice) { this.currentPrice = currentPrice; }
    public boolean isWarned() { return warned; }
    public void setWarned(boolean warned) { this.warned = warned; }
}
