/*
 * Checks the open-order list, the order details screen and the warning dialogs against the test
 * trading server, whose prices the tests set directly. Orders are opened over HTTP with a separate
 * demo login before the app logs in, so the first list load already holds them. begin() sets the
 * base price, opens the order and records how many dialogs already exist; shown() then counts only
 * the dialogs raised after that. tick() moves the XAUUSD price and waits until the first order
 * reflects it, so each assertion sees the screen after the quote is processed.
 */
package com.rh.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.OrderDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.fragment.OrderListFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.model.Order;
import com.rh.app.util.PriceFormatter;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tradingserver.TradingServer;

public class OrderJobTest extends AppTestCase {
    MainActivity main;
    ListView list;
    int base;

    /**
     * Pairs the varargs as key, value, key, value into the request parameters, so an odd count
     * overruns the array. The reply is parsed as JSON.
     */
    static JSONObject call(String action, String token, Object... kv) throws Exception {
        Map p = new HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(MainActivity.httpClient.send(new MyRequest(action, p, token),
                RuntimeEnvironment.getApplication().getString(R.string.server_url)));
    }

    static int open(int lots, double tp, double sl) throws Exception {
        // Uses a fresh customerLogin token so the order is placed apart from the app's own
        // session. The new order's id comes from the first row of the reply.
        String token = call("customerLogin", null, "username", "demo", "password", "123456").getString("token");
        return call("customerBuyOpenMarket", token, "productId", 1, "openLots", lots, "takeProfitPrice", tp,
                "stopLossPrice", sl).getJSONArray("rows").getJSONObject(0).getInt("orderId");
    }

    int begin(int lots, double tp, double sl) throws Exception {
        // 1950 is set first so the order opens near that price and later ticks are measured from
        // it.
        TradingServer.setPrice("XAUUSD", 1950);
        int id = open(lots, tp, sl);
        main = login();
        list = (ListView) main.findViewById(R.id.orderlist);
        // Dialogs already shown after login form the baseline for shown().
        base = ShadowDialog.getShownDialogs().size();
        return id;
    }

    /**
     * Positions are the ListView's own; the tests treat position 1 as the first order.
     */
    Order order(int position) {
        return (Order) list.getItemAtPosition(position);
    }

    void tick(double price) throws Exception {
        TradingServer.setPrice("XAUUSD", price);
        // Allows a gap of 0.3 between the set price and the order's current price; for example,
        // 1959.8 passes for 1960.
        waitFor(() -> Math.abs(order(1).getCurrentPrice() - price) < 0.3);
    }

    Activity details() {
        // Clicks the first order row and returns the screen that follow(main) reports.
        list.performItemClick(null, 1, 0);
        return follow(main);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static double number(Activity a, int id) {
        // Drops group separators first, so "1,960.00" parses as 1960.0.
        return Double.parseDouble(text(a, id).replace(",", ""));
    }

    int shown() {
        return ShadowDialog.getShownDialogs().size() - base;
    }

    static String press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Returns the message of the dialog just pressed, so tests can check which warning it was.
        return shadowOf(dialog).getMessage().toString();
    }

    static Object field(String name) throws Exception {
        Field f = OrderListFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads a private field from the fragment's static instance; the tests use it for the
        // SoundPool and the mute time.
        return f.get(OrderListFragment.instance);
    }

    static boolean played(int sound) throws Exception {
        return shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(sound);
    }

    @Test
    public void openOrdersLoadRefreshFollowTicksAndOpenDetails() throws Exception {
        int id = begin(2, 0, 0);
        assertEquals("在手订单\n(1)", text(main, R.id.tabOrder));
        open(1, 0, 0);
        // A down at y 0 followed by an up at y 500 is a downward drag on the list. It reloads the
        // list, so the second order opened over HTTP shows in the tab count.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
        waitFor(() -> text(main, R.id.tabOrder).equals("在手订单\n(2)"));
        tick(1960);
        double profit = 0;
        // Expected profit is the sum over both orders of lots × contract size × (current − open),
        // formatted to two places.
        for (int i = 1; i <= 2; i++) {
            profit += order(i).getOpenLots() * order(i).getContractSize() * (order(i).getCurrentPrice() - order(i).getOpenPrice());
        }
        assertEquals(PriceFormatter.format(profit, 2), text(main, R.id.profit));
        Activity d = details();
        assertTrue(d instanceof OrderDetailsActivity);
        assertEquals("订单号: " + id, text(d, R.id.order_id));
    }

