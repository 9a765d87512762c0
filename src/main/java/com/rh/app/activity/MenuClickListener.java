package com.rh.app.activity;

import android.view.View;

/**
 * The top bar's menu button: opens or closes the sliding menu.
 */
class MenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Toggles from the current state, with no check of whether the menu is showing.
        activity.getSlidingMenu().toggle();
    }
}
