package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * The personal information screen's back button: leaves it with the same slide as the Back key.
 */
class PersonInfoBackListener implements View.OnClickListener {
    final PersonInformationActivity activity;

    PersonInfoBackListener(PersonInformationActivity personInformationActivity) {
        activity = personInformationActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Must follow finish() so this slide replaces the screen's default closing animation.
        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
