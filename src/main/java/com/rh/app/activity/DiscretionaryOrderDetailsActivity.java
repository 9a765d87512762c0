/*
 * Shows one pending discretionary order, read from the launching Intent, and lets the user change
 * its lots, order price, take-profit and stop-loss, or delete it. onCreate derives digits,
 * commission and price step from the order and registers a quote handler with
 * MainActivity.orderManager. It then calls loadLotRange, bindViews, initTopNav, fillOrderInfo and
 * setupLotsPicker in an order the later steps depend on. Quote ticks for the order's symbol
 * rewrite the current price and tint it by direction. Each click first reformats the input fields,
 * and commit and delete store the request name and parameters in the action and requestParams
 * fields before UpdateOrderTask or the delete dialog runs.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.adapter.LotsAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.chart.QuoteTick;
import com.rh.app.common.ActivityHolder;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.PositionCache;
import com.rh.app.model.ChoiceItem;
import com.rh.app.model.Contract;
import com.rh.app.model.DiscretionaryOrder;
import com.rh.app.util.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onClick serves every button and both check boxes registered in bindViews, dispatching on the
 * view id.
 */
public class DiscretionaryOrderDetailsActivity extends Activity implements
		View.OnClickListener {

	private TextView productNameView;
	private TextView openLotsView;
	private TextView priceView;
	private TextView dateCreateView;
	private TextView priceValueView;
	private TextView orderIdView;
	private TextView expireView;
	private Button commitButton;
	private Button cancelButton;
	private Button deleteButton;
	private Button openLotsMoreButton;
	// 点选手数
	EditText openLotsEdit;
	// 输入止盈价格 输入止损价格
	EditText takeProfitEdit, stopLossEdit;
	// 输入限价
	EditText limitPriceEdit;
	// +- 按钮
	private ImageButton takeProfitMinusButton, takeProfitPlusButton,
			stopLossMinusButton, stopLossPlusButton, limitPriceMinusButton,
			limitPricePlusButton;
	private CheckBox takeProfitCheck, stopLossCheck;
	private TextView takeProfitMinView, stopLossMaxView;
	// 委托订单
	DiscretionaryOrder discretionaryOrder;
	/**
	 * Held so onDestroy can remove the same instance that onCreate added to
	 * MainActivity.orderManager.
	 */
	private QuoteCallback quoteListener;

	/**
	 * While a flag is true, recalcPrices replaces its field's text with a derived default.
	 * refreshEditFields clears the flag for an order that already stores that price, and the
	 * matching +/- buttons clear it too.
	 */
	boolean takeProfitAuto = true;
	boolean stopLossAuto = true;
	private ListView lotsListView;
	// 手数选择过程
	List lotsItems;
	/**
	 * lotsItems holds ChoiceItem entries for the adapter. lotsDialog is built once in
	 * setupLotsPicker and shown from the openLotsMore click.
	 */
	Dialog lotsDialog;
	/**
	 * Created on the first delete click and reused afterwards, so its message keeps the order id
	 * from that first build.
	 */
	private Dialog deleteDialog;
	/**
	 * Half the display height in pixels, used to cap the lots list height.
	 */
	private int maxListHeight;
	String action;
	Map requestParams;
	private Contract contract;
	/**
	 * Set by loadLotRange from the order's side and type. lotsMin and lotsMax also bound the
	 * picker list.
	 */
	int lotsMax;
	private int lotsMin;
	private double minDistance;
	/**
	 * Read once from the order and added only to the default take-profit, not the stop-loss.
	 */
	private double commission;
	InputMethodManager imm;
	private SimpleDateFormat dateFormat = null;
	/**
	 * Decimal places for all price formatting; onCreate derives priceStep from it.
	 */
	int digits;
	private double priceStep;

	/**
	 * Picks lot limits and minDistance by side and order type; any type other than 2 falls into the
	 * last branch with the type-3 sell values. A product missing from PositionCache gets a fresh
	 * Contract(true), so the limits come from its defaults.
	 */
	private void loadLotRange() {
		// 加载手数限制
		contract = PositionCache.contracts.get(discretionaryOrder.getProductId()) == null ? new Contract(
				true)
				: (Contract) PositionCache.contracts.get(discretionaryOrder.getProductId());
		if (discretionaryOrder.isBuy() && discretionaryOrder.getOrderType() == 2) {
			lotsMax = contract.getBuyLimitMaxLots();
			lotsMin = contract.getBuyLimitMinLots();
			minDistance = contract.getBuyLimitDistance();
		} else if (discretionaryOrder.isBuy() && discretionaryOrder.getOrderType() == 3) {
			lotsMax = contract.getBuyStopMaxLots();
			lotsMin = contract.getBuyStopMinLots();
			minDistance = contract.getBuyStopDistance();
		} else if (!discretionaryOrder.isBuy() && discretionaryOrder.getOrderType() == 2) {
			lotsMax = contract.getSellLimitMaxLots();
			lotsMin = contract.getSellLimitMinLots();
			minDistance = contract.getSellLimitDistance();
		} else {
			lotsMax = contract.getSellStopMaxLots();
			lotsMin = contract.getSellStopMinLots();
			minDistance = contract.getSellStopDistance();
		}

	}

	/**
	 * Ticks for other symbols are ignored. The previous price is parsed back from the displayed
	 * text with commas removed: shown "1,234.50" and a new 1234.6 count as a rise and turn
	 * red-pink, a lower value turns blue, an equal one gray. The first tick compares against the
	 * price fillOrderInfo displayed.
	 */
	final void onQuoteUpdate(QuoteTick qt) {
		if (qt.getSymbol().equals(discretionaryOrder.getSymbol())) {
			// The new price is also stored on the order object, not only shown.
			discretionaryOrder.setCurrentPrice(qt.getPrice());
			double oldPrice = Double.parseDouble(priceValueView.getText()
					.toString().replaceAll(",", ""));
			double newPrice = discretionaryOrder.getCurrentPrice();
			priceValueView.setText(PriceFormatter.format(newPrice, digits));
			if (newPrice > oldPrice) {
				priceValueView.setTextColor(Color.rgb(254, 84, 126));
			} else if (newPrice < oldPrice) {
				priceValueView.setTextColor(Color.rgb(62, 180, 247));
			} else {
				priceValueView.setTextColor(Color.rgb(171, 172, 175));
			}
		}
	}

	/**
	 * Needs setContentView first, since every lookup here resolves against that layout. The four
	 * focus listeners and the text watcher each receive this activity.
	 */
	private void bindViews() {
		productNameView = (TextView) findViewById(R.id.orderProductName);
		openLotsView = (TextView) findViewById(R.id.orderOpenLots);
		priceView = (TextView) findViewById(R.id.orderPrice);
		dateCreateView = (TextView) findViewById(R.id.orderDateCreate);
		priceValueView = (TextView) findViewById(R.id.price);
		orderIdView = (TextView) findViewById(R.id.order_id);
		expireView = (TextView) findViewById(R.id.orderDateExpire);
		takeProfitMinView = (TextView) findViewById(R.id.takeProfitPriceMin);
		stopLossMaxView = (TextView) findViewById(R.id.stopLossPriceMax);
		commitButton = (Button) findViewById(R.id.btn_commit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		openLotsMoreButton = (Button) findViewById(R.id.openLotsMore);
		openLotsEdit = (EditText) findViewById(R.id.openLots);
		takeProfitEdit = (EditText) findViewById(R.id.takeProfitPrice_number);
		stopLossEdit = (EditText) findViewById(R.id.stopLossPrice_number);
		limitPriceEdit = (EditText) findViewById(R.id.limitprice);
		takeProfitCheck = (CheckBox) findViewById(R.id.check_takeProfitPrice);
		stopLossCheck = (CheckBox) findViewById(R.id.check_stopLossPrice);
		stopLossMinusButton = (ImageButton) findViewById(R.id.stopLossPrice_minus);
		stopLossPlusButton = (ImageButton) findViewById(R.id.stopLossPrice_plius);
		takeProfitMinusButton = (ImageButton) findViewById(R.id.takeProfitPrice_minus);
		takeProfitPlusButton = (ImageButton) findViewById(R.id.takeProfitPrice_plius);
		limitPriceMinusButton = (ImageButton) findViewById(R.id.limitprice_minus);
		limitPricePlusButton = (ImageButton) findViewById(R.id.limitprice_plius);
		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		takeProfitCheck.setOnClickListener(this);
		stopLossCheck.setOnClickListener(this);
		openLotsMoreButton.setOnClickListener(this);
		stopLossMinusButton.setOnClickListener(this);
		stopLossPlusButton.setOnClickListener(this);
		takeProfitMinusButton.setOnClickListener(this);
		takeProfitPlusButton.setOnClickListener(this);
		limitPriceMinusButton.setOnClickListener(this);
		limitPricePlusButton.setOnClickListener(this);
		stopLossEdit.setOnFocusChangeListener(new DiscretionaryStopLossFocusListener(this));
		takeProfitEdit
				.setOnFocusChangeListener(new DiscretionaryTakeProfitFocusListener(this));
		openLotsEdit.setOnFocusChangeListener(new DiscretionaryOpenLotsFocusListener(this));
		limitPriceEdit
				.setOnFocusChangeListener(new DiscretionaryLimitPriceFocusListener(this));
		// Registered before fillOrderInfo sets the limit price, so that setText and every later
		// change to the field, including those from the +/- buttons, reach the watcher.
		limitPriceEdit.addTextChangedListener(new LimitPriceTextWatcher(this));
	}

	private void initTopNav() {

		ImageButton back = (ImageButton) findViewById(R.id.topNav_left);
		TextView title = (TextView) findViewById(R.id.topNav_middle);
		back.setImageResource(R.drawable.topnav_back);
		back.setOnClickListener(new DiscretionaryBackClickListener(this));
		title.setText("订单信息");
	}

	/**
	 * Must run after loadLotRange and bindViews, because it ends in recalcPrices, which reads
	 * minDistance and parses limitPriceEdit.
	 */
	private void fillOrderInfo() {
		// 买入
		SpannableString titleText;
		// The color span covers indices 0-1 and bold covers index 2 to the end. The label from
		// R.string.buy or R.string.sell is therefore split at a fixed two characters, whatever its
		// length.
		if (discretionaryOrder.isBuy()) {
			titleText = new SpannableString(getString(R.string.buy) + " "
					+ discretionaryOrder.getProductName());
			titleText.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			openLotsView.setTextColor(Color.rgb(62, 180, 247));
			priceView.setTextColor(Color.rgb(62, 180, 247));
		} else {
			titleText = new SpannableString(getString(R.string.sell) + " "
					+ discretionaryOrder.getProductName());
			titleText.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			openLotsView.setTextColor(Color.rgb(254, 84, 126));
			priceView.setTextColor(Color.rgb(254, 84, 126));
		}
		titleText.setSpan(new StyleSpan(Typeface.BOLD), 2, titleText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		productNameView.setText(titleText);
		// The read-only views show the order as received, and the edit fields below start from the
		// same values.
		openLotsView.setText("" + discretionaryOrder.getOpenLots());
		priceView.setText(PriceFormatter
				.format(discretionaryOrder.getDiscretionaryPrice(), digits));
		orderIdView.setText("订单号: " + discretionaryOrder.getOrderId());
		// The pattern has no year, so both dates show month, day and time only.
		expireView.setText("有效日期: "
				+ dateFormat.format(new Date(discretionaryOrder.getDateExpire())));
		// The text ends with a price label; the number itself goes in priceValueView, which
		// onQuoteUpdate later parses back.
		dateCreateView.setText(dateFormat.format(new Date(discretionaryOrder
				.getDateCreate())) + "  商品价格: ");
		priceValueView.setText((PriceFormatter.format(discretionaryOrder
				.getCurrentPrice(), digits)));
		openLotsEdit.setText("" + discretionaryOrder.getOpenLots());
		// Set before refreshEditFields because recalcPrices parses this field.
		limitPriceEdit.setText(PriceFormatter.format(discretionaryOrder.getDiscretionaryPrice(),
				digits));
		refreshEditFields();
	}

	/**
	 * A nonzero stored take-profit or stop-loss turns off its auto flag and checks its box. A zero
	 * leaves auto on, so the formatted zero written below is replaced by recalcPrices with the
	 * derived default.
	 */
	private void refreshEditFields() {

		// 根据止盈和止损表现编辑框
		if (discretionaryOrder.getTakeProfitPrice() != 0) {
			takeProfitAuto = false;
			takeProfitCheck.setChecked(true);
			takeProfitEdit.setTextColor(getResources().getColor(R.color.gray));
		}
		if (discretionaryOrder.getStopLossPrice() != 0) {
			stopLossAuto = false;
			stopLossCheck.setChecked(true);
			stopLossEdit.setTextColor(getResources().getColor(R.color.gray));
		}
		takeProfitEdit.setText(PriceFormatter.format(
				discretionaryOrder.getTakeProfitPrice(), digits));
		stopLossEdit.setText(PriceFormatter.format(
				discretionaryOrder.getStopLossPrice(), digits));
		// Fields and +/- buttons follow their check boxes. Disabled ImageButtons deliver no
		// clicks, so the stepping cases in onClick run only while the matching box is checked.
		stopLossEdit.setEnabled(stopLossCheck.isChecked());
		takeProfitEdit.setEnabled(takeProfitCheck.isChecked());
		takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
		takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
		stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
		stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
		recalcPrices();
	}

	/**
	 * Rebuilds the bound hints and, while auto is on, the default take-profit and stop-loss from
	 * the limit price. For a buy with price 100.00, minDistance 0.5, step 0.01 and commission 0.2, the
	 * take-profit hint is >100.50, the default take-profit is 100.71 and the default stop-loss is
	 * 99.49. A sell mirrors the signs. Only commas are stripped, so an empty or otherwise
	 * non-numeric field throws NumberFormatException.
	 */
	final void recalcPrices() {
		// Reads the limit price as currently displayed rather than the order's stored price, so
		// edits to the field move the hints and defaults.
		double price = Double.parseDouble(limitPriceEdit.getText().toString()
				.replaceAll(",", ""));
		if (discretionaryOrder.isBuy()) {
			takeProfitMinView.setText(">"
					+ PriceFormatter.format(price + minDistance, digits));
			stopLossMaxView.setText("<"
					+ PriceFormatter.format(price - minDistance, digits));
			// The default stop-loss sits one price step beyond the bound shown in stopLossMaxView.
			// The default take-profit sits one step plus commission beyond its hint.
			if (stopLossAuto) {
				stopLossEdit.setText(PriceFormatter.format(price
						- priceStep - minDistance, digits));
			}
			if (takeProfitAuto) {
				takeProfitEdit.setText(PriceFormatter.format(price + priceStep
						+ minDistance + commission, digits));
			}
		} else {
			// For a sell the signs flip. With price 100.00, distance 0.5, step 0.01 and commission
			// 0.2, the defaults are take-profit 99.29 and stop-loss 100.51.
			takeProfitMinView.setText("<"
					+ PriceFormatter.format(price - minDistance, digits));
			stopLossMaxView.setText(">"
					+ PriceFormatter.format(price + minDistance, digits));
			if (stopLossAuto) {
				stopLossEdit.setText(PriceFormatter.format(price + priceStep
						+ minDistance, digits));
			}
			if (takeProfitAuto) {
				takeProfitEdit.setText(PriceFormatter.format(price - priceStep
						- minDistance - commission, digits));
			}
		}

	}

	/**
	 * Hides the keyboard, drops focus so the focus listeners run, then reformats every field to
	 * `digits` places. Empty fields are left empty. onClick calls this before any button is
	 * handled.
	 */
	private void normalizeInputs() {
		// limitPriceEdit's window token stands for the whole window, so the keyboard closes
		// whichever field held focus.
		imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
		openLotsEdit.clearFocus();
		takeProfitEdit.clearFocus();
		stopLossEdit.clearFocus();
		limitPriceEdit.clearFocus();
		// Each non-empty price is parsed with commas removed and rewritten to digits places, so
		// the later parses in onClick and submitUpdate see one format.
		if (!takeProfitEdit.getText().toString().equals(""))
			takeProfitEdit.setText(PriceFormatter.format(
				Double.parseDouble(takeProfitEdit.getText().toString()
						.replaceAll(",", "")), digits));
		if (!limitPriceEdit.getText().toString().equals(""))
			limitPriceEdit.setText(PriceFormatter.format(
				Double.parseDouble(limitPriceEdit.getText().toString()
						.replaceAll(",", "")), digits));
		if (!stopLossEdit.getText().toString().equals(""))
			stopLossEdit.setText(PriceFormatter.format(
				Double.parseDouble(stopLossEdit.getText().toString()
						.replaceAll(",", "")), digits));
		// Lots are parsed without removing commas, so "007" becomes "7" while "1,000" or "1.5"
		// throws NumberFormatException.
		if (!openLotsEdit.getText().toString().equals(""))
			openLotsEdit.setText(""
				+ Integer.parseInt(openLotsEdit.getText().toString()));
	}

	/**
	 * A NumberFormatException from any parse below reaches onClick's catch before the task starts,
	 * while action and the partly filled requestParams stay set.
	 */
	private void submitUpdate() {
		action = "customerUpdateDiscretionaryOrder";
		requestParams = new HashMap<String, Object>();
		requestParams.put("orderId", discretionaryOrder.getOrderId());
		requestParams.put("openLots",
				Integer.parseInt(openLotsEdit.getText().toString()));
		requestParams.put(
				"discretionaryPrice",
				Double.parseDouble(limitPriceEdit.getText().toString()
						.replace(",", "")));
		// An unchecked box sends an Integer 0 in place of the field text.
		if (stopLossCheck.isChecked()) {
			requestParams.put("stopLossPrice",
					Double.parseDouble(stopLossEdit.getText().toString()
							.replace(",", "")));
		} else {
			requestParams.put("stopLossPrice", 0);
		}
		if (takeProfitCheck.isChecked()) {
			requestParams
					.put("takeProfitPrice",
							Double.parseDouble(takeProfitEdit.getText()
									.toString().replace(",", "")));
		} else {
			requestParams.put("takeProfitPrice", 0);
		}

		// Started only after every entry of the map has been put.
		new UpdateOrderTask(this, this).execute();
	}

	/**
	 * action and requestParams are set before the dialog appears, so they are already in place
	 * when either dialog button is pressed. Both dialog listeners receive the activity.
	 */
	private void confirmDelete() {
		action = "customerDeleteDiscretionaryOrder";
		requestParams = new HashMap<String, Object>();
		requestParams.put("orderId", discretionaryOrder.getOrderId());
		if (deleteDialog == null) {
			deleteDialog = new DialogBuilder(this)
					.setTitle("提示")
					.setMessage("您确定要删除" + discretionaryOrder.getOrderId()
							+ "号委托订单？")
					.setPositiveButton(R.string.submit, new ConfirmDeleteListener(this))
					.setNegativeButton(R.string.cancel, new CancelDeleteListener(this))
					.create();
		}
		deleteDialog.show();
	}

	/**
	 * Matching is exact text equality with the trimmed field. A typed value missing from the list,
	 * such as 15 when the list holds 10 and 20, leaves every item unchecked and the scroll
	 * position unchanged. selectedCount is the item index passed to setSelection.
	 */
	private void selectOpenLotsInList() {
		String selectedText = openLotsEdit.getText().toString().trim();
		int selectedCount = 0;
		for (ChoiceItem item : (List<ChoiceItem>) lotsItems) {
			if (item.getText().equals(selectedText)) {
				item.setChecked(true);
				lotsListView.setSelection(selectedCount);
			} else {
				item.setChecked(false);
			}
			selectedCount++;
		}
	}

	/**
	 * Values step by 1 below 10 and by 10 from 10 on, then lotsMax and an Other entry are
	 * appended. With lotsMin 1 and lotsMax 35 the list is 1 to 9, 10, 20, 30, 35, Other, and with
	 * lotsMin 15 it is 15, 25, 35, Other. If lotsMin is not below lotsMax, only lotsMax and Other
	 * remain.
	 */
	private void setupLotsPicker() {
		lotsItems = new ArrayList();
		for (int i = lotsMin; i < lotsMax;) {
			lotsItems.add(new ChoiceItem("" + i, false));
			if (i < 10) {
				i++;
			} else {
				i += 10;
			}
		}
		lotsItems.add(new ChoiceItem("" + lotsMax, false));
		lotsItems.add(new ChoiceItem(getString(R.string.other), false));
		LotsAdapter adapter = new LotsAdapter(this, lotsItems);
		lotsListView = new ListView(this);
		// Rows are counted at 65 pixels each. A list taller than half the screen is held to
		// maxListHeight so it scrolls.
		if (lotsItems.size() * 65 > maxListHeight) {
			lotsListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, maxListHeight));
		} else {
			lotsListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		lotsListView.setFadingEdgeLength(0);
		lotsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lotsListView.setAdapter(adapter);
		lotsDialog = new DialogBuilder(this).setTitle(R.string.select_open)
				.setView(lotsListView).setNegativeButton(R.string.cancel, new CancelLotsListener(this))
				.create();
		// Only the cancel button or an item click closes it, not a touch outside.
		lotsDialog.setCanceledOnTouchOutside(false);
		//选择手数
		lotsListView.setOnItemClickListener(new LotsItemClickListener(this));
	}

	@Override
	public void onClick(View clickSource) {
		// Runs before the switch for every view, so each case reads already reformatted fields.
		// The commit case calls it a second time.
		normalizeInputs();
		switch (clickSource.getId()) {

		case R.id.openLotsMore:
			selectOpenLotsInList();
			lotsDialog.show();
			break;
		// A CheckBox has already toggled when its click listener runs, so isChecked is the new
		// state. Unchecking keeps the text but greys it and makes it unfocusable, and the auto
		// flags are left as they are.
		case R.id.check_takeProfitPrice:
			takeProfitEdit.setEnabled(takeProfitCheck.isChecked());
			takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
			takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
			if (takeProfitCheck.isChecked()) {
				takeProfitEdit.setFocusableInTouchMode(true);
				takeProfitEdit.setTextColor(getResources().getColor(
						R.color.gray));
			} else {
				takeProfitEdit.setFocusableInTouchMode(false);
				takeProfitEdit.clearFocus();
				takeProfitEdit.setTextColor(getResources().getColor(
						R.color.enable_gray));
			}
			break;
		case R.id.check_stopLossPrice:
			stopLossEdit.setEnabled(stopLossCheck.isChecked());
			stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
			stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
			if (stopLossCheck.isChecked()) {
				stopLossEdit.setFocusableInTouchMode(true);
				stopLossEdit.setTextColor(getResources().getColor(R.color.gray));
			} else {
				stopLossEdit.setFocusableInTouchMode(false);
				stopLossEdit.clearFocus();
				stopLossEdit.setTextColor(getResources().getColor(
						R.color.enable_gray));
			}
			break;
		// Stepping the limit price leaves both auto flags unchanged.
		case R.id.limitprice_minus:
			if (!limitPriceEdit.getText().toString().equals("")) {
				limitPriceEdit.setText(PriceFormatter.format(Double.valueOf(limitPriceEdit.getText().toString().replaceAll(",",
						""))-priceStep, digits));
			}
			break;
		case R.id.limitprice_plius:
			if (!limitPriceEdit.getText().toString().equals("")) {
				limitPriceEdit.setText(PriceFormatter.format(Double.valueOf(limitPriceEdit.getText().toString().replaceAll(",",
						""))+priceStep, digits));
			}
			break;
		// Stepping a bound clears its auto flag, so recalcPrices no longer overwrites the moved
		// value. With step 0.01, 99.49 becomes 99.48.
		case R.id.stopLossPrice_minus:
			if (!stopLossEdit.getText().toString().equals("")) {
				stopLossAuto = false;
				stopLossEdit.setText(PriceFormatter.format(Double.valueOf(stopLossEdit.getText().toString().replaceAll(",",
						""))-priceStep, digits));
			}
			break;
		case R.id.stopLossPrice_plius:
			if (!stopLossEdit.getText().toString().equals("")) {
				stopLossAuto = false;
				stopLossEdit.setText(PriceFormatter.format(Double.valueOf(stopLossEdit.getText().toString().replaceAll(",",
						""))+priceStep, digits));
			}
			break;
		case R.id.takeProfitPrice_minus:
			if (!takeProfitEdit.getText().toString().equals("")) {
				takeProfitAuto = false;
				// 减
				takeProfitEdit.setText(PriceFormatter.format(Double.valueOf((takeProfitEdit.getText().toString())
						.replaceAll(",", ""))-priceStep, digits));
			}
			break;
		case R.id.takeProfitPrice_plius:
			if (!takeProfitEdit.getText().toString().equals("")) {
				takeProfitAuto = false;
				// 加
				takeProfitEdit.setText(PriceFormatter.format(Double.valueOf((takeProfitEdit.getText().toString()).replaceAll(",",
						""))+priceStep, digits));
			}
			break;
		case R.id.btn_commit:
			// 提交修改
			normalizeInputs();
			// Catches parse failures from submitUpdate, such as an empty lots or price field, and
			// shows a toast instead of sending.
			try {
				submitUpdate();
			} catch (NumberFormatException e) {
				Toast.makeText(this, R.string.number_invalid, Toast.LENGTH_SHORT).show();
			}
			break;

		// Closes without sending; edits in the fields are dropped.
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_delete:
			confirmDelete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discretionary_detail);
		// The order must be in the Intent under "discretionaryOrder"; without it the next line
		// throws NullPointerException.
		discretionaryOrder = (DiscretionaryOrder) this.getIntent()
				.getSerializableExtra("discretionaryOrder");
		digits = discretionaryOrder.getDigits();
		commission = discretionaryOrder.getCommission();
		priceStep =   PriceFormatter.getPriceStep(digits);
		// Display height in pixels, halved.
		maxListHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		quoteListener = new QuoteCallback(this);
		dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		// Paired with removeHandler in onDestroy.
		MainActivity.orderManager.addHandler(quoteListener);
		// The order matters. loadLotRange supplies minDistance for recalcPrices and the bounds for
		// setupLotsPicker, and bindViews must run before fillOrderInfo touches any view.
		loadLotRange();
		bindViews();
		initTopNav();
		fillOrderInfo();
		setupLotsPicker();
	}

	@Override
	protected void onDestroy() {
		MainActivity.orderManager.removeHandler(quoteListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Records this activity as current each time it returns to the foreground.
		ActivityHolder.currentActivity = this;
		super.onResume();
	}

	/**
	 * Activity.onTouchEvent receives only touches no view consumed. Tapping empty space while a
	 * field has focus therefore closes the keyboard and reformats the fields.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				normalizeInputs();
			}
		}
		return super.onTouchEvent(event);
	}

	

}
