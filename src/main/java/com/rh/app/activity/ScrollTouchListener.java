package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the scrolling body of the deal or order screen, while a field has focus, hides the
 * keyboard and normalises the inputs, as a touch outside the fields does.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final ProductDealActivity dealActivity;
    final OrderDetailsActivity orderActivity;

    /**
     * Exactly one of the two activities is set, depending on which constructor was used.
     */
    ScrollTouchListener(ProductDealActivity activity) {
        dealActivity = activity;
        orderActivity = null;
    }

    ScrollTouchListener(OrderDetailsActivity activity) {
        dealActivity = null;
        orderActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only while a field inside the touched view has focus.
        if (v.findFocus() != null) {
            if (dealActivity != null) {
                dealActivity.formatInputs();
            } else {
                orderActivity.commitInputs();
            }
        }
        // Returns false so the scroll view still receives and handles the touch.
        return false;
    }
}
