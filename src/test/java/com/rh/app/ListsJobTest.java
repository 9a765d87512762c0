/*
 * Checks the main screen's pending, history, news and notice lists and the detail screens they
 * open. Orders are set up with direct server calls. post() takes alternating keys and values and
 * returns the reply's rows. list() pauses and resumes main so it reloads, then polls until the
 * list holds the expected count. Each test stores its logged-in MainActivity in main before using
 * these helpers. List items are Maps keyed by fields such as detail, value and date.
 */
package com.rh.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.MyRequest;
import com.rh.app.util.PriceFormatter;

import java.lang.reflect.Field;
import java.util.*;

import org.json.*;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tradingserver.TradingServer;

public class ListsJobTest extends AppTestCase {
    MainActivity main;

    /**
     * Pairs kv[i] with kv[i+1]; for example, post("customerCloseOrder", "orderId", 5, "closeLots",
     * 1) sends both keys. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static JSONArray post(String action, Object... kv) throws Exception {
        Map p = new HashMap();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return new JSONObject(MainActivity.httpClient.send(new MyRequest(action, p,
                MainActivity.sessionManager.getToken()), MainActivity.sessionManager.getUrl())).getJSONArray("rows");
    }

    /**
     * Places a 2-lot buy limit on product 1 at the given price, with dateExpire 0, and returns the
     * new orderId from the first row.
     */
    static int pend(double price) throws Exception {
        return post("customerBuyLimit", "productId", 1, "openLots", 2, "discretionaryPrice", price, "dateExpire", 0)
                .getJSONObject(0).getInt("orderId");
    }

    /**
     * Waits for exactly n rows, so an earlier matching count would still pass before a reload.
     */
    ListView list(int id, int n) throws Exception {
        for (ActivityController c : controllers) if (c.get() == main) c.pause().resume();
        ListView l = (ListView) main.findViewById(id);
        waitFor(() -> l.getAdapter().getCount() == n);
        return l;
    }

    static String row(ListView l, int i, String key) {
        return (String) ((Map) l.getAdapter().getItem(i)).get(key);
    }

    Activity open(ListView l, int i) {
        l.performItemClick(null, i, 0);
        return follow(main);
    }

    static String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void focusType(Activity a, int id, String text) {
        a.findViewById(id).requestFocus();
        type(a, id, text);
    }

    /**
     * Compares identity with the dialog passed in. Passing null waits for any dialog, and the wait
     * fails after ten seconds.
     */
    static AlertDialog dialogAfter(AlertDialog last) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /**
     * At 1950, with pending orders at 1952 and 1956, the first warning names order a in angle
     * brackets. Positive dismisses it. At 1954 the warning names b, and negative mutes warnings:
     * after 2.5 s no newer dialog appears.
     */
    @Test
    public void pendingOrdersWarnOnceMuteForAnHourAndOpenDetails() throws Exception {
        main = login();
        TradingServer.setPrice("XAUUSD", 1950);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int a = pend(1952), b = pend(1956);
        ListView l = list(R.id.discretionaryList, 2);
        d = dialogAfter(d);
        assertTrue(message(d).contains("<" + a + ">"));
        // The row value has the form "limit / current". The current part must be within 0.5 of
        // 1950.
        assertEquals(1950, Double.parseDouble(row(l, 0, "value").split(" / ")[1].replace(",", "")), 0.5);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TradingServer.setPrice("XAUUSD", 1954);
        d = dialogAfter(d);
        assertTrue(message(d).contains("<" + b + ">"));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(2500);
        idle();
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        // Moves the listener's private muteTime back one hour through reflection, so the mute ends
        // without waiting and the next warning names a again.
        Field f = l.getOnItemClickListener().getClass().getDeclaredField("muteTime");
        f.setAccessible(true);
        ((Calendar) f.get(l.getOnItemClickListener())).add(Calendar.HOUR, -1);
        assertTrue(message(dialogAfter(d)).contains("<" + a + ">"));
        assertEquals("订单号: " + b, t(open(l, 1), R.id.order_id));
    }

