package com.rh.app.activity;

import android.view.View;

/**
 * Opens a market sell for the chart's product.
 */
class SellMarketListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    SellMarketListener(ProductDetailsActivity productDetailsActivity) {
        activity = productDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        // Kind 2 selects sell; SetupLimitListener passes 3 for a pending order.
        BuyMarketListener.openDeal(activity, 2);
    }
}
