package com.rh.app.d;

import android.os.Handler;
import android.os.Message;

import com.rh.app.chart.QuoteTick;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The quote hub: every registered handler gets, for each quote row, the tick (TICK), the row with
 * the day's high and low (HIGH_LOW) and the row's current bars, one per period (BARS). Handlers
 * may come while a publish runs; a removed one gets no more quotes, not even those still queued.
 */
public class OrderManager {
    public static final int TICK = 100;
    public static final int HIGH_LOW = 101;
    public static final int BARS = 102;

    /**
     * Copy-on-write lets the unsynchronized addHandler run while publish iterates. A running loop
     * keeps the snapshot it started with.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    /**
     * This is synchronized with publish, so a removal never lands between a handler's three sends.
     * Once it returns, nothing new is queued and the queued messages are dropped.
     */
    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void publish(JSONArray rows) {
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // The tick and bars are built before any send. A row missing a field therefore
                // sends nothing for itself, but it stops the rows after it, while earlier rows are
                // already delivered.
                QuoteTick tick = new QuoteTick(row.getString("symbol"), row.getDouble("price"), row.getLong("time"));
                JSONArray bars = row.getJSONArray("bars");
                for (Handler handler : handlers) {
                    // Every handler gets the same tick, row and bars objects, not copies.
                    send(handler, TICK, tick);
                    send(handler, HIGH_LOW, row);
                    send(handler, BARS, bars);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(Handler handler, int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }
}
