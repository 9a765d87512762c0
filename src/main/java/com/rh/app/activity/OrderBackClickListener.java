/*
 * Closes the order screen on a click and plays a left-enter, right-leave slide in place of the
 * default exit animation.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * Top-bar back button of the order screen.
 */
class OrderBackClickListener implements View.OnClickListener {
    final OrderDetailsActivity orderActivity;

    OrderBackClickListener(OrderDetailsActivity activity) {
        orderActivity = activity;
    }

    @Override
    public void onClick(View v) {
        orderActivity.finish();
        // Called right after finish, so the slide applies to this exit.
        orderActivity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
