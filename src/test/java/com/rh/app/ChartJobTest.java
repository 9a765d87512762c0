/*
 * Runs the product list and the price chart against the local trading server that the base class
 * starts. Tests either log in through the real screens or, through chart(), log in with direct
 * HTTP calls and open the chart activity with the first product row the server returns. Prices
 * reach the app in two ways. One is changing the server price and polling the screen. The other is
 * quote(), which publishes JSON straight into MainActivity.orderManager and then idles the main
 * looper. Static fields on MainActivity (session manager, order manager, HTTP client) carry state
 * between these helpers and the activities.
 */
package com.rh.app;

import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AccountStore;
import com.rh.app.chart.Bar;
import com.rh.app.chart.Chart;
import com.rh.app.d.OrderManager;
import com.rh.app.d.SessionManager;
import com.rh.app.model.MyRequest;
import com.rh.app.model.Product;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tradingserver.TradingServer;

public class ChartJobTest extends AppTestCase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a new view at position 0 instead of reading a laid-out child. Each call
     * therefore reflects the adapter's current data, which is why the tests call it again inside
     * every wait.
     */
    static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Keeps only digits and dots before parsing, so "1,999.500" becomes 1999.5 and a prefix such
     * as "H:" is dropped. Text with no digits throws NumberFormatException.
     */
    static double num(View v, int id) {
        return Double.parseDouble(text(v, id).replaceAll("[^0-9.]", ""));
    }

    /**
     * Returns the drawable resource id that the background was created from, so tests can compare
     * it with R.drawable constants.
     */
    static int bg(View v, int id) {
        return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Sends the action through the app's own HTTP client, using the token and URL in
     * MainActivity.sessionManager, and parses the raw reply as JSON. sessionManager must be set
     * before the first call, as chart() does.
     */
    static JSONObject send(String action, Map params) throws Exception {
        SessionManager s = MainActivity.sessionManager;
        return new JSONObject(MainActivity.httpClient.send(new MyRequest(action, params, s.getToken()), s.getUrl()));
    }

    /** XAUUSD's chart, opened without the quote sync. */
    ProductDetailsActivity chart(boolean loggedIn) throws Exception {
        // A new OrderManager for each chart, so quote() publishes into a manager created in this
        // test.
        MainActivity.orderManager = new OrderManager();
        // The singleton session is stored on MainActivity, where send() reads it. Logging in here
        // skips the login screen.
        SessionManager s = MainActivity.sessionManager = SessionManager.getInstance();
        s.setUrl(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        s.setToken(send("customerLogin", Map.of("username", "demo", "password", "123456")).getString("token"));
        // The chart receives the first row of customerReadProduct. The assertions below expect
        // that row to be XAUUSD.
        JSONObject p = send("customerReadProduct", Map.of()).getJSONArray("rows").getJSONObject(0);
        // The token is replaced only after the product read, so the chart's own bar request is the
        // one that gets refused.
        if (!loggedIn) {
            s.setToken("x");
        }
        var c = start(ProductDetailsActivity.class, new Intent().putExtra("product",
                Product.fromJson(p)).putExtra("bar", new Bar()));
        // A logged-in chart waits until bars arrive. For a refused chart the condition is already
        // true, so the method returns at once and leaves the failure for the caller to check.
        waitFor(() -> !loggedIn || c.getBars() != null);
        return c;
    }

    /**
     * The loading view turns GONE when a history load ends. Waiting on it orders each period
     * switch before the bars are read.
     */
    static void loaded(ProductDetailsActivity c) throws Exception {
        waitFor(() -> c.findViewById(R.id.inLoadHistroyData).getVisibility() == View.GONE);
    }

    /**
     * Needs a non-null, non-empty bar list.
     */
    static Bar last(ProductDetailsActivity c) {
        return (Bar) c.getBars().get(c.getBars().size() - 1);
    }

    /**
     * Gap between the last two bars in milliseconds, for example 60000 for one-minute bars or
     * 1800000 for thirty-minute bars. Needs at least two bars.
     */
    static long step(ProductDetailsActivity c) {
        return last(c).getDate() - ((Bar) c.getBars().get(c.getBars().size() - 2)).getDate();
    }

    /**
     * A bar entry for a symbol the chart does not show, used when a quote should carry only a
     * tick.
     */
    static final String N = "{symbol:none}";

    /**
     * Builds a one-element array holding the price, the time and nine copies of the bar entry,
     * then publishes it. The following idle runs the main-looper work posted by the publish, so
     * assertions right after quote() see its effect.
     */
    static void quote(String symbol, double price, long time, String bar) throws Exception {
        MainActivity.orderManager.publish(new JSONArray("[{symbol:" + symbol + ",price:" + price + ",time:" + time
                + ",bars:[" + String.join(",", Collections.nCopies(9, bar)) + "]}]"));
        idle();
    }

    /**
     * Logs in through the UI. The list must hold four products, with the first showing its name
     * and a spread of 0.5.
     */
    @Test
    public void productListFollowsQuotesAndOpensChart() throws Exception {
        MainActivity main = login();
        ListView list = main.findViewById(R.id.productList);
        assertEquals(4, list.getCount());
        View row = row(list);
        assertEquals("现货黄金", text(row, R.id.pName));
        assertEquals("0.5", text(row, R.id.pSpread));
        // Moving the server price to 2000 and then to 1900 means the row's high and low must span
        // both values once each wait ends.
        TradingServer.setPrice("XAUUSD", 2000);
        waitFor(() -> num(row(list), R.id.pAsk) > 1999);
        TradingServer.setPrice("XAUUSD", 1900);
        waitFor(() -> num(row(list), R.id.pBid) < 1901);
        row = row(list);
        assertTrue(num(row, R.id.high) >= 2000 && num(row, R.id.low) <= 1900);
        // After the fall the ask uses the green drawable. The next step raises the price to 1950
        // and waits for the bid to switch to the red one.
        assertEquals(R.drawable.product_price_bg_green, bg(row, R.id.pAsk));
        TradingServer.setPrice("XAUUSD", 1950);
        waitFor(() -> bg(row(list), R.id.pBid) == R.drawable.product_price_bg_red);
        // The click only records the started intent, which is checked without launching the
        // screen.
        list.performItemClick(row, 0, 0);
        var next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("XAUUSD", ((Product) next.getSerializableExtra("product")).getSymbol());
    }

    @Test
    public void chartLoadsPeriodsIndicatorsAndOlderBars() throws Exception {
        var c = chart(true);
        View v = c.getWindow().getDecorView();
        loaded(c);
        // The default period gives one-minute bars.
        assertEquals(60000, step(c));
        c.findViewById(R.id.m30).performClick();
        loaded(c);
        assertEquals(1800000, step(c));
        // The settings screen is started by hand. Choosing row 0 and saving sets its result, which
        // receiveResult then delivers to the chart.
        c.findViewById(R.id.more).performClick();
        var settings = follow(c);
        ((ListView) settings.findViewById(R.id.periodList)).performItemClick(null, 0, 0);
        settings.findViewById(R.id.period_save).performClick();
        shadowOf(c).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        // After saving, the first period button reads m5, d1 is hidden and the reload gives
        // five-minute bars (300000 ms).
        assertEquals("m5", text(v, R.id.m1));
        assertEquals(View.GONE, c.findViewById(R.id.d1).getVisibility());
        loaded(c);
        assertEquals(300000, step(c));
        // Clicking wr, rsi, kdj, macd and vol in turn sets the static Chart.indicator to 5, 4, 3,
        // 2 and 1.
        int[] panes = {R.id.wr, R.id.rsi, R.id.kdj, R.id.macd, R.id.vol};
        for (int i = 0; i < 5; i++) {
            c.findViewById(panes[i]).performClick();
            assertEquals(5 - i, Chart.indicator);
        }
        // A horizontal drag of 5000 pixels loads older bars. The list grows to 400, and the old
        // first bar moves to index 200, so 200 bars were put in front.
        Object first = c.getBars().get(0);
        View chart = c.findViewById(R.id.chart);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 100, 0));
        waitFor(() -> c.getBars().size() == 400);
        assertEquals(first, c.getBars().get(200));
        // A tick at 2000 shows an ask of 1,999.500 and a bid of 2,000.500, half a unit on each
        // side, with three decimals.
        quote("XAUUSD", 2000, System.currentTimeMillis(), N);
        assertEquals("1,999.500", text(v, R.id.pAsk));
        assertEquals("2,000.500", text(v, R.id.pBid));
        // Back finishes the chart. A later tick at 2100 leaves the last close at 2000, so the
        // finished chart takes no more quotes.
        c.findViewById(R.id.topNav_left).performClick();
        assertTrue(c.isFinishing());
        quote("XAUUSD", 2100, System.currentTimeMillis(), N);
        assertEquals(2000, last(c).getClose(), 0);
    }

    /**
     * Buy market, sell market and limit setup each start ProductDealActivity with DealType 1, 2
     * and 3 in that order.
     */
    @Test
    public void tradeButtonsOpenDealInTheirModes() throws Exception {
        var c = chart(true);
        int[] buttons = {R.id.buy_market, R.id.sell_market, R.id.setup_limit};
        for (int i = 0; i < 3; i++) {
            c.findViewById(buttons[i]).performClick();
            var deal = shadowOf(c).getNextStartedActivity();
            assertEquals("com.rh.app.activity.ProductDealActivity", deal.getComponent().getClassName());
            assertEquals(i + 1, deal.getIntExtra("DealType", 0));
        }
    }

    @Test
    public void ticksAndSyncBarsMergeIntoBarsAlignedToPeriod() throws Exception {
        // Saves a period list before the chart opens. The period buttons below use these saved
        // periods.
        new AccountStore(RuntimeEnvironment.getApplication()).setPeriods("2,6,8,9");
        var c = chart(true);
        // A sync bar dated at the last bar's start merges into that bar rather than adding one. It
        // sets close to 2 and moves ma5 above 2.
        long t = last(c).barTime.getTimeInMillis();
        quote("none", 0, 0, "{symbol:XAUUSD,date:" + t + ",open:1,high:3,low:1,close:2,volume:0}");
        Bar b = last(c);
        assertEquals(2, b.getClose(), 0);
        assertTrue(b.ma5 > 2);
        // Ticks change the same Bar object in place. A tick at 5 raises the high and sets type 1;
        // a tick at 0.5 lowers low and close and sets type 2.
        quote("XAUUSD", 5, t + 1000, N);
        assertEquals(5, b.getHigh(), 0);
        assertEquals(1, b.getType());
        quote("XAUUSD", 0.5, t + 2000, N);
        assertEquals(0.5, b.getLow(), 0);
        assertEquals(0.5, b.getClose(), 0);
        assertEquals(2, b.getType());
        assertEquals(b, last(c));
        // k is a Wednesday at 10:37:12, about sixty days back. For each button, one tick at k must
        // add exactly one bar to the 200 loaded. That bar starts at or before k on the boundary in
        // want, printed by weekday for the first three buttons and by day of month for the last.
        var k = getInstance();
        k.add(DATE, -60);
        k.set(DAY_OF_WEEK, WEDNESDAY);
        k.set(HOUR_OF_DAY, 10);
        k.set(MINUTE, 37);
        k.set(SECOND, 12);
        int[] periods = {R.id.m1, R.id.m5, R.id.m30, R.id.h1};
        String[] want = {"Wed 10:35:00", "Wed 08:00:00", "Mon 00:00:00", "1 00:00:00"};
        for (int i = 0; i < 4; i++) {
            c.findViewById(periods[i]).performClick();
            loaded(c);
            quote("XAUUSD", 1900, k.getTimeInMillis(), N);
            assertEquals(201, c.getBars().size());
            assertEquals(want[i], new SimpleDateFormat((i < 3 ? "E" : "d") + " HH:mm:ss", Locale.US)
                    .format(last(c).barTime.getTime()));
            assertTrue(last(c).barTime.getTimeInMillis() <= k.getTimeInMillis());
        }
        // For the two coarsest buttons, two ticks in the same week (Monday 25 February and Friday
        // 1 March 2030) or the same month (1 and 31 January) must share one new bar, so the count
        // stays 201.
        int[][] sameWeekAndMonth = {{FEBRUARY, 25, MARCH, 1}, {JANUARY, 1, JANUARY, 31}};
        for (int i = 0; i < 2; i++) {
            c.findViewById(periods[i + 2]).performClick();
            loaded(c);
            int[] d = sameWeekAndMonth[i];
            quote("XAUUSD", 1900, new GregorianCalendar(2030, d[0], d[1], 10, 0).getTimeInMillis(), N);
            quote("XAUUSD", 1901, new GregorianCalendar(2030, d[2], d[3], 10, 0).getTimeInMillis(), N);
            assertEquals(201, c.getBars().size());
        }
    }

    /**
     * With the invalid token the bar load fails: the toast appears, the bars stay null and the
     * loading view stays visible.
     */
    @Test
    public void refusedBarsLeaveProgressAndToast() throws Exception {
        var c = chart(false);
        waitFor(() -> "加载K线数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(c.getBars());
        assertEquals(View.VISIBLE, c.findViewById(R.id.inLoadHistroyData).getVisibility());
    }
}
