package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Picks the pending-order kind. The rows of R.array.discretionary_type are buy limit, buy stop,
 * sell limit and sell stop, mapped by position to the owner's constants.
 */
class LimitTypeItemListener implements AdapterView.OnItemClickListener {
    final ProductDealActivity dealActivity;
    final List optionItems;

    LimitTypeItemListener(ProductDealActivity activity, List items) {
        dealActivity = activity;
        optionItems = items;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // This order must match the rows of R.array.discretionary_type.
        int[] kinds = {dealActivity.LIMITUP, dealActivity.PROTECTUP, dealActivity.LIMITDOWN,
                dealActivity.PROTECTDOWN};
        for (int i = 0; i < optionItems.size(); i++) {
            ((ChoiceItem) optionItems.get(i)).setChecked(i == position);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        dealActivity.limitOrderType = kinds[position];
        dealActivity.limitTypeView.setText(((ChoiceItem) optionItems.get(position)).getText());
        // Both calls read the new limitOrderType, so it is stored first.
        dealActivity.updateOpenLots();
        dealActivity.refreshPrices();
        dealActivity.limitTypeDialog.dismiss();
    }
}
