package com.rh.app.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.model.InfoItem;

import java.util.List;

/**
 * Label and value rows of the personal information list.
 */
public class InfoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<InfoItem> items;

    public InfoAdapter(Context context, List<InfoItem> items) {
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
                : inflater.inflate(R.layout.info_item, parent, false);
        InfoItem item = items.get(position);
        ((TextView) row.findViewById(R.id.info_label)).setText(item.getLabel());
        ((TextView) row.findViewById(R.id.info_value)).setText(item.getValue());
        return row;
    }
}
