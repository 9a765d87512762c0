package com.rh.app.fragment;

/**
 * Pull to refresh on the order list: reloads the open orders from the server.
 */
class OrderRefreshListener implements MyListView.OnRefreshAndLoadListener {
    final OrderListFragment orderFragment;

    OrderRefreshListener(OrderListFragment fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The list stays in refreshing until finishRefresh, which the handler calls on a failure.
        orderFragment.requestOrders();
    }
}
