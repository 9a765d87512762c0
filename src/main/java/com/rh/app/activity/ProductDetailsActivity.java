/*
 * Shows one product's quote and a candlestick chart with indicators, and keeps the bar series
 * current as quotes arrive. onCreate reads the product from the intent, fills the price views,
 * wires the period and indicator buttons from stored config, and starts a background load whose
 * history comes from fetchBars and parseBars. onTick merges each quote into the newest bar or
 * appends a new one aligned by alignToPeriod, then recomputes indicators for that bar only, while
 * onBarUpdate replaces a bar whose start time matches a pushed row. Static fields (instance,
 * digits, spread, productSymbol, loading) and Chart's statics periodMinutes and barAppended share
 * state with other classes. The handler joins orderManager in setupChart and leaves it on back or
 * destroy.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;
import com.rh.app.c.AccountStore;
import com.rh.app.util.PriceFormatter;
import com.rh.app.chart.Bar;
import com.rh.app.chart.Chart;
import com.rh.app.chart.Indicators;
import com.rh.app.chart.QuoteTick;
import com.rh.app.common.ActivityHolder;
import com.rh.app.fragment.PositionCache;
import com.rh.app.model.MyRequest;
import com.rh.app.model.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends Activity {

	private RelativeLayout container;
	private TextView nameView;
	private TextView timeView;
	private TextView askView;
	private TextView bidView;
	private TextView lowView;
	private TextView highView;
	Chart chart;
	private ImageButton backButton;
	private TextView titleView;
	private TextView buyMarketView;
	private TextView sellMarketView;
	private TextView setupLimitView;

	ProgressBar progressBar;

	Product product;
	Bar lastBar;

	/**
	 * Zeros appended to price text: two for one-digit products, one for two-digit products, none
	 * otherwise.
	 */
	private String pricePadding = "";

	private SimpleDateFormat timeFormat = null;
	private Calendar tickCalendar = null;

	/**
	 * Minutes per period, indexed by periodIndex minus 1: index 0 is one minute, 6 a day (1440), 7
	 * a week (10080) and 8 thirty-one days (44640).
	 */
	int[] periodMinutes = { 1, 5, 15, 30, 60, 240, 1440, 10080, 44640 };
	/**
	 * Button labels with the same indexing as periodMinutes, so periodIndex 5 shows "H1".
	 */
	private String[] periodLabels = { "m1", "m5", "m15", "m30", "H1", "H4",
			"D1", "W1", "MN1" };

	RadioButton[] periodButtons;
	private RadioButton[] indicatorButtons;

	public static ProductDetailsActivity instance = null;
	public static int digits;
	Handler handler = null;

	public static float spread;
	public static int pendingStep;
	public static int pendingPeriod;
	/**
	 * Time of the previous history request; fetchBars throttles against it.
	 */
	private long lastRequestTime;
	/**
	 * Set by startLoading and cleared by onLoadFinished.
	 */
	public static boolean loading = false;

	/**
	 * Alignment step indexed directly by periodIndex, which runs from 1: minutes for periods 1 to
	 * 4 and hours for 5 and 6; periods 7 to 9 align to day, week or month and never read their
	 * entry.
	 */
	private int periodSteps[] = { 0, 1, 5, 15, 30, 1, 4, 1, 1, 1 };
	/**
	 * Selected period, counted from 1; setupChart and onActivityResult overwrite it from the
	 * stored period list.
	 */
	int periodIndex = 1;
	int pendingIndex = 0;
	/**
	 * Null until a load completes; the last element is treated as the newest bar everywhere.
	 */
	List bars = null;

	int maxBars = 300;
	int visibleBars = 200;

	public static String productSymbol = null;

	AccountStore periodConfig;

	Runnable loadTask = new ProductLoadTask(this);

	/**
	 * Type 2 marks a falling bar (open above close); rising and flat bars get type 1. displayDate
	 * and barTime both start at the row's date; onBarUpdate matches bars by barTime.
	 */
	private Bar parseBar(JSONObject obj) throws JSONException {
		Bar bar = new Bar();

		bar.setDate(obj.getLong("date"));
		bar.setOpen(obj.getDouble("open"));
		bar.setHigh(obj.getDouble("high"));
		bar.setLow(obj.getDouble("low"));
		bar.setClose(obj.getDouble("close"));
		bar.setVolume(obj.getDouble("volume"));

		if (bar.getOpen() > bar.getClose()) {
			bar.setType(2);
		} else {
			bar.setType(1);
		}

		bar.displayDate.setTime(new Date(bar.getDate()));
		bar.barTime.setTime(new Date(bar.getDate()));

		return bar;
	}

	/**
	 * Truncates a time to the start of its bar for the current periodIndex. With periodIndex 2
	 * (step 5), 10:37:42 becomes 10:35:00; with 6 (step 4 hours), 14:20 becomes 12:00. Periods 7
	 * and up drop to midnight, 8 then moves to Monday of the same Calendar week, and 9 moves to
	 * the first of the month.
	 */
	private Calendar alignToPeriod(long barTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(barTime));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (this.periodIndex < 5) {
			int v = cal.get(Calendar.MINUTE);
			cal.set(Calendar.MINUTE, v - (v % this.periodSteps[this.periodIndex]));
		}

		if ((this.periodIndex < 7) && (this.periodIndex > 4)) {
			cal.set(Calendar.MINUTE, 0);

			int v = cal.get(Calendar.HOUR_OF_DAY);
			cal.set(Calendar.HOUR_OF_DAY, v - (v % this.periodSteps[this.periodIndex]));
		}

		if (this.periodIndex >= 7) {
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
		}

		if (this.periodIndex == 8) {
			// Weekly bars start on Monday. This assumes index 8 is the weekly period.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		}

		if (this.periodIndex == 9) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}

		return cal;
	}

	/**
	 * Rows are read from last to first, so the list order is the reverse of the server's. A
	 * missing rows key throws JSONException.
	 */
	private List parseBars(String response) throws JSONException {
		List bars = new ArrayList();

		JSONObject rootJson = new JSONObject(response);
		JSONArray rows = rootJson.getJSONArray("rows");

		for (int i = rows.length() - 1; i >= 0; i--) {
			bars.add(parseBar(rows.getJSONObject(i)));
		}

		return bars;
	}

	/**
	 * Blocks on sleep and network I/O, so it has to run off the UI thread. Returns null when there
	 * is no response or the code field is not 0, and callers must check for that.
	 */
	final List fetchBars(String symbol, int periodType, int numberOfRows,
			long dateEnd) throws InterruptedException, JSONException {

		List bars = null;

		// When the previous request is more recent than requestLimit, the wait is the full limit,
		// not just the time still left.
		if (System.currentTimeMillis() - this.lastRequestTime < MainActivity.requestLimit) {
			Thread.sleep(MainActivity.requestLimit);
		}

		// Stamped before sending, so a request that fails still counts toward the throttle.
		this.lastRequestTime = System.currentTimeMillis();

		Map params = new HashMap();
		params.put("symbol", symbol);
		params.put("periodType", Integer.valueOf(periodType));
		params.put("numberOfRows", Integer.valueOf(numberOfRows));
		params.put("dateStart", null);
		// dateStart is always sent as null, and a dateEnd of 0 is sent as null too.
		params.put("dateEnd", dateEnd == 0 ? null : Long.valueOf(dateEnd));

		String response = MainActivity.httpClient.send(
				new MyRequest("customerReadHistoricalData", params,
						MainActivity.sessionManager.getToken()), MainActivity.sessionManager.getUrl());

		if ((response != null) && (new JSONObject(response).getInt("code") == 0)) {
			bars = parseBars(response);
		}

		return bars;
	}

	/**
	 * Shows the close minus the product spread in askView and the close plus the spread in
	 * bidView, each with pricePadding appended, along with the bar's low, high and time.
	 */
	private void updatePriceViews(Bar bar) {
		this.timeView.setText("最后更新: "
				+ this.timeFormat.format(bar.displayDate.getTime()));

		// The size comes from a string resource; text that is not an integer throws
		// NumberFormatException.
		int textSize = Integer.parseInt(getString(R.string.product_size));

		SpannableString spannableString = new SpannableString(
				PriceFormatter.format(
						bar.getClose() - product.getSpread(),
						digits)
						+ pricePadding);

		// Enlarges and bolds the two characters before the last one; for a seven-character text
		// the spans cover indices 4 and 5. Texts of three characters or fewer are left plain.
		if (spannableString.length() > 3) {
			spannableString.setSpan(new AbsoluteSizeSpan(textSize, true),
					spannableString.length() - 3, spannableString.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new StyleSpan(Typeface.BOLD),
					spannableString.length() - 3, spannableString.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		this.askView.setText(spannableString);

		SpannableString bidSpannable = new SpannableString(
				PriceFormatter.format((bar.getClose() + product.getSpread()), digits) + pricePadding);

		if (bidSpannable.length() > 3) {
			bidSpannable.setSpan(new AbsoluteSizeSpan(textSize, true),
					bidSpannable.length() - 3, bidSpannable.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			bidSpannable.setSpan(new StyleSpan(Typeface.BOLD),
					bidSpannable.length() - 3, bidSpannable.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		this.bidView.setText(bidSpannable);

		this.lowView.setText("L:"
				+ PriceFormatter.format(bar.getLow(), digits));
		this.highView.setText("H:"
				+ PriceFormatter.format(bar.getHigh(), digits));
	}

	/**
	 * Prices update only once a load has filled bars, but the chart redraw is requested either
	 * way.
	 */
	void onTick(QuoteTick tick) {
		if ((this.bars != null) && (this.bars.size() > 0)) {
			mergeTick(tick);

			updatePriceViews((Bar) this.bars.get(this.bars.size() - 1));
			this.askView.setBackgroundResource(PositionCache.priceBackground);
			this.bidView.setBackgroundResource(PositionCache.priceBackground);
		}

		this.chart.postInvalidate();
	}

	/**
	 * With latestOnly true, only the newest bar gets its indicators recomputed (the tick path).
	 * Otherwise the whole series is filled in. The lower bounds (4, 26, 8, 5, 10) skip bars that
	 * have too little history for each indicator.
	 */
	void computeIndicators(boolean latestOnly) {
		int size = this.bars.size();
		// Moving-average lengths passed to computeMa.
		int[] periods = { 5, 10, 14, 20 };

		if (latestOnly)
			Indicators.computeMa((Bar) this.bars.get(size - 1), size - 1, this.bars, periods);
		else {
			for (int i = 4; i < size; i++) {
				Indicators.computeMa((Bar) this.bars.get(i), i, this.bars, periods);
			}
		}

		// Each loop runs from the newest bar backwards; with latestOnly it breaks after the first
		// pass, matching the single-bar calls used for MA and KDJ.
		for (int i = this.bars.size() - 1; i > 26; i--) {
			Indicators.computeEma((Bar) this.bars.get(i), i, this.bars);
			if (latestOnly) {
				break;
			}
		}

		for (int i = this.bars.size() - 1; i > 26; i--) {
			Indicators.computeMacd((Bar) this.bars.get(i), i, this.bars);
			if (latestOnly) {
				break;
			}
		}
		if (!latestOnly) {
			for (int i = 8; i < size; i++) {
				Indicators.computeKdj((Bar) this.bars.get(i), i, this.bars);
			}

		} else {
			Indicators.computeKdj((Bar) this.bars.get(size - 1), size - 1, this.bars);
		}
		for (int i = this.bars.size() - 1; i > 5; i--) {
			Indicators.computeRsi((Bar) this.bars.get(i), i, this.bars);
			if (latestOnly) {
				break;
			}
		}

		for (int i = this.bars.size() - 1; i > 10; i--) {
			Indicators.computeWr((Bar) this.bars.get(i), i, this.bars);
			if (latestOnly)
				break;
		}
	}

	/**
	 * Decides from the whole-minute gap between the last bar's start and the tick whether to
	 * extend that bar or append a new one, then refreshes indicators for the newest bar.
	 */
	private void mergeTick(QuoteTick tick) {
		this.tickCalendar.setTime(new Date(tick.getTime()));
		Calendar lastBarTime = ((Bar) this.bars.get(this.bars.size() - 1)).barTime;
		// A monthly bar counts every month as 31 days, the length of its period; shorter periods
		// count the days of the bar's month.
		int monthDays = this.periodIndex == 9 ? 31 : lastBarTime.getActualMaximum(Calendar.DAY_OF_MONTH);

		// minutes between the tick and the start of the last bar
		int minutesDiff = (this.tickCalendar.get(Calendar.MONTH) - lastBarTime
				.get(Calendar.MONTH))
				* monthDays
				* 24
				* 60
				+ (this.tickCalendar.get(Calendar.DAY_OF_MONTH) - lastBarTime
						.get(Calendar.DAY_OF_MONTH))
				* 24
				* 60
				+ (this.tickCalendar.get(Calendar.HOUR_OF_DAY) - lastBarTime
						.get(Calendar.HOUR_OF_DAY)) * 60
				+ (this.tickCalendar.get(Calendar.MINUTE) - lastBarTime
						.get(Calendar.MINUTE));

		// A negative difference, for example across a year rollover, also starts a new bar.
		if ((minutesDiff >= Chart.periodMinutes) || (minutesDiff < 0)) {
			// New-bar path. With Chart.periodMinutes 5, a last bar at 10:35 and a tick at 10:40
			// give 5, so a bar opens with all four prices at the tick price rounded to digits
			// (commas stripped before parsing), and its barTime aligned to 10:40.
			double price = Double.parseDouble(PriceFormatter
					.format(tick.getPrice(), digits).replace(",", ""));

			Bar bar = new Bar(tick.getTime(), tick.getSymbol(), price, price, price, price);

			bar.setVolume(tick.getVolume());
			bar.displayDate.setTime(new Date(tick.getTime()));

			((Bar) this.bars.get(this.bars.size() - 1)).barTime
					.getTimeInMillis();

			bar.barTime = alignToPeriod(tick.getTime());
			this.bars.add(bar);

			// Signals Chart that the series grew by one bar.
			Chart.barAppended = true;
		} else {
			// Same-bar path: a tick at 10:38 against a 10:35 bar gives 3, below 5, so the last bar
			// is updated in place.
			Bar lastBar = (Bar) this.bars.get(this.bars.size() - 1);

			// Volume is replaced by the tick's value, not added to it.
			lastBar.setVolume(tick.getVolume());

			// High and low are compared at display precision, so moves finer than digits leave
			// them unchanged; when they do change, the unrounded tick price is stored.
			if (Double.parseDouble(PriceFormatter.format(tick.getPrice(), digits).replace(
					",", "")) > Double.parseDouble(PriceFormatter
					.format(lastBar.getHigh(), digits).replace(",", ""))) {
				lastBar.setHigh(tick.getPrice());
			}

			if (Double.parseDouble(PriceFormatter.format(tick.getPrice(), digits).replace(
					",", "")) < Double.parseDouble(PriceFormatter
					.format(lastBar.getLow(), digits).replace(",", ""))) {
				lastBar.setLow(tick.getPrice());
			}

			// A tick below the open turns the bar to falling (2), anything else to rising (1).
			if (tick.getPrice() < lastBar.getOpen())
				lastBar.setType(2);
			else {
				lastBar.setType(1);
			}

			lastBar.setClose(Double.parseDouble(PriceFormatter.format(tick.getPrice(), digits)
					.replace(",", "")));
			lastBar.setDate(tick.getTime());
			lastBar.displayDate.setTime(new Date(tick.getTime()));
		}

		computeIndicators(true);
	}

	/**
	 * Reverses the progress state that onActivityResult sets before a reload and clears the static
	 * loading flag.
	 */
	final void onLoadFinished() {
		this.progressBar.setVisibility(View.GONE);
		this.chart.setVisibility(View.VISIBLE);

		this.chart.postInvalidate();
		loading = false;
	}

	private void bindTradeButtons() {
		this.buyMarketView = ((TextView) findViewById(R.id.buy_market));
		this.sellMarketView = ((TextView) findViewById(R.id.sell_market));
		this.setupLimitView = ((TextView) findViewById(R.id.setup_limit));

		this.buyMarketView.setOnClickListener(new BuyMarketListener(this));
		this.sellMarketView.setOnClickListener(new SellMarketListener(this));
		this.setupLimitView.setOnClickListener(new SetupLimitListener(this));
	}

	private void bindTopBar() {
		this.backButton = ((ImageButton) findViewById(R.id.topNav_left));
		this.titleView = ((TextView) findViewById(R.id.topNav_middle));

		this.backButton.setImageResource(R.drawable.topnav_back);
		this.backButton.setOnClickListener(new TopBackListener(this));
		this.titleView.setText(this.product.getName());
	}

	/**
	 * Must run after setContentView and before setupChart and bindTopBar, which both read product.
	 * It also sets the static digits, symbol and spread.
	 */
	private void loadProductFromIntent() {
		// The product extra is required; without it getDigits throws NullPointerException. The bar
		// extra is needed too, because updatePriceViews reads it below.
		Intent intent = getIntent();
		this.product = ((Product) intent.getSerializableExtra("product"));
		digits = this.product.getDigits();
		productSymbol = this.product.getSymbol();
		spread = (float) this.product.getSpread();
		this.lastBar = ((Bar) intent.getSerializableExtra("bar"));

		// Padding examples: digits 2 makes "123.45" into "123.450", and digits 1 makes "123.4"
		// into "123.400".
		if (this.product.getDigits() == 1) {
			this.pricePadding = "00";
		} else if (this.product.getDigits() == 2) {
			this.pricePadding = "0";
		}

		this.container = ((RelativeLayout) findViewById(R.id.productItemContainer));

		this.nameView = ((TextView) this.container.findViewById(R.id.pName));
		this.timeView = ((TextView) this.container.findViewById(R.id.pTime));
		this.askView = ((TextView) this.container.findViewById(R.id.pAsk));
		this.bidView = ((TextView) this.container.findViewById(R.id.pBid));
		this.lowView = ((TextView) this.container.findViewById(R.id.low));
		this.highView = ((TextView) this.container.findViewById(R.id.high));
		((TextView) this.container.findViewById(R.id.pSpread))
				.setText(this.product.getSpread() + "");
		((TextView) findViewById(R.id.Spread)).setText("点差 : "
				+ this.product.getSpread());
		this.nameView.setText(this.product.getName());

		// Shows the bar passed in the intent until history and ticks replace it.
		updatePriceViews(this.lastBar);

		this.askView.setBackgroundResource(R.drawable.product_price_bg_grey);
		this.bidView.setBackgroundResource(R.drawable.product_price_bg_grey);
	}

	/**
	 * The flag is raised before the thread starts, so any code reading it sees loading as soon as
	 * this returns.
	 */
	public void startLoading() {
		loading = true;
		new LoadThread(this).start();
	}

	/**
	 * rows holds one row per period, read at periodIndex minus 1, so periodIndex 2 reads row 1. A
	 * row for another symbol, or whose barTime matches no loaded bar, changes nothing; any
	 * exception, including bars still being null, is printed and swallowed.
	 */
	public void onBarUpdate(JSONArray rows) {
		try {
			JSONObject obj = rows.getJSONObject(this.periodIndex - 1);

			if (obj.getString("symbol").equals(productSymbol)) {
				Bar bar = parseBar(obj);

				for (int i = this.bars.size() - 1; i >= 0; i--) {
					Bar existing = (Bar) this.bars.get(i);
					if (existing.barTime.getTimeInMillis() == bar.barTime
							.getTimeInMillis()) {
						this.bars.set(i, bar);
						// Only the newest bar gets the cheaper single-bar recompute; replacing an
						// older bar recomputes the whole series.
						computeIndicators(i == this.bars.size() - 1);
						this.chart.postInvalidate();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs product (set by loadProductFromIntent) and handler and periodConfig (set in onCreate)
	 * before it runs.
	 */
	public void setupChart() {
		this.chart = ((Chart) findViewById(R.id.chart));
		this.chart.setDigits(this.product.getDigits());
		this.chart.setHandler(this.handler);
		this.chart.getViewTreeObserver().addOnPreDrawListener(
				new PreDrawListener(this));

		// Lets orderManager deliver messages through this screen's handler; removed in onDestroy
		// and on back.
		MainActivity.orderManager.addHandler(handler);
		this.progressBar = (ProgressBar) findViewById(R.id.inLoadHistroyData);

		this.indicatorButtons = new RadioButton[5];
		this.indicatorButtons[0] = (RadioButton) findViewById(R.id.vol);
		this.indicatorButtons[1] = (RadioButton) findViewById(R.id.macd);
		this.indicatorButtons[2] = (RadioButton) findViewById(R.id.kdj);
		this.indicatorButtons[3] = (RadioButton) findViewById(R.id.rsi);
		this.indicatorButtons[4] = (RadioButton) findViewById(R.id.wr);

		// Indicator buttons carry codes 1 to 5 in the order vol, macd, kdj, rsi, wr; vol starts
		// checked.
		this.indicatorButtons[0]
				.setOnClickListener(new IndicatorClickListener(this, 1));
		this.indicatorButtons[1]
				.setOnClickListener(new IndicatorClickListener(this, 2));
		this.indicatorButtons[2]
				.setOnClickListener(new IndicatorClickListener(this, 3));
		this.indicatorButtons[3]
				.setOnClickListener(new IndicatorClickListener(this, 4));
		this.indicatorButtons[4]
				.setOnClickListener(new IndicatorClickListener(this, 5));

		this.indicatorButtons[0].setChecked(true);

		this.periodButtons = new RadioButton[7];

		this.periodButtons[0] = (RadioButton) findViewById(R.id.m1);
		this.periodButtons[1] = (RadioButton) findViewById(R.id.m5);
		this.periodButtons[2] = (RadioButton) findViewById(R.id.m30);
		this.periodButtons[3] = (RadioButton) findViewById(R.id.h1);
		this.periodButtons[4] = (RadioButton) findViewById(R.id.h4);
		this.periodButtons[5] = (RadioButton) findViewById(R.id.d1);
		this.periodButtons[6] = (RadioButton) findViewById(R.id.more);

		this.periodButtons[0]
				.setOnClickListener(new PeriodClickListener(this, 0));
		this.periodButtons[1]
				.setOnClickListener(new PeriodClickListener(this, 1));
		this.periodButtons[2]
				.setOnClickListener(new PeriodClickListener(this, 2));
		this.periodButtons[3]
				.setOnClickListener(new PeriodClickListener(this, 3));
		this.periodButtons[4]
				.setOnClickListener(new PeriodClickListener(this, 4));
		this.periodButtons[5]
				.setOnClickListener(new PeriodClickListener(this, 5));
		this.periodButtons[6]
				.setOnClickListener(new PeriodClickListener(this, 6));
		// Stored periods are 1-based indices. A list {"2", "5"} labels the first two buttons "m5"
		// and "H1" and shows them; more than seven entries would overrun periodButtons.
		int i = 0;
		String[] periods = this.periodConfig.getPeriods();
		for (String prd : periods) {
			int labelIndex = Integer.valueOf(prd).intValue() - 1;
			this.periodButtons[i].setText(this.periodLabels[labelIndex]);
			this.periodButtons[i].setVisibility(View.VISIBLE);
			i++;
		}

		// The first stored period becomes the default, so {"2", ...} sets 5 minutes and
		// periodIndex 2; an empty list throws here.
		int firstPeriod = Integer.valueOf(periods[0]).intValue();
		this.periodButtons[0].setChecked(true);
		Chart.periodMinutes = this.periodMinutes[(firstPeriod - 1)];
		this.periodIndex = firstPeriod;

		// History loads on its own thread because fetchBars blocks.
		new Thread(this.loadTask).start();
	}

	public List getBars() {
		return this.bars;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 rebuilds the period buttons and reloads history; the super call
		// runs for every result.
		if (resultCode == 200) {
			// Hides buttons 0 to 5 before relabeling; the seventh button is left as it is.
			for (int i = 0; i < 6; i++) {
				this.periodButtons[i].setVisibility(View.GONE);
			}

			int j = 0;
			String[] periods = this.periodConfig.getPeriods();
			for (String prd : periods) {
				int labelIndex = Integer.valueOf(prd).intValue() - 1;
				this.periodButtons[j].setText(this.periodLabels[labelIndex]);
				this.periodButtons[j].setVisibility(View.VISIBLE);
				j++;
			}

			int firstPeriod = Integer.valueOf(periods[0]).intValue();
			this.periodButtons[0].setChecked(true);
			Chart.periodMinutes = this.periodMinutes[(firstPeriod - 1)];
			this.periodIndex = firstPeriod;

			this.progressBar.setVisibility(View.VISIBLE);
			this.chart.setVisibility(View.INVISIBLE);

			// Clears the chart's shared state before the new period's history loads.
			Chart.reset();
			new Thread(this.loadTask).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
		AppManager.getInstance().addActivity(this);
		// Because this is stamped at creation, the first history fetch sleeps if it comes within
		// requestLimit of opening the screen.
		this.lastRequestTime = System.currentTimeMillis();
		this.periodConfig = new AccountStore(this);
		instance = this;
		this.handler = new UpdateHandler(this);
		this.tickCalendar = Calendar.getInstance();
		this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

		loadProductFromIntent();
		setupChart();
		bindTopBar();
		bindTradeButtons();
	}

	@Override
	protected void onDestroy() {
		// Static symbol and instance are cleared so other code no longer routes updates here.
		MainActivity.orderManager.removeHandler(this.handler);

		instance = null;
		productSymbol = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The handler is removed here as well as in onDestroy, so ticks stop as soon as back is
		// pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
			MainActivity.orderManager.removeHandler(this.handler);
		}

		return false;
	}

	@Override
	protected void onResume() {
		ActivityHolder.currentActivity = this;
		super.onResume();
	}
}
