/*
 * Finishes the pending-order screen from its top-bar back button. It then replaces the exit
 * transition with left_enter/right_leave, the same slide the deal screen's back button uses.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * Top-bar back button of the pending-order screen.
 */
class DiscretionaryBackClickListener implements View.OnClickListener {
    final DiscretionaryOrderDetailsActivity detailsActivity;

    DiscretionaryBackClickListener(DiscretionaryOrderDetailsActivity activity) {
        detailsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        detailsActivity.finish();
        detailsActivity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
