/*
 * Applies a tap in the login server list. It marks only the tapped item checked, shows that row's
 * server name in the selector, stores whether the second row was chosen and closes the dialog.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rh.app.model.ChoiceItem;

import java.util.List;

/**
 * Picks the main or the second server in the chooser and remembers the choice.
 */
class ServerItemClickListener implements AdapterView.OnItemClickListener {
    final LoginActivity activity;
    final List items;

    ServerItemClickListener(LoginActivity loginActivity, List choiceItems) {
        activity = loginActivity;
        items = choiceItems;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        for (int i = 0; i < items.size(); i++) {
            ((ChoiceItem) items.get(i)).setChecked(i == position);
        }
        activity.serverSelector.setText(activity.serverTypes[position]);
        // Only row 1 counts as the second server; any other row stores false.
        activity.accountStore.setSecondServerSelected(position == 1);
        activity.serverDialog.dismiss();
    }
}
