package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Rows of a single-choice dialog list (lots, order type, pending type, server): the text and a
 * radio mark for the checked item.
 */
public class LotsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ChoiceItem> items;

    public LotsAdapter(Context context, List<ChoiceItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.choice_item, parent, false);
        ChoiceItem item = items.get(position);
        ((TextView) row.findViewById(R.id.choice_text)).setText(item.getText());
        ((RadioButton) row.findViewById(R.id.choice_check)).setChecked(item.isChecked());
        return row;
    }
}
