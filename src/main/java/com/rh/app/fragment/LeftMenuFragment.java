package com.rh.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rh.app.botaiandroid.R;

/**
 * The sliding menu's items; a tap is passed to the callback as 0 (personal information) or 1
 * (withdrawal).
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    /** Told which menu item was tapped. */
    public interface MenuCallback {
        void onMenuItem(int index);
    }

    private MenuCallback menuCallback;

    /**
     * This must be set before the first tap, since onClick calls it unchecked.
     */
    public void setMenuCallback(MenuCallback callback) {
        menuCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leftmenu, container, false);
        view.findViewById(R.id.menu_person).setOnClickListener(this);
        view.findViewById(R.id.menu_withdrawal).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id other than menu_person maps to 1; only the two menu views are registered.
        menuCallback.onMenuItem(v.getId() == R.id.menu_person ? 0 : 1);
    }
}
