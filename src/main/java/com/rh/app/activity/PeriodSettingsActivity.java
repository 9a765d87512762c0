/*
 * Lists every name in the period_names array as a multiple-choice list, pre-checks the rows of the
 * stored periods and caps the checks at MAX_PERIODS. Stored periods are 1-based row numbers, so
 * period "3" checks row 2. Save joins the checked rows' numbers in list order into a comma list,
 * stores it and sets result 200 before closing. The back button closes without setting a result.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.botaiandroid.R;
import com.rh.app.c.AccountStore;

/**
 * Picks the chart periods (at most six of the nine) shown as buttons on the chart screen. Saving
 * stores them in order and returns 200, which makes the chart rebuild its buttons.
 */
public class PeriodSettingsActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final int MAX_PERIODS = 6;
    private ListView periodList;
    private AccountStore accountStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_settings);
        accountStore = new AccountStore(this);
        ImageButton back = findViewById(R.id.topNav_left);
        back.setImageResource(R.drawable.topnav_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.topNav_middle)).setText("周期设置");
        periodList = findViewById(R.id.periodList);
        periodList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        periodList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.period_names)));
        // Each stored code must parse as a number; Integer.parseInt throws on anything else and
        // onCreate fails.
        for (String period : accountStore.getPeriods()) {
            periodList.setItemChecked(Integer.parseInt(period) - 1, true);
        }
        periodList.setOnItemClickListener(this);
        findViewById(R.id.period_save).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has already toggled the tapped row, so a check beyond MAX_PERIODS is undone
        // here.
        if (periodList.getCheckedItemCount() > MAX_PERIODS) {
            periodList.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + MAX_PERIODS + "个周期", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.period_save) {
            StringBuilder periods = new StringBuilder();
            for (int i = 0; i < periodList.getCount(); i++) {
                if (periodList.isItemChecked(i)) {
                    // Rows 0, 2 and 4 checked give "1,3,5"; a comma goes before every number but
                    // the first.
                    periods.append(periods.length() == 0 ? "" : ",").append(i + 1);
                }
            }
            // With nothing checked, the screen stays open and the stored periods are unchanged.
            if (periods.length() == 0) {
                Toast.makeText(this, "请至少选择一个周期", Toast.LENGTH_SHORT).show();
                return;
            }
            accountStore.setPeriods(periods.toString());
            setResult(200);
        }
        // Reached both by the back button and by a successful save.
        finish();
    }
}
