package com.rh.app.activity;

import com.rh.app.chart.Bar;

import java.util.List;

/**
 * Loads the bars before the oldest one shown, when the chart is dragged to its left edge. They are
 * put in front of the list on the UI thread, where ticks change the list too.
 */
class LoadThread extends Thread {
    final ProductDetailsActivity activity;

    LoadThread(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void run() {
        List bars = activity.bars;
        List older = null;
        try {
            // Fetches the bars older than the first bar's date; a failed fetch counts as an empty
            // result.
            older = activity.fetchBars(ProductDetailsActivity.productSymbol, activity.periodIndex,
                    activity.visibleBars, ((Bar) bars.get(0)).getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (older == null || older.isEmpty()) {
            // Clears the flag so a later drag to the edge can try again.
            ProductDetailsActivity.loading = false;
            return;
        }
        List result = older;
        activity.runOnUiThread(() -> {
            // If activity.bars was replaced during the fetch, the older bars are dropped, but
            // onLoadFinished still runs.
            if (activity.bars == bars) {
                bars.addAll(0, result);
                activity.computeIndicators(false);
            }
            activity.onLoadFinished();
        });
    }
}
