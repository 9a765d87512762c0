/*
 * Holds one open position as a mutable bean: every field has a getter and a setter, and nothing is
 * parsed or computed here, so callers fill it field by field. Unlike the other order classes, it
 * has no fromJson. Besides the server values, it carries currentPrice and the two warned flags,
 * which client code updates and which are written along with the object when it is serialized.
 */
package com.rh.app.model;

import java.io.Serializable;

/**
 * An open position. currentPrice follows the live quote; the warned flags keep a take-profit or
 * stop-loss warning from repeating while the price stays near that level.
 */
public class Order implements Serializable {
    private int orderId, productId, openLots, digits;
    private String productName, symbol;
    /**
     * The two warned flags are separate, so a take-profit warning and a stop-loss warning are each
     * tracked without muting the other.
     */
    private boolean buy, takeProfitWarned, stopLossWarned;
    /**
     * profit is stored, not derived from openPrice and currentPrice, so it changes only when
     * setProfit is called.
     */
    private double openPrice, contractSize, profit, takeProfitPrice, stopLossPrice, rollover;
    /**
     * unitValue and contractSize are both kept; this class does not relate them to each other or
     * to profit.
     */
    private double unitValue, currentPrice;
    private long dateCreate;

    /**
     * No field is final and no setter checks its value, so an order holds whatever partial state
     * its setters have left until the caller has set every field it needs.
     */
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public boolean isBuy() { return buy; }
    public void setBuy(boolean buy) { this.buy = buy; }
    public int getOpenLots() { return openLots; }
    public void setOpenLots(int openLots) { this.openLots = openLots; }
    public double getOpenPrice() { return openPrice; }
    public void setOpenPrice(double openPrice) { this.openPrice = openPrice; }
    public double getContractSize() { return contractSize; }
    public void setContractSize(double contractSize) { this.contractSize = contractSize; }
    public double getProfit() { return profit; }
    public void setProfit(double profit) { this.profit = profit; }
    public long getDateCreate() { return dateCreate; }
    public void setDateCreate(long dateCreate) { this.dateCreate = dateCreate; }
    public double getTakeProfitPrice() { return takeProfitPrice; }
    public void setTakeProfitPrice(double takeProfitPrice) { this.takeProfitPrice = takeProfitPrice; }
    public double getStopLossPrice() { return stopLossPrice; }
    public void setStopLossPrice(double stopLossPrice) { this.stopLossPrice = stopLossPrice; }
    public double getRollover() { return rollover; }
    public void setRollover(double rollover) { this.rollover = rollover; }
    public double getUnitValue() { return unitValue; }
    public void setUnitValue(double unitValue) { this.unitValue = unitValue; }
    public int getDigits() { return digits; }
    public void setDigits(int digits) { this.digits = digits; }
    public double getCurrentPrice() { return currentPrice; }
    public void setCurrentPrice(double currentPrice) { this.currentPrice = currentPrice; }
    public boolean isTakeProfitWarned() { return takeProfitWarned; }
    public void setTakeProfitWarned(boolean takeProfitWarned) { this.takeProfitWarned = takeProfitWarned; }
    public boolean isStopLossWarned() { return stopLossWarned; }
    public void setStopLossWarned(boolean stopLossWarned) { this.stopLossWarned = stopLossWarned; }
}
