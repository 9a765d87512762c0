package com.rh.app.activity;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Switches to the tab of the checked radio button and scrolls the tab bar to bring that button
 * to the middle of the screen.
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;
    final int centerX;

    TabCheckListener(MainActivity mainActivity, int screenCenterX) {
        activity = mainActivity;
        centerX = screenCenterX;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View button = group.findViewById(checkedId);
        activity.selectTab(group.indexOfChild(button));
        // Brings the button's middle to centerX. For example, left 500, width 100 and center 360
        // scroll to 190.
        activity.bottomScrollView.smoothScrollTo(button.getLeft() + button.getWidth() / 2 - centerX, 0);
        // Arrows are set 400 ms later, once the smooth scroll has had time to settle.
        activity.bottomScrollView.postDelayed(new BottomScrollTouchListener(activity), 400);
    }
}
