package com.rh.app.activity;

import android.view.View;

import com.rh.app.botaiandroid.R;

/**
 * Back button of the notice details: closes the screen, sliding it out to the right.
 */
class NoticeBackClickListener implements View.OnClickListener {
    final NoticeDetailsActivity activity;

    NoticeBackClickListener(NoticeDetailsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Must follow finish(), since the transition applies to the screen change that finish
        // starts.
        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
