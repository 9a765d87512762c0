/*
 * Every row except the last copies its ChoiceItem text into openLotsEdit. The last row instead
 * focuses that field and opens the soft keyboard. Either way, the dialog given to the constructor
 * is dismissed.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Writes the picked lot count into the lots field; the last row, "other", lets the user type it.
 */
class LotPickerItemListener implements AdapterView.OnItemClickListener {
    final ProductDealActivity dealActivity;
    final List optionItems;
    final Dialog dialog;

    LotPickerItemListener(ProductDealActivity activity, List items, Dialog dialog) {
        dealActivity = activity;
        optionItems = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With five items, position 4 is the typing row and positions 0 to 3 copy their text.
        // Unlike LotsItemClickListener, no row's checked state changes here.
        if (position == optionItems.size() - 1) {
            dealActivity.openLotsEdit.requestFocus();
            dealActivity.inputMethodManager.showSoftInput(dealActivity.openLotsEdit, 0);
        } else {
            dealActivity.openLotsEdit.setText(((ChoiceItem) optionItems.get(position)).getText());
        }
        dialog.dismiss();
    }
}
