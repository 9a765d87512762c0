/*
 * Runs the order-entry screen that opens from a product's chart, checking what it submits, which
 * inputs it refuses and how it fills in prices. deal() goes from the main list to the chart and
 * presses a trade button. It then sends the started intent through a Parcel before opening the
 * screen, so every extra must survive serialization. Helpers read text and numbers, click views,
 * and pick rows from list dialogs whose items are ChoiceItems. Prices are compared through
 * PriceFormatter with two decimals. close() derives the reference price from the displayed ask.
 */
package com.rh.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDealActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.fragment.PositionCache;
import com.rh.app.model.ChoiceItem;
import com.rh.app.model.Contract;
import com.rh.app.model.Order;
import com.rh.app.util.PriceFormatter;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tradingserver.TradingServer;

public class DealJobTest extends AppTestCase {
    /**
     * Short names for the take-profit field and the lot input, which many tests use.
     */
    static final int TP = R.id.takeProfitPrice_number, LOTS = R.id.txtOpenLots;

    /** Opens the deal screen from the chart with a parcelled copy of the intent, as a device does. */
    Activity deal(MainActivity main, int button) {
        ((ListView) main.findViewById(R.id.productList)).performItemClick(null, 0, 0);
        // The list click starts the chart, which follow() opens. The intent is written to a parcel
        // and read back from position 0, so a non-parcelable extra fails here.
        Activity details = follow(main);
        click(details, button);
        Parcel copy = Parcel.obtain();
        shadowOf(details).getNextStartedActivity().writeToParcel(copy, 0);
        copy.setDataPosition(0);
        return start(ProductDealActivity.class, Intent.CREATOR.createFromParcel(copy));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static double num(Activity a, int id) {
        return Double.parseDouble(text(a, id).replaceAll("[^0-9.]", ""));
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /**
     * Expects the click to show the dialog synchronously. Otherwise an older dialog is returned.
     */
    static AlertDialog dialog(Activity a, int id) {
        click(a, id);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Collects every item's text, joined by commas, before clicking the row. For example, the buy
     * lot list reads "1,2,...,10,20,其他".
     */
    static String pick(Activity a, int id, int row) {
        ListView list = (ListView) shadowOf(dialog(a, id)).getView();
        ListAdapter items = list.getAdapter();
        String texts = "";
        for (int i = 0; i < items.getCount(); i++) {
            texts += (i > 0 ? "," : "") + ((ChoiceItem) items.getItem(i)).getText();
        }
        list.performItemClick(null, row, row);
        return texts;
    }

    /**
     * The idle runs any work the button posts before the caller continues.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Adds 0.5 to the displayed ask, for example an ask of 1,949.50 gives 1950.
     */
    static double close(Activity d) {
        return num(d, R.id.pAsk) + 0.5;
    }

    /**
     * Two decimals with thousands separators, as in "1,940.00".
     */
    static String fmt(double price) {
        return PriceFormatter.format(price, 2);
    }

    /**
     * Row 2 of the lot picker gives 3 lots. Enabling take-profit and pressing plus fills in a
     * price, which must reach the order unchanged. Margin used becomes 3,000.00 and the order is
     * read at adapter position 1. Cancelling a second deal leaves the count at 2.
     */
    @Test
    public void marketBuyIsOpenedAndListed() throws Exception {
        MainActivity main = login();
        Activity d = deal(main, R.id.buy_market);
        pick(d, R.id.openLotsMore, 2);
        click(d, R.id.check_takeProfitPricea, R.id.takeProfitPrice_plius);
        double tp = num(d, TP);
        click(d, R.id.btn_commit);
        waitFor(d::isFinishing);
        waitFor(() -> text(main, R.id.marginUsed).equals("3,000.00"));
        ListView orders = (ListView) main.findViewById(R.id.orderlist);
        Order o = (Order) orders.getAdapter().getItem(1);
        assertEquals(3, o.getOpenLots());
        assertTrue(o.isBuy());
        assertEquals(tp, o.getTakeProfitPrice(), 1e-9);
        assertEquals(0, o.getStopLossPrice(), 0);
        Activity cancelled = deal(main, R.id.sell_market);
        click(cancelled, R.id.btn_cancel);
        idle();
        assertTrue(cancelled.isFinishing());
        assertEquals(2, orders.getAdapter().getCount());
    }

    /**
     * Touch mode is set on the instrumentation before any activity of this test starts.
     */
    @Test
    public void pendingSellLimitIsPlacedAndListed() throws Exception {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        MainActivity main = login();
        TradingServer.setPrice("XAUUSD", 1950);
        Activity d = deal(main, R.id.setup_limit);
        // Limit type row 2 fills close − 2.01, for example 1947.99 at close 1950.
        pick(d, R.id.limit_type, 2);
        assertEquals(fmt(close(d) - 2.01), text(d, R.id.limitprice));
        // The date and time pickers set the expiry to 2030-01-15 10:30, which the listed row shows
        // later.
        DatePickerDialog date = (DatePickerDialog) dialog(d, R.id.limityearselete);
        date.updateDate(2030, 0, 15);
        ok(date);
        TimePickerDialog time = (TimePickerDialog) dialog(d, R.id.limithourselect);
        time.updateTime(10, 30);
        ok(time);
        // 1939.99 plus one step of the plus button is listed as 1,940.00, with "2手" for two lots.
        type(d, R.id.limitprice, "1939.99");
        type(d, LOTS, "2");
        click(d, R.id.limitprice_plius, R.id.btn_commit);
        waitFor(d::isFinishing);
        // Pausing and resuming the main screen lets it read orders again before the wait for one
        // pending row.
        controllers.stream().filter(c -> c.get() == main).findFirst().get().pause().resume();
        click(main, R.id.tabDiscretionary);
        ListView list = (ListView) main.findViewById(R.id.discretionaryList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Map row = (Map) list.getAdapter().getItem(0);
        assertEquals("低位挂空 2手", row.get("detail"));
        assertTrue(row.get("value").toString().startsWith("1,940.00 / "));
        assertEquals("2030-01-15 10:30", row.get("date"));
    }

    /**
     * Each refusal shows its toast and leaves the screen open: 60 lots is out of range, an empty
     * lot field after opening the picker fails the number check, and a take-profit equal to the
     * bid is refused.
     */
    @Test
    public void refusalsKeepTheScreen() throws Exception {
        Activity d = deal(login(), R.id.sell_market);
        type(d, LOTS, "60");
        click(d, R.id.btn_commit);
        waitFor(() -> "手数必须在1到50之间".equals(ShadowToast.getTextOfLatestToast()));
        type(d, LOTS, "");
        click(d, R.id.openLotsMore, R.id.btn_commit);
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        type(d, LOTS, "1");
        click(d, R.id.check_takeProfitPricea);
        type(d, TP, text(d, R.id.pBid));
        click(d, R.id.btn_commit);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("止盈价格"));
        assertFalse(d.isFinishing());
    }

    /**
     * After ticks at 2100 and then 1900, bid = close + 0.5 and the stop-loss shows close − 1.01.
     * The take-profit filled in earlier keeps its value.
     */
    @Test
    public void ticksMoveQuotesAndAutoFilledPrices() throws Exception {
        Activity d = deal(login(), R.id.buy_market);
        click(d, R.id.check_takeProfitPricea, R.id.takeProfitPrice_plius);
        String tp = text(d, TP);
        TradingServer.setPrice("XAUUSD", 2100);
        TradingServer.setPrice("XAUUSD", 1900);
        waitFor(() -> num(d, R.id.pAsk) < 1910 && text(d, R.id.high).equals("H:2,100.00"));
        double close = num(d, R.id.pAsk) + 0.5;
        assertEquals(close + 0.5, num(d, R.id.pBid), 1e-6);
        assertEquals(fmt(close - 1.01), text(d, R.id.stopLossPrice_number));
        assertEquals(tp, text(d, TP));
        assertEquals(1900, num(d, R.id.low), 0.5);
    }

    @Test
    public void rangesBoundsAndLotPicker() throws Exception {
        // For kind index i, the rules give max lots 20+i, min lots i+1, distance i and offset
        // 10·i, with a market distance of 0.5. They are stored for product 1 after login, so the
        // deal screen reads them.
        JSONObject rules = new JSONObject().put("marketDistance", 0.5);
        String[] kinds = {"buy", "sell", "buyLimit", "buyStop", "sellLimit", "sellStop"};
        for (int i = 0; i < 6; i++) {
            rules.put(kinds[i] + "MaxLots", 20 + i).put(kinds[i] + "MinLots", i + 1)
                    .put(kinds[i] + "Distance", i).put(kinds[i] + "Offset", 10 * i);
        }
        MainActivity main = login();
        PositionCache.contracts.put(1, Contract.fromJson(rules));
        Activity d = deal(main, R.id.buy_market);
        assertEquals("1,2,3,4,5,6,7,8,9,10,20,其他", pick(d, R.id.openLotsMore, 0));
        // For a buy, take-profit must be above close + 0.5 and stop-loss below close − 0.5. A sell
        // swaps the sides, and the lots change to the sell minimum of 2.
        assertEquals(">" + fmt(close(d) + 0.5), text(d, R.id.takeProfitPriceMin));
        assertEquals("<" + fmt(close(d) - 0.5), text(d, R.id.stopLossPriceMax));
        click(d, R.id.btn_sell);
        assertEquals("2", text(d, LOTS));
        assertEquals("2,3,4,5,6,7,8,9,10,20,21,其他", pick(d, R.id.openLotsMore, 0));
        assertEquals("<" + fmt(close(d) - 0.5), text(d, R.id.takeProfitPriceMin));
        assertEquals(">" + fmt(close(d) + 0.5), text(d, R.id.stopLossPriceMax));
        pick(d, R.id.deal_type, 1);
        // Limit types p = 0..3 use rule kinds 2..5. For example, p = 1 gives a limit of close −
        // 30.01, 4 lots, and a take-profit bound of > limit + 3.
        int[] sign = {1, -1, -1, 1};
        for (int p = 0; p < 4; p++) {
            pick(d, R.id.limit_type, p);
            double limit = close(d) + sign[p] * (10 * p + 20.01);
            assertEquals(p + 3 + "", text(d, LOTS));
            assertEquals(fmt(limit), text(d, R.id.limitprice));
            assertEquals((p < 2 ? ">" : "<") + fmt(limit + (p < 2 ? p + 2 : -p - 2)),
                    text(d, R.id.takeProfitPriceMin));
        }
    }
}
