/*
 * Feeds a list view from the shared PositionCache: the row count and items come from its products
 * list, and each row pairs the product at a position with the Bar and the background resource at
 * that same position. So products, bars and backgrounds must stay index-aligned, and bars and
 * backgrounds must be at least as long as products.
 */
package com.rh.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.chart.Bar;
import com.rh.app.model.Product;
import com.rh.app.util.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rows of the product list: the product's current bar, with ask = close - spread and bid = close +
 * spread as on the chart screen, on the background of the product's last move.
 */
class ProductListAdapter extends BaseAdapter {
    final PositionCache fragment;
    /**
     * Created once and reused for every row rather than in each getView call; it shows only the
     * time of day, so the bar's date does not appear in the row.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    ProductListAdapter(PositionCache positionCache) {
        fragment = positionCache;
    }

    @Override
    public int getCount() {
        return fragment.products.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // product, and changes if products is reordered.
        return position;
    }

    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one, so each call must set every field below, or
        // values from the product previously shown in that row would remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        Product product = (Product) fragment.products.get(position);
        Bar bar = (Bar) fragment.bars.get(position);
        int digits = product.getDigits();
        setText(row, R.id.pName, product.getName());
        setText(row, R.id.pTime, timeFormat.format(bar.displayDate.getTime()));
        // Example: close 1.2345, spread 0.0002 and digits 4 give ask 1.2343 and bid 1.2347.
        setText(row, R.id.pAsk, PriceFormatter.format(bar.getClose() - product.getSpread(), digits));
        setText(row, R.id.pBid, PriceFormatter.format(bar.getClose() + product.getSpread(), digits));
        setText(row, R.id.high, "H:" + PriceFormatter.format(bar.getHigh(), digits));
        setText(row, R.id.low, "L:" + PriceFormatter.format(bar.getLow(), digits));
        // The spread is not passed through PriceFormatter, so it shows as Java's default text for
        // a double rather than with the product's digits.
        setText(row, R.id.pSpread, product.getSpread() + "");
        // Both price cells get the same background, taken from the cache's backgrounds array at
        // this row's position.
        row.findViewById(R.id.pAsk).setBackgroundResource(fragment.backgrounds[position]);
        row.findViewById(R.id.pBid).setBackgroundResource(fragment.backgrounds[position]);
        return row;
    }
}
