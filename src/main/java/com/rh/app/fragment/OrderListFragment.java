/*
 * Keeps the open-order list for the order tab and updates it as quotes arrive. Orders come first
 * from the hosting activity's "orderData" extra and later from OrderLoadThread. The add,
 * partial-close and stop-change methods edit that same list and signal OrderListHandler with a
 * code: 0 after a background load, 2 after stops change, 3 on failure, 4 after an add or partial
 * close. Each quote goes through onQuoteUpdate, which reprices matching orders, runs the
 * take-profit/stop-loss and volatility checks, then sums profit for the margin check. Each warning
 * has a shown flag that gates its dialog and a mute flag whose start time expires after an hour;
 * onCreate must run first, as it builds the handler, sound pool and price maps.
 */
package com.rh.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.OrderDetailsActivity;
import com.rh.app.adapter.OrderListAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.chart.QuoteTick;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.common.ActivityHolder;
import com.rh.app.model.Order;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the open orders for the order tab, reprices them on each quote and raises margin,
 * take-profit/stop-loss and volatility warnings. The static instance is set in onCreate and
 * cleared in onDestroy, so outside code sees null once the fragment is torn down.
 */
public class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static OrderListFragment instance;
    /**
     * Raw list of Order objects. It stays null until a load succeeds, and OrderLoadThread replaces
     * it from its own thread.
     */
    List orders;
    MyListView orderList;
    private View rootView;
    private OrderListAdapter adapter;
    private NumberFormat percentFormat;
    private SoundPool soundPool;
    private int closeoutSoundId;
    private int alertSoundId;
    private Dialog marginDialog;
    private Dialog stopWarningDialog;
    private Dialog priceAlertDialog;
    /**
     * Window high per symbol as a Double; minPrices holds the low. Both are filled and cleared
     * together with alertedSymbols in checkVolatility.
     */
    private Map maxPrices;
    private Map minPrices;
    /**
     * marginDialogShown gates the dialog itself, while marginWarningShown latches the
     * below-threshold state so the dialog is asked for once per drop, not on every tick.
     */
    boolean marginDialogShown;
    boolean priceAlertShown;
    boolean marginWarningShown;
    /**
     * Each muted flag goes with the Calendar recording when it was set. That time is read only
     * while its flag is true, so whatever sets a flag must also set its time.
     */
    boolean marginMuted;
    boolean tpslMuted;
    Calendar volatilityMuteTime;
    Calendar tpslMuteTime;
    boolean volatilityMuted;
    boolean stopWarningShown;
    Calendar marginMuteTime;
    /**
     * Start of the current volatility window; it is first set at construction, so the first window
     * counts from then.
     */
    private Date windowStart;
    /**
     * Maps a symbol to a Boolean: whether a volatility alert was already raised for it in the
     * current window.
     */
    Map alertedSymbols;
    /**
     * Stays null until onCreate, so addOrder, closeOrderPartially and modifyStops rely on onCreate
     * having run.
     */
    OrderListHandler handler;

    public OrderListFragment() {
        stopWarningShown = false;
        tpslMuted = false;
        marginDialogShown = false;
        marginWarningShown = false;
        marginMuted = false;
        priceAlertShown = false;
        windowStart = new Date();
        volatilityMuted = false;
        handler = null;
    }

    /**
     * Shown at most once until marginDialogShown is cleared again. If MainActivity.mainInstance is
     * null the dialog is built but neither shown nor flagged, so the next check tries again.
     */
    private void showMarginWarning() {
        if (!marginDialogShown) {
            String title = "预警提示";
            String message = "您的可用保证金不足进入了您设置的爆仓预警范围";
            marginDialog = new DialogBuilder(ActivityHolder.currentActivity).setTitle(title).setMessage(message)
                    .setPositiveButton("我知道了", new MarginConfirmListener(this))
                    .setNegativeButton("一小时内不再提示", new MarginSnoozeListener(this)).create();
            marginDialog.setOnKeyListener(new MarginKeyListener(this));
            // Outside touches do not dismiss it, so it closes only through its two buttons or its
            // key listener.
            marginDialog.setCanceledOnTouchOutside(false);
            if (MainActivity.mainInstance != null) {
                if (MainActivity.soundEnabled) {
                    soundPool.play(closeoutSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }

                marginDialogShown = true;
                marginDialog.show();
            }
        }
    }

    final void refreshList() {
        orderList.finishRefresh();
        // The adapter gets its own copy of the list. The Order objects are shared, so repricing
        // shows after notifyDataSetChanged, but orders added to or removed from orders appear only
        // once refreshList runs again.
        List displayed = new ArrayList();
        displayed.addAll(orders);
        adapter = new OrderListAdapter(getActivity(), displayed);
        orderList.setAdapter(adapter);

        // Tab 1 shows the number of orders just handed to the adapter.
        MainActivity.mainInstance.setTabCount(1, "在手订单", displayed.size());
    }

    private void loadOrders() {

        String data = getActivity().getIntent().getExtras().getString("orderData");

        try {

            // A response counts as loaded only when it parses and its code field is 0. A null
            // string, another code or a parse error all end in the same toast and leave orders as
            // it was.
            if (data != null && (new JSONObject(data)).getInt("code") == 0) {
                orders = parseOrders(data);
                refreshList();
            } else {
                Toast.makeText(getActivity(), "加载在手订单失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "加载在手订单失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Loads on a background thread; the result comes back through handler as message 0 on success
     * or 3 on failure.
     */
    final void requestOrders() {
        (new OrderLoadThread(this)).start();
    }

    private void initViews() {

        orderList = (MyListView) rootView.findViewById(R.id.orderlist);
        orderList.setOnItemClickListener(this);
        // The list's refresh and load callbacks go to OrderRefreshListener, which is given this
        // fragment.
        orderList.setOnRefreshAndLoadListener(new OrderRefreshListener(this));
    }

    /**
     * profit is the summed floating profit of all orders. Example: available 500, profit -100,
     * used 1000 gives (500 - 100 + 1000) / 1000 = 1.4, and the warning fires if that is below
     * alertCloseOutPercent. Used margin of 0 makes the ratio infinite or NaN, so no warning fires.
     */
    private void checkMarginLevel(double profit) {

        if (marginMuted) {
            Calendar now = Calendar.getInstance();
            // the warning stays muted for one hour
            if (now.getTimeInMillis() - marginMuteTime.getTimeInMillis() > 60 * 60 * 1000L) {
                marginMuted = false;
            }
        }

        if (!marginMuted) {
            if ((MainActivity.currentUser.getMarginFree() + profit + MainActivity.currentUser.getMarginUsed())
                    / MainActivity.currentUser.getMarginUsed() < MainActivity.alertCloseOutPercent) {
                // Only the crossing below the threshold asks for the dialog. The latch resets only
                // once the ratio is back at or above the threshold, so a level that stays low
                // warns once.
                if (!marginWarningShown) {
                    marginWarningShown = true;
                    showMarginWarning();
                }
            } else {
                marginWarningShown = false;
            }
        }

    }

    /**
     * A tick whose symbol matches no order still runs the volatility check and the profit total.
     * With no orders loaded, the tick is dropped entirely, volatility tracking included.
     */
    void onQuoteUpdate(QuoteTick tick) {
        String symbol = tick.getSymbol();
        if (orders == null)
            return;

        double latestPrice = tick.getPrice();
        for (int i = 0; i < orders.size(); ++i) {
            Order order;
            try {
                order = (Order) orders.get(i);
            } catch (Exception ex) {
                continue;
            }
            if (order.getSymbol().equals(symbol)) {
                // Example: a buy of 2 lots with contract size 100 opened at 1.10, now at 1.12, has
                // profit 2 * 100 * 0.02 = 4; a sell of the same order has -4.
                if (order.isBuy()) {
                    order.setProfit(order.getOpenLots()
                            * order.getContractSize()
                            * (latestPrice - order.getOpenPrice()));
                } else {
                    order.setProfit(order.getOpenLots()
                            * order.getContractSize()
                            * (order.getOpenPrice() - latestPrice));
                }

                if (MainActivity.alertTpslEnabled) {
                    checkStopLevels(order, latestPrice);
                }

                order.setCurrentPrice(latestPrice);
            }
        }
        if (MainActivity.alertQuotationEnabled) {
            checkVolatility(tick.getSymbol(), tick.getPrice());
        }

        updateTotalProfit();
    }

    /**
     * A level of 0 means no take-profit or stop-loss is set, and it is also what keeps the
     * division below from being by zero. Example: price 99.5 against a stop of 100 is 0.5% away,
     * which warns when alertTpslDealPercent is above 0.005.
     */
    private void checkStopLevels(Order order, double latestPrice) {

        if (tpslMuted) {
            Calendar time = Calendar.getInstance();
            // the warning stays muted for one hour
            if (time.getTimeInMillis() - tpslMuteTime.getTimeInMillis() > 60 * 60 * 1000L) {
                tpslMuted = false;
            }
        }

        if (!tpslMuted) {

            // Each level has its own warned flag on the order, which latches while price stays in
            // range and clears when it moves out, so each approach warns once. Take-profit and
            // stop-loss share one mute and one dialog.
            if (order.getTakeProfitPrice() != 0.0D) {
                if (Math.abs((latestPrice - order.getTakeProfitPrice())
                        / order.getTakeProfitPrice()) < MainActivity.alertTpslDealPercent) {
                    if (!order.isTakeProfitWarned()) {
                        order.setTakeProfitWarned(true);
                        showStopWarning(order.getOrderId());
                    }
                } else {
                    order.setTakeProfitWarned(false);
                }
            }

            if (order.getStopLossPrice() != 0.0D) {
                if (Math.abs((latestPrice - order.getStopLossPrice())
                        / order.getStopLossPrice()) < MainActivity.alertTpslDealPercent) {
                    if (!order.isStopLossWarned()) {
                        order.setStopLossWarned(true);
                        showStopWarning(order.getOrderId());
                    }
                } else {
                    order.setStopLossWarned(false);
                }
            }
        }

    }

    /**
     * Gated by priceAlertShown like the other warnings. When MainActivity.mainInstance is null the
     * dialog is built but neither shown nor flagged.
     */
    private void showPriceAlert(String symbol) {

        if (!priceAlertShown) {
            String title = "提示";
            String productName = (String) PositionCache.productNames.get(symbol);
            // A symbol missing from PositionCache.productNames prints as "null". Example:
            // alertQuotationPercent 0.01259 shows as 1.25%, since onCreate fixes two fraction
            // digits and rounds down.
            String message = "产品" + productName + "在" + MainActivity.alertQuotationInterval
                    + "秒内行情波动大于"
                    + percentFormat.format(MainActivity.alertQuotationPercent);
            priceAlertDialog = (new DialogBuilder(ActivityHolder.currentActivity))
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("我知道了", new PriceConfirmListener(this))
                    .setNegativeButton("一小时内不再提示", new PriceSnoozeListener(this))
                    .create();
            priceAlertDialog.setOnKeyListener(new PriceKeyListener(this));
            priceAlertDialog.setCanceledOnTouchOutside(false);
            if (MainActivity.mainInstance != null) {
                if (MainActivity.soundEnabled) {
                    soundPool.play(alertSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }

                priceAlertShown = true;
                priceAlertDialog.show();
            }
        }

    }

    /**
     * Tracks the high and low of each symbol within a window of alertQuotationInterval. When the window
     * has elapsed, all symbols reset together, not just this one.
     */
    private void checkVolatility(String symbol, double latestPrice) {

        if (volatilityMuted) {
            Calendar time = Calendar.getInstance();
            // the warning stays muted for one hour
            if (time.getTimeInMillis() - volatilityMuteTime.getTimeInMillis() > 60 * 60 * 1000L) {
                volatilityMuted = false;
            }
        }

        if (!volatilityMuted) {
            Date now = new Date();
            // Elapsed time in whole seconds, truncated. 59.9 s counts as 59, so with an interval
            // of 60 the window is not reset yet.
            long windowDuration = (now.getTime() - windowStart.getTime()) / 1000L;
            if (windowDuration >= MainActivity.alertQuotationInterval) {
                windowStart = new Date();
                maxPrices.clear();
                minPrices.clear();
                alertedSymbols.clear();
            }

            if (maxPrices.containsKey(symbol)) {

                // Example: window high 100, low 98, price 102 gives 2% from the high and about
                // 4.1% from the low. Either one above alertQuotationPercent alerts, once per symbol
                // per window.
                double maxDeltaPercentage = Math.abs((Double) maxPrices.get(symbol) - latestPrice)
                        / (Double) maxPrices.get(symbol);
                double minDeltaPercentage = Math.abs((Double) minPrices.get(symbol) - latestPrice)
                        / (Double) minPrices.get(symbol);
                if ((maxDeltaPercentage > MainActivity.alertQuotationPercent
                        || minDeltaPercentage > MainActivity.alertQuotationPercent)
                        && !(Boolean) alertedSymbols.get(symbol)) {
                    alertedSymbols.put(symbol, true);
                    showPriceAlert(symbol);
                }

                // High and low widen to take in this tick only after the check, so each tick is
                // compared with the range of the earlier ticks in the window.
                double maxPrice = (Double) maxPrices.get(symbol) > latestPrice ? ((Double) maxPrices
                        .get(symbol)) : latestPrice;
                double minPrice = (Double) minPrices.get(symbol) < latestPrice ? ((Double) minPrices
                        .get(symbol)) : latestPrice;
                maxPrices.put(symbol, maxPrice);
                minPrices.put(symbol, minPrice);
            } else {
                // The first tick of a symbol in a window only seeds its high and low, so at least
                // two ticks in one window are needed before an alert.
                maxPrices.put(symbol, latestPrice);
                minPrices.put(symbol, latestPrice);
                alertedSymbols.put(symbol, false);
            }
        }
    }

    /**
     * Every entry of "rows" must parse. One bad row throws before a list is returned, so a caller
     * assigning the result keeps its previous list.
     */
    List parseOrders(String data) throws JSONException {
        List result = new ArrayList();
        JSONArray array = (new JSONObject(data)).getJSONArray("rows");

        for (int i = 0; i < array.length(); ++i) {
            result.add(parseOrder(array.getJSONObject(i)));
        }
        return result;
    }

    /**
     * stopWarningShown is set when the dialog is shown, so later warnings are dropped until
     * something clears that flag.
     */
    private void showStopWarning(int orderId) {

        if (!stopWarningShown) {
            String title = "预警提示";
            String message = "您的<" + orderId + ">号订单进入了您设置的止盈止损预警范围";
            stopWarningDialog = (new DialogBuilder(
                    ActivityHolder.currentActivity)).setTitle(title).setMessage(message)
                    .setPositiveButton("我知道了", new StopConfirmListener(this))
                    .setNegativeButton("一小时内不再提示", new StopSnoozeListener(this))
                    .create();
            stopWarningDialog.setOnKeyListener(new StopKeyListener(this));
            stopWarningDialog.setCanceledOnTouchOutside(false);
            if (MainActivity.mainInstance != null) {
                if (MainActivity.soundEnabled) {
                    soundPool.play(alertSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }

                stopWarningShown = true;
                stopWarningDialog.show();
            }
        }

    }

    /**
     * Each listed key must be present with a fitting type, or the JSONObject getter throws
     * JSONException. Without a productSettings entry, unit value and digits keep whatever Order
     * starts with.
     */
    private Order parseOrder(JSONObject jsonOrder) throws JSONException {

        Order order = new Order();
        order.setProductName(jsonOrder.getString("productName"));
        order.setOpenLots(jsonOrder.getInt("openLots"));
        order.setProfit(jsonOrder.getDouble("profit"));
        order.setOrderId(jsonOrder.getInt("orderId"));
        order.setDateCreate(jsonOrder.getLong("dateCreate"));
        order.setContractSize(jsonOrder.getDouble("contractSize"));
        order.setBuy(jsonOrder.getBoolean("isBuy"));
        order.setOpenPrice(jsonOrder.getDouble("openPrice"));
        order.setSymbol(jsonOrder.getString("symbol"));
        order.setTakeProfitPrice(jsonOrder.getDouble("takeProfitPrice"));
        order.setStopLossPrice(jsonOrder.getDouble("stopLossPrice"));
        order.setProductId(jsonOrder.getInt("productId"));
        order.setRollover(jsonOrder.getDouble("rollover"));
        // cached product entry in the form "<int>,<double>"
        String info = (String) PositionCache.productSettings.get(order.getProductId());
        if (info != null) {
            String[] parts = info.split(",");
            // The first part is the digit count and the second the unit value.
            order.setUnitValue(Double.parseDouble(parts[1]));
            order.setDigits(Integer.parseInt(parts[0]));
        }

        return order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and the orders loaded only once per fragment instance; later calls
        // reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.order_fragment, null);
            initViews();
            loadOrders();
        }

        ViewGroup p = (ViewGroup) rootView.getParent();

        // A reused view may still hang on the container from its earlier life, and Android will
        // not add a view that already has a parent, so it is detached first.
        if (p != null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    public void addOrder(JSONObject data) {

        try {
            // parseOrder throws before the add, so a JSON failure sends message 3 and leaves the
            // list unchanged.
            orders.add(parseOrder(data));
            handler.sendEmptyMessage(4);
        } catch (JSONException ex) {
            handler.sendEmptyMessage(3);
            ex.printStackTrace();
        }
    }

    public void closeOrderPartially(JSONObject data) {

        try {
            int closedLots = data.getInt("closeLots");
            int orderId = data.getInt("parentId");

            int i = 0;
            while (i < orders.size()) {
                Order order = (Order) orders.get(i);
                if (order.getOrderId() == orderId) {
                    // Example: 5 lots open with 2 closed leaves 3; with 5 closed the count is
                    // exactly 0 and the order is removed. Every order with the matching id is
                    // reduced.
                    int remainingLots = order.getOpenLots() - closedLots;
                    if (remainingLots == 0) {
                        // nothing left open: drop the order, the next one moves into this index
                        orders.remove(i);
                    } else {
                        order.setOpenLots(remainingLots);
                        ++i;
                    }
                } else {
                    ++i;
                }

                handler.sendEmptyMessage(4);
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(3);
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Percentages are shown with exactly two decimals, rounded down.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);
        percentFormat.setRoundingMode(RoundingMode.DOWN);
        // At most one stream plays at a time, so the closeout and alert sounds do not overlap.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        closeoutSoundId = soundPool.load(getActivity(), R.raw.closeout, 1);
        alertSoundId = soundPool.load(getActivity(), R.raw.alert, 1);
        maxPrices = new HashMap();
        minPrices = new HashMap();
        alertedSymbols = new HashMap();
        handler = new OrderListHandler(this);
        // The handler must stay registered with orderManager exactly as long as the fragment lives.
        // onDestroy removes it.
        MainActivity.orderManager.addHandler(handler);
        MainActivity.mainInstance.selectTab(2);
    }

    public void modifyStops(JSONObject data) {

        try {
            int orderId = data.getInt("orderId");
            double takeprofit = data.getDouble("takeProfitPrice");
            double loss = data.getDouble("stopLossPrice");
            // Every order with this id takes both new levels. Its warned flags are not reset, so
            // an order already flagged will not warn again until price leaves the range of its new
            // level.
            Iterator iterator = orders.iterator();

            while (iterator.hasNext()) {
                Order order = (Order) iterator.next();
                if (order.getOrderId() == orderId) {
                    order.setTakeProfitPrice(takeprofit);
                    order.setStopLossPrice(loss);
                }
            }

            handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            handler.sendEmptyMessage(3);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The handler is removed first so orderManager stops posting to a fragment being torn
        // down, then the sound pool is released.
        MainActivity.orderManager.removeHandler(handler);
        soundPool.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),
                OrderDetailsActivity.class);
        // the first row of the list is its header
        intent.putExtra("order", (Serializable) orders.get(position - 1));
        startActivity(intent);
    }

    public void updateTotalProfit() {

        // Notifying first lets the rows show the prices and profits that onQuoteUpdate set on the
        // shared Order objects.
        adapter.notifyDataSetChanged();
        double totalProfit = 0.0D;

        for (int i = 0; i < orders.size(); ++i) {
            Order order;
            try {
                order = (Order) orders.get(i);
            } catch (Exception ex) {
                continue;
            }

            totalProfit += order.getProfit();
        }

        // The summed floating profit feeds the margin check only when enabled, but it goes to
        // MainActivity.updateProfit on every call.
        if (MainActivity.alertCloseOutEnabled) {
            checkMarginLevel(totalProfit);
        }

        MainActivity.mainInstance.updateProfit(totalProfit);
    }


}
