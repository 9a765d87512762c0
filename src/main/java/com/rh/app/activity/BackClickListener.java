/*
 * Closes the deal screen from its top-bar back button.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * Top-bar back button of the deal screen.
 */
class BackClickListener implements View.OnClickListener {
    final ProductDealActivity dealActivity;

    BackClickListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onClick(View v) {
        dealActivity.finish();
        // Comes right after finish so the exit plays left_enter/right_leave instead of the default
        // transition.
        dealActivity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
