package com.rh.app.activity;

import android.view.View;

/**
 * Scrolls the tab bar one width to the left, then sets its arrows for the new position.
 */
class BottomLeftArrowListener implements View.OnClickListener {
    final MainActivity activity;

    BottomLeftArrowListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomScrollView.smoothScrollBy(-activity.bottomScrollView.getWidth(), 0);
        // Waits 400 ms for the smooth scroll to end before setting the arrows from the final
        // position.
        activity.bottomScrollView.postDelayed(new BottomScrollTouchListener(activity), 400);
    }
}
