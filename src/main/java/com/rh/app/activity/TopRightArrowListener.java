package com.rh.app.activity;

import android.view.View;

/**
 * Scrolls the account figures one width to the right, then sets their arrows for the new position.
 */
class TopRightArrowListener implements View.OnClickListener {
    final MainActivity activity;

    TopRightArrowListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The 400 ms delay lets the smooth scroll finish before the arrows are set for the new
        // position.
        activity.topScrollView.smoothScrollBy(activity.topScrollView.getWidth(), 0);
        activity.topScrollView.postDelayed(new TopScrollTouchListener(activity), 400);
    }
}
