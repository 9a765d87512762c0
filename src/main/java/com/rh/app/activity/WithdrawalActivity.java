/*
 * Screen that shows free margin plus floating profit and loss and sends an entered amount as a
 * WithdrawTask. onCreate registers with AppManager, publishes the static instance and points both
 * the back and commit buttons at the same onClick. onClick tells them apart by identity:
 * backButton finishes, and any other view is treated as commit. onDestroy clears instance so no
 * one updates a dead screen.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.botaiandroid.R;
import com.rh.app.common.ActivityHolder;
import com.rh.app.util.PriceFormatter;

/**
 * Withdrawal screen: shows the free margin live and sends the amount entered to the server.
 */
public class WithdrawalActivity extends Activity implements View.OnClickListener {
    /** Set while the screen lives, so MainActivity can update the free margin. */
    public static WithdrawalActivity instance = null;

    private ImageButton backButton;
    private TextView marginFreeText;
    EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        AppManager.getInstance().addActivity(this);
        instance = this;
        backButton = findViewById(R.id.topNav_left);
        backButton.setImageResource(R.drawable.topnav_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.topNav_middle)).setText(R.string.withdrawal);
        marginFreeText = findViewById(R.id.withdrawal_marginFree);
        amountInput = findViewById(R.id.withdrawal_amount);
        findViewById(R.id.withdrawal_commit).setOnClickListener(this);
        // The first value shown is the sum of both figures, for example margin free 1000 with
        // floating P/L -250.5 shows 749.5 formatted to 2 digits.
        updateMarginFree(MainActivity.currentUser.getMarginFree()
                + MainActivity.currentUser.getFloatProfitAndLoss());
    }

    public void updateMarginFree(double marginFree) {
        marginFreeText.setText(PriceFormatter.format(marginFree, 2));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            return;
        }
        String amount = amountInput.getText().toString().trim();
        // The trim above makes whitespace-only input count as empty, which is refused with a toast
        // instead of being sent.
        if (amount.length() == 0) {
            Toast.makeText(this, R.string.withdraw_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        new WithdrawTask(this, Double.parseDouble(amount)).execute();
    }

    @Override
    protected void onResume() {
        // Marks this screen as ActivityHolder's current activity each time it comes back to the
        // foreground, before super.onResume.
        ActivityHolder.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
