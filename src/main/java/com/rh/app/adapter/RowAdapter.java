/*
 * Base adapter over a caller-supplied list and one layout resource. getView reuses the recycled
 * row when one is given, or inflates the layout without attaching it, then calls the subclass's
 * bind to fill it. Item ids are simply positions.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items shown one row layout each; subclasses fill a row from its item.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> items;
    private final int layout;

    protected RowAdapter(Context context, List<T> items, int layout) {
        inflater = LayoutInflater.from(context);
        // Kept by reference, so changes to the list appear after notifyDataSetChanged.
        this.items = items;
        this.layout = layout;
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
        // Because rows are recycled, bind must set every view it touches, or values from another
        // item remain.
        View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        bind(row, items.get(position));
        return row;
    }

    protected abstract void bind(View row, T item);
}
