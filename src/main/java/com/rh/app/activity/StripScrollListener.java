package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Sets a scrolling strip's arrows as the user scrolls it. As a Runnable it shows each arrow only
 * where there is more of the strip to scroll to; after a lift it runs again once a fling has run
 * out.
 */
class StripScrollListener implements View.OnTouchListener, Runnable {
    final HorizontalScrollView strip;
    final View leftArrow;
    final View rightArrow;

    StripScrollListener(HorizontalScrollView scrollView, View left, View right) {
        strip = scrollView;
        leftArrow = left;
        rightArrow = right;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        run();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A fling can keep scrolling after the finger lifts, so the arrows are set again 600
            // ms later.
            v.postDelayed(this, 600);
        }
        // Returns false so the strip still scrolls on this touch.
        return false;
    }

    @Override
    public void run() {
        int x = strip.getScrollX();
        // The scroll remaining to the right. For example, content 900 wide, strip 300 and scrolled
        // 400 gives 200 more.
        int more = strip.getChildAt(0).getWidth() - strip.getWidth() - x;
        leftArrow.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setVisibility(more > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
