package com.rh.app.activity;

import android.content.Intent;
import android.view.View;

import com.rh.app.chart.Bar;

import java.util.List;

/**
 * Opens a market buy for the chart's product. The other two trade buttons open the deal screen
 * through openDeal with their own deal type.
 */
class BuyMarketListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    BuyMarketListener(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    static void openDeal(ProductDetailsActivity activity, int dealType) {
        List bars = activity.getBars();
        // Uses the newest loaded bar, or lastBar when no bars are loaded yet.
        Bar bar = bars == null || bars.isEmpty() ? activity.lastBar : (Bar) bars.get(bars.size() - 1);
        activity.startActivity(new Intent(activity, ProductDealActivity.class)
                .putExtra("product", activity.product).putExtra("bar", bar).putExtra("DealType", dealType));
    }

    @Override
    public void onClick(View v) {
        // 1 is the market buy deal type; the other buttons pass their own.
        openDeal(activity, 1);
    }
}
