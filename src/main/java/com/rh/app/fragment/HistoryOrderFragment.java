/*
 * Lists the closed orders, read from the server with customerReadHistoryOrder and turned into
 * HistoryOrder items by fromRow. A tap opens HistoryOrderDetailsActivity with the order under the
 * order extra.
 */
package com.rh.app.fragment;

import com.rh.app.activity.HistoryOrderDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.HistoryOrder;
import com.rh.app.util.PriceFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 3, the closed orders: side and product, closed lots, profit and close time.
 */
public class HistoryOrderFragment extends ItemListFragment {

    public HistoryOrderFragment() {
        super(R.layout.fragment_history, R.id.historyList, HistoryOrderDetailsActivity.class,
                "order");
    }

    @Override
    List loadItems() {
        return readItems("customerReadHistoryOrder");
    }

    @Override
    Object fromRow(JSONObject row) throws JSONException {
        return HistoryOrder.fromJson(row);
    }

    @Override
    String[] rowTexts(Object item) {
        HistoryOrder order = (HistoryOrder) item;
        // Profit is always shown with two decimals, not with the product's digits.
        return new String[] {
                sideTitle(order.isBuy(), order.getProductName()),
                order.getCloseLots() + "手",
                PriceFormatter.format(order.getProfit(), 2),
                formatDate(order.getCloseDate())};
    }
}
