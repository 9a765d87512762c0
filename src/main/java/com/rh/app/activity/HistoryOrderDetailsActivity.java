/*
 * Displays one closed order, read from the launching Intent under "order", with no editing.
 * onCreate sets the layout and a full date-time pattern, reads the order, then binds views, wires
 * the back button and fills the text, in that order. Buy and sell titles use the same blue and
 * red-pink as the discretionary order screen, and the profit is tinted by its sign. Prices use the
 * order's digits, while profit, commission and rollover use two places.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.common.ActivityHolder;
import com.rh.app.model.HistoryOrder;
import com.rh.app.util.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryOrderDetailsActivity extends Activity{
	

	private TextView productNameView;
	private TextView closeLotsView;
	private TextView profitView;
	private TextView orderIdView;
	private TextView openDateView;
	private TextView closeDateView;
	private TextView rolloverView;
	private TextView openPriceView;
	private TextView takeProfitView;
	private TextView stopLossView;
	private TextView closePriceView;
	private TextView commissionView;
	private HistoryOrder order;
	/**
	 * The pattern includes year and seconds, unlike the month-day-minute form on the discretionary
	 * order screen.
	 */
	private SimpleDateFormat dateFormat;
	private void bindViews() {
		productNameView = (TextView) findViewById(R.id.orderProductName);
		closeLotsView = (TextView) findViewById(R.id.orderCloseLots);
		profitView = (TextView) findViewById(R.id.orderProfit);
		orderIdView = (TextView) findViewById(R.id.orderId);
		openPriceView = (TextView) findViewById(R.id.openPrice);
		openDateView = (TextView) findViewById(R.id.openDate);
		takeProfitView = (TextView) findViewById(R.id.takeProfitPrice);
		stopLossView = (TextView) findViewById(R.id.stopLossPrice);
		closePriceView = (TextView) findViewById(R.id.closePrice);
		closeDateView = (TextView) findViewById(R.id.closeDate);
		commissionView = (TextView) findViewById(R.id.commission);
		rolloverView = (TextView) findViewById(R.id.rollover);
	}

	private void initTopNav() {

		ImageButton back = (ImageButton) findViewById(R.id.topNav_left);
		TextView title = (TextView) findViewById(R.id.topNav_middle);
		back.setImageResource(R.drawable.topnav_back);
		back.setOnClickListener(new HistoryBackClickListener(this));
		title.setText("订单信息");
	}
	private void fillOrderInfo(){
		// 买入卖出
		SpannableString titleText;
		if (order.isBuy()) {
			titleText = new SpannableString(getString(R.string.buy) + " "
					+ order.getProductName());
			titleText.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			closeLotsView.setTextColor(Color.rgb(62, 180, 247));
		} else {
			titleText = new SpannableString(getString(R.string.sell) + " "
					+ order.getProductName());
			titleText.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			closeLotsView.setTextColor(Color.rgb(254, 84, 126));
		}
		// Bold runs from index 2 to the end, after a color span over indices 0-1: the same fixed
		// two-character split as the discretionary title.
		titleText.setSpan(new StyleSpan(Typeface.BOLD), 2, titleText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		productNameView.setText(titleText);
		closeLotsView.setText(order.getCloseLots() + "");
		orderIdView.setText("订单号: " + order.getOrderId());
		// 盈亏
		double profitValue = order.getProfit();
		// Negative profit is blue, positive red-pink and zero gray.
		profitView.setText("" + PriceFormatter.format(profitValue, 2));
		if (profitValue < 0) {
			profitView.setTextColor(Color.rgb(62, 180, 247));
		} else if (profitValue > 0) {
			profitView.setTextColor(Color.rgb(254, 84, 126));
		} else {
			profitView.setTextColor(Color.rgb(171, 172, 175));
		}
		// digits applies only to the price fields; money amounts below stay at two places.
		int digits = order.getDigits();
		openPriceView.setText("开仓价格: "
				+ PriceFormatter.format(order.getOpenPrice(), digits));
		// Open and close dates are treated as epoch milliseconds and formatted in the device's
		// default time zone.
		openDateView.setText("开仓时间: "
				+ dateFormat.format(new Date(order.getOpenDate())));
		takeProfitView.setText("止盈价格: "
				+ PriceFormatter.format(order.getTakeProfitPrice(), digits));
		stopLossView.setText("止损价格: "
				+ PriceFormatter.format(order.getStopLossPrice(), digits));
		closePriceView.setText("平仓价格: "
				+ PriceFormatter.format(order.getClosePrice(), digits));
		closeDateView.setText("平仓时间: "
				+ dateFormat.format(new Date(order.getCloseDate())));
		commissionView.setText("佣金: "
				+ PriceFormatter.format(order.getCommission(), 2));
		rolloverView.setText("延期费: "
				+ PriceFormatter.format(order.getRollover(), 2));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyorder_detail);
		// Created before fillOrderInfo, which uses it for both dates.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// A missing "order" extra leaves the field null, and fillOrderInfo then throws
		// NullPointerException.
		order = (HistoryOrder) this.getIntent().getSerializableExtra(
				"order");
		bindViews();
		initTopNav();
		fillOrderInfo();
	}

	@Override
	protected void onResume() {
		// Records this screen as current each time it returns to the foreground.
		ActivityHolder.currentActivity = this;
		super.onResume();
	}
}
