package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * Back button of the chart screen; it also stops the quotes reaching the screen.
 */
class TopBackListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    TopBackListener(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
        // Unregisters the chart's handler so the OrderManager stops posting ticks to the finished
        // screen.
        MainActivity.orderManager.removeHandler(activity.handler);
    }
}
