/*
 * Handles a dialog click for a DiscretionaryFragment: clears its shown flag and every order's
 * warned flag, dismisses the dialog, then mutes the warning from this moment.
 */
package com.rh.app.fragment;

import android.content.DialogInterface;

import com.rh.app.model.DiscretionaryOrder;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

class ResetClickListener implements DialogInterface.OnClickListener {
    final DiscretionaryFragment fragment;

    ResetClickListener(DiscretionaryFragment discretionaryfragment) {
        fragment = discretionaryfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.warningShown = false;
        dialog.dismiss();
        List orders = fragment.orders;
        Iterator iterator = orders.iterator();

        // The loop body is empty; the update clause clears each order's warned flag.
        for (; iterator.hasNext(); ((DiscretionaryOrder) iterator.next()).setWarned(false)) {

        }

        fragment.warningMuted = true;
        fragment.muteTime = Calendar.getInstance();
    }
}
