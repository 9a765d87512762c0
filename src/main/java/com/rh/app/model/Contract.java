/*
 * Holds one product's order limits, built either from fixed defaults through the constructor or
 * from one server JSON row through fromJson, and then only read through getters. Market buy and
 * market sell each have their own minimum and maximum lots and share one marketDistance. The
 * pending kinds (buy limit, buy stop, sell limit, sell stop) each add their own distance and
 * offset.
 */
package com.rh.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trading rules of one product: lot limits and the minimum distances and offsets of market
 * and pending (limit, stop) orders.
 */
public class Contract {
    private int buyMaxLots, buyMinLots, sellMaxLots, sellMinLots;
    private double marketDistance;
    private int buyLimitMaxLots, buyLimitMinLots, buyStopMaxLots, buyStopMinLots;
    private int sellLimitMaxLots, sellLimitMinLots, sellStopMaxLots, sellStopMinLots;
    private double buyLimitDistance, buyLimitOffset, buyStopDistance, buyStopOffset;
    private double sellLimitDistance, sellLimitOffset, sellStopDistance, sellStopOffset;

    /** With defaults, every order kind allows 1 to 100 lots with no distance or offset. */
    public Contract(boolean defaults) {
        // Without defaults every field keeps Java's zero. fromJson relies on this, because it
        // overwrites every field anyway.
        if (defaults) {
            buyMaxLots = sellMaxLots = buyLimitMaxLots = buyStopMaxLots = 100;
            sellLimitMaxLots = sellStopMaxLots = 100;
            buyMinLots = sellMinLots = buyLimitMinLots = buyStopMinLots = 1;
            sellLimitMinLots = sellStopMinLots = 1;
        }
    }

    public static Contract fromJson(JSONObject row) throws JSONException {
        // Passing false skips setting defaults that the reads below would replace.
        Contract contract = new Contract(false);
        // Every key is required: getInt and getDouble throw JSONException when a key is missing or
        // cannot be converted, so one absent field rejects the whole row instead of leaving a
        // zero.
        contract.buyMaxLots = row.getInt("buyMaxLots");
        contract.buyMinLots = row.getInt("buyMinLots");
        contract.sellMaxLots = row.getInt("sellMaxLots");
        contract.sellMinLots = row.getInt("sellMinLots");
        // Distances and offsets are doubles and lot limits are ints, so a fractional lot value in
        // the row is cut toward zero by getInt; for example, 1.5 becomes 1.
        contract.marketDistance = row.getDouble("marketDistance");
        contract.buyLimitMaxLots = row.getInt("buyLimitMaxLots");
        contract.buyLimitMinLots = row.getInt("buyLimitMinLots");
        contract.buyLimitDistance = row.getDouble("buyLimitDistance");
        contract.buyLimitOffset = row.getDouble("buyLimitOffset");
        contract.buyStopMaxLots = row.getInt("buyStopMaxLots");
        contract.buyStopMinLots = row.getInt("buyStopMinLots");
        contract.buyStopDistance = row.getDouble("buyStopDistance");
        contract.buyStopOffset = row.getDouble("buyStopOffset");
        contract.sellLimitMaxLots = row.getInt("sellLimitMaxLots");
        contract.sellLimitMinLots = row.getInt("sellLimitMinLots");
        contract.sellLimitDistance = row.getDouble("sellLimitDistance");
        contract.sellLimitOffset = row.getDouble("sellLimitOffset");
        contract.sellStopMaxLots = row.getInt("sellStopMaxLots");
        contract.sellStopMinLots = row.getInt("sellStopMinLots");
        contract.sellStopDistance = row.getDouble("sellStopDistance");
        contract.sellStopOffset = row.getDouble("sellStopOffset");
        return contract;
    }

    /**
     * There are no setters, so after construction the values can only change by building a new
     * Contract.
     */
    public int getBuyMaxLots() { return buyMaxLots; }
    public int getBuyMinLots() { return buyMinLots; }
    public int getSellMaxLots() { return sellMaxLots; }
    public int getSellMinLots() { return sellMinLots; }
    public double getMarketDistance() { return marketDistance; }
    public int getBuyLimitMaxLots() { return buyLimitMaxLots; }
    public int getBuyLimitMinLots() { return buyLimitMinLots; }
    public double getBuyLimitDistance() { return buyLimitDistance; }
    public double getBuyLimitOffset() { return buyLimitOffset; }
    public int getBuyStopMaxLots() { return buyStopMaxLots; }
    public int getBuyStopMinLots() { return buyStopMinLots; }
    public double getBuyStopDistance() { return buyStopDistance; }
    public double getBuyStopOffset() { return buyStopOffset; }
    public int getSellLimitMaxLots() { return sellLimitMaxLots; }
    public int getSellLimitMinLots() { return sellLimitMinLots; }
    public double getSellLimitDistance() { return sellLimitDistance; }
    public double getSellLimitOffset() { return sellLimitOffset; }
    public int getSellStopMaxLots() { return sellStopMaxLots; }
    public int getSellStopMinLots() { return sellStopMinLots; }
    public double getSellStopDistance() { return sellStopDistance; }
    public double getSellStopOffset() { return sellStopOffset; }
}
