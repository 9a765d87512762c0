/*
 * Runs the login screen: field checks, remembered credentials, server choice, registration, the
 * update offer and download, and the network-loss notice. loginDemo() clears earlier started
 * intents so that started() waits for the intent from this login only, then opens the main screen
 * through follow(). Activity results from registration and other screens are delivered to the
 * login activity by hand with receiveResult. Dialogs and toasts are read through Robolectric
 * shadows.
 */
package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.activity.RegistrationActivity;
import com.rh.app.botaiandroid.R;
import com.rh.app.c.AppConfig;
import com.rh.app.d.SessionManager;

import java.io.File;

import org.junit.Test;

public class LoginJobTest extends AppTestCase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static CheckBox remember(Activity a) {
        return (CheckBox) a.findViewById(R.id.checkbox);
    }

    /**
     * Without the clear, a started intent left over from an earlier step would satisfy started()
     * at once.
     */
    void loginDemo(LoginActivity login) throws Exception {
        shadowOf(login).clearNextStartedActivities();
        type(login, R.id.account, "demo");
        type(login, R.id.password, "123456");
        click(login, R.id.loginBtn);
        started(login);
        follow(login);
    }

    static void started(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /**
     * The server answers this account name with an update offer. The chosen button is pressed, and
     * the idle runs its work before returning.
     */
    static AlertDialog askUpdate(LoginActivity login, int button) throws Exception {
        type(login, R.id.account, "?????");
        click(login, R.id.loginBtn);
        waitFor(() -> getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) getLatestDialog();
        offer.getButton(button).performClick();
        idle();
        return offer;
    }

    /**
     * Submits and returns without waiting for the server's reply.
     */
    RegistrationActivity register(LoginActivity login, String user) {
        click(login, R.id.registration);
        RegistrationActivity reg = (RegistrationActivity) follow(login);
        type(reg, R.id.txtUsername, user);
        type(reg, R.id.txtPassword, "pw");
        type(reg, R.id.txtName, "N");
        click(reg, R.id.btn_commit);
        return reg;
    }

    /**
     * Sends the registration screen's result code and intent to the login screen by hand.
     */
    static void back(LoginActivity login, Activity reg) {
        shadowOf(login).receiveResult(new Intent(login, RegistrationActivity.class),
                shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
    }

    @Test
    public void demoLoginShowsAccountFigures() throws Exception {
        MainActivity main = login();
        assertEquals("1", text(main, R.id.accountId));
        assertEquals("100,000.00", text(main, R.id.marginFree));
    }

    @Test
    public void emptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = startLogin();
        click(login, R.id.loginBtn);
        assertEquals(login.getString(R.string.username_notnull), getTextOfLatestToast());
        type(login, R.id.account, "demo");
        click(login, R.id.loginBtn);
        assertEquals(login.getString(R.string.password_notnull), getTextOfLatestToast());
        assertNull(getLatestDialog());
        type(login, R.id.password, "bad");
        click(login, R.id.loginBtn);
        waitFor(() -> "用户名或密码错误".equals(getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberKeepsLogin() throws Exception {
        LoginActivity first = startLogin();
        remember(first).setChecked(true);
        loginDemo(first);
        LoginActivity second = startLogin();
        assertEquals("demo123456", text(second, R.id.account) + text(second, R.id.password));
        assertTrue(remember(second).isChecked());
        remember(second).setChecked(false);
        loginDemo(second);
        LoginActivity third = startLogin();
        assertEquals("", text(third, R.id.account) + text(third, R.id.password));
    }

    @Test
    public void serverChoiceIsUsedAndKept() throws Exception {
        LoginActivity login = startLogin();
        String[] types = login.getResources().getStringArray(R.array.server_type);
        click(login, R.id.selectServer);
        idle();
        // Gets the dialog's ListView through two getParent calls from a row text, which depends on
        // the row layout.
        ListView list = (ListView) getLatestDialog().findViewById(R.id.choice_text).getParent().getParent();
        assertEquals(2, list.getCount());
        assertEquals(types[1], ((TextView) list.getChildAt(1).findViewById(R.id.choice_text)).getText());
        // Picking the second of two entries closes the dialog and updates the label. Login then
        // uses AppConfig.secondServerUrl, and a new login screen keeps the choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(getLatestDialog().isShowing());
        assertEquals(types[1], text(login, R.id.selectServer));
        loginDemo(login);
        assertEquals(AppConfig.secondServerUrl, SessionManager.getInstance().getUrl());
        assertEquals(types[1], text(startLogin(), R.id.selectServer));
    }

    @Test
    public void registrationLogsInNewAccount() throws Exception {
        LoginActivity login = startLogin();
        RegistrationActivity reg = register(login, "alice");
        waitFor(() -> !"提交".equals(text(reg, R.id.btn_commit)));
        assertTrue(reg.findViewById(R.id.result).isShown());
        click(reg, R.id.btn_commit);
        assertTrue(reg.isFinishing());
        back(login, reg);
        assertEquals("alicepw", text(login, R.id.account) + text(login, R.id.password));
        started(login);
        follow(login);
        assertEquals("alice", MainActivity.currentUser.getUsername());
    }

    @Test
    public void takenNameAndCancel() throws Exception {
        LoginActivity login = startLogin();
        RegistrationActivity reg = register(login, "demo");
        waitFor(() -> "用户名已存在".equals(getTextOfLatestToast()));
        assertEquals("提交", text(reg, R.id.btn_commit));
        type(login, R.id.account, "x");
        for (int id : new int[] {R.id.btn_cancel, R.id.backToMain}) {
            Activity r = start(RegistrationActivity.class, null);
            click(r, id);
            assertTrue(r.isFinishing());
            back(login, r);
            assertEquals("x", text(login, R.id.account));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        LoginActivity login = startLogin();
        askUpdate(login, AlertDialog.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) getLatestDialog();
        started(login);
        assertEquals(2048, progress.getProgress());
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), AppConfig.appName + ".apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(2048, apk.length());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledUpdateLetsLoginWork() throws Exception {
        LoginActivity login = startLogin();
        assertFalse(askUpdate(login, AlertDialog.BUTTON_NEGATIVE).isShowing());
        loginDemo(login);
    }

    @Test
    public void updateInfoOnlyOnCodeZero() throws Exception {
        LoginActivity first = start(LoginActivity.class,
                new Intent().putExtra("updateInfo", "{'code':0,'downloadUrl':'u','size':9}"));
        Dialog offer = getLatestDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();
        click(first, R.id.loginBtn);
        assertTrue(offer.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        for (String other : new String[] {"{'code':1}", "{broken"}) {
            loginDemo(start(LoginActivity.class, new Intent().putExtra("updateInfo", other)));
        }
    }

    @Test
    public void networkLossIsToasted() {
        LoginActivity login = startLogin();
        // "connectivity" is the connectivity service name. With no active network, the broadcast
        // must show the network-lost toast.
        shadowOf((ConnectivityManager) login.getSystemService("connectivity")).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(login.getString(R.string.network_lost), getTextOfLatestToast());
    }
}
