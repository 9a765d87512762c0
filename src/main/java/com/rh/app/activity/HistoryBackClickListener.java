package com.rh.app.activity;

import android.view.View;

/**
 * Back button of the history order details: closes the screen.
 */
class HistoryBackClickListener implements View.OnClickListener {
    final HistoryOrderDetailsActivity activity;

    HistoryBackClickListener(HistoryOrderDetailsActivity historyActivity) {
        activity = historyActivity;
    }

    @Override
    public void onClick(View v) {
        // Plain finish with no override, so the default transition is used.
        activity.finish();
    }
}
