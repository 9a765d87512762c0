package com.rh.app.activity;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Lot picker of the pending-order and order screens: checks the tapped row and writes its count
 * into the lots field; the last row, "other", lets the user type it. Built after the owner's
 * picker dialog.
 */
class LotsItemClickListener implements AdapterView.OnItemClickListener {
    final List items;
    final EditText lotsEdit;
    final Dialog dialog;
    final InputMethodManager imm;

    LotsItemClickListener(DiscretionaryOrderDetailsActivity activity) {
        // Captures the owner's fields now, so lotsItems and lotsDialog must already exist; a
        // dialog replaced later is not seen.
        this(activity.lotsItems, activity.openLotsEdit, activity.lotsDialog, activity.imm);
    }

    LotsItemClickListener(OrderDetailsActivity activity) {
        this(activity.closeLotOptions, activity.closeNumberInput, activity.closeDialog, activity.inputMethodManager);
    }

    private LotsItemClickListener(List items, EditText lotsEdit, Dialog dialog, InputMethodManager imm) {
        this.items = items;
        this.lotsEdit = lotsEdit;
        this.dialog = dialog;
        this.imm = imm;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only the tapped row stays checked, so the picker shows that choice when it opens again.
        for (int i = 0; i < items.size(); i++) {
            ((ChoiceItem) items.get(i)).setChecked(i == position);
        }
        if (position == items.size() - 1) {
            lotsEdit.requestFocus();
            imm.showSoftInput(lotsEdit, 0);
        } else {
            // The row's text goes into the field unchanged, so every row but the last must be a
            // plain lot count.
            lotsEdit.setText(((ChoiceItem) items.get(position)).getText());
        }
        // Dismissed on both branches, after the field has been set or focused.
        dialog.dismiss();
    }
}
