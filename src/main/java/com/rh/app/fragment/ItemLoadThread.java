package com.rh.app.fragment;

import android.app.Activity;

import java.util.List;

/**
 * Loads a list tab's items off the UI thread. Like OrderLoadThread it swaps the list from this
 * thread; the tab then rebuilds its rows on the UI thread. Nothing is shown once the tab has left
 * its activity.
 */
class ItemLoadThread extends Thread {
    final ItemListFragment listFragment;

    ItemLoadThread(ItemListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void run() {
        List items = listFragment.loadItems();
        // getActivity is null once the tab is detached; the loaded items are then dropped.
        Activity activity = listFragment.getActivity();
        if (activity != null) {
            // items is swapped here, off the UI thread, before the rebuild is posted.
            listFragment.items = items;
            activity.runOnUiThread(listFragment);
        }
    }
}
