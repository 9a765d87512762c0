/*
 * Index 0 opens PersonInformationActivity, and any other index opens WithdrawalActivity, sliding
 * in from the right. After that the sliding menu is closed if it is still showing.
 */
package com.rh.app.activity;

import android.content.Intent;

import com.rh.app.botaiandroid.R;
import com.rh.app.fragment.LeftMenuFragment;

/**
 * Opens the left menu's screens: 0 personal information, 1 withdrawal. The menu closes behind.
 */
class MenuCallbackListener implements LeftMenuFragment.MenuCallback {
    final MainActivity activity;

    MenuCallbackListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onMenuItem(int index) {
        Class screen = index == 0 ? PersonInformationActivity.class : WithdrawalActivity.class;
        activity.startActivity(new Intent(activity, screen));
        activity.overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
        // toggle would open a closed menu, so it is called only while the menu is showing.
        if (activity.getSlidingMenu().isMenuShowing()) {
            activity.getSlidingMenu().toggle();
        }
    }
}