    @Test
    public void detailsCloseSomeLotsChangeStopsAndFollowTicks() throws Exception {
        begin(3, 0, 1940);
        Activity d = details();
        TradingServer.setPrice("XAUUSD", 1960);
        waitFor(() -> Math.abs(number(d, R.id.closePrice) - 1960) < 0.3);
        // With 3 lots the test expects 300 × (close − open); for a close of 1960 and an open of
        // 1950 that is 3,000.00.
        assertEquals(PriceFormatter.format(300 * (number(d, R.id.closePrice) - order(1).getOpenPrice()), 2),
                text(d, R.id.orderProfit));
        // An emptied close amount is refused with a toast before anything is sent.
        type(d, R.id.closeNumber, "");
        d.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.closeNumberMore).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        assertEquals("1", text(d, R.id.closeNumber));
        d.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> order(1).getOpenLots() == 2);
        Activity e = details();
        // Enables take profit at 1980 and presses plus once, adding one 0.01 step to give 1980.01.
        // Clicking the stop-loss check turns off the 1940 stop, so it reads 0.
        e.findViewById(R.id.TakeProfitAndStopLoss).performClick();
        e.findViewById(R.id.check_takeProfitPrice).performClick();
        type(e, R.id.takeProfitPrice_number, "1980");
        e.findViewById(R.id.takeProfitPrice_plius).performClick();
        e.findViewById(R.id.check_stopLossPrice).performClick();
        e.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> order(1).getTakeProfitPrice() == 1980.01 && order(1).getStopLossPrice() == 0);
    }

    @Test
    public void closingAllLotsMovesTheOrderToHistory() throws Exception {
        begin(1, 0, 0);
        // Committing without changing the amount closes the single lot, so the open count drops to
        // 0.
        details().findViewById(R.id.btn_commit).performClick();
        waitFor(() -> text(main, R.id.tabOrder).equals("在手订单\n(0)"));
        // Pausing and resuming the second controller makes the history list reload and show the
        // closed order.
        controllers.get(1).pause().resume();
        waitFor(() -> ((ListView) main.findViewById(R.id.historyList)).getCount() == 1);
    }

    @Test
    public void marginWarningBelowTheRatioOnceUntilConfirmedAndMutedForAnHour() throws Exception {
        begin(1, 0, 0);
        // With sound off and alertCloseOutPercent at 1000 the margin warning fires; two ticks
        // still give only one dialog, with no sound played.
        MainActivity.soundEnabled = false;
        MainActivity.alertCloseOutPercent = 1000;
        tick(1951);
        tick(1952);
        assertEquals(1, shown());
        assertFalse(played(R.raw.closeout));
        assertTrue(press(AlertDialog.BUTTON_POSITIVE).contains("爆仓预警"));
        MainActivity.soundEnabled = true;
        // One tick at 1.2 and then one at 1000 again re-arm the warning, so a second dialog
        // appears, now with the closeout sound.
        MainActivity.alertCloseOutPercent = 1.2;
        tick(1953);
        MainActivity.alertCloseOutPercent = 1000;
        tick(1954);
        assertEquals(2, shown());
        assertTrue(played(R.raw.closeout));
        // The negative button mutes: the same re-arm sequence adds no dialog until marginMuteTime
        // is moved two hours back, past the hour-long mute.
        press(AlertDialog.BUTTON_NEGATIVE);
        MainActivity.alertCloseOutPercent = 1.2;
        tick(1955);
        MainActivity.alertCloseOutPercent = 1000;
        tick(1956);
        assertEquals(2, shown());
        ((Calendar) field("marginMuteTime")).add(Calendar.HOUR, -2);
        MainActivity.alertCloseOutPercent = 1.2;
        tick(1957);
        MainActivity.alertCloseOutPercent = 1000;
        tick(1958);
        assertEquals(3, shown());
    }

    @Test
    public void stopWarningForEachLevelOnceUntilConfirmedAndMuted() throws Exception {
        int id = begin(1, 1960, 1940);
        // Volatility warnings are switched off so that only the stop-level warnings are counted.
        MainActivity.alertQuotationEnabled = false;
        // Take profit is 1960 and stop loss 1940. Ticks to 1959 and 1958 raise one warning naming
        // the order id in angle brackets, 1957 adds none for that level, and 1941 raises a
        // separate one for the stop.
        tick(1950);
        tick(1959);
        tick(1958);
        assertEquals(1, shown());
        assertTrue(press(AlertDialog.BUTTON_POSITIVE).contains("<" + id + ">"));
        tick(1957);
        assertEquals(1, shown());
        tick(1941);
        assertEquals(2, shown());
        // After the negative button, returning to 1959 adds nothing.
        press(AlertDialog.BUTTON_NEGATIVE);
        tick(1959);
        assertEquals(2, shown());
    }

    @Test
    public void volatilityWarningNamesTheProductWithinTheWindowOnly() throws Exception {
        begin(1, 0, 0);
        // An interval of 0 turns the check off, so a jump of 50 gives no dialog. With 60, the same
        // jump warns, plays the alert sound and names the product and the window.
        MainActivity.alertQuotationInterval = 0;
        tick(1950);
        tick(2000);
        assertEquals(0, shown());
        MainActivity.alertQuotationInterval = 60;
        tick(1950);
        tick(2000);
        assertEquals(1, shown());
        assertTrue(played(R.raw.alert));
        assertTrue(press(AlertDialog.BUTTON_POSITIVE).startsWith("产品现货黄金在60秒内"));
        // A move on EURUSD raises a warning naming that product as well.
        TradingServer.setPrice("EURUSD", 1.2);
        waitFor(() -> shown() == 2);
        assertTrue(press(AlertDialog.BUTTON_NEGATIVE).startsWith("产品欧元美元"));
    }
}
