/*
 * Builds the account rows once in onCreate and hands that list to an InfoAdapter backing the list
 * view. refreshItems later re-reads MainActivity.currentUser and rewrites the same row objects by
 * position, so the adapter keeps its list and only needs a change notification. The static
 * instance points at the live screen between onCreate and onDestroy, which lets other code reach
 * refreshItems. Back, from the key or the top button, closes the screen with a slide transition.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;

import com.rh.app.botaiandroid.R;
import com.rh.app.a.InfoAdapter;
import com.rh.app.util.PriceFormatter;
import com.rh.app.common.ActivityHolder;
import com.rh.app.fragment.MyListView;
import com.rh.app.model.Account;
import com.rh.app.model.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only screen listing account figures, each a label/value pair drawn from
 * MainActivity.currentUser.
 */
public class PersonInformationActivity extends Activity {

	private MyListView listView;
	private Account account;
	/**
	 * Row order is fixed at positions 0 to 10 by buildItems, and refreshItems addresses rows by
	 * those positions, so adding or reordering rows means changing both methods together.
	 */
	private List<InfoItem> items;
	private InfoAdapter adapter;

	private ImageButton backButton;
	/**
	 * Non-null only while the screen exists; set in onCreate and cleared in onDestroy.
	 */
	public static PersonInformationActivity instance = null;

	private void buildItems() {
		items = new ArrayList<InfoItem>();
		// Concatenating with an empty string turns the numeric id into text.
		items.add(new InfoItem(getString(R.string.userid), "" + account.getUserId()));
		items.add(new InfoItem(getString(R.string.username), account.getUsername()));
		items.add(new InfoItem(getString(R.string.name), account.getName()));
		items.add(new InfoItem(getString(R.string.balance),
				PriceFormatter.format(account.getBalance(), 2)));
		// Derived figures, for example balance 1000, margin used 200 and floating P/L -50: total
		// balance 1200, equity 1150 (total plus P/L) and free margin 950 (balance plus P/L).
		double totalBalance = account.getBalance() + account.getMarginUsed();
		items.add(new InfoItem(getString(R.string.totalbalance), PriceFormatter
				.format(totalBalance, 2)));
		items.add(new InfoItem(getString(R.string.equity), PriceFormatter.format(
				totalBalance + account.getFloatProfitAndLoss(), 2)));
		items.add(new InfoItem(getString(R.string.floatProfitAndLoss),
				PriceFormatter.format(account.getFloatProfitAndLoss(), 2)));
		items.add(new InfoItem(getString(R.string.marginFree), PriceFormatter
				.format(account.getBalance() + account.getFloatProfitAndLoss(), 2)));
		items.add(new InfoItem(getString(R.string.marginUsed), PriceFormatter
				.format(account.getMarginUsed(), 2)));
		items.add(new InfoItem(getString(R.string.discretionaryMarginUsed),
				PriceFormatter.format(account.getDiscretionaryMarginUsed(), 2)));
		items.add(new InfoItem(getString(R.string.frozen), PriceFormatter.format(
				account.getFrozen(), 2)));
	}

	public void refreshItems() {
		// Takes whatever object currentUser holds now, so the rows follow a replaced account
		// object as well as an updated one.
		account = MainActivity.currentUser;
		// Starts at position 2, so the user id and username rows keep the values from buildItems;
		// items and adapter must already exist, which means onCreate has run.
		items.get(2).setValue(account.getName());
		items.get(3).setValue(PriceFormatter.format(account.getBalance(), 2));
		double totalBalance = account.getBalance() + account.getMarginUsed();
		items.get(4)
				.setValue(PriceFormatter.format(totalBalance, 2));
		items.get(5).setValue(PriceFormatter.format(totalBalance
				+ account.getFloatProfitAndLoss(), 2));
		items.get(6).setValue(PriceFormatter
				.format(account.getFloatProfitAndLoss(), 2));
		items.get(7).setValue(PriceFormatter.format(account.getBalance()
				+ account.getFloatProfitAndLoss(), 2));
		items.get(8).setValue(PriceFormatter.format(account.getMarginUsed(),
				2));
		items.get(9).setValue(PriceFormatter.format(
				account.getDiscretionaryMarginUsed(), 2));
		items.get(10).setValue(PriceFormatter.format(
				account.getFrozen(), 2));
		// Needed because the row objects were changed in place rather than replaced.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
		AppManager.getInstance().addActivity(PersonInformationActivity.this);
		account = MainActivity.currentUser;
		// Published before the rows exist; a refreshItems call that arrives before buildItems
		// finishes would find items still null.
		instance = this;
		listView = (MyListView) findViewById(R.id.personInformation_lv);
		backButton = (ImageButton) findViewById(R.id.backToMain);

		buildItems();
		adapter = new InfoAdapter(this, items);
		listView.setAdapter(adapter);

		backButton.setOnClickListener(new PersonInfoBackListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_information, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation; false is returned for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Recorded on every resume so the shared holder names the screen now in front.
		ActivityHolder.currentActivity = this;
		super.onResume();
	}
}
