/*
 * Each instance holds one indicator number. A click stores it in the static Chart.indicator, which
 * every chart shares, and redraws this activity's chart.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.chart.Chart;

/**
 * Chooses the chart's lower pane: 1 VOL, 2 MACD, 3 KDJ, 4 RSI, 5 WR.
 */
class IndicatorClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;
    final int indicator;

    IndicatorClickListener(ProductDetailsActivity productDetailsActivity, int indicator) {
        activity = productDetailsActivity;
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        Chart.indicator = indicator;
        // postInvalidate only schedules the redraw, and the next draw reads the new value.
        activity.chart.postInvalidate();
    }
}
