/*
 * Fills each order_item row from an Order. The side label is blue for buy and pink for sell. The
 * row also shows product name, lots, open and current price, take profit and stop loss, and the
 * profit. Prices use the order's own digit count through pair, while the profit is always
 * formatted with two digits.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.model.Order;
import com.rh.app.util.PriceFormatter;

import java.util.List;

/**
 * Rows of the open orders list: side, product, lots, open and current price, TP/SL and the
 * profit, coloured pink for a gain and blue for a loss like the detail screens.
 */
public class OrderListAdapter extends RowAdapter<Order> {
    private static final int BUY_COLOR = Color.rgb(25, 118, 210);
    private static final int SELL_COLOR = Color.rgb(216, 27, 96);
    /**
     * Grey is used only when the profit is exactly 0.
     */
    private static final int FLAT_COLOR = Color.rgb(117, 117, 117);

    private final Context context;

    public OrderListAdapter(Context context, List<Order> orders) {
        super(context, orders, R.layout.order_item);
        this.context = context;
    }

    @Override
    protected void bind(View row, Order order) {
        TextView side = row.findViewById(R.id.order_side);
        side.setText(order.isBuy() ? R.string.buy : R.string.sell);
        side.setTextColor(order.isBuy() ? BUY_COLOR : SELL_COLOR);
        ((TextView) row.findViewById(R.id.order_name)).setText(order.getProductName());
        ((TextView) row.findViewById(R.id.order_lots)).setText(
                context.getString(R.string.lots) + " " + order.getOpenLots());
        ((TextView) row.findViewById(R.id.order_prices)).setText(
                pair(R.string.open, order.getOpenPrice(), R.string.close, order.getCurrentPrice(),
                        order.getDigits()));
        ((TextView) row.findViewById(R.id.order_tpsl)).setText(
                pair(R.string.take_profit, order.getTakeProfitPrice(), R.string.stop_loss,
                        order.getStopLossPrice(), order.getDigits()));
        TextView profit = row.findViewById(R.id.order_profit);
        profit.setText(PriceFormatter.format(order.getProfit(), 2));
        // The profit colour reuses the two side colours rather than separate gain and loss
        // colours.
        profit.setTextColor(order.getProfit() > 0 ? SELL_COLOR
                : order.getProfit() < 0 ? BUY_COLOR : FLAT_COLOR);
    }

    /**
     * Builds "label1 price1", two spaces, then "label2 price2", formatting both prices with the
     * same digit count.
     */
    private String pair(int label1, double price1, int label2, double price2, int digits) {
        return context.getString(label1) + " " + PriceFormatter.format(price1, digits) + "  "
                + context.getString(label2) + " " + PriceFormatter.format(price2, digits);
    }
}
