/*
 * Main trading screen shown after login. It reads the login JSON from the intent into the shared
 * static currentUser, shows account figures in a scrollable top strip, and hosts six fragment tabs
 * behind a radio-button bar plus a left sliding menu. Much state is static, including the current
 * account, alert settings, managers, the HTTP client and loginRequest, so other screens and
 * background threads reach it through these fields and mainInstance. onCreate runs initViews
 * before readLoginData, updateAccountInfo and initTabs, because those later steps use the views
 * and display metrics it sets.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.rh.app.a.TabPagerAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AppConfig;
import com.rh.app.util.PriceFormatter;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.common.ActivityHolder;
import com.rh.app.d.HttpClient;
import com.rh.app.d.NewsManager;
import com.rh.app.d.OrderManager;
import com.rh.app.d.SessionManager;
import com.rh.app.fragment.DiscretionaryFragment;
import com.rh.app.fragment.HistoryOrderFragment;
import com.rh.app.fragment.LeftMenuFragment;
import com.rh.app.fragment.MailFragment;
import com.rh.app.fragment.NewsFragment;
import com.rh.app.fragment.OrderListFragment;
import com.rh.app.fragment.PositionCache;
import com.rh.app.model.Account;
import com.rh.app.model.LoginRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity
  extends SlidingFragmentActivity
{
  private TextView accountIdText;
  private TextView balanceText;
  private TextView profitText;
  private TextView marginFreeText;
  private TextView marginUsedText;
  private TextView discretionaryMarginUsedText;
  /**
   * Shared account model: replaced by readLoginData, then updated in place by parseAccountInfo and
   * updateProfit.
   */
  public static Account currentUser;
  /**
   * Copied from the login JSON's requestLimit in parseUserInfo.
   */
  public static int requestLimit;
  private DisplayMetrics displayMetrics;
  private ImageButton menuButton;
  private ImageButton exitButton;
  FragmentTabHost tabHost;
  /**
   * Six buttons in fixed order: product, order, discretionary, history, news, mail. The index
   * matches the tab index used by initTabs and setTabCount.
   */
  private RadioButton[] tabButtons;
  private ViewPager pager;
  private RadioGroup tabGroup;
  private TabPagerAdapter tabPagerAdapter;
  Dialog exitDialog;
  /**
   * Set by refreshData before it starts a RefreshThread; refreshData starts no further thread
   * until something resets it to false.
   */
  boolean isRefreshing = false;
  Handler refreshHandler = null;
  HorizontalScrollView topScrollView;
  HorizontalScrollView bottomScrollView;
  ImageView bottomLeftArrow;
  ImageView bottomRightArrow;
  ImageView topLeftArrow;
  ImageView topRightArrow;
  /**
   * Width per tab times the number of tab buttons, computed in initViews.
   */
  int tabGroupWidth;
  /**
   * Width per top-strip element times the six strip layouts, computed in initViews.
   */
  int tabLayoutsWidth;
  /**
   * Set by LoginActivity before each login, from the selected server label.
   */
  public static boolean isSecondServer = false;
  /**
   * This and the following alert fields are filled from the login JSON by parseAlertSettings.
   */
  public static boolean alertTpslEnabled;
  public static boolean alertCloseOutEnabled;
  public static boolean alertQuotationEnabled;
  public static boolean alertDiscretionaryEnabled;
  public static int alertQuotationInterval;
  public static double alertQuotationPercent;
  public static double alertTpslDealPercent;
  public static double alertCloseOutPercent;
  public static double alertDiscretionaryDealPercent;
  public static MainActivity mainInstance = null;
  public static boolean isActive = true;
  public static boolean isForeground = true;
  public static OrderManager orderManager = null;
  public static ActivityHolder tradeManager = null;
  public static NewsManager newsManager = null;
  public static SessionManager sessionManager = null;
  /**
   * Cleared in onDestroy; while it is non-null, LoginActivity.onCreate starts this screen again.
   */
  public static LoginRequest loginRequest = null;
  /**
   * One client created when the class loads and shared by every user of this field.
   */
  public static HttpClient httpClient = new HttpClient();
  public static boolean soundEnabled = true;
  
  /**
   * The edition changes three things here: the bottom arrows' background alpha (0, fully
   * transparent, versus 230 of 255), how many tabs fit on a screen, and whether the last three
   * tabs show.
   */
  private void initViews()
  {
    bottomLeftArrow = ((ImageView)findViewById(R.id.bottom_more_left));
    bottomRightArrow = ((ImageView)findViewById(R.id.bottom_more_right));
    topLeftArrow = ((ImageView)findViewById(R.id.top_more_left));
    topRightArrow = ((ImageView)findViewById(R.id.top_more_right));
    if (AppConfig.isPublicEdition)
    {
      bottomLeftArrow.getBackground().setAlpha(0);
      bottomRightArrow.getBackground().setAlpha(0);
    }
    else
    {
      bottomLeftArrow.getBackground().setAlpha(230);
      bottomRightArrow.getBackground().setAlpha(230);
    }
    // Both left arrows start hidden while the right arrows stay visible.
    topLeftArrow.setVisibility(View.INVISIBLE);
    bottomLeftArrow.setVisibility(View.INVISIBLE);
    bottomLeftArrow.setOnClickListener(new BottomLeftArrowListener(this));
    bottomRightArrow.setOnClickListener(new BottomRightArrowListener(this));
    topLeftArrow.setOnClickListener(new TopLeftArrowListener(this));
    topRightArrow.setOnClickListener(new TopRightArrowListener(this));
    menuButton = ((ImageButton)findViewById(R.id.topNav_left));
    exitButton = ((ImageButton)findViewById(R.id.topNav_right));
    accountIdText = ((TextView)findViewById(R.id.accountId));
    balanceText = ((TextView)findViewById(R.id.balance));
    profitText = ((TextView)findViewById(R.id.profit));
    marginFreeText = ((TextView)findViewById(R.id.marginFree));
    marginUsedText = ((TextView)findViewById(R.id.marginUsed));
    discretionaryMarginUsedText = 
      ((TextView)findViewById(R.id.discretionaryMarginUsed));
    LinearLayout[] layouts = {
      (LinearLayout)findViewById(R.id.top_accoountId), 
      (LinearLayout)findViewById(R.id.top_balance), 
      (LinearLayout)findViewById(R.id.top_profit), 
      (LinearLayout)findViewById(R.id.top_marginFree), 
      (LinearLayout)findViewById(R.id.top_marginUsed), 
      (LinearLayout)findViewById(R.id.top_discretionaryMarginUsed) };
    

    tabButtons = new RadioButton[6];
    tabButtons[0] = ((RadioButton)findViewById(R.id.tabProduct));
    tabButtons[1] = ((RadioButton)findViewById(R.id.tabOrder));
    tabButtons[2] = ((RadioButton)findViewById(R.id.tabDiscretionary));
    tabButtons[3] = ((RadioButton)findViewById(R.id.tabHistoryOrder));
    tabButtons[4] = ((RadioButton)findViewById(R.id.tabNews));
    tabButtons[5] = ((RadioButton)findViewById(R.id.tabMail));
    
    pager = ((ViewPager)findViewById(R.id.pager));
    tabGroup = ((RadioGroup)findViewById(R.id.tabs));
    tabHost = ((FragmentTabHost)findViewById(R.id.tabhost));
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    
    // For example, a 1080 px wide screen gives 1080 / 3.2 = 337 px per tab and a group width of
    // 2022. The public edition uses 1080 / 3.0 = 360 px, giving 2160.
    int width = 0;double tabsPerScreen = 3.2D;
    if (AppConfig.isPublicEdition) {
      tabsPerScreen = 3.0D;
    }
    width = (int)(displayMetrics.widthPixels / tabsPerScreen);
    tabGroupWidth = (width * tabButtons.length);
    for (RadioButton b : tabButtons) {
      ViewGroup.LayoutParams params = b.getLayoutParams();
      params.width = width;
      b.setLayoutParams(params);
    }
    // Top-strip items are sized to 3.5 per screen: on 1080 px that is 308 px each, 1848 in total.
    int layoutElementWidth = (int)(displayMetrics.widthPixels / 3.5D);
    tabLayoutsWidth = (layoutElementWidth * layouts.length);
    for (LinearLayout l : layouts) {
      ViewGroup.LayoutParams params = l.getLayoutParams();
      params.width = layoutElementWidth;
      l.setLayoutParams(params);
    }
    // tabGroupWidth was computed above with all six widths, before these three are hidden.
    if (AppConfig.isPublicEdition)
    {

      tabButtons[3].setVisibility(View.GONE);
      tabButtons[4].setVisibility(View.GONE);
      tabButtons[5].setVisibility(View.GONE);
    }
  }
  
  /**
   * Sets a left menu opened by a swipe anywhere on the screen, with a shadow, an offset from
   * resources and no fade on the content. LeftMenuFragment is placed into leftmenu_frame, and its
   * menu actions go to MenuCallbackListener.
   */
  private void initSlidingMenu()
  {
    getSlidingMenu().setMode(SlidingMenu.LEFT);
    
    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    getSlidingMenu()
      .setShadowWidthRes(R.dimen.shadow_width);
    getSlidingMenu()
      .setShadowDrawable(R.drawable.shadow);
    
    getSlidingMenu()
      .setBehindOffsetRes(R.dimen.slidingmenu_offset);
    getSlidingMenu().setFadeDegree(0.0F);
    
    setBehindContentView(R.layout.leftmenu_frame);
    LeftMenuFragment leftMenu = new LeftMenuFragment();
    leftMenu.setMenuCallback(new MenuCallbackListener(this));
    getSupportFragmentManager().beginTransaction().replace(R.id.leftmenu_frame, leftMenu).commit();
  }
  
  private void initTopNav()
  {
    menuButton.setImageResource(R.drawable.topnav_menu);
    menuButton.setOnClickListener(new MenuClickListener(this));
    exitButton.setImageResource(R.drawable.topnav_exit);
    exitButton.setOnClickListener(new ExitClickListener(this));
  }
  
  /**
   * Balance is shown as marginFree plus marginUsed, not from the stored balance: 1000.5 free and
   * 250 used display as 1250.5 at two decimals. An open PersonInformationActivity is refreshed
   * too. currentUser must already be set.
   */
  final void updateAccountInfo()
  {
    accountIdText.setText(currentUser.getUserId() + "");
    balanceText.setText(
      PriceFormatter.format(currentUser.getMarginFree() + currentUser.getMarginUsed(), 2));
    
    marginFreeText.setText(PriceFormatter.format(currentUser.getMarginFree(), 2));
    marginUsedText.setText(PriceFormatter.format(currentUser.getMarginUsed(), 2));
    discretionaryMarginUsedText.setText(PriceFormatter.format(currentUser.getDiscretionaryMarginUsed(), 2));
    if (PersonInformationActivity.instance != null) {
      PersonInformationActivity.instance.refreshItems();
    }
  }
  
  /**
   * Each of the six tabs is added to tabHost and then to tabPagerAdapter in the same order, so a
   * tab index means the same fragment in both and matches tabButtons.
   */
  private void initTabs()
  {
    tabHost.setup(this, getSupportFragmentManager());
    tabPagerAdapter = new TabPagerAdapter(this, tabHost, pager);
    
    tabHost.addTab(tabHost.newTabSpec(
      getString(R.id.tabProduct)).setIndicator(
      getString(R.id.tabProduct)), PositionCache.class, null);
    
    tabHost.addTab(
      tabHost.newTabSpec(getString(R.id.tabOrder)).setIndicator(
      getString(R.id.tabOrder)), OrderListFragment.class, null);
    
    tabHost.addTab(
      tabHost.newTabSpec(getString(R.id.tabDiscretionary)).setIndicator(
      getString(R.id.tabDiscretionary)), DiscretionaryFragment.class, 
      null);
    
    tabHost.addTab(
      tabHost.newTabSpec(getString(R.id.tabHistoryOrder))
      .setIndicator(getString(R.id.tabHistoryOrder)), HistoryOrderFragment.class, 
      null);
    
    tabHost.addTab(
      tabHost.newTabSpec(getString(R.id.tabNews)).setIndicator(
      getString(R.id.tabNews)), NewsFragment.class, null);
    
    tabHost.addTab(tabHost.newTabSpec(
      getString(R.id.tabMail)).setIndicator(
      getString(R.id.tabMail)), MailFragment.class, null);
    
    tabPagerAdapter.addTab(tabHost.newTabSpec(
      getString(R.id.tabProduct)).setIndicator(
      getString(R.id.tabProduct)), PositionCache.class, null);
    
    tabPagerAdapter.addTab(
      tabHost.newTabSpec(getString(R.id.tabOrder)).setIndicator(
      getString(R.id.tabOrder)), OrderListFragment.class, null);
    
    tabPagerAdapter.addTab(
      tabHost.newTabSpec(getString(R.id.tabDiscretionary))
      .setIndicator(getString(R.id.tabDiscretionary)), DiscretionaryFragment.class, 
      null);
    
    tabPagerAdapter.addTab(
      tabHost.newTabSpec(getString(R.id.tabHistoryOrder))
      .setIndicator(getString(R.id.tabHistoryOrder)), HistoryOrderFragment.class, 
      null);
    
    tabPagerAdapter.addTab(
      tabHost.newTabSpec(getString(R.id.tabNews)).setIndicator(
      getString(R.id.tabNews)), NewsFragment.class, null);
    
    tabPagerAdapter.addTab(
      tabHost.newTabSpec(getString(R.id.tabMail)).setIndicator(
      getString(R.id.tabMail)), MailFragment.class, null);
    

    topScrollView = ((HorizontalScrollView)findViewById(R.id.top_horizontalScrollView));
    bottomScrollView = ((HorizontalScrollView)findViewById(R.id.bottom_horizontalScrollView));
    bottomScrollView.setOnTouchListener(new BottomScrollTouchListener(this));
    topScrollView.setOnTouchListener(new TopScrollTouchListener(this));
    // Half the screen width is handed to TabCheckListener for its use when the checked tab
    // changes.
    int centerX = displayMetrics.widthPixels / 2;
    tabGroup.setOnCheckedChangeListener(new TabCheckListener(this, centerX));
  }
  
  /**
   * Requires intent extras to be present. When the login-data string is null, as when
   * LoginActivity passes null extras for an existing session, currentUser is left as it was.
   */
  private void readLoginData()
  {
    Bundle bundle = getIntent().getExtras();
    String jsonStr = bundle.getString(getString(R.string.login_data));
    if (jsonStr != null) {
      currentUser = parseUserInfo(jsonStr);
    }
  }
  
  /**
   * The shown free margin is the stored marginFree plus newProfit; stored marginFree is not
   * changed. For example, 1000 free with profit -120 shows 880, and 880 is also pushed to an open
   * WithdrawalActivity. The profit itself is stored on currentUser.
   */
  public void updateProfit(double newProfit)
  {
    profitText.setText(PriceFormatter.format(newProfit, 2));
    marginFreeText.setText(PriceFormatter.format(
      currentUser.getMarginFree() + newProfit, 2));
    currentUser.setFloatProfitAndLoss(newProfit);
    if (PersonInformationActivity.instance != null) {
      PersonInformationActivity.instance.refreshItems();
    }
    if (WithdrawalActivity.instance != null) {
      WithdrawalActivity.instance.updateMarginFree(currentUser.getMarginFree() + newProfit);
    }
  }
  
  /**
   * index follows the tabButtons order (0 to 5). The label becomes two lines, the name and then
   * the count in brackets, e.g. name then "(3)".
   */
  public void setTabCount(int index, String name, int count)
  {
    tabButtons[index].setText(name + "\n(" + count + ")");
  }
  
  public void selectTab(int index)
  {
    tabHost.setCurrentTab(index);
  }
  
  /**
   * Reads the first object of the rows array and updates the existing currentUser in place; userId
   * and dateCreate are left unchanged. A missing key throws JSONException after the earlier
   * setters have already run.
   */
  protected void parseAccountInfo(String jsonString)
    throws JSONException
  {
    JSONObject jsonObject = new JSONObject(jsonString)
      .getJSONArray("rows").getJSONObject(0);
    currentUser.setBalance(jsonObject.getDouble("balance"));
    
    currentUser.setUsername(jsonObject.getString("username"));
    
    currentUser.setMarginFree(jsonObject.getDouble("marginFree"));
    
    currentUser.setMarginUsed(jsonObject.getDouble("marginUsed"));
    
    currentUser.setFrozen(jsonObject.getDouble("frozen"));
    
    currentUser.setCardNo(jsonObject.getString("cardNo"));
    
    currentUser.setName(jsonObject.getString("name"));
    
    currentUser.setDiscretionaryMarginUsed(jsonObject.getDouble("discretionaryMarginUsed"));
  }
  
  /**
   * Uses the same first row as the account data. A missing key throws and leaves the fields set
   * before it already updated.
   */
  final void parseAlertSettings(String jsonString)
    throws JSONException
  {
    JSONObject jsonObject = new JSONObject(jsonString)
      .getJSONArray("rows").getJSONObject(0);
    alertCloseOutPercent = jsonObject.getDouble("alertCloseOutPercent");
    alertTpslDealPercent = jsonObject.getDouble("alertTPSLDealPercent");
    alertQuotationInterval = jsonObject.getInt("alertQuotationInterval");
    alertQuotationPercent = jsonObject.getDouble("alertQuotationPercent");
    alertDiscretionaryDealPercent = jsonObject.getDouble("alertDiscretionaryDealPercent");
    
    alertCloseOutEnabled = jsonObject.getBoolean("isAlertCloseOut");
    alertQuotationEnabled = jsonObject.getBoolean("isAlertQuotation");
    alertTpslEnabled = jsonObject.getBoolean("isAlertTPSLDeal");
    alertDiscretionaryEnabled = jsonObject.getBoolean("isAlertDiscretionaryDeal");
  }
  
  /**
   * Always returns a new Account, even when parsing fails; fields set before a missing key keep
   * their values and the rest stay at defaults. requestLimit and the alert settings are written to
   * static fields as side effects.
   */
  public Account parseUserInfo(String jsonStr)
  {
    Account account = new Account();
    try
    {
      JSONObject jsonObject = new JSONObject(jsonStr)
        .getJSONArray("rows").getJSONObject(0);
      account.setUserId(jsonObject.getInt("userId"));
      account.setBalance(jsonObject.getDouble("balance"));
      account.setUsername(jsonObject.getString("username"));
      account.setMarginFree(jsonObject.getDouble("marginFree"));
      account.setMarginUsed(jsonObject.getDouble("marginUsed"));
      account.setFrozen(jsonObject.getDouble("frozen"));
      account.setCardNo(jsonObject.getString("cardNo"));
      account.setName(jsonObject.getString("name"));
      account.setDiscretionaryMarginUsed(jsonObject.getDouble("discretionaryMarginUsed"));
      account.setDateCreate(jsonObject.getLong("dateCreate"));
      requestLimit = jsonObject.getInt("requestLimit");
      // The alert fields live in the same row, so the whole string is parsed again; a failure
      // there is caught by the same handler.
      parseAlertSettings(jsonStr);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return account;
  }
  
  /**
   * Starts a RefreshThread only when none is marked as running.
   */
  public void refreshData()
  {
    if (!isRefreshing)
    {
      isRefreshing = true;
      new RefreshThread(this).start();
    }
  }
  
  /**
   * Not guarded: each call starts another SyncThread.
   */
  public void startSync()
  {
    new SyncThread(this).start();
  }
  
  /**
   * The order, trade and news managers are created anew on each creation, replacing any earlier
   * static instances.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    AppManager.getInstance().addActivity(this);
    mainInstance = this;
    // Created on the UI thread, so messages that background threads post to it are handled on the
    // UI thread.
    refreshHandler = new RefreshHandler(this);
    
    orderManager = new OrderManager();
    tradeManager = new ActivityHolder();
    
    newsManager = new NewsManager();
    sessionManager = SessionManager.getInstance();
    
    initViews();
    
    readLoginData();
    
    initSlidingMenu();
    
    initTopNav();
    
    updateAccountInfo();
    
    initTabs();
    // Built once and reused; onBackPressed only shows it.
    exitDialog = 
      new DialogBuilder(this).setTitle(R.string.exit).setMessage(R.string.exit_confirm).setPositiveButton(R.string.submit, new ExitConfirmListener(this)).setNegativeButton(R.string.cancel, new ExitCancelListener(this)).create();
  }
  
  /**
   * Back never closes the screen directly; the exit dialog's buttons decide.
   */
  public void onBackPressed()
  {
    exitDialog.show();
  }
  
  protected void onDestroy()
  {
    // Clearing loginRequest stops LoginActivity from jumping back to this screen after it is
    // destroyed.
    loginRequest = null;
    mainInstance = null;
    isActive = false;
    super.onDestroy();
  }
  
  protected void onResume()
  {
    // Records this screen as ActivityHolder's current activity each time it comes to the
    // foreground.
    ActivityHolder.currentActivity = this;
    super.onResume();
  }
}
