/*
 * Reads one product from a server JSON row; all six keys are required, and the getters are the
 * only access afterwards.
 */
package com.rh.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tradable product as the server lists it: symbol, name, price digits, spread and contract size.
 */
public class Product implements Serializable {
    private int id, digits;
    private String symbol, name;
    private double spread, unitValue;

    public static Product fromJson(JSONObject row) throws JSONException {
        Product product = new Product();
        product.id = row.getInt("id");
        product.symbol = row.getString("symbol");
        product.name = row.getString("name");
        product.digits = row.getInt("digits");
        // spread is in price units: the list rows subtract it from and add it to the bar's close
        // to get ask and bid.
        product.spread = row.getDouble("spread");
        product.unitValue = row.getDouble("unitValue");
        return product;
    }

    public int getId() { return id; }
    public String getSymbol() { return symbol; }
    public String getName() { return name; }
    public int getDigits() { return digits; }
    public double getSpread() { return spread; }
    public double getUnitValue() { return unitValue; }
}
