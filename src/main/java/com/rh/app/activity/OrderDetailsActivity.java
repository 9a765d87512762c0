/*
 * Shows an open trading order and lets the user either close some of its lots or set take-profit
 * and stop-loss prices, then submits the choice through SubmitTask. onCreate reads the Order from
 * the intent, looks up its Contract in PositionCache, derives digits, minimum distance, swap and
 * price step, then wires the views and paints the order. A PriceUpdateListener registered with
 * MainActivity.orderManager feeds ticks to onTickUpdate, which recomputes profit, recolours the
 * close price and refreshes the bounds and auto-filled prices until onDestroy removes it.
 * closeMode selects which request the commit button builds, and the lot picker dialog is built on
 * first use.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.rh.app.model.Order;
import com.rh.app.util.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDetailsActivity extends Activity implements View.OnClickListener{
	private TextView topNavTitle;
	private TextView  productNameText;
    private TextView volumeText;
    private TextView profitText;
    private TextView totalVolumeText;
    private TextView  closeLotsText;
    private TextView closePriceText;
    private TextView accountText;
    private TextView  orderIdText;
    private TextView  rolloverText;
    private TextView takeProfitMinText;
    private TextView stopLossMaxText;
    private Button closeOrderButton;
    private Button takeProfitStopLossButton;
    private Button commitButton;
    private Button cancelButton;
    private Button closeMoreButton;
    private ImageButton takeProfitMinusButton;
    private ImageButton stopLossMinusButton;
    private ImageButton takeProfitPlusButton;
    private ImageButton stopLossPlusButton;
    private CheckBox takeProfitCheck;
    private CheckBox stopLossCheck;
    private LinearLayout takeProfitLayout;
    private LinearLayout stopLossLayout;
    private LinearLayout closeLotsLayout;
    /**
     * Half the display height in pixels, set at the end of onCreate. It caps the height of the
     * list in the lot picker dialog.
     */
    private int maxListHeight;
    private ListView lotsListView;
    int decimalPlaces;
    int maxLots;
    private int minLots;
    /**
     * Step derived from decimalPlaces by PriceFormatter. Each plus or minus tap moves a price by
     * this amount, and auto-filled prices sit this far beyond the minimum distance.
     */
    private double priceStep;
    /**
     * The contract's market distance: the nearest a take-profit or stop-loss may lie to the
     * current price, as shown in the bound labels.
     */
    private double minDistance;
    /**
     * Taken from the order's unit value. It is added beyond the distance only when a take-profit
     * is auto-filled.
     */
    private double swap;
    
    /**
     * 1 means the close-lots tab is active and 2 the take-profit/stop-loss tab; the commit button
     * builds its request from this value.
     */
    int closeMode=1;
    /**
     * While true, every tick rewrites the matching input with a suggested price. It turns false
     * once the order already holds a price or the user steps the value with plus or minus.
     */
    boolean stopLossAuto = true;
    boolean takeProfitAuto = true;

    private SimpleDateFormat dateFormat=null;
    /**
     * ChoiceItem rows for the lot picker, built once in buildLotsDialog.
     */
    List  closeLotOptions;
    Dialog closeDialog;
    Order order;
    private Contract product;
    InputMethodManager inputMethodManager;
    PriceUpdateListener priceUpdateListener;
    
    private ImageButton topNavBackButton;
    EditText takeProfitInput;
    EditText stopLossInput;
    EditText closeNumberInput;
    /**
     * Both are filled by buildCloseParams or buildUpdateParams just before SubmitTask is started.
     * params is cleared on each build, so no keys from the other mode remain.
     */
    String requestAction;
    Map params;
    
    /**
     * Must run after setContentView. Registers this activity as the click listener on every button
     * and checkbox, starts in close mode with the close button selected and both limit layouts
     * hidden, and attaches focus listeners to the three inputs.
     */
    private void bindViews(){
        productNameText = (TextView)findViewById(R.id.orderProductName);
        totalVolumeText = (TextView)findViewById(R.id.orderTotalVolume);
        volumeText = (TextView)findViewById(R.id.orderVolume);
        profitText = (TextView)findViewById(R.id.orderProfit);
        closeLotsText = (TextView)findViewById(R.id.txtCloseLots);
        closePriceText = (TextView)findViewById(R.id.closePrice);
        accountText = (TextView)findViewById(R.id.accountId);
        orderIdText = (TextView)findViewById(R.id.order_id);
        rolloverText = (TextView)findViewById(R.id.rollover);
        takeProfitStopLossButton = (Button)findViewById(R.id.TakeProfitAndStopLoss);
        closeOrderButton = (Button)findViewById(R.id.closeOrder);
        commitButton = (Button)findViewById(R.id.btn_commit);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        closeNumberInput = (EditText)findViewById(R.id.closeNumber);
        // The lot field accepts at most five characters. An entered count therefore stays at or
        // below 99999 and fits an int when parsed.
        closeNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        stopLossMinusButton = (ImageButton)findViewById(R.id.stopLossPrice_minus);
        stopLossPlusButton = (ImageButton)findViewById(R.id.stopLossPrice_plius);
        stopLossInput = (EditText)findViewById(R.id.stopLossPrice_number);
        takeProfitMinusButton = (ImageButton)findViewById(R.id.takeProfitPrice_minus);
        takeProfitPlusButton = (ImageButton)findViewById(R.id.takeProfitPrice_plius);
        takeProfitInput = (EditText)findViewById(R.id.takeProfitPrice_number);
        stopLossCheck = (CheckBox)findViewById(R.id.check_stopLossPrice);
        takeProfitCheck = (CheckBox)findViewById(R.id.check_takeProfitPrice);
        takeProfitMinText = (TextView)findViewById(R.id.takeProfitPriceMin);
        stopLossMaxText = (TextView)findViewById(R.id.stopLossPriceMax);
        closeMoreButton = (Button)findViewById(R.id.closeNumberMore);
        takeProfitLayout = (LinearLayout)findViewById(R.id.takeProfitPrice);
        stopLossLayout = (LinearLayout)findViewById(R.id.stopLossPrice);
        closeLotsLayout = (LinearLayout)findViewById(R.id.closeLots);
       
        takeProfitStopLossButton.setOnClickListener(this);
        closeOrderButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        stopLossCheck.setOnClickListener(this);
        takeProfitCheck.setOnClickListener(this);
        takeProfitMinusButton.setOnClickListener(this);
        takeProfitPlusButton.setOnClickListener(this);
        stopLossMinusButton.setOnClickListener(this);
        stopLossPlusButton.setOnClickListener(this);
        closeMoreButton.setOnClickListener(this);
        closeOrderButton.setSelected(true);
        takeProfitLayout.setVisibility(View.GONE);
        stopLossLayout.setVisibility(View.GONE);
       
        closeNumberInput.setOnFocusChangeListener(new CloseFocusListener(this));
        stopLossInput.setOnFocusChangeListener(new OrderStopLossFocusListener(this));
        takeProfitInput.setOnFocusChangeListener(new OrderTakeProfitFocusListener(this));
        
        findViewById(R.id.body).setOnTouchListener(new ScrollTouchListener(this));
    }
    /**
     * Called for each quote tick; ticks for other symbols are ignored. Profit is open lots times
     * contract size times the price move in the order's favour: a buy gains when the price rises,
     * a sell when it falls. Example: buy 2 lots, size 100, open 1.2000, tick 1.2050 gives
     * 2*100*0.0050 = 1.0.
     */
    final void onTickUpdate(QuoteTick tick){
    	if(tick.getSymbol().equals(order.getSymbol())){
    		double profit=0d;	    		
    		if(!order.isBuy()){
    			profit=order.getOpenLots()*order.getContractSize()*(order.getOpenPrice()-tick.getPrice());
    		}else{
    			profit=order.getOpenLots()*order.getContractSize()*(tick.getPrice()-order.getOpenPrice());
    		}
    		// The stored tick price is what updateBounds and the close price label read next.
    		order.setCurrentPrice(tick.getPrice());
    		profitText.setText(PriceFormatter.format(profit, 2));
			// Loss, gain and zero each get their own colour. The loss colour matches the one used
			// for buy orders in showOrder.
			if(profit<0){
				profitText.setTextColor(Color.rgb(62, 180, 247));
			}else if(profit>0){
				profitText.setTextColor(Color.rgb(254, 84, 126));
			}else{
				profitText.setTextColor(Color.WHITE);
			}
			// The old price is parsed back from the label with thousands separators removed, so
			// the label must always hold a number formatted by PriceFormatter.
			double oldPrice=Double.parseDouble(closePriceText.getText().toString().replaceAll(",", ""));
			// The new price is rounded to decimalPlaces before the comparison, so a move smaller
			// than the shown precision counts as unchanged and gets the neutral colour.
			double newPrice=Double.parseDouble(PriceFormatter.format(order.getCurrentPrice(),decimalPlaces).replaceAll(",", ""));
			if(newPrice>oldPrice){
				closePriceText.setTextColor(Color.rgb(254, 84, 126));
			}else if(newPrice<oldPrice){
				closePriceText.setTextColor(Color.rgb(62, 180, 247));
			}else{
				closePriceText.setTextColor(Color.rgb(171, 172, 175));
			}
    		closePriceText.setText(PriceFormatter.format(newPrice,decimalPlaces));
    		// Bounds and any auto-filled prices follow every tick.
    		updateBounds();
    	}
    }
    
    /**
     * computeLotRange must run first so the lot field can start at maxLots. updateInputStates runs
     * before the labels are set, and it also calls updateBounds with the order's stored current
     * price.
     */
    private void showOrder(){
        computeLotRange();
        closeNumberInput.setText(""+this.maxLots);
	    	SpannableString productName;
	    	updateInputStates();
	    	if(order.isBuy()){
	    		productName = new SpannableString(this.getString(R.string.buy)+" "+order.getProductName());
	    		// The first two characters, read as the buy or sell label, are coloured and the
	    		// rest from index 2 is bold. The buy and sell strings are therefore expected to be
	    		// exactly two characters long.
	    		productName.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		volumeText.setTextColor(Color.rgb(62, 180, 247));
	    	}else{
	    		productName = new SpannableString(this.getString(R.string.sell)+" "+order.getProductName());
	    		productName.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		volumeText.setTextColor(Color.rgb(254, 84, 126));
	    	}
	    	productName.setSpan(new StyleSpan(Typeface.BOLD), 2, productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	productNameText.setText(productName);
	    	// The line reads creation time (epoch milliseconds), open price to decimalPlaces, then
	    	// the close label with a trailing space.
	    	totalVolumeText.setText(dateFormat.format(new Date(order.getDateCreate()))+"  "+this.getString(R.string.open)+" "+PriceFormatter.format(order.getOpenPrice(), decimalPlaces)+"  "+this.getString(R.string.close)+" ");
	    	volumeText.setText(""+order.getOpenLots()); 
	    	// This is the label that onTickUpdate later parses as the previous price.
	    	closePriceText.setText(PriceFormatter.format(order.getCurrentPrice(), decimalPlaces)); 
	    	
	    	
	    	// The initial profit comes from the order itself; each tick replaces it with the
	    	// computed value.
	    	double profit=order.getProfit();
	    	profitText.setText(PriceFormatter.format(order.getProfit(), 2));
			if(profit<0){
				profitText.setTextColor(Color.rgb(62, 180, 247));
			}else if(profit>0){
				profitText.setTextColor(Color.rgb(254, 84, 126));
			}else{
				profitText.setTextColor(Color.WHITE);
			}
	        accountText.setText("账号: "+MainActivity.currentUser.getUserId());
	        orderIdText.setText("订单号: "+order.getOrderId());
	        rolloverText.setText("延期费: "+order.getRollover());
    }

    /**
     * A non-zero stored take-profit or stop-loss counts as set: its box is checked and auto-fill
     * is turned off, so ticks leave it alone. A zero price leaves the box unchecked, the field
     * disabled and auto-fill on, so updateBounds replaces the zero shown with a suggested price.
     */
    private void updateInputStates(){
    		
    		if(order.getTakeProfitPrice()!=0){
    			takeProfitAuto=false;
    			takeProfitCheck.setChecked(true);
    			takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
    		}
    		if(order.getStopLossPrice()!=0){
    			stopLossAuto=false;
    			stopLossCheck.setChecked(true);
    			stopLossInput.setTextColor(getResources().getColor(R.color.gray));
    		}
    		takeProfitInput.setText(PriceFormatter.format(order.getTakeProfitPrice(), decimalPlaces));
    	    stopLossInput.setText(PriceFormatter.format(order.getStopLossPrice(), decimalPlaces));
    	    // Each input and its plus and minus buttons are enabled only while its box is checked.
    	    stopLossInput.setEnabled(stopLossCheck.isChecked());
            takeProfitInput.setEnabled(takeProfitCheck.isChecked());
            takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
            takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
            stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
            stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
            updateBounds();
    }
    
    /**
     * For a buy, take-profit must lie above the current price and stop-loss below it, each at
     * least minDistance away; for a sell the sides swap. Auto-filled prices go one priceStep past
     * the bound, and a take-profit also adds swap. Example: buy at 1.2000, minDistance 0.0010,
     * priceStep 0.0001, swap 0 gives bounds >1.2010 and <1.1990, auto take-profit 1.2011 and auto
     * stop-loss 1.1989.
     */
    private void updateBounds(){
    		double currentPrice=order.getCurrentPrice();
    		if(order.isBuy()){
    			takeProfitMinText.setText(">"+PriceFormatter.format(currentPrice+minDistance,decimalPlaces));
    			stopLossMaxText.setText("<"+PriceFormatter.format(currentPrice-minDistance,decimalPlaces));	
    			if(stopLossAuto){
    				stopLossInput.setText(PriceFormatter.format((currentPrice-priceStep)-minDistance,decimalPlaces));
    			}
    			
    			if(takeProfitAuto){
    				takeProfitInput.setText(PriceFormatter.format((currentPrice+priceStep)+minDistance+swap,decimalPlaces));
    			}
            }else{
            	takeProfitMinText.setText("<"+PriceFormatter.format(currentPrice-minDistance,decimalPlaces));
            	stopLossMaxText.setText(">"+PriceFormatter.format(currentPrice+minDistance,decimalPlaces));
            	if(stopLossAuto){
            		stopLossInput.setText(PriceFormatter.format((currentPrice+priceStep)+minDistance,decimalPlaces));
            	}		
            	if(takeProfitAuto){
            		takeProfitInput.setText(PriceFormatter.format((currentPrice-priceStep)-minDistance-swap,decimalPlaces));
            	}		
            }
    }
    
    /**
     * Sets the back icon with OrderBackClickListener and the fixed title text.
     */
    private void initTopNav(){
        topNavBackButton = (ImageButton)this.findViewById(R.id.topNav_left);
        topNavTitle = (TextView)this.findViewById(R.id.topNav_middle);
        topNavBackButton.setImageResource(R.drawable.topnav_back);
        topNavBackButton.setOnClickListener(new OrderBackClickListener(this));
        topNavTitle.setText("订单信息");
    }

    /**
     * Checks the option whose text equals the lot field exactly, unchecks every other option and
     * scrolls the list to the match. onClick calls commitInputs first, which reparses the count so
     * "05" becomes "5" and matches. If no option matches, such as a typed count between steps,
     * none is checked.
     */
    private void selectCurrentLot(){
    	String currentLot=closeNumberInput.getText().toString();
    	int position=0;
    	for(Iterator i=this.closeLotOptions.iterator();i.hasNext();){
    		ChoiceItem option=(ChoiceItem)i.next();
    		if(option.getText().equals(currentLot)){
    			option.setChecked(true);
    			this.lotsListView.setSelection(position);
    		}else{
    			option.setChecked(false);
    		}
    		position++;
    	}
    }
    /**
     * Both ends of the range are capped by the open lots, using the contract's buy or sell limits.
     * Example: a contract max of 50 and min of 1 gives maxLots 3 and minLots 1 for 3 open lots,
     * and 50 and 1 for 80 open lots.
     */
    private void computeLotRange(){
    	if(order.isBuy()){
    		this.maxLots=order.getOpenLots()>product.getBuyMaxLots()?product.getBuyMaxLots():order.getOpenLots();
    		this.minLots=order.getOpenLots()>product.getBuyMinLots()?product.getBuyMinLots():order.getOpenLots();
    	}else{
    		this.maxLots=order.getOpenLots()>product.getSellMaxLots()?product.getSellMaxLots():order.getOpenLots();
    		this.minLots=order.getOpenLots()>product.getSellMinLots()?product.getSellMinLots():order.getOpenLots();
    	}
    }
    
    /**
     * Builds the picker only once. onClick reuses closeDialog afterwards, so the options keep the
     * lot range from the first build.
     */
    private void buildLotsDialog(){
    	 this.closeLotOptions = new ArrayList();
    	 // single steps below 10 lots, steps of 10 above
    	 for(int i=minLots;i<maxLots;){
    		 this.closeLotOptions.add(new ChoiceItem(i+"",false));
    		 if(i<10){
    			 i++;
    		 }else{
    			 i+=10;
    		 }    		 
    	 }
    	 // maxLots is always appended last and pre-checked. Example: minLots 1 and maxLots 35 give
    	 // 1 to 9, 10, 20, 30, then 35. When minLots equals maxLots, the loop adds nothing and
    	 // only maxLots appears.
    	 this.closeLotOptions.add(new ChoiceItem(maxLots+"",true));
    	 // The final row is the R.string.other entry rather than a lot count.
    	 this.closeLotOptions.add(new ChoiceItem(this.getString(R.string.other),false));
    	  LotsAdapter adapter=new LotsAdapter(this,this.closeLotOptions);
    	
    	  lotsListView =new ListView(this);
    	  // Each row is reckoned at 35 pixels. Once the rows would exceed maxListHeight, the list
    	  // is fixed at that height and scrolls. Example: on a 1920-pixel display the cap is 960,
    	  // so 27 rows (945) wrap their content while 28 rows (980) get the fixed height.
    	  if(this.closeLotOptions.size()*35>this.maxListHeight){
    		  lotsListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, maxListHeight));  
    	  }else{
    		  lotsListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));  
    	  }
          lotsListView.setFadingEdgeLength(0);
          lotsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
          lotsListView.setAdapter(adapter);
          this.closeDialog = new DialogBuilder(this)
          .setTitle(R.string.select_close)
          .setView(lotsListView) 
          .setNegativeButton(R.string.cancel, new CancelClickListener(this))
          .create();   
          this.closeDialog.setCanceledOnTouchOutside(false);   
          lotsListView.setOnItemClickListener(new LotsItemClickListener(this));
    }
    
    /**
     * Hides the keyboard, clears focus from all three inputs and rewrites every non-empty value in
     * a standard form. Prices are reparsed without thousands separators and reformatted to
     * decimalPlaces, and the lot count is reparsed as an int. Text that doesn't parse throws
     * NumberFormatException to the caller. Both onClick and onTouchEvent call it.
     */
    final void commitInputs(){
    	inputMethodManager.hideSoftInputFromWindow(closeNumberInput.getWindowToken(),0);
    	takeProfitInput.clearFocus();
    	stopLossInput.clearFocus();
    	closeNumberInput.clearFocus();
    	if(!takeProfitInput.getText().toString().equals("")){
    		takeProfitInput.setText(PriceFormatter.format(Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", "")), decimalPlaces));
    	}
    	if(!stopLossInput.getText().toString().equals("")){
    		stopLossInput.setText(PriceFormatter.format(Double.valueOf(stopLossInput.getText().toString().replaceAll(",", "")), decimalPlaces));
    	}
    	if(!closeNumberInput.getText().toString().equals("")){
    		closeNumberInput.setText(String.valueOf(Integer.parseInt(closeNumberInput.getText().toString())));
    	}
    }
    /**
     * Close requests send the order id and the lot count. An empty lot field throws a
     * NumberFormatException, which the commit button reports.
     */
    private void buildCloseParams(){
		// Clearing first drops any keys left from an earlier update request.
		this.params.clear();
		params.put("orderId", order.getOrderId());
		params.put("closeLots",Integer.parseInt(closeNumberInput.getText().toString()));
		requestAction="customerCloseOrder";
    }
    /**
     * An unchecked box sends 0 for its price, the same value that updateInputStates reads as not
     * set. Checked values are parsed with commas removed; text that doesn't parse throws
     * NumberFormatException, which the commit button reports.
     */
    private void buildUpdateParams(){
    	this.params.clear();
    	params.put("orderId", order.getOrderId());
    	if(takeProfitCheck.isChecked()){
    		params.put("takeProfitPrice",Double.parseDouble(takeProfitInput.getText().toString().replace(",", "")));
    	}else{
    		params.put("takeProfitPrice",0);
    	}
    	if(stopLossCheck.isChecked()){
    		params.put("stopLossPrice",Double.parseDouble(stopLossInput.getText().toString().replace(",", "")));
    	}else{
    		params.put("stopLossPrice",0);
    	}
    	requestAction="customerUpdateTakeProfitAndStopLoss";
    }

	@Override
	public void onClick(View view) {
		// Runs before every action, so the steppers and the commit build always read reformatted
		// text.
		commitInputs();
		switch(view.getId()){
			case R.id.takeProfitPrice_minus:
				// A plus or minus tap on a non-empty field turns off auto-fill for that field, so
				// later ticks keep the user's value. Example: with priceStep 0.0001, 1.2011 steps
				// down to 1.2010.
				if(!takeProfitInput.getText().toString().equals("")){
					takeProfitAuto=false;
					takeProfitInput.setText(PriceFormatter.format(Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", ""))-this.priceStep,decimalPlaces));
				}			
				break;
			case R.id.takeProfitPrice_plius:
				if(!takeProfitInput.getText().toString().equals("")){
					takeProfitAuto=false;
					takeProfitInput.setText(PriceFormatter.format(Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", ""))+this.priceStep,decimalPlaces));
				}
				break;
			case R.id.check_stopLossPrice:
				stopLossInput.setEnabled(stopLossCheck.isChecked());
				stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
	    		stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
				// A checked box makes the field editable by touch. Unchecking also drops its focus
				// and dims its text.
				if(stopLossCheck.isChecked()){					
					stopLossInput.setFocusableInTouchMode(true);				
					stopLossInput.setTextColor(getResources().getColor(R.color.gray));
				}else{
					stopLossInput.setFocusableInTouchMode(false); 
					stopLossInput.clearFocus();
					stopLossInput.setTextColor(getResources().getColor(R.color.enable_gray));
				}
				break;
			case R.id.stopLossPrice_minus:
				// Same stepping as take-profit: the first tap turns off stop-loss auto-fill.
				if(!stopLossInput.getText().toString().equals("")){
					stopLossAuto=false;
					stopLossInput.setText(PriceFormatter.format(Double.valueOf(stopLossInput.getText().toString().replaceAll(",", ""))-this.priceStep,decimalPlaces));
				}	
				break;
			case R.id.stopLossPrice_plius:
				if(!stopLossInput.getText().toString().equals("")){
					stopLossAuto=false;
					stopLossInput.setText(PriceFormatter.format(Double.valueOf(stopLossInput.getText().toString().replaceAll(",", ""))+this.priceStep,decimalPlaces));
				}	
				break;
			case R.id.btn_cancel:
				this.finish();
				break;
			case R.id.btn_commit:
				// closeMode 1 builds a close request and any other value an update. If a number
				// fails to parse, a toast is shown and no task starts.
				try{
					if(closeMode==1){
						this.buildCloseParams();
					}else{
						this.buildUpdateParams();
					}
				}catch(NumberFormatException e){
					Toast.makeText(this, R.string.number_invalid, Toast.LENGTH_SHORT).show();
					break;
				}
				new SubmitTask(this,this).execute();
				break;
			case R.id.check_takeProfitPrice:
				takeProfitInput.setEnabled(takeProfitCheck.isChecked());
				takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
				takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
				if(takeProfitCheck.isChecked()){
					takeProfitInput.setFocusableInTouchMode(true);
					takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
				}else{
					takeProfitInput.setFocusableInTouchMode(false);
					takeProfitInput.clearFocus();
					takeProfitInput.setTextColor(getResources().getColor(R.color.enable_gray));
				}
				break;
			// Switching tabs only changes visibility, selection and closeMode; the input values
			// are kept.
			case R.id.closeOrder:
				closeOrderButton.setSelected(true);
		        takeProfitStopLossButton.setSelected(false);
		        closeLotsText.setVisibility(View.VISIBLE);
		        closeLotsLayout.setVisibility(View.VISIBLE);
		        takeProfitLayout.setVisibility(View.GONE);
		        stopLossLayout.setVisibility(View.GONE);
		        closeMode=1;
				break;
			case R.id.TakeProfitAndStopLoss:
				closeOrderButton.setSelected(false);
		        takeProfitStopLossButton.setSelected(true);
		        closeLotsText.setVisibility(View.GONE);
		        closeLotsLayout.setVisibility(View.GONE);
		        takeProfitLayout.setVisibility(View.VISIBLE);
		        stopLossLayout.setVisibility(View.VISIBLE);
		        closeMode=2;
				break;
			case R.id.closeNumberMore:
				// The dialog is created only on first use, and each opening re-marks the row that
				// matches the current lot field.
				if(this.closeDialog==null){
					this.buildLotsDialog();
				}
				this.selectCurrentLot();
				this.closeDialog.show();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order and contract values must be set before bindViews and showOrder read them. The
		// tick listener is registered only after the views it updates exist.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_detail);
		this.overridePendingTransition(R.anim.right_enter, R.anim.left_leave) ;
		AppManager.getInstance().addActivity(this);
		order=(Order)getIntent().getSerializableExtra("order");
		decimalPlaces=order.getDigits();
		// When PositionCache has no contract for the order's product, a new Contract(true) is used
		// instead.
		product=PositionCache.contracts.get(order.getProductId())==null?new Contract(true):(Contract)PositionCache.contracts.get(order.getProductId());
		minDistance=product.getMarketDistance();
		swap=order.getUnitValue();
		priceStep=PriceFormatter.getPriceStep(decimalPlaces);
		inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
		params=new HashMap();
		bindViews();
		initTopNav();
		this.showOrder();
		priceUpdateListener=new PriceUpdateListener(this);
		MainActivity.orderManager.addHandler(priceUpdateListener);
		// Set last, but it is read only when the lot dialog is first built from a click, which
		// comes after onCreate.
		this.maxListHeight=this.getWindowManager().getDefaultDisplay().getHeight()/2;
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops ticks from reaching this screen once it is destroyed.
		MainActivity.orderManager.removeHandler(priceUpdateListener);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		ActivityHolder.currentActivity=this;
		super.onResume();
	}
	
	/**
	 * Android calls this for touches that no view consumed. A touch-down while some view holds
	 * focus commits the inputs, so tapping empty space reformats the values and hides the
	 * keyboard.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null) {
    		if (this.getCurrentFocus().getWindowToken()!= null) {
    			commitInputs();
    		}
    	}
		return super.onTouchEvent(event);
    }
}
