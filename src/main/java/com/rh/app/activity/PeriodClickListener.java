package com.rh.app.activity;

import android.content.Intent;
import android.view.View;

import com.rh.app.chart.Chart;

/**
 * Period buttons of the chart: a configured period reloads the chart with it, and the button after
 * the configured ones ("more") opens the period settings.
 */
class PeriodClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;
    final int index;

    PeriodClickListener(ProductDetailsActivity productDetailsActivity, int index) {
        activity = productDetailsActivity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String[] periods = activity.periodConfig.getPeriods();
        // An index at or beyond the number of configured periods is the "more" button.
        if (index >= periods.length) {
            activity.startActivityForResult(new Intent(activity, PeriodSettingsActivity.class), 0);
            return;
        }
        // Stored periods are 1-based codes, so code 3 reads periodMinutes[2].
        int code = Integer.parseInt(periods[index]);
        Chart.periodMinutes = activity.periodMinutes[code - 1];
        activity.periodIndex = code;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.chart.setVisibility(View.INVISIBLE);
        // The chart is hidden and reset before the reload starts. ProductLoadTask refills the bars
        // off the UI thread.
        Chart.reset();
        new Thread(activity.loadTask).start();
    }
}
