package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Takes the picked date as the pending order's expiry day and shows it.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final ProductDealActivity dealActivity;

    DateSetListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dealActivity.expireCalendar.set(year, month, day);
        // The picker's month is zero-based, so one is added for display; month 0 shows 1月.
        dealActivity.limitYearView.setText(year + "年" + (month + 1) + "月" + day + "日");
    }
}
