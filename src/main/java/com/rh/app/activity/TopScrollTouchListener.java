package com.rh.app.activity;

/**
 * Sets the account strip's arrows as the user scrolls it.
 */
class TopScrollTouchListener extends StripScrollListener {

    TopScrollTouchListener(MainActivity activity) {
        // The strip and arrows are read once, so they must exist before this is built.
        super(activity.topScrollView, activity.topLeftArrow, activity.topRightArrow);
    }
}
