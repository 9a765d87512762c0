/*
 * Login screen that restores saved credentials, lets the user choose between the first two server
 * entries, checks the input and starts a background LoginTask. It can also show an upgrade prompt
 * from update info carried in the launching intent, and install a downloaded package. onCreate
 * wires the views and registers a connectivity receiver. It then restores the stored account,
 * password, remember flag and server choice from AccountStore. A login attempt does nothing while
 * updateChecking is set, and stops when the intent's update info raises the upgrade dialog, so a
 * pending upgrade comes before logging in.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.adapter.LotsAdapter;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AccountStore;
import com.rh.app.c.AppConfig;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.d.LoginTask;
import com.rh.app.d.SessionManager;
import com.rh.app.model.ChoiceItem;
import com.rh.app.model.LoginRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity
  extends Activity
  implements View.OnClickListener
{
  private EditText accountInput;
  /**
   * Rebuilt on every showServerDialog call, so it always wraps the list passed in that call.
   */
  private LotsAdapter serverAdapter;
  AccountStore accountStore;
  private InputMethodManager inputMethodManager;
  private TextView companyText;
  /**
   * Display width in pixels, written in onCreate and readable by other classes without an
   * instance.
   */
  public static int screenWidth;
  private EditText passwordInput;
  private CheckBox rememberCheck;
  private TextView loginButton;
  private TextView registrationButton;
  private TextView versionText;
  /**
   * Loaded from R.array.server_type in initViews; indexes 0 and 1 are read directly, so the array
   * needs at least two entries.
   */
  String[] serverTypes;
  TextView serverSelector;
  /**
   * Points at the live activity from onCreate until onDestroy sets it to null; attemptLogin uses
   * it as the toast context.
   */
  public static LoginActivity loginInstance;
  /**
   * One ChoiceItem per entry of serverTypes, in the same order, so an index here matches an index
   * there.
   */
  List serverItems;
  ConnectionReceiver connectionReceiver;
  Dialog serverDialog = null;
  /**
   * Built lazily on the first upgrade prompt and reused on later prompts.
   */
  Dialog upgradeDlg = null;
  ProgressDialog progressDialog = null;
  /**
   * While true, attemptLogin returns at once; nothing in this class sets it.
   */
  public static boolean updateChecking = false;
  
  /**
   * Marks exactly one item as checked, index 1 when AccountStore reports the second server, else
   * index 0, and shows that entry's label. For example, with entries {A, B} and the second server
   * stored, item 1 is checked and the selector reads B. Must run after initViews has loaded
   * serverTypes and serverSelector.
   */
  private void initServerSelection()
  {
    serverItems = new ArrayList();
    for (String str : serverTypes) {
      serverItems.add(new ChoiceItem(str, false));
    }
    if (accountStore.isSecondServerSelected())
    {
      ((ChoiceItem)serverItems.get(1)).setChecked(true);
      serverSelector.setText(serverTypes[1]);
    }
    else
    {
      ((ChoiceItem)serverItems.get(0)).setChecked(true);
      serverSelector.setText(serverTypes[0]);
    }
    serverSelector.setOnClickListener(new ServerSelectListener(this));
  }
  
  /**
   * Builds a fresh adapter, list and dialog but does not show it, so the caller has to show
   * serverDialog. Item clicks go to ServerItemClickListener with the same list the adapter
   * displays.
   */
  void showServerDialog(List items)
  {
    serverAdapter = new LotsAdapter(this, items);
    ListView listView = new ListView(this);
    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    listView.setFadingEdgeLength(0);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setAdapter(serverAdapter);
    serverDialog = new DialogBuilder(this).setTitle(R.string.choose_server_prompt).setView(listView).setNegativeButton(R.string.cancel, new ServerCancelListener(this)).create();
    
    serverDialog.setCanceledOnTouchOutside(false);
    listView.setOnItemClickListener(new ServerItemClickListener(this, items));
  }
  
  /**
   * Creates the dialog without showing it; handleUpdateInfo calls show. The confirm listener
   * carries the download URL, file name and size, and the key listener receives key events while
   * the dialog is up.
   */
  private void showUpgradeDialog(String url, String apkName, int size)
  {
    upgradeDlg = 
      new DialogBuilder(this).setTitle("提示").setMessage("您有新的版本需要升级!").setPositiveButton("马上升级", new UpgradeClickListener(this, url, apkName, size)).setNegativeButton("取消", new UpgradeCancelListener(this)).create();
    

    upgradeDlg.setOnKeyListener(new UpgradeKeyListener(this));
    
    upgradeDlg.setCanceledOnTouchOutside(false);
  }
  
  /**
   * Expects the package file at the root of external storage under apkName, hands it to the system
   * installer, then finishes this screen.
   */
  final void installApk(String apkName)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkName)), "application/vnd.android.package-archive");
    startActivity(intent);
    
    finish();
  }
  
  /**
   * Returns true only when jsonStr is non-null, parses, and has code 0; then downloadUrl and size
   * are read and the upgrade dialog is shown. For example, code 0 with a URL and size 2048 shows
   * the dialog and returns true, while code 1, null input or any parse failure returns false.
   */
  boolean handleUpdateInfo(String jsonStr)
  {
    try
    {
      if (jsonStr != null)
      {
        JSONObject jsonObj = new JSONObject(jsonStr);
        if (jsonObj.getInt("code") == 0)
        {
          String url = new JSONObject(jsonStr).getString("downloadUrl");
          // The package file name comes from the configured app name, not from the JSON.
          String apk = AppConfig.appName + ".apk";
          int size = new JSONObject(jsonStr).getInt("size");
          // Once built, the dialog keeps the URL and size from its first call, even if later JSON
          // differs.
          if (upgradeDlg == null) {
            showUpgradeDialog(url, apk, size);
          }
          upgradeDlg.show();
          return true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return false;
  }
  
  /**
   * Also loads serverTypes, which restoreCredentials and initServerSelection depend on, so this
   * must run first.
   */
  private void initViews()
  {
    loginButton = 
      ((TextView)findViewById(R.id.loginBtn));
    rememberCheck = 
      ((CheckBox)findViewById(R.id.checkbox));
    accountInput = 
      ((EditText)findViewById(R.id.account));
    passwordInput = 
      ((EditText)findViewById(R.id.password));
    registrationButton = 
      ((TextView)findViewById(R.id.registration));
    versionText = 
      ((TextView)findViewById(R.id.txtVersion));
    serverSelector = 
      ((TextView)findViewById(R.id.selectServer));
    
    serverTypes = getResources().getStringArray(R.array.server_type);
    companyText = 
      ((TextView)findViewById(R.id.company));
    companyText.setTypeface(
      Typeface.createFromAsset(getAssets(), "fonts/Droid_Sans_Fallback.ttf"));
    
    loginButton.setOnClickListener(this);
    registrationButton.setOnClickListener(this);
  }
  
  /**
   * Each field is restored separately: a failure reading the name or password clears only that
   * field and continues. The version line joins the package versionName and an edition label
   * picked by AppConfig.isPublicEdition.
   */
  private void restoreCredentials()
  {
    try
    {
      String userName = accountStore.getUsername();
      if (userName != null) {
        accountInput.setText(userName);
      }
    }
    catch (Exception e)
    {
      accountInput.setText("");
      e.printStackTrace();
    }
    try
    {
      String pwd = accountStore.getPassword();
      if (pwd != null) {
        passwordInput.setText(pwd);
      }
    }
    catch (Exception e)
    {
      passwordInput.setText("");
      e.printStackTrace();
    }
    if (accountStore.isRemember()) {
      rememberCheck.setChecked(true);
    } else {
      rememberCheck.setChecked(false);
    }
    try
    {
      String strVersion = AppConfig.isPublicEdition ? "   大众版" : "   企业版";
      String appVerName = 
        getPackageManager().getPackageInfo(
        getPackageName(), 0).versionName + 
        strVersion;
      versionText.setText("版本: " + appVerName);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      versionText.setText("");
      e.printStackTrace();
    }
    initServerSelection();
  }
  
  /**
   * Checks run in order: the update-check flag, then a pending upgrade, then the special-account
   * case, then empty fields, and only then starts the login.
   */
  private void attemptLogin()
  {
    if (updateChecking) {
      return;
    }
    String updateInfo = getIntent().getStringExtra("updateInfo");
    if (handleUpdateInfo(updateInfo)) {
      return;
    }
    // This specific account text with an empty password starts a version check instead of a login.
    if (("?????".equals(accountInput.getText().toString().trim())) && 
      ("".equals(passwordInput.getText().toString().trim())))
    {
      launchVersionCheck();
    }
    else
    {
      // Blank account is reported before a blank password; either one shows a toast and stops
      // without a request.
      if ("".equals(accountInput.getText().toString().trim())) {
        Toast.makeText(loginInstance, R.string.username_notnull, 
          Toast.LENGTH_SHORT).show();
      } else if ("".equals(passwordInput.getText().toString().trim()))
      {
        Toast.makeText(loginInstance, R.string.password_notnull, 
          Toast.LENGTH_SHORT).show();
      } else
      {
        LoginRequest loginRequest = 
          new LoginRequest(accountInput.getText().toString().trim(), 
          passwordInput.getText().toString().trim());
        // The server is chosen by comparing the selector's text with the second entry's label, so
        // the label must match that entry exactly.
        MainActivity.isSecondServer = serverSelector.getText().equals(
          serverTypes[1]);
        // The old session is cleared and the remember choice is saved before the task starts, so
        // the task begins with no leftover session data.
        SessionManager.getInstance().clear();
        accountStore.setRemember(rememberCheck.isChecked());
        new LoginTask(this, loginRequest).execute(new Void[0]);
      }
    }
  }
  
  /**
   * VersionCheckTask runs on a new plain thread, off the UI thread.
   */
  private void launchVersionCheck()
  {
    new Thread(new VersionCheckTask(this)).start();
  }
  
  /**
   * Result code 200 carries a username and password back. The fields are filled, remember defaults
   * to checked when isCheck is absent, the first server is forced, and login starts at once.
   * requestCode is not checked, so any activity returning 200 has this effect.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (resultCode == 200)
    {
      Bundle bundle = data.getExtras();
      accountInput.setText(
        bundle.getString("username"));
      passwordInput.setText(
        bundle.getString("password"));
      rememberCheck.setChecked(
        bundle.getBoolean("isCheck", true));
      
      ((ChoiceItem)serverItems.get(0)).setChecked(true);
      ((ChoiceItem)serverItems.get(1)).setChecked(false);
      serverSelector.setText(serverTypes[0]);
      attemptLogin();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.loginBtn: 
      attemptLogin();
      break;
    
    case R.id.registration: 
      // Started for result with request code 101; the reply is handled in onActivityResult.
      startActivityForResult(new Intent(this, RegistrationActivity.class), 101);
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    
    AppConfig.init(this);
    // A session already exists: go straight back to the main screen
    if (MainActivity.loginRequest != null)
    {
      Intent i = new Intent(this, MainActivity.class);
      Bundle md = new Bundle();
      // The three extras are put as null, so MainActivity.readLoginData finds no login data and
      // keeps its existing currentUser.
      md.putString(getString(R.string.login_data), null);
      md.putString(getString(R.string.notice_data), null);
      md.putString(getString(R.string.product_data), null);
      i.putExtras(md);
      startActivity(i);
    }
    loginInstance = this;
    connectionReceiver = new ConnectionReceiver(this);
    // Paired with unregisterReceiver in onDestroy; the receiver listens for connectivity changes.
    registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    AppManager.getInstance().addActivity(this);
    // Created before restoreCredentials, which reads every stored value from it.
    accountStore = new AccountStore(this);
    inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
    
    initViews();
    restoreCredentials();
    String updateInfo = getIntent().getStringExtra("updateInfo");
    // The upgrade prompt is checked at launch as well as on each login attempt.
    handleUpdateInfo(updateInfo);
  }
  
  protected void onDestroy()
  {
    loginInstance = null;
    unregisterReceiver(connectionReceiver);
    super.onDestroy();
  }
  
  /**
   * On a touch-down while some view has focus, hides the soft keyboard through accountInput's
   * window token, which belongs to the same window as the focused field. The touch is still passed
   * to the default handling.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null))
    {
      if (getCurrentFocus().getWindowToken() != null) {
        inputMethodManager.hideSoftInputFromWindow(
          accountInput.getWindowToken(), 0);
      }
    }
    return super.onTouchEvent(event);
  }
}
