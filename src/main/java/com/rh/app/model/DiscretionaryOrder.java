/*
 * Carries one pending order. fromJson fills the server fields from a JSON row; currentPrice and
 * warned are not in the row, so they stay at 0 and false until client code sets them. Because the
 * class is Serializable, those client-side fields are written along with the rest.
 */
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
        DiscretionaryOrder order = new DiscretionaryOrder();
        order.orderId = row.getInt("orderId");
        order.productId = row.getInt("productId");
        order.productName = row.getString("productName");
        order.symbol = row.getString("symbol");
        // The JSON key isBuy maps to the field buy. getBoolean accepts a boolean or the strings
        // "true" and "false", and throws on anything else.
        order.buy = row.getBoolean("isBuy");
        order.orderType = row.getInt("orderType");
        order.openLots = row.getInt("openLots");
        order.discretionaryPrice = row.getDouble("discretionaryPrice");
        // dateExpire and dateCreate are read as longs in whatever unit the server sends; nothing
        // here converts them.
        order.dateExpire = row.getLong("dateExpire");
        order.dateCreate = row.getLong("dateCreate");
        order.takeProfitPrice = row.getDouble("takeProfitPrice");
        order.stopLossPrice = row.getDouble("stopLossPrice");
        order.digits = row.getInt("digits");
        order.commission = row.getDouble("commission");
        return order;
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
    /**
     * Only currentPrice and warned have setters, so the server fields cannot change once fromJson
     * returns.
     */
    public void setCurrentPrice(double currentPrice) { this.currentPrice = currentPrice; }
    public boolean isWarned() { return warned; }
    public void setWarned(boolean warned) { this.warned = warned; }
}
