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
        Product x = new Product();
        x.id = row.getInt("id");
        x.symbol = row.getString("symbol");
        x.name = row.getString("name");
        x.digits = row.getInt("digits");
        x.spread = row.getDouble("spread");
        x.unitValue = row.getDouble("unitValue");
        return x;
    }

    public int getId() { return id; }
    public String getSymbol() { return symbol; }
    public String getName() { return name; }
    public int getDigits() { return digits; }
    public double getSpread() { return spread; }
    public double getUnitValue() { return unitValue; }
}