    @Test
    public void pendingOrderDetailsChangeAndDelete() throws Exception {
        main = login();
        TradingServer.setPrice("XAUUSD", 1950);
        pend(1960);
        Activity det = open(list(R.id.discretionaryList, 1), 0);
        // Lot picker row 2 gives 3. The last row, used for other amounts, focuses the field so 4
        // can be typed.
        click(det, R.id.openLotsMore);
        ListView lots = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        lots.performItemClick(null, 2, 0);
        assertEquals("3", t(det, R.id.openLots));
        click(det, R.id.openLotsMore);
        lots.performItemClick(null, lots.getCount() - 1, 0);
        assertTrue(det.findViewById(R.id.openLots).isFocused());
        type(det, R.id.openLots, "4");
        click(det, R.id.check_takeProfitPrice);
        click(det, R.id.check_stopLossPrice);
        focusType(det, R.id.takeProfitPrice_number, "1970");
        focusType(det, R.id.stopLossPrice_number, "1955.5");
        // A limit of 1950 is refused with the pending-price toast, an empty limit fails the number
        // check, and 1965 is accepted.
        focusType(det, R.id.limitprice, "1950");
        click(det, R.id.btn_commit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("挂单价格"));
        type(det, R.id.limitprice, "");
        click(det, R.id.btn_commit);
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        focusType(det, R.id.limitprice, "1965");
        click(det, R.id.btn_commit);
        waitFor(det::isFinishing);
        // Only the four named keys are copied from the server row before it is compared as a
        // string.
        assertEquals("{\"openLots\":4,\"discretionaryPrice\":1965,\"takeProfitPrice\":1970,\"stopLossPrice\":1955.5}",
                new JSONObject(post("customerReadDiscretionaryOrder").getJSONObject(0), new String[] {
                        "openLots", "discretionaryPrice", "takeProfitPrice", "stopLossPrice"}).toString());
        ListView l = list(R.id.discretionaryList, 1);
        waitFor(() -> row(l, 0, "detail").endsWith(" 4手") && row(l, 0, "value").startsWith("1,965.00 /"));
        Activity det2 = open(l, 0);
        // Negative on the delete dialog keeps the order on the server. Positive deletes it and
        // finishes the screen, and the list drops to 0.
        click(det2, R.id.btn_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, post("customerReadDiscretionaryOrder").length());
        click(det2, R.id.btn_delete);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(det2::isFinishing);
        assertEquals(0, post("customerReadDiscretionaryOrder").length());
        list(R.id.discretionaryList, 0);
    }

    @Test
    public void historyNewestFirstWithEveryField() throws Exception {
        main = login();
        // Opens and closes one order of 1 lot and one of 2 lots. Row 0 must be the 2-lot order, so
        // the newest comes first.
        for (int i = 1; i < 3; i++) {
            int id = post("customerBuyOpenMarket", "productId", 1, "openLots", i).getJSONObject(0).getInt("orderId");
            post("customerCloseOrder", "orderId", id, "closeLots", i);
        }
        JSONObject h = post("customerReadHistoryOrder").getJSONObject(0);
        ListView l = list(R.id.historyList, 2);
        assertEquals("2手", row(l, 0, "detail"));
        Activity det = open(l, 0);
        // Each field is compared as a prefix. Amounts are formatted from the first history row on
        // the server, and the date fields are checked only up to their first digit.
        String[] texts = {"买入 现货黄金", "2", PriceFormatter.format(h.getDouble("profit"), 2),
                "订单号: " + h.getInt("orderId"), "开仓价格: " + PriceFormatter.format(h.getDouble("openPrice"), 2),
                "止盈价格: 0.00", "止损价格: 0.00", "平仓价格: " + PriceFormatter.format(h.getDouble("closePrice"), 2),
                "佣金: 0.00", "延期费: 0.00", "开仓时间: 2", "平仓时间: 2"};
        int[] ids = {R.id.orderProductName, R.id.orderCloseLots, R.id.orderProfit, R.id.orderId, R.id.openPrice,
                R.id.takeProfitPrice, R.id.stopLossPrice, R.id.closePrice, R.id.commission, R.id.rollover,
                R.id.openDate, R.id.closeDate};
        for (int i = 0; i < ids.length; i++) assertTrue(texts[i], t(det, ids[i]).startsWith(texts[i]));
    }

    @Test
    public void newsOpensContentDateAndCategory() throws Exception {
        main = login();
        ListView l = list(R.id.newsList, 3);
        Activity det = open(l, 0);
        assertEquals("　　美联储宣布维持基准利率不变，金价在消息公布后小幅上扬。", t(det, R.id.content));
        assertEquals(row(l, 0, "date"), t(det, R.id.date));
        assertEquals("财经要闻", t(det, R.id.category));
    }

    @Test
    public void noticesFromLoginOpenEveryField() throws Exception {
        main = login();
        ListView l = list(R.id.mailList, 2);
        Activity det = open(l, 1);
        assertEquals("节假日交易时间调整|尊敬的客户：|" + row(l, 1, "date") + "|2024-002|交易部|　　端午节期间交易时间调整，具体安排请留意后续通知。",
                String.join("|", t(det, R.id.subject), t(det, R.id.headsup), t(det, R.id.date), t(det, R.id.no),
                        t(det, R.id.sign), t(det, R.id.content)));
    }
}
