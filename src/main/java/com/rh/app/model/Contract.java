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
        if (defaults) {
            buyMaxLots = sellMaxLots = buyLimitMaxLots = buyStopMaxLots = 100;
            sellLimitMaxLots = sellStopMaxLots = 100;
            buyMinLots = sellMinLots = buyLimitMinLots = buyStopMinLots = 1;
            sellLimitMinLots = sellStopMinLots = 1;
        }
    }

    public static Contract fromJson(JSONObject row) throws JSONException {
        Contract c = new Contract(false);
        c.buyMaxLots = row.getInt("buyMaxLots");
        c.buyMinLots = row.getInt("buyMinLots");
        c.sellMaxLots = row.getInt("sellMaxLots");
        c.sellMinLots = row.getInt("sellMinLots");
        c.marketDistance = row.getDouble("marketDistance");
        c.buyLimitMaxLots = row.getInt("buyLimitMaxLots");
        c.buyLimitMinLots = row.getInt("buyLimitMinLots");
        c.buyLimitDistance = row.getDouble("buyLimitDistance");
        c.buyLimitOffset = row.getDouble("buyLimitOffset");
        c.buyStopMaxLots = row.getInt("buyStopMaxLots");
        c.buyStopMinLots = row.getInt("buyStopMinLots");
        c.buyStopDistance = row.getDouble("buyStopDistance");
        c.buyStopOffset = row.getDouble("buyStopOffset");
        c.sellLimitMaxLots = row.getInt("sellLimitMaxLots");
        c.sellLimitMinLots = row.getInt("sellLimitMinLots");
        c.sellLimitDistance = row.getDouble("sellLimitDistance");
        c.sellLimitOffset = row.getDouble("sellLimitOffset");
        c.sellStopMaxLots = row.getInt("sellStopMaxLots");
        c.sellStopMinLots = row.getInt("sellStopMinLots");
        c.sellStopDistance = row.getDouble("sellStopDistance");
        c.sellStopOffset = row.getDouble("sellStopOffset");
        return c;
    }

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
