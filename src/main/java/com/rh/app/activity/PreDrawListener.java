package com.rh.app.activity;

import android.view.ViewTreeObserver;

/**
 * Pre-draw hook of the chart; the chart lays itself out on each draw, so every frame may proceed.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ProductDetailsActivity activity;

    PreDrawListener(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets the draw go ahead; false would cancel this frame.
        return true;
    }
}
