package com.rh.app.activity;

import android.widget.Toast;

import java.util.List;

/**
 * Loads the bars of the current period off the UI thread and fills in their indicators. On a
 * failure the progress bar stays and the user is told.
 */
class ProductLoadTask implements Runnable {
    final ProductDetailsActivity activity;

    ProductLoadTask(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void run() {
        List bars = null;
        try {
            // Any exception counts as a failure, the same as a null result.
            bars = activity.fetchBars(ProductDetailsActivity.productSymbol, activity.periodIndex,
                    activity.visibleBars, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns without touching the progress bar, so it stays visible after a failure.
        if (bars == null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "加载K线数据失败", Toast.LENGTH_SHORT).show());
            return;
        }
        // Bars and indicators are set on this worker thread before onLoadFinished is posted to the
        // UI thread.
        activity.bars = bars;
        activity.computeIndicators(false);
        activity.runOnUiThread(activity::onLoadFinished);
    }
}
