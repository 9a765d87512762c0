package com.rh.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.MyRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pending-order, history, news and notice tabs: a list of list_item rows. Every resume
 * reloads the items off the UI thread (ItemLoadThread) and run() shows them; a tap opens the
 * details screen with the tapped item as the extra.
 */
abstract class ItemListFragment extends Fragment implements AdapterView.OnItemClickListener,
        Runnable {
    /**
     * This order matches the view ids in onCreate. rowTexts must return at least four texts, or
     * run() throws.
     */
    private static final String[] KEYS = {"title", "detail", "value", "date"};
    private final int layoutId;
    private final int listId;
    private final Class detailsClass;
    private final String extraKey;
    /**
     * The adapter's backing list is changed in place and then notified, never replaced.
     */
    private final List rows = new ArrayList();
    /**
     * SimpleDateFormat is not thread-safe; formatDate is reached only from run() on the UI thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());
    private SimpleAdapter adapter;
    List items = new ArrayList();

    ItemListFragment(int layout, int list, Class details, String key) {
        layoutId = layout;
        listId = list;
        detailsClass = details;
        extraKey = key;
    }

    /** Reads the items to show; runs off the UI thread. */
    abstract List loadItems();

    /** The title, detail, value and date texts of one item's row. */
    abstract String[] rowTexts(Object item);

    /** The item of one server row, for the tabs whose loadItems calls readItems. */
    Object fromRow(JSONObject row) throws JSONException {
        // By default the item is the raw server row.
        return row;
    }

    /** Posts action and makes an item of each row of the reply; empty when the request fails. */
    final List readItems(String action) {
        List list = new ArrayList();
        try {
            // This blocks on the network. A null or non-JSON reply throws and gives an empty list.
            // A row that fails to convert ends the loop but keeps the rows before it.
            String data = MainActivity.httpClient.send(new MyRequest(action, new HashMap(),
                    MainActivity.sessionManager.getToken()), MainActivity.sessionManager.getUrl());
            JSONObject reply = new JSONObject(data);
            if (reply.getInt("code") == 0) {
                JSONArray array = reply.getJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromRow(array.getJSONObject(i)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /** "买入 name" or "卖出 name", as the order details screens title an order. */
    final String sideTitle(boolean buy, String productName) {
        return getString(buy ? R.string.buy : R.string.sell) + " " + productName;
    }

    final String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment, so a recreated view reattaches the same one.
        adapter = new SimpleAdapter(getActivity(), rows, R.layout.list_item, KEYS, new int[] {
                R.id.item_title, R.id.item_detail, R.id.item_value, R.id.item_date});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        ListView list = view.findViewById(listId);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The items reload on every resume, including on return from a details screen.
        new ItemLoadThread(this).start();
    }

    /** Rebuilds the rows from items, on the UI thread. */
    @Override
    public void run() {
        // This must run on the UI thread because the adapter reads rows.
        rows.clear();
        for (Object item : items) {
            String[] texts = rowTexts(item);
            Map row = new HashMap();
            for (int i = 0; i < KEYS.length; i++) {
                row.put(KEYS[i], texts[i]);
            }
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), detailsClass);
        // The position indexes items directly since this list has no header view. Items must be
        // Serializable.
        intent.putExtra(extraKey, (Serializable) items.get(position));
        startActivity(intent);
    }
}
