/*
 * Handles a tap in the order-type list. It moves the single check mark to the tapped row and
 * records the mode on the deal screen. It then swaps the pending-order rows for the buy/sell
 * buttons, or back, and recomputes lots and prices before closing the dialog.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Switches between a market order (row 0) and a pending order (row 1): the pending kind and
 * expiry rows replace the buy/sell buttons, as onCreate does for DealType 3.
 */
class OrderTypeItemListener implements AdapterView.OnItemClickListener {
    final ProductDealActivity dealActivity;
    final List optionItems;

    OrderTypeItemListener(ProductDealActivity activity, List items) {
        dealActivity = activity;
        optionItems = items;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Exactly one item ends up checked; the adapter refresh on the next line redraws the rows
        // so the marks show.
        for (int i = 0; i < optionItems.size(); i++) {
            ((ChoiceItem) optionItems.get(i)).setChecked(i == position);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        // Row 0 gives orderMode 1 (market) and row 1 gives 2 (pending); SubmitOrderTask adds a new
        // order to the open list only when orderMode is 1.
        dealActivity.orderMode = position + 1;
        // For position 1 the four pending rows show and the side buttons hide; any other row does
        // the reverse.
        int limitRows = position == 1 ? View.VISIBLE : View.GONE;
        int sideButtons = position == 1 ? View.GONE : View.VISIBLE;
        dealActivity.limitTypeTextLayout.setVisibility(limitRows);
        dealActivity.limitDateTextLayout.setVisibility(limitRows);
        dealActivity.limitDateLabelLayout.setVisibility(limitRows);
        dealActivity.limitTypeLabelLayout.setVisibility(limitRows);
        dealActivity.sellButton.setVisibility(sideButtons);
        dealActivity.buyButton.setVisibility(sideButtons);
        dealActivity.dealTypeView.setText(((ChoiceItem) optionItems.get(position)).getText());
        // Runs after orderMode is set, so both recalculations see the new mode.
        dealActivity.updateOpenLots();
        dealActivity.refreshPrices();
        dealActivity.orderTypeDialog.dismiss();
    }
}
