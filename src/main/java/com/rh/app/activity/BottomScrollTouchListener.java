package com.rh.app.activity;

/**
 * Sets the tab bar's arrows as the user scrolls it.
 */
class BottomScrollTouchListener extends StripScrollListener {

    BottomScrollTouchListener(MainActivity activity) {
        // Reads the views now, so MainActivity must set them before building this listener.
        super(activity.bottomScrollView, activity.bottomLeftArrow, activity.bottomRightArrow);
    }
}
