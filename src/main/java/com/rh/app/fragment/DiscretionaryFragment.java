/*
 * Lists the pending orders and reprices them from the quote ticks that DiscretionaryQuoteHandler
 * delivers on the UI thread. loadItems keeps the list it reads in orders, so onQuoteUpdate can set
 * the price of each matching order and then call run to rebuild the rows. The handler is added to
 * the order manager in onCreate and removed in onDestroy. The warning dialog's buttons reset
 * warningShown, so only one warning is on screen at a time.
 */
package com.rh.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.rh.app.activity.DiscretionaryOrderDetailsActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.chart.QuoteTick;
import com.rh.app.common.ActivityHolder;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.DiscretionaryOrder;
import com.rh.app.util.PriceFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 2, the pending orders, priced live. When an order's price comes within
 * alertDiscretionaryDealPercent of its pending price it warns once; ResetClickListener mutes the
 * warnings for an hour from muteTime.
 */
public class DiscretionaryFragment extends ItemListFragment {
    /**
     * True while a warning dialog is up. A warning triggered meanwhile is not shown, though its
     * order is still marked as warned.
     */
    boolean warningShown;
    List orders = new ArrayList();
    /**
     * muteTime is read only while warningMuted is true, so it must be set whenever the mute is
     * set.
     */
    boolean warningMuted;
    Calendar muteTime;
    private DiscretionaryQuoteHandler handler;

    public DiscretionaryFragment() {
        super(R.layout.fragment_discretionary, R.id.discretionaryList,
                DiscretionaryOrderDetailsActivity.class, "discretionaryOrder");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new DiscretionaryQuoteHandler(this);
        MainActivity.orderManager.addHandler(handler);
    }

    @Override
    public void onDestroy() {
        MainActivity.orderManager.removeHandler(handler);
        super.onDestroy();
    }

    @Override
    List loadItems() {
        // Runs on ItemLoadThread; orders and items become the same list once that thread assigns
        // items.
        orders = readItems("customerReadDiscretionaryOrder");
        return orders;
    }

    @Override
    Object fromRow(JSONObject row) throws JSONException {
        return DiscretionaryOrder.fromJson(row);
    }

    /** The kind is discretionary_type's entry: buy limit, buy stop, sell limit, sell stop. */
    @Override
    String[] rowTexts(Object item) {
        DiscretionaryOrder order = (DiscretionaryOrder) item;
        String[] kinds = getResources().getStringArray(R.array.discretionary_type);
        int digits = order.getDigits();
        // The index is 0 for buy and 2 for sell, plus 1 when the order type is 3. For example, a
        // sell with type 3 picks entry 3, and any other type takes the even entry.
        return new String[] {
                sideTitle(order.isBuy(), order.getProductName()),
                kinds[(order.isBuy() ? 0 : 2) + (order.getOrderType() == 3 ? 1 : 0)] + " "
                        + order.getOpenLots() + "手",
                PriceFormatter.format(order.getDiscretionaryPrice(), digits) + " / "
                        + PriceFormatter.format(order.getCurrentPrice(), digits),
                formatDate(order.getDateExpire())};
    }

    void onQuoteUpdate(QuoteTick tick) {
        // The mute lifts at the first tick that arrives more than an hour (3,600,000 ms) after
        // muteTime.
        if (warningMuted
                && System.currentTimeMillis() - muteTime.getTimeInMillis() > 60 * 60 * 1000L) {
            warningMuted = false;
        }
        for (Object item : orders) {
            DiscretionaryOrder order = (DiscretionaryOrder) item;
            if (order.getSymbol().equals(tick.getSymbol())) {
                order.setCurrentPrice(tick.getPrice());
                // Warns when the relative distance |tick − pending| / pending is within the
                // setting. For example, pending 100.0, tick 100.4 and a setting of 0.005 give
                // 0.004, which warns. Each order warns at most once while it stays in the list.
                if (MainActivity.alertDiscretionaryEnabled && !warningMuted && !order.isWarned()
                        && Math.abs(tick.getPrice() - order.getDiscretionaryPrice())
                        / order.getDiscretionaryPrice()
                        <= MainActivity.alertDiscretionaryDealPercent) {
                    order.setWarned(true);
                    showWarning(order);
                }
            }
        }
        // Every row is rebuilt after each tick, even when no order matches the symbol.
        run();
    }

    private void showWarning(DiscretionaryOrder order) {
        if (!warningShown) {
            warningShown = true;
            Dialog dialog = new DialogBuilder(ActivityHolder.currentActivity).setTitle("预警提示")
                    .setMessage("您的<" + order.getOrderId() + ">号委托订单进入了您设置的委托成交预警范围")
                    .setPositiveButton("我知道了", new DealWarningListener(this))
                    .setNegativeButton("一小时内不再提示", new ResetClickListener(this)).create();
            // The dialog is not cancelable, so only its two buttons close it and reset
            // warningShown.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
