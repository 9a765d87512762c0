package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sets the account strip's arrows as the user scrolls it. As a Runnable it shows each arrow
 * only where there is more of the strip to scroll to; after a lift it runs again once a fling
 * has run out.
 */
class TopScrollTouchListener implements View.OnTouchListener, Runnable {
    final MainActivity activity;

    TopScrollTouchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        run();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.postDelayed(this, 600);
        }
        return false;
    }

    @Override
    public void run() {
        int x = activity.topScrollView.getScrollX();
        int more = activity.topScrollView.getChildAt(0).getWidth() - activity.topScrollView.getWidth() - x;
        activity.topLeftArrow.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.topRightArrow.setVisibility(more > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
