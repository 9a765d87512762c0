package com.rh.app.fragment;

import android.content.DialogInterface;

/**
 * "我知道了" on the pending-order deal warning: closes it so the next warning can show.
 */
class DealWarningListener implements DialogInterface.OnClickListener {
    final DiscretionaryFragment fragment;

    DealWarningListener(DiscretionaryFragment discretionaryfragment) {
        fragment = discretionaryfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is reset so showWarning can open the next warning. The order's warned flag stays
        // set, so it won't warn again.
        fragment.warningShown = false;
        dialog.dismiss();
    }
}
