/*
 * Builds and submits a single trade order for one product, either at market (buy or sell) or as a
 * pending order of four kinds with a price, lot count, expiry and optional take-profit and
 * stop-loss. onCreate reads the product and the last bar from the intent, picks the product's lot
 * and distance limits from PositionCache, and registers a listener so market ticks flow through
 * onTick into the bar, the quote row and the suggested prices. computeRange is the hub: besides
 * returning "max,min" lots for the current mode and side, it sets levelDistance, entryBase and
 * entryAdjust, which refreshPrices then reads. Clicking submit copies the edited fields into
 * requestParams and orderAction and hands them to SubmitOrderTask.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.adapter.LotsAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.chart.Bar;
import com.rh.app.chart.QuoteTick;
import com.rh.app.common.ActivityHolder;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.PositionCache;
import com.rh.app.model.ChoiceItem;
import com.rh.app.model.Contract;
import com.rh.app.model.Product;
import com.rh.app.util.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ProductDealActivity extends Activity implements OnClickListener {

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static ProductDealActivity instance;

	Button buyButton, sellButton;
	private TextView productNameView, askView, bidView, highView, lowView,
			lastTimeView, topNavTitleView;

	private ImageButton topNavLeftButton;
	private Button commitButton, cancelButton;
	private CheckBox stopLossCheck, takeProfitCheck;
	EditText takeProfitPriceEdit, stopLossPriceEdit, openLotsEdit,limitPriceEdit;
	private ImageButton stopLossMinusButton, stopLossPlusButton,
			takeProfitMinusButton, takeProfitPlusButton,limitPlusButton,limitMinusButton;
	private TextView takeProfitMinView, stopLossMaxView;
	private Button openLotsMoreButton;
	TextView dealTypeView,limitYearView,limitHourView,limitTypeView;
	Dialog orderTypeDialog,limitTypeDialog;
	private Dialog datePickerDialog,timePickerDialog;
	LinearLayout limitTypeTextLayout,limitTypeLabelLayout,limitDateTextLayout,limitDateLabelLayout;
	
	private Bar bar;
	private Product product;
	private Contract stats;
	/**
	 * Offset added to the bar close to suggest a pending price; set only by computeRange in
	 * pending mode, so it stays 0 in market mode.
	 */
	private double entryBase;
	// pending order kinds: buy limit, sell limit, buy stop, sell stop
	final int LIMITUP = 0, LIMITDOWN = 2, PROTECTUP = 1, PROTECTDOWN = 3;
	/**
	 * 1 means a market order and 2 means a pending order; initViews switches to 2 when the
	 * DealType extra is 3 or more.
	 */
	int orderMode = 1;
	int limitOrderType = LIMITUP; 
	/**
	 * These three flags stay true until the user presses that field's plus or minus button, after
	 * which ticks stop overwriting the field.
	 */
	boolean autoUpdateTakeProfit = true;
	boolean autoUpdateStopLoss = true;
	boolean autoUpdateLimit = true;
	/**
	 * Filled afresh by fillMarketParams or fillLimitParams right before each submit; its keys are
	 * the request fields.
	 */
	Map requestParams;
	String orderAction;
	/**
	 * Uses the BUY or SELL codes below, which match the DealType extra values 1 and 2.
	 */
	private int orderSide = 1;
	private double spread;
	private final int BUY = 1,SELL=2;
	private int digits;
	/**
	 * One price step, signed by computeRange so that the suggested pending price moves one step
	 * further from the close.
	 */
	private double entryAdjust;
	/**
	 * Padding appended to displayed quotes: "00" for 1 digit, "0" for 2, nothing otherwise.
	 */
	private String decimalSuffix = "";
	private SimpleDateFormat timeFormat = null;
	private Calendar nowCalendar = null;
	/**
	 * Expiry sent as dateExpire; refreshView pushes it 5 days ahead of creation time, and the date
	 * and time pickers edit it.
	 */
	Calendar expireCalendar = null;
	/**
	 * Minimum gap between the reference price and take-profit or stop-loss, taken from the
	 * contract for the current order kind.
	 */
	private double levelDistance;

	private double stepSize;
	MarketDataListener marketListener;

	InputMethodManager inputMethodManager;
	/**
	 * Height cap in pixels for the lot picker list.
	 */
	private  int halfScreenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buysell);
		overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
		AppManager.getInstance().addActivity(ProductDealActivity.this);
		instance = this;
		halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight()/2;
		inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The intent must carry both "bar" and "product"; product is dereferenced right away, so a
		// missing extra fails here.
		bar = (Bar) getIntent().getSerializableExtra("bar");
		product = (Product) getIntent().getSerializableExtra("product");
		// A product with no cached contract gets a fresh Contract(true), so the limit getters
		// below always have an object to read.
		stats = (Contract) (PositionCache.contracts.get(product
				.getId()) == null ? new Contract(true)
				: PositionCache.contracts.get(product.getId()));
		spread = product.getSpread();
		digits = product.getDigits();
		nowCalendar = Calendar.getInstance();
		expireCalendar = Calendar.getInstance();
		timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		stepSize = PriceFormatter.getPriceStep(digits);
		
		marketListener = new MarketDataListener(this);
		MainActivity.orderManager.addHandler(marketListener);
		requestParams = new HashMap();

		// Order matters: initViews binds the views and sets orderMode and orderSide, which
		// refreshView needs for lots, prices and button highlight.
		initViews();
		refreshView();
		initTopNav();
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		// Unregistering here stops ticks from reaching a finished screen.
		MainActivity.orderManager.removeHandler(marketListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		ActivityHolder.currentActivity = this;
		super.onResume();
	}

	/**
	 * Market order request: an unchecked take-profit or stop-loss is sent as 0, and commas added
	 * by formatting are removed before parsing, so "1,234.50" is sent as 1234.5.
	 */
	protected void fillMarketParams() {
		requestParams.clear();
		requestParams.put("productId", product.getId());
		// Throws NumberFormatException on an empty or non-numeric lot field; submitOrder catches
		// it.
		requestParams.put("openLots", Integer.parseInt(openLotsEdit.getText()
				.toString()));
		if (takeProfitCheck.isChecked()) {
			requestParams.put(
					"takeProfitPrice",
					Double.parseDouble(takeProfitPriceEdit.getText().toString()
							.replaceAll(",", "")));
		} else {
			requestParams.put("takeProfitPrice", 0);
		}
		if (stopLossCheck.isChecked()) {
			requestParams.put(
					"stopLossPrice",
					Double.parseDouble(stopLossPriceEdit.getText().toString()
							.replaceAll(",", "")));
		} else {
			requestParams.put("stopLossPrice", 0);
		}
		switch(orderSide){
		case BUY:
			orderAction = "customerBuyOpenMarket";
			break;
		case SELL:
			orderAction = "customerSellOpenMarket";
			break;
		}
	}

	/**
	 * Pending order request: same fields as the market one plus the expiry in epoch milliseconds
	 * and the entry price from limitPriceEdit, which also must parse.
	 */
	protected void fillLimitParams() {
		requestParams.clear();
		requestParams.put("productId", this.product.getId());
		requestParams.put("openLots",Integer.parseInt(openLotsEdit.getText()
				.toString()));
		requestParams.put("dateExpire",expireCalendar.getTimeInMillis());
		requestParams.put("discretionaryPrice",Double.parseDouble(limitPriceEdit.getText().toString()
				.replaceAll(",", "")));
		if (takeProfitCheck.isChecked()) {
			requestParams.put(
					"takeProfitPrice",
					Double.parseDouble(takeProfitPriceEdit.getText().toString()
							.replaceAll(",", "")));
		} else {
			requestParams.put("takeProfitPrice", 0);
		}
		if (stopLossCheck.isChecked()) {
			requestParams.put(
					"stopLossPrice",
					Double.parseDouble(stopLossPriceEdit.getText().toString()
							.replaceAll(",", "")));
		} else {
			requestParams.put("stopLossPrice", 0);
		}
		// Maps the pending kind to its action name; the values 0 to 3 are the constants declared
		// above.
		switch(limitOrderType){
		case LIMITUP:
			orderAction = "customerBuyLimit";
			break;
		case LIMITDOWN:
			orderAction = "customerSellLimit";
			break;
		case PROTECTUP:
			orderAction = "customerBuyStop";
			break;
		case PROTECTDOWN:
			orderAction = "customerSellStop";
			break;
		}
		
	}
	
	private void submitOrder(){
		try {
			// Any parse failure aborts before the task starts, so no request is sent with partial
			// parameters.
			if (orderMode==1){
				fillMarketParams();
			}else{
				fillLimitParams();
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.number_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		new SubmitOrderTask(this,this).execute();
	}

	@Override
	public void onClick(View v) {
		// Normalises every field before the click is handled; a non-numeric entry throws here,
		// before the switch runs.
		formatInputs();
		switch (v.getId()) {
		case R.id.btn_commit:
			submitOrder();
			break;
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_buy:
			// Acts only on an actual side change, so tapping the already selected side does
			// nothing.
			if (orderSide==SELL) {
				buyButton.setSelected(true);
				buyButton.setTextColor(getResources().getColor(R.color.white));
				sellButton.setSelected(false);
				sellButton
						.setTextColor(getResources().getColor(R.color.gray));
				orderSide = BUY;
				// updateOpenLots below replaces this text with the minimum from computeRange for
				// the new side.
				openLotsEdit.setText("" + stats.getSellMinLots());
				refreshPrices();
				updateOpenLots();
			}
			break;
		case R.id.btn_sell:
			if (orderSide==BUY) {
				buyButton.setSelected(false);
				buyButton.setTextColor(getResources().getColor(R.color.gray));
				sellButton.setSelected(true);
				sellButton
						.setTextColor(getResources().getColor(R.color.white));

				orderSide = SELL;
				openLotsEdit.setText("" + stats.getBuyMinLots());
				refreshPrices();
				updateOpenLots();
			}
			break;
		case R.id.openLotsMore:
			// computeRange returns "max,min", so index 0 is the maximum and index 1 the minimum;
			// an empty lot field preselects 0, which matches no row.
			String[] range = computeRange().split(",");
			int max = Integer.parseInt(range[0]);
			int min = Integer.parseInt(range[1]);
			
			String lots = openLotsEdit.getText().toString();
			showLotPicker(min, max, lots.equals("") ? 0 : Integer.parseInt(lots));
			break;

		case R.id.deal_type:
			// The dialog is built once; its preselected row reflects orderMode at the first click
			// and is later kept by the item listener.
			if (orderTypeDialog==null){
				String[] orderTypes = getResources().getStringArray(
						R.array.order_type);
				List<ChoiceItem> optionItems = new ArrayList<ChoiceItem>();
				if (orderMode == 1) {
					optionItems.add(new ChoiceItem(orderTypes[0], true));
					optionItems.add(new ChoiceItem(orderTypes[1], false));
				} else {
					optionItems.add(new ChoiceItem(orderTypes[0], false));
					optionItems.add(new ChoiceItem(orderTypes[1], true));
				}
				showOrderTypeDialog(optionItems) ;
			}
			orderTypeDialog.show();
			break;
		
		case R.id.limit_type:
			// Built once with the first pending kind preselected.
			if(limitTypeDialog==null){
				String[] limitTypes = getResources().getStringArray(
						R.array.discretionary_type);
				List<ChoiceItem> optionItems = new ArrayList<ChoiceItem>();
				optionItems.add(new ChoiceItem(limitTypes[0], true));
				optionItems.add(new ChoiceItem(limitTypes[1], false));
				optionItems.add(new ChoiceItem(limitTypes[2], false));
				optionItems.add(new ChoiceItem(limitTypes[3], false));
				showLimitTypeDialog(optionItems) ;
			}			
			limitTypeDialog.show();
			break;
		case R.id.limityearselete:
			// A new picker is made on each click, starting from the current expiry; the listener
			// writes the choice back.
			datePickerDialog = new DatePickerDialog(this,new DateSetListener(this), expireCalendar
					.get(Calendar.YEAR),expireCalendar.get(Calendar.MONTH),
	                expireCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setCanceledOnTouchOutside(false);
			datePickerDialog.show();
			break;
		case R.id.limithourselect:
			timePickerDialog = new TimePickerDialog(this,new TimeSetListener(this), expireCalendar
					.get(Calendar.HOUR_OF_DAY),expireCalendar.get(Calendar.MINUTE),
	                false);
			timePickerDialog.setCanceledOnTouchOutside(false);
			timePickerDialog.show();

			break;
		// The checkbox state has already toggled when the click arrives, so the field and its
		// buttons follow the new state.
		case R.id.check_takeProfitPricea:
			takeProfitPriceEdit.setEnabled(takeProfitCheck.isChecked());
			takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
			takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
			if (takeProfitCheck.isChecked()) {
				takeProfitPriceEdit.setFocusableInTouchMode(true);
				takeProfitPriceEdit.setTextColor(getResources().getColor(
						R.color.gray));
			} else {
				takeProfitPriceEdit.setFocusableInTouchMode(false);
				takeProfitPriceEdit.clearFocus();
				takeProfitPriceEdit.setTextColor(getResources().getColor(
						R.color.enable_gray));
			}

			break;
		case R.id.check_stopLossPrice:
			stopLossPriceEdit.setEnabled(stopLossCheck.isChecked());
			stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
			stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
			if (stopLossCheck.isChecked()) {
				stopLossPriceEdit.setFocusableInTouchMode(true);
				stopLossPriceEdit.setTextColor(getResources().getColor(
						R.color.gray));
			} else {
				stopLossPriceEdit.setFocusableInTouchMode(false);
				stopLossPriceEdit.clearFocus();
				stopLossPriceEdit.setTextColor(getResources().getColor(
						R.color.enable_gray));
			}

			break;
		// Turning off autoUpdateLimit keeps ticks from resetting the typed price; refreshPrices
		// then re-derives the take-profit and stop-loss bounds from it. With a step of 0.01,
		// "1,234.56" becomes 1234.55.
		case R.id.limitprice_minus:
			if (!limitPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateLimit = false;
				double originalData = Double.valueOf(
						limitPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				limitPriceEdit.setText(PriceFormatter.format(originalData
						- stepSize, digits));
				refreshPrices();
			}
			break;
		case R.id.limitprice_plius:
			if (!limitPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateLimit = false;
				double originalData = Double.valueOf(
						limitPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				limitPriceEdit.setText(PriceFormatter.format(originalData+ stepSize,
						digits));
				refreshPrices();
			}
			break;		
		case R.id.takeProfitPrice_minus:
			// An empty field is left alone because there is nothing to step from.
			if (!takeProfitPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateTakeProfit = false;
				double originalData = Double.valueOf(
						takeProfitPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				takeProfitPriceEdit.setText(PriceFormatter.format(originalData
						- stepSize, digits));
			}
			break;
		case R.id.takeProfitPrice_plius:
			if (!takeProfitPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateTakeProfit = false;
				double originalData = Double.valueOf(
						takeProfitPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				takeProfitPriceEdit.setText(PriceFormatter.format(originalData+ stepSize,
						digits));
			}
			break;
		case R.id.stopLossPrice_minus:
			if (!stopLossPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateStopLoss = false;
				double originalData = Double.valueOf(
						stopLossPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				stopLossPriceEdit.setText(PriceFormatter.format(originalData
						- stepSize, digits));
			}
			break;
		case R.id.stopLossPrice_plius:
			if (!stopLossPriceEdit.getText().toString().trim().equals("")) {
				autoUpdateStopLoss = false;
				double originalData = Double.valueOf(
						stopLossPriceEdit.getText().toString()
								.replaceAll(",", "")).doubleValue();
				stopLossPriceEdit.setText(PriceFormatter.format(originalData+ stepSize,
						digits));
			}
			break;
		}
	}

	/**
	 * Recomputes the suggested pending price, the allowed take-profit and stop-loss bounds and, if
	 * still automatic, their default values. It relies on levelDistance, entryBase and entryAdjust
	 * already being set by computeRange.
	 */
	final void refreshPrices() {
		// 判断买卖方向
		Boolean isUp = null;
		if (orderMode == 1) {
			isUp = (orderSide == BUY);
		} else {
			// A pending order counts as upward for the buy limit and buy stop kinds.
			isUp = (limitOrderType == LIMITUP || limitOrderType == PROTECTUP);
		}
		
		double anchor = this.bar.getClose();
		
		
		// The suggested entry is close + entryBase + entryAdjust, e.g. 100 + 0.3 + 0.01 = 100.31
		// for a buy limit with offset 0.3 and step 0.01.
		if (autoUpdateLimit){
			limitPriceEdit.setText(PriceFormatter.format(anchor+entryBase+entryAdjust,this.digits));
		}
		
		// In pending mode the bounds are measured from the entry price, not the close; an empty
		// entry field makes the reference 0.
		if (orderMode==2){
			if (limitPriceEdit.getText().toString().equals("")){
				anchor = 0.0;
			}else{
				anchor = Double.parseDouble(limitPriceEdit.getText().toString()
						.replaceAll(",", ""));
			}
		}
		
		// Upward example with reference 100, levelDistance 0.5, step 0.01 and spread 0.2:
		// take-profit must be above 100.5 and defaults to 100.71, stop-loss must be below 99.5 and
		// defaults to 99.49.
		if (isUp.booleanValue()) {
			this.takeProfitMinView.setText(">"
					+ PriceFormatter
							.format(anchor + this.levelDistance, this.digits));
			this.stopLossMaxView.setText("<"
					+ PriceFormatter
							.format(anchor - this.levelDistance, this.digits));
			if (this.autoUpdateStopLoss) {
				this.stopLossPriceEdit.setText(PriceFormatter.format(anchor
						- this.stepSize - this.levelDistance, this.digits));
			}
			if (this.autoUpdateTakeProfit)
				this.takeProfitPriceEdit.setText(PriceFormatter.format(anchor
						+ this.stepSize + this.levelDistance + this.spread,
						this.digits));

		} else {
			this.takeProfitMinView.setText("<"
					+ PriceFormatter
							.format((anchor - this.levelDistance), this.digits));
			this.stopLossMaxView.setText(">"
					+ PriceFormatter
							.format(anchor + this.levelDistance, this.digits));
			if (this.autoUpdateStopLoss) {
				this.stopLossPriceEdit.setText(PriceFormatter.format((anchor
						+ this.stepSize + this.levelDistance), this.digits));
			}
			if (this.autoUpdateTakeProfit)
				this.takeProfitPriceEdit.setText(PriceFormatter.format(anchor
						- this.stepSize - this.levelDistance - this.spread,
						this.digits));
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tapping outside any field while one has focus normalises the inputs and hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  //点击事件
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				formatInputs();
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Hides the keyboard and rewrites every input into canonical form. It runs on every click;
	 * empty fields are left empty, and non-numeric text throws NumberFormatException before the
	 * click is handled.
	 */
	final void formatInputs() {
		inputMethodManager.hideSoftInputFromWindow(openLotsEdit.getWindowToken(),0); //强制隐藏键盘
		takeProfitPriceEdit.clearFocus();
		stopLossPriceEdit.clearFocus();
		openLotsEdit.clearFocus();
		limitPriceEdit.clearFocus();
		if (!takeProfitPriceEdit.getText().toString().equals(""))
			takeProfitPriceEdit.setText(PriceFormatter.format(Double
				.parseDouble(takeProfitPriceEdit.getText().toString()
						.replaceAll(",", "")), this.digits));
		if (!stopLossPriceEdit.getText().toString().equals(""))
			stopLossPriceEdit.setText(PriceFormatter.format(Double.parseDouble(stopLossPriceEdit
				.getText().toString().replaceAll(",", "")), this.digits));
		if (!limitPriceEdit.getText().toString().equals(""))
			limitPriceEdit.setText(PriceFormatter.format(Double.parseDouble(limitPriceEdit.getText().toString()
				.replaceAll(",", "")), this.digits));
		if (!openLotsEdit.getText().toString().equals(""))
			openLotsEdit.setText(""+Integer.parseInt(openLotsEdit.getText().toString()));
	}
	private void refreshView() {
		// Calendar is lenient, so adding 5 to the day rolls into the next month or year when
		// needed.
		expireCalendar.set(Calendar.DAY_OF_MONTH,expireCalendar.get(Calendar.DAY_OF_MONTH)+5);
		// Calendar.MONTH is zero-based, hence the +1; minutes are not zero-padded, so 9:05 shows
		// as 9 and 5.
		limitYearView.setText(expireCalendar.get(Calendar.YEAR) + "年"
				+ (expireCalendar.get(Calendar.MONTH) + 1) + "月"
				+ expireCalendar.get(Calendar.DAY_OF_MONTH) + "日");
		limitHourView.setText(expireCalendar.get(Calendar.HOUR_OF_DAY) + "时"
				+ expireCalendar.get(Calendar.MINUTE) + "分");
		
		// 列表项及加载对应的合约名称及买价、卖价、最低价、最高价
		if (product.getDigits() == 1) {
			this.decimalSuffix = "00";
		} else if (product.getDigits() == 2) {
			this.decimalSuffix = "0";
		}
		productNameView.setText(product.getName());
		updateQuoteDisplay(bar);
		askView.setBackgroundResource(R.drawable.product_price_bg_grey);
		bidView.setBackgroundResource(R.drawable.product_price_bg_grey);
		
		// This high-price default is overwritten by refreshPrices below while autoUpdateLimit is
		// still true.
		limitPriceEdit.setText(PriceFormatter.format(bar.getHigh(),digits));

		// updateOpenLots runs computeRange, which sets levelDistance and the entry offsets, so it
		// must come before refreshPrices.
		updateOpenLots();
		refreshPrices();
		if (orderSide == BUY) {
			buyButton.setSelected(true);
			buyButton.setTextColor(getResources()
					.getColor(R.color.white));
		} else {
			sellButton.setSelected(true);
			sellButton.setTextColor(getResources().getColor(
					R.color.white));
		}

	}

	/**
	 * Resets the lot field to the minimum for the current mode and side, and as a side effect
	 * refreshes the distance and offset fields through computeRange.
	 */
	final void updateOpenLots() {
		int minLots = Integer.parseInt(computeRange().split(",")[1]);
		openLotsEdit.setText("" + minLots);
	}

	private void initViews() {
		// Defaults to 1; values 1 and 2 select the market side, anything from 3 up opens the
		// pending-order layout.
		int dealType = getIntent().getIntExtra("DealType", 1);
		
		RelativeLayout proDetaillayout = (RelativeLayout) findViewById(R.id.productItemContainer);
		productNameView = (TextView) proDetaillayout
				.findViewById(R.id.pName);
		lastTimeView = (TextView) proDetaillayout
				.findViewById(R.id.pTime);
		askView = (TextView) proDetaillayout
				.findViewById(R.id.pAsk);
		bidView = (TextView) proDetaillayout.findViewById(R.id.pBid);
		lowView = (TextView) proDetaillayout.findViewById(R.id.low);
		highView = (TextView) proDetaillayout.findViewById(R.id.high);
		TextView spreadView = (TextView) proDetaillayout
				.findViewById(R.id.pSpread);
		buyButton = (Button) findViewById(R.id.btn_buy);
		sellButton = (Button) findViewById(R.id.btn_sell);

		commitButton = (Button) findViewById(R.id.btn_commit);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		openLotsMoreButton = (Button) findViewById(R.id.openLotsMore);
		stopLossCheck = (CheckBox) findViewById(R.id.check_stopLossPrice);
		takeProfitCheck = (CheckBox) findViewById(R.id.check_takeProfitPricea);

		stopLossMinusButton = (ImageButton) findViewById(R.id.stopLossPrice_minus);
		stopLossPlusButton = (ImageButton) findViewById(R.id.stopLossPrice_plius);
		stopLossPriceEdit = (EditText) findViewById(R.id.stopLossPrice_number);
		takeProfitMinusButton = (ImageButton) findViewById(R.id.takeProfitPrice_minus);
		takeProfitPlusButton = (ImageButton) findViewById(R.id.takeProfitPrice_plius);
		takeProfitPriceEdit = (EditText) findViewById(R.id.takeProfitPrice_number);
		openLotsEdit = (EditText) findViewById(R.id.txtOpenLots);
		// At most five characters, so the typed lot count stays well within int range.
		openLotsEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		takeProfitMinView = (TextView) findViewById(R.id.takeProfitPriceMin);
		stopLossMaxView = (TextView) findViewById(R.id.stopLossPriceMax);
		dealTypeView = (TextView) findViewById(R.id.deal_type);
		
		limitTypeLabelLayout = (LinearLayout) findViewById(R.id.limittypelable);
		limitDateLabelLayout = (LinearLayout) findViewById(R.id.limitdatelable);
		limitTypeTextLayout = (LinearLayout) findViewById(R.id.limittypetext);
		limitDateTextLayout = (LinearLayout) findViewById(R.id.limitdatetext);
		
		limitTypeView = (TextView) findViewById(R.id.limit_type);
		limitYearView = (TextView) findViewById(R.id.limityearselete);
		limitHourView = (TextView) findViewById(R.id.limithourselect);
		limitPriceEdit = (EditText) findViewById(R.id.limitprice);
		
		limitPlusButton = (ImageButton) findViewById(R.id.limitprice_plius);
		limitMinusButton = (ImageButton) findViewById(R.id.limitprice_minus);
		
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		stopLossCheck.setOnClickListener(this);
		takeProfitCheck.setOnClickListener(this);
		takeProfitMinusButton.setOnClickListener(this);
		takeProfitPlusButton.setOnClickListener(this);
		stopLossMinusButton.setOnClickListener(this);
		stopLossPlusButton.setOnClickListener(this);
		dealTypeView.setOnClickListener(this);
		limitTypeView.setOnClickListener(this);
		limitYearView.setOnClickListener(this);
		limitHourView.setOnClickListener(this);
		openLotsMoreButton.setOnClickListener(this);
		limitMinusButton.setOnClickListener(this);
		limitPlusButton.setOnClickListener(this);
		// Plus and minus buttons start disabled; the checkbox click handler enables them.
		takeProfitMinusButton.setEnabled(false);
		takeProfitPlusButton.setEnabled(false);
		stopLossMinusButton.setEnabled(false);
		stopLossPlusButton.setEnabled(false);
		openLotsEdit.setOnFocusChangeListener(new OpenLotsFocusListener(this));
		limitPriceEdit.setOnFocusChangeListener(new LimitPriceFocusListener(this));
		stopLossPriceEdit.setOnFocusChangeListener(new StopLossFocusListener(this));
		takeProfitPriceEdit.setOnFocusChangeListener(new TakeProfitFocusListener(this));
		spreadView.setText(this.spread + "");
		ScrollView scrollView = (ScrollView) findViewById(R.id.body);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		// 加载买卖方式
		if (dealType < 3) {
			orderSide = dealType;
		}else{
			orderMode=2;
			limitTypeTextLayout.setVisibility(View.VISIBLE);
			limitDateTextLayout.setVisibility(View.VISIBLE);
			limitDateLabelLayout.setVisibility(View.VISIBLE);
			limitTypeLabelLayout.setVisibility(View.VISIBLE);
			sellButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			dealTypeView.setText(R.string.limit_order);
		}
		// Fixed starting label, set whatever the DealType was.
		limitTypeView.setText("高位挂多");
	}

	private void initTopNav() {
		topNavLeftButton = (ImageButton) findViewById(R.id.topNav_left);
		topNavTitleView = (TextView) findViewById(R.id.topNav_middle);

		topNavLeftButton.setImageResource(R.drawable.topnav_back);
		topNavLeftButton.setOnClickListener(new BackClickListener(this));

		topNavTitleView.setText(R.string.build_order);
	}

	/**
	 * Only builds the dialog and stores it in limitTypeDialog; the caller shows it, and the item
	 * listener receives the same option list.
	 */
	private void showLimitTypeDialog(List optionItems) {
		final LotsAdapter opAdapter = new LotsAdapter(this, optionItems);
		ListView v = new ListView(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		v.setFadingEdgeLength(0);
		v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		v.setAdapter(opAdapter);
		DialogBuilder builder = new DialogBuilder(this);
		limitTypeDialog = builder.setTitle(R.string.select_limit)
				.setView(v)
				.setNegativeButton(R.string.cancel,
						new LimitTypeCancelListener(this)).create();
		limitTypeDialog.setCanceledOnTouchOutside(false);
		v.setOnItemClickListener(new LimitTypeItemListener(this,optionItems));

	}
	
	/**
	 * Same construction as the pending-kind dialog, stored in orderTypeDialog for reuse.
	 */
	private void showOrderTypeDialog(List optionItems) {
		final LotsAdapter opAdapter = new LotsAdapter(this, optionItems);
		ListView v = new ListView(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		v.setFadingEdgeLength(0);
		v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		v.setAdapter(opAdapter);
		DialogBuilder builder = new DialogBuilder(this);
		orderTypeDialog = builder.setTitle(R.string.select_order).setView(v)
				.setNegativeButton(R.string.cancel, new OrderTypeCancelListener(this)).create();
		orderTypeDialog.setCanceledOnTouchOutside(false);
		v.setOnItemClickListener(new OrderTypeItemListener(this,optionItems));
	}

	/**
	 * Lists lot choices from min below max, stepping by 1 below 10 and by 10 from there, then
	 * appends max and an "other" row. For min 1 and max 35 the rows are 1 to 9, 10, 20, 30, 35 and
	 * other. The row equal to value is preselected, but the appended max row never is. If min is
	 * not below max, only max and other appear.
	 */
	private  void showLotPicker(final int min, final int max,int value) {
		List<ChoiceItem> optionItems= new ArrayList<ChoiceItem>();
		int lots = min;
		while(lots<max){
			if (value==lots){
				optionItems.add(new ChoiceItem(lots+"",true));
			}else{
				optionItems.add(new ChoiceItem(lots+"",false));
			}
			
			if (lots<10){
				lots=lots+1;
			}else
				lots=lots+10;
		}
		optionItems.add(new ChoiceItem(max+"",false));
		optionItems.add(new ChoiceItem(this.getString(R.string.other),false));
		final LotsAdapter opAdapter = new LotsAdapter(this, optionItems);
		ListView v = new ListView(this);
		// Estimates 65 pixels per row and caps the list at half the screen height, so 14 rows
		// (910) are clipped to a scrollable list on shorter screens.
		int dialogHeight = optionItems.size()*65;
		if (dialogHeight>halfScreenHeight){
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,halfScreenHeight);
			v.setLayoutParams(params);
		}else{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(params);
		}
		v.setFadingEdgeLength(0);
		v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		v.setAdapter(opAdapter);
		DialogBuilder builder = new DialogBuilder(this);
		// Unlike the type dialogs this one is rebuilt on every open; the item listener gets the
		// dialog so it can dismiss it.
		Dialog dialog = builder.setTitle(R.string.select_open).setView(v)
				.setNegativeButton(R.string.cancel, new LotPickerCancelListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);
		v.setOnItemClickListener(new LotPickerItemListener(this, optionItems,dialog));

		dialog.show();
	}

	/**
	 * Besides the returned "max,min" string, this sets levelDistance for every mode and, for
	 * pending kinds only, entryBase and entryAdjust. Buy limit and sell stop add offset plus one
	 * step to the close; buy stop and sell limit subtract both.
	 */
	private String computeRange() {
		int maxLots = 0;
		int minLots = 0;
		if (this.orderMode == 1) {
			if (this.orderSide == BUY) {
				maxLots = this.stats.getBuyMaxLots();
				minLots = this.stats.getBuyMinLots();
			} else {
				maxLots = this.stats.getSellMaxLots();
				minLots = this.stats.getSellMinLots();
			}
			this.levelDistance = this.stats.getMarketDistance();
		} else if (this.limitOrderType == LIMITUP) {
			maxLots = this.stats.getBuyLimitMaxLots();
			minLots = this.stats.getBuyLimitMinLots();
			this.levelDistance = this.stats.getBuyLimitDistance();
			this.entryAdjust = PriceFormatter.getPriceStep(this.digits);
			this.entryBase = this.stats.getBuyLimitOffset();
		} else if (this.limitOrderType == PROTECTUP) {
			maxLots = this.stats.getBuyStopMaxLots();
			minLots = this.stats.getBuyStopMinLots();
			this.levelDistance = this.stats.getBuyStopDistance();
			this.entryAdjust = (-PriceFormatter.getPriceStep(this.digits));
			this.entryBase = (-this.stats.getBuyStopOffset());
		} else if (this.limitOrderType == LIMITDOWN) {
			maxLots = this.stats.getSellLimitMaxLots();
			minLots = this.stats.getSellLimitMinLots();
			this.levelDistance = this.stats.getSellLimitDistance();
			this.entryBase = (-this.stats.getSellLimitOffset());
			this.entryAdjust = (-PriceFormatter.getPriceStep(this.digits));
		} else {
			maxLots = this.stats.getSellStopMaxLots();
			minLots = this.stats.getSellStopMinLots();
			this.levelDistance = this.stats.getSellStopDistance();
			this.entryBase = this.stats.getSellStopOffset();
			this.entryAdjust = PriceFormatter.getPriceStep(this.digits);
		}

		return maxLots + "," + minLots;
	}

	/**
	 * Ticks for other symbols are ignored; a matching tick updates the bar, the quote row, the
	 * price colour from PositionCache and the suggested prices, in that order.
	 */
	void onTick(QuoteTick tick) {
		if (tick.getSymbol().equals(product.getSymbol())) {
			updateBar(tick);
			updateQuoteDisplay(bar);
			askView.setBackgroundResource(PositionCache.priceBackground);
			bidView.setBackgroundResource(PositionCache.priceBackground);
			refreshPrices();
		}
	}

	/**
	 * Folds the tick into the current one-minute bar or starts a new one. A tick at 10:15:40 on a
	 * 10:15 bar gives a difference of 0 and updates it; 10:16 gives 1 and starts a new bar; 11:15
	 * has equal minutes, so the hour difference times 60 (here 60) is used and also starts a new
	 * bar.
	 */
	private void updateBar(QuoteTick tick) {
		int minuteDiff;
		nowCalendar.setTime(new Date(tick.getTime()));
		minuteDiff = nowCalendar.get(Calendar.MINUTE)
				- bar.barTime.get(Calendar.MINUTE);
		if (minuteDiff == 0) {
			minuteDiff = (nowCalendar.get(Calendar.HOUR) - bar.barTime
					.get(Calendar.HOUR)) * 60;
		}
		if (minuteDiff < 1 && minuteDiff >= 0) {
			if (tick.getPrice() > bar.getHigh())
				bar.setHigh(tick.getPrice());
			if (tick.getPrice() < bar.getLow())
				bar.setLow(tick.getPrice());
			// Type 2 marks a tick below the open and type 1 anything else.
			if (tick.getPrice() < bar.getOpen()) {
				bar.setType(2);
			} else {
				bar.setType(1);
			}
			bar.setClose(tick.getPrice());
			bar.setSymbol(tick.getSymbol());
			bar.displayDate.setTime(new Date(tick.getTime()));
		} else {
			// A new bar opens, highs, lows and closes at the tick price.
			bar = new Bar(tick.getTime(), tick.getSymbol(), tick.getPrice(), tick.getPrice(), tick.getPrice(),
					tick.getPrice());
			bar.displayDate.setTime(new Date(tick.getTime()));
			bar.barTime.setTime(new Date(tick.getTime()));
			minuteDiff = bar.barTime.get(Calendar.MINUTE) % 1; // 1代替候选周期
			if (minuteDiff != 0) {
				bar.barTime.setTimeInMillis(bar.barTime.getTimeInMillis()
						- (minuteDiff * 60 * 1000));
			}
		}
	}

	/**
	 * Shows close minus spread in the ask view and close plus spread in the bid view, each padded
	 * with decimalSuffix.
	 */
	private void updateQuoteDisplay(Bar currentBar) {
		this.lastTimeView.setText(getString(R.string.last_time)
				+ this.timeFormat.format(currentBar.displayDate.getTime()));
		int priceTextSize = Integer.parseInt(getString(R.string.product_size));
		SpannableString ssb = new SpannableString(PriceFormatter.format(
				currentBar.getClose() - this.spread, this.digits) + this.decimalSuffix);
		// Enlarges and bolds the second- and third-to-last characters, e.g. "45" in "1.23456";
		// text of three characters or fewer stays plain. The size comes from a string resource,
		// read as dip.
		if (ssb.length() > 3) {
			ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), ssb.length() - 3,
					ssb.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD),ssb.length() - 3,
					ssb.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		this.askView.setText(ssb);
		ssb = new SpannableString(PriceFormatter.format(currentBar.getClose() + this.spread,
				this.digits) + this.decimalSuffix);
		if (ssb.length() > 3) {
			ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true), ssb.length() - 3,
					ssb.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD),ssb.length() - 3,
					ssb.length() - 1,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		this.bidView.setText(ssb);
		this.lowView.setText("L:"
				+ PriceFormatter.format(currentBar.getLow(), this.digits));
		this.highView.setText("H:"
				+ PriceFormatter.format(currentBar.getHigh(), this.digits));

	}

	 /**
	  * Takes a server high/low update for this product and applies it only when the bar's display
	  * time is less than 60000 ms past the update's date. Missing keys or bad values throw
	  * JSONException, which is printed and ignored.
	  */
	 public void onPriceUpdate(JSONObject json) {
		try {
			String sym = json.getString("symbol");
			if (this.product.getSymbol().equals(sym)) {
				long date = json.getLong("date");
				float high = (float) json.getDouble("high");
				float low = (float) json.getDouble("low");
				if (this.bar.displayDate.getTimeInMillis() - date < 60000) {
					this.bar.setHigh(high);
					this.bar.setLow(low);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
