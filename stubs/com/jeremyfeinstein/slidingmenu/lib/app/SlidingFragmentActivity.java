// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry), written from MainActivity's calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose content sits inside a SlidingMenu: getSlidingMenu() is the menu,
 * setBehindContentView(int) sets the menu's layout, and Back closes an open menu first.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new SlidingMenu(this);
        super.setContentView(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    @Override
    public void setContentView(View view) {
        menu.setContent(view);
    }

    /**
     * Optional here; the library's activity throws in onPostCreate when this was never called.
     */
    public void setBehindContentView(int layoutResID) {
        menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
            menu.toggle();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
