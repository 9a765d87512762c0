/*
 * Shows the products that came with the login as a live-priced list and fills the static caches
 * that other screens read. onCreate parses the product_data extra into parallel lists, then
 * registers its handler and starts the main activity's sync, so quotes arrive only after the lists
 * are built. handleMessage applies each TICK to the matching bar and background and each HIGH_LOW
 * row to the bar's range, then redraws. BARS messages are ignored.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.chart.Bar;
import com.rh.app.chart.QuoteTick;
import com.rh.app.d.OrderManager;
import com.rh.app.model.Contract;
import com.rh.app.model.Product;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The product list tab with live prices. It also keeps the product caches the other screens read:
 * contracts (product id -> Contract), productNames (symbol -> name), productSettings (product id ->
 * "digits,unitValue") and priceBackground, the price background of the last move.
 */
public class PositionCache extends Fragment implements Handler.Callback,
        AdapterView.OnItemClickListener {
    /**
     * These maps are static and never cleared here, so entries outlive the fragment and are
     * overwritten by id or symbol on the next load.
     */
    public static Map contracts = new HashMap();
    public static Map productNames = new HashMap();
    public static Map productSettings = new HashMap();
    /**
     * Holds the background of the most recent tick of any product, not of one particular product.
     */
    public static int priceBackground = R.drawable.product_price_bg_grey;

    /**
     * products, bars and backgrounds share indices: position i in each is the same product, which
     * indexOf and onItemClick rely on.
     */
    final List products = new ArrayList();
    final List bars = new ArrayList();
    int[] backgrounds = new int[0];
    private final Handler handler = new Handler(this);
    private ProductListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ProductListAdapter(this);
        try {
            JSONArray rows = new JSONObject(getActivity().getIntent().getExtras()
                    .getString(getString(R.string.product_data))).getJSONArray("rows");
            backgrounds = new int[rows.length()];
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Product product = Product.fromJson(row);
                Bar bar = new Bar(row.getLong("date"), product.getSymbol(), row.getDouble("open"),
                        row.getDouble("high"), row.getDouble("low"), row.getDouble("close"));
                // Type 2 marks a bar that closed below its open and 1 any other bar; an open of 10
                // and a close of 9 give 2.
                bar.setType(bar.getOpen() > bar.getClose() ? 2 : 1);
                products.add(product);
                bars.add(bar);
                backgrounds[i] = R.drawable.product_price_bg_grey;
                // A parse failure partway through keeps the earlier rows in the lists and caches,
                // and the toast shows.
                contracts.put(product.getId(), Contract.fromJson(row));
                productNames.put(product.getSymbol(), product.getName());
                productSettings.put(product.getId(), product.getDigits() + "," + product.getUnitValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "加载产品失败", Toast.LENGTH_SHORT).show();
        }
        // The handler is registered even when parsing failed; ticks for symbols not in the list
        // then return early.
        MainActivity.orderManager.addHandler(handler);
        MainActivity.mainInstance.startSync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        ListView productList = view.findViewById(R.id.productList);
        productList.setAdapter(adapter);
        productList.setOnItemClickListener(this);
        return view;
    }

    /**
     * A linear search by symbol that returns -1 when the symbol is not a listed product.
     */
    private int indexOf(String symbol) {
        for (int i = 0; i < products.size(); i++) {
            if (((Product) products.get(i)).getSymbol().equals(symbol)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == OrderManager.TICK) {
                QuoteTick tick = (QuoteTick) msg.obj;
                int i = indexOf(tick.getSymbol());
                if (i < 0) {
                    return true;
                }
                Bar bar = (Bar) bars.get(i);
                double price = tick.getPrice();
                // Compares the tick with the bar's close before that close is overwritten. For
                // example, a close of 10.0 and a tick of 10.2 give red, 9.8 gives green, and an
                // equal price stays grey.
                priceBackground = price > bar.getClose() ? R.drawable.product_price_bg_red
                        : price < bar.getClose() ? R.drawable.product_price_bg_green
                        : R.drawable.product_price_bg_grey;
                backgrounds[i] = priceBackground;
                // The tick becomes the close, and it widens the bar's range if it falls outside
                // the high or low.
                bar.setClose(price);
                bar.setHigh(Math.max(bar.getHigh(), price));
                bar.setLow(Math.min(bar.getLow(), price));
                bar.setType(bar.getOpen() > price ? 2 : 1);
                bar.displayDate.setTime(new Date(tick.getTime()));
            } else if (msg.what == OrderManager.HIGH_LOW) {
                JSONObject row = (JSONObject) msg.obj;
                // The HIGH_LOW message carries the full quote row. Its high and low replace the
                // bar's range outright, even if an earlier tick went beyond them.
                int i = indexOf(row.getString("symbol"));
                if (i < 0) {
                    return true;
                }
                ((Bar) bars.get(i)).setHigh(row.getDouble("high"));
                ((Bar) bars.get(i)).setLow(row.getDouble("low"));
            } else {
                // BARS and any other code return without redrawing.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        startActivity(new Intent(getActivity(), ProductDetailsActivity.class)
                .putExtra("product", (Product) products.get(position))
                .putExtra("bar", (Bar) bars.get(position)));
    }

    @Override
    public void onDestroy() {
        // Removing the handler also drops its queued quotes, so none arrive after the fragment is
        // destroyed.
        MainActivity.orderManager.removeHandler(handler);
        super.onDestroy();
    }
}
