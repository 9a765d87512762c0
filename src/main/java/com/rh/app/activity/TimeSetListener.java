package com.rh.app.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Takes the picked time as the pending order's expiry time and shows it.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ProductDealActivity dealActivity;

    TimeSetListener(ProductDealActivity activity) {
        dealActivity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Only the hour and minute change; the date in expireCalendar stays as set before.
        dealActivity.expireCalendar.set(Calendar.HOUR_OF_DAY, hour);
        dealActivity.expireCalendar.set(Calendar.MINUTE, minute);
        // Minutes are not zero-padded, so 9:05 shows as 9时5分.
        dealActivity.limitHourView.setText(hour + "时" + minute + "分");
    }
}
