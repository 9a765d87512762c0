package com.rh.app.activity;

import android.view.View;

/**
 * Opens the deal screen in pending-order mode for the chart's product.
 */
class SetupLimitListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    SetupLimitListener(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        // Kind 3 opens the deal screen in pending-order mode; SellMarketListener passes 2.
        BuyMarketListener.openDeal(activity, 3);
    }
}
