/*
 * Drives the main screen after login(): the account strip, the tab strips and pager, the exit
 * dialog, the left menu, and the personal-information and withdrawal screens. Values that come
 * from the server arrive asynchronously, so tests wait for them with waitFor before asserting on
 * view text. The helpers wrap view lookup, visibility checks and clicks that let the main looper
 * and scroll views settle. Static flags on AppConfig are changed and restored inside a test,
 * because they stay set for later tests in the same JVM.
 */
package com.rh.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.PersonInformationActivity;
import com.rh.app.activity.WithdrawalActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AppConfig;
import com.rh.app.d.OrderManager;
import com.rh.app.model.InfoItem;
import com.rh.app.model.MyRequest;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import tradingserver.TradingServer;

public class MainJobTest extends AppTestCase {
    MainActivity main;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Idles the main looper 300 ms, advances both horizontal scroll views with computeScroll, then
     * idles again. A smooth scroll started by the click therefore reaches its end, and the arrow
     * views that follow the scroll position are updated before the caller checks them.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int sv : new int[] {R.id.top_horizontalScrollView, R.id.bottom_horizontalScrollView}) {
            ((HorizontalScrollView) main.findViewById(sv)).computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Presses a button of the newest alert dialog by its DialogInterface code (-1 positive, -2
     * negative), then idles so the finish calls it triggers can run.
     */
    void exit(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void mainScreen() throws Exception {
        main = login();
        // A filled-in profit marks the account data as loaded; reading the strip earlier could see
        // empty text.
        waitFor(() -> text(main, R.id.profit).length() > 0);
        // Expected demo account: id 1, and balance and free margin of 100,000.00 with nothing
        // open, so profit and both used margins are 0.00.
        String[] strip = {"1", "100,000.00", "0.00", "100,000.00", "0.00", "0.00"};
        int[] ids = {R.id.accountId, R.id.balance, R.id.profit, R.id.marginFree, R.id.marginUsed, R.id.discretionaryMarginUsed};
        for (int i = 0; i < 6; i++) {
            assertEquals(strip[i], text(main, ids[i]));
        }
        ViewPager pager = main.findViewById(R.id.pager);
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        // At the strip's start only the right arrow shows. Selecting the news tab (index 4)
        // scrolls the bottom strip to its end and flips the arrows.
        assertTrue(!shown(R.id.bottom_more_left) && shown(R.id.bottom_more_right));
        click(R.id.tabNews);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, host.getCurrentTab());
        assertTrue(shown(R.id.bottom_more_left) && !shown(R.id.bottom_more_right));
        click(R.id.bottom_more_left);
        assertTrue(!shown(R.id.bottom_more_left) && shown(R.id.bottom_more_right));
        // Paging the ViewPager must also move the tab host and check the order radio button, so
        // syncing is tested in both directions.
        pager.setCurrentItem(1);
        assertEquals(1, host.getCurrentTab());
        assertTrue(((RadioButton) main.findViewById(R.id.tabOrder)).isChecked());
        assertTrue(!shown(R.id.top_more_left) && shown(R.id.top_more_right));
        click(R.id.top_more_right);
        assertTrue(shown(R.id.top_more_left) && !shown(R.id.top_more_right));
        click(R.id.top_more_left);
        assertTrue(!shown(R.id.top_more_left) && shown(R.id.top_more_right));

        // A second screen is opened first so the positive exit can be shown to finish it along
        // with main; the negative button must leave main running.
        Activity other = start(WithdrawalActivity.class, null);
        main.onBackPressed();
        exit(-2);
        assertFalse(main.isFinishing());
        // The top-right nav button leads to the same exit dialog as the back key.
        main.findViewById(R.id.topNav_right).performClick();
        exit(-1);
        assertTrue(main.isFinishing() && other.isFinishing());
    }

    @Test
    public void publicEditionHidesTabsThreeToFive() throws Exception {
        Activity first = login();
        // The flag is set before a fresh MainActivity is started from the login screen's intent.
        // It is static, so it is reset at the end to keep later tests on the full edition.
        AppConfig.isPublicEdition = true;
        main = start(MainActivity.class, first.getIntent());
        // Three pages remain; the discretionary tab stays visible while history, news and mail are
        // GONE.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(shown(R.id.tabDiscretionary));
        for (int id : new int[] {R.id.tabHistoryOrder, R.id.tabNews, R.id.tabMail}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        AppConfig.isPublicEdition = false;
    }

    @Test
    public void refreshShowsMarginsAfterTrade() throws Exception {
        main = login();
        HashMap<String, Object> p = new HashMap<>();
        p.put("productId", 1);
        p.put("openLots", 1);
        // The order goes straight to the server through the shared client and session, bypassing
        // the UI, so the screen only learns of it through refreshData.
        MainActivity.httpClient.send(new MyRequest("customerBuyOpenMarket", p, MainActivity.sessionManager.getToken()),
                MainActivity.sessionManager.getUrl());
        main.refreshData();
        // One lot on product 1 takes 1,000.00 of margin, leaving 100,000.00 − 1,000.00 = 99,000.00
        // free.
        waitFor(() -> text(main, R.id.marginUsed).equals("1,000.00"));
        assertEquals("99,000.00", text(main, R.id.marginFree));
    }

    @Test
    public void quotesReachScreensWhileMainLives() throws Exception {
        main = login();
        AtomicInteger ticks = new AtomicInteger();
        // Counts only the TICK messages the order manager sends to this extra handler. The handler
        // outlives the activity, so it shows whether ticks are still delivered after main is gone.
        MainActivity.orderManager.addHandler(new Handler(Looper.getMainLooper(), m -> {
            ticks.addAndGet(m.what == OrderManager.TICK ? 1 : 0);
            return true;
        }));
        TradingServer.setPrice("XAUUSD", 2000);
        ListView list = main.findViewById(R.id.productList);
        waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pAsk))
                .getText().toString().startsWith("1,999."));
        assertTrue(ticks.get() > 0);
        Thread.sleep(1500); // leaves ticks queued for the tab screens, dropped when they go
        // The first recorded controller goes through pause, stop and destroy. The sleep and idle
        // after it drain whatever was already queued before n is read, and the second round checks
        // that no new TICK arrives.
        controllers.remove(0).pause().stop().destroy();
        Thread.sleep(1500);
        idle();
        int n = ticks.get();
        Thread.sleep(1500);
        idle();
        assertEquals(n, ticks.get());
    }

    @Test
    public void leftMenuOpensItsScreens() throws Exception {
        main = login();
        main.findViewById(R.id.topNav_left).performClick();
        // The left nav button toggles the sliding menu; choosing a menu item closes the menu and
        // starts that item's screen.
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.topNav_left).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.topNav_left).performClick();
        main.findViewById(R.id.menu_person).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(follow(main) instanceof PersonInformationActivity);
        main.findViewById(R.id.menu_withdrawal).performClick();
        assertTrue(follow(main) instanceof WithdrawalActivity);
    }

    @Test
    public void personalInformation() throws Exception {
        main = login();
        Activity info = start(PersonInformationActivity.class, null);
        ListView rows = info.findViewById(R.id.personInformation_lv);
        // Positions count the header, so the eleven data rows start at position 1; the first four
        // hold id, username, account name and balance.
        assertEquals(11, rows.getCount() - rows.getHeaderViewsCount());
        String[] values = {"1", "demo", "演示账户", "100,000.00"};
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], ((InfoItem) rows.getItemAtPosition(i + 1)).getValue());
        }
        // A change to main's profit must reach the open information screen at once, with no idle:
        // row 7 shows -50.00.
        main.updateProfit(-50);
        assertEquals("-50.00", ((InfoItem) rows.getItemAtPosition(7)).getValue());
        info.findViewById(R.id.backToMain).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void withdrawal() throws Exception {
        main = login();
        Activity w = start(WithdrawalActivity.class, null);
        assertEquals("100,000.00", text(w, R.id.withdrawal_marginFree));
        // Free margin follows profit: 100,000.00 − 50 = 99,950.00. The 1,000 withdrawal then
        // lowers main's balance by the amount alone, to 99,000.00.
        main.updateProfit(-50);
        assertEquals("99,950.00", text(w, R.id.withdrawal_marginFree));
        type(w, R.id.withdrawal_amount, "1000");
        w.findViewById(R.id.withdrawal_commit).performClick();
        waitFor(() -> text(main, R.id.balance).equals("99,000.00"));
        assertEquals("取款成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalRefusals() throws Exception {
        main = login();
        Activity w = start(WithdrawalActivity.class, null);
        // An empty amount is refused on the device with an immediate toast. 100001 exceeds the
        // 100,000.00 free margin and is refused by the server, so that toast is awaited and the
        // balance must stay unchanged.
        w.findViewById(R.id.withdrawal_commit).performClick();
        assertEquals(w.getString(R.string.withdraw_empty), ShadowToast.getTextOfLatestToast());
        type(w, R.id.withdrawal_amount, "100001");
        w.findViewById(R.id.withdrawal_commit).performClick();
        waitFor(() -> "可用保证金不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100,000.00", text(main, R.id.balance));
    }
}
