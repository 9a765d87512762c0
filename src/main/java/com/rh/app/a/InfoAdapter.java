/*
 * Gives RowAdapter the info_item layout and fills each row with an InfoItem's label and value.
 */
package com.rh.app.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rh.app.adapter.RowAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.model.InfoItem;

import java.util.List;

/**
 * Label and value rows of the personal information list.
 */
public class InfoAdapter extends RowAdapter<InfoItem> {
    public InfoAdapter(Context context, List<InfoItem> items) {
        super(context, items, R.layout.info_item);
    }

    /**
     * The row is searched for both text views on every call, so the layout must contain info_label
     * and info_value.
     */
    @Override
    protected void bind(View row, InfoItem item) {
        ((TextView) row.findViewById(R.id.info_label)).setText(item.getLabel());
        ((TextView) row.findViewById(R.id.info_value)).setText(item.getValue());
    }
}
