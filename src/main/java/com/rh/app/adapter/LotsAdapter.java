package com.rh.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Rows of a single-choice dialog list (lots, order type, pending type, server): the text and a
 * radio mark for the checked item.
 */
public class LotsAdapter extends RowAdapter<ChoiceItem> {
    public LotsAdapter(Context context, List<ChoiceItem> items) {
        super(context, items, R.layout.choice_item);
    }

    /**
     * Rows are reused, so both text and check are set every time to drop the previous item's
     * state.
     */
    @Override
    protected void bind(View row, ChoiceItem item) {
        ((TextView) row.findViewById(R.id.choice_text)).setText(item.getText());
        ((RadioButton) row.findViewById(R.id.choice_check)).setChecked(item.isChecked());
    }
}
