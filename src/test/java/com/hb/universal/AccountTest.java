/*
 * Drives the account screens end to end under Robolectric against the server field inherited from
 * AppTestSupport. Each test types into fields by id, clicks, and then polls with waitFor until a
 * toast, dialog, SMS code, screen or request count shows the expected result. The tests check both
 * what the user sees and what the server or the local account store recorded. The helpers at the
 * top are package-visible static methods built only on the view, toast, dialog and server calls
 * shown.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.oe.R;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.ui.account.AccountLoginActivity;
import com.hb.universal.ui.account.ActivateAccountActivity;
import com.hb.universal.ui.account.ChangePhoneActivity;
import com.hb.universal.ui.account.FindPwdNewPwdActivity;
import com.hb.universal.ui.account.FindPwdSendSMSCodeActivity;
import com.hb.universal.ui.account.ModifyPasswordActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Account jobs: login checks, activation, forgotten password, phone, password, logout, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * The cast to TextView also covers EditText and Button fields.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Only the latest toast is compared, so a later toast hides an earlier match.
     */
    static void awaitToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    /** The SMS code the server sent to the phone, after the screen's send-code button was tapped. */
    static String awaitCode(final String phone) {
        // Any non-null code satisfies the wait, including one left over from an earlier request to
        // the same phone.
        waitFor("an SMS code to " + phone, new Callable<Boolean>() {
            public Boolean call() { return server.lastSmsCode(phone) != null; }
        });
        return server.lastSmsCode(phone);
    }

    static int count(String path) {
        // requests() is searched for entries equal to the path, so the path must match a recorded
        // entry exactly.
        return Collections.frequency(server.requests(), path);
    }

    static void awaitWrongLoginDialog() {
        waitFor("the wrong-login dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The tv_sure view singles out the wrong-login dialog among dialogs; only the most
                // recent dialog is examined.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_sure) != null;
            }
        });
    }

    /** Logs in and opens the Mine tab's row. */
    static <T extends Activity> T openFromMine(String account, String password, int row, Class<T> screen) {
        MainActivity main = StartTest.loginToMain(account, password);
        // The Mine tab must be selected before its row can be clicked.
        click(main, R.id.view_tab_right);
        click(main, row);
        return awaitScreen(screen);
    }

    static void modifyPassword(ModifyPasswordActivity modify, String old, String changed) {
        type(modify, R.id.old_password, old);
        type(modify, R.id.new_password, changed);
        // Both new fields get the same value, so only the old-password check can fail.
        type(modify, R.id.renew_password, changed);
        click(modify, R.id.btn_header_right_text);
    }

    @Test
    public void loginRefusesABadPasswordAndAnInactiveAccountIsActivatedByCode() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Five characters is below the six-character minimum; the toast is asserted without
        // waiting, so this check happens locally before any request.
        StartTest.fillLogin(login, "13800138003", "12345");
        assertEquals("密码由6-18位组成，请检查", ShadowToast.getTextOfLatestToast());
        // The right password on an inactive account leads to the activation screen, with the phone
        // carried over.
        StartTest.fillLogin(login, "13800138003", "888888");
        ActivateAccountActivity activate = awaitScreen(ActivateAccountActivity.class);
        assertEquals("13800138003", text(activate, R.id.et_tel_num));

        click(activate, R.id.bt_activate);
        // Activating without a code is refused locally.
        assertEquals(activate.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
        click(activate, R.id.bt_send_code);
        Button send = (Button) activate.findViewById(R.id.bt_send_code);
        // After sending, the button counts down from 60 and stays disabled meanwhile.
        assertEquals("60" + activate.getString(R.string.second_re_send), send.getText().toString());
        assertFalse(send.isEnabled());
        type(activate, R.id.et_verify_code, awaitCode("13800138003"));
        type(activate, R.id.et_pw_num, "newpass1");
        type(activate, R.id.et_repeatPw_num, "newpass2");
        click(activate, R.id.bt_activate);
        // Mismatched new passwords are refused before any request.
        assertEquals(activate.getString(R.string.inconsistent_password), ShadowToast.getTextOfLatestToast());
        type(activate, R.id.et_repeatPw_num, "newpass1");
        click(activate, R.id.bt_activate);

        // Main opens only when the server now answers the account as activated
        assertNotNull(awaitScreen(MainActivity.class));
        assertEquals(2, count("/cas/login")); // the refused password sent nothing
        assertEquals("13800138003", AccountDbHelper.getLastAccount().getAccount());
        // The local store keeps the account together with its new password.
        assertEquals("newpass1", AccountDbHelper.getLastAccount().getPassword());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.edtTxt_login_phone, "13800138002");
        click(login, R.id.txt_login_forget);
        FindPwdSendSMSCodeActivity find = awaitScreen(FindPwdSendSMSCodeActivity.class);
        click(find, R.id.bt_send_code);
        String code = awaitCode("13800138002");
        // The wrong code is chosen so it differs from the real one, whichever the server sent.
        type(find, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.bt_reset_pwd);
        awaitToast("验证码错误");
        type(find, R.id.et_verify_code, code);
        click(find, R.id.bt_reset_pwd);

        FindPwdNewPwdActivity newPwd = awaitScreen(FindPwdNewPwdActivity.class);
        type(newPwd, R.id.et_pwd, "newpass1");
        type(newPwd, R.id.et_re_pwd, "newpass1");
        click(newPwd, R.id.bt_commit);
        login = awaitScreen(AccountLoginActivity.class);
        // The old password must now fail with the wrong-login dialog.
        StartTest.fillLogin(login, "13800138002", "abc12345");
        awaitWrongLoginDialog();
        StartTest.loginToMain("13800138002", "newpass1");
    }

    @Test
    public void changePhoneChecksBothNumbersAndTheNewOneLogsIn() {
        ChangePhoneActivity step1 = openFromMine("13800138002", "abc12345", R.id.tv_mine_change_phone_number, ChangePhoneActivity.class);
        // Step one checks the current number, which is already filled in.
        assertEquals("13800138002", text(step1, R.id.et_new_phone));
        click(step1, R.id.bt_send_code);
        type(step1, R.id.et_phone_code, awaitCode("13800138002"));
        click(step1, R.id.btn_header_right_text);

        ChangePhoneActivity step2 = awaitScreen(ChangePhoneActivity.class);
        // The request count is captured to prove that the repeat-number check sends nothing.
        int requests = server.requests().size();
        type(step2, R.id.et_new_phone, "13800138002");
        click(step2, R.id.bt_send_code);
        // Entering the current number again shows the warning instead of asking for a code.
        assertEquals(View.VISIBLE, step2.findViewById(R.id.phone_repeat_warn).getVisibility());
        assertEquals(requests, server.requests().size());
        type(step2, R.id.et_new_phone, "13900139002");
        click(step2, R.id.bt_send_code);
        type(step2, R.id.et_phone_code, awaitCode("13900139002"));
        click(step2, R.id.btn_header_right_text);

        AccountLoginActivity login = awaitScreen(AccountLoginActivity.class);
        // After the change, the old number must no longer log in.
        StartTest.fillLogin(login, "13800138002", "abc12345");
        awaitWrongLoginDialog();
        StartTest.loginToMain("13900139002", "abc12345");
    }

    @Test
    public void changePasswordNeedsTheOldOneAndBackAsksFirst() {
        ModifyPasswordActivity modify = openFromMine("13800138001", "123456", R.id.tv_mine_change_password, ModifyPasswordActivity.class);
        modifyPassword(modify, "654321", "newpass1");
        // The wrong old password is rejected by the server's answer, so the toast is awaited
        // rather than asserted at once.
        awaitToast("原密码错误");

        // Back asks for confirmation first; cancelling must close the dialog and keep the screen
        // open.
        modify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing() || modify.isFinishing());

        modifyPassword(modify, "123456", "newpass1");
        AccountLoginActivity login = awaitScreen(AccountLoginActivity.class);
        // After the change, the login screen holds the phone and an empty password.
        assertEquals("13800138001", text(login, R.id.edtTxt_login_phone));
        assertEquals("", text(login, R.id.edtTxt_login_password));
        StartTest.loginToMain("13800138001", "newpass1");
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheAccount() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.storagePermission);
        SettingActivity setting = openFromMine("13800138001", "123456", R.id.tv_mine_setting, SettingActivity.class);
        click(setting, R.id.outlogin);
        // The exit button lives in the confirmation dialog, which is taken as the latest one
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_login).performClick();

        AccountLoginActivity login = awaitScreen(AccountLoginActivity.class);
        assertEquals("", text(login, R.id.edtTxt_login_password));
        // Logging out also removes the stored account.
        assertNull(AccountDbHelper.getLastAccount());
        // The server side is checked separately: GetUserInfo is polled until its head.code reads
        // 401.
        waitFor("the server to end the session", new Callable<Boolean>() {
            public Boolean call() {
                String reply = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/GetUserInfo", "{}");
                return JSON.parseObject(reply).getJSONObject("head").getIntValue("code") == 401;
            }
        });
    }

    @Test
    public void endedSessionOpensLoginOnceWithThePhoneNumber() {
        ModifyPasswordActivity modify = openFromMine("13800138001", "123456", R.id.tv_mine_change_password, ModifyPasswordActivity.class);
        // the server ends the session behind the app's back; no stored account prefills the login
        HttpUtil.getRquestUrl_hb(AppConfig.getInstance().getServerHost(), "UserInfo/LoginOut", "{}");
        AccountDbHelper.deleteById("u1001");

        modifyPassword(modify, "123456", "newpass1");
        final Intent[] started = new Intent[1];
        waitFor("the login screen", new Callable<Boolean>() {
            // The assignment inside the return keeps the started intent for the checks below.
            public Boolean call() { return (started[0] = nextStarted()) != null; }
        });
        assertEquals(AccountLoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(modify.getString(R.string.login_overdue_remind), ShadowToast.getTextOfLatestToast());
        // The toast count is captured so the second attempt's answer can be detected without
        // matching its text.
        final int toasts = ShadowToast.shownToastCount();
        modifyPassword(modify, "123456", "newpass1");
        waitFor("the second answer", new Callable<Boolean>() {
            public Boolean call() { return ShadowToast.shownToastCount() > toasts; }
        });
        // A second expired answer shows a toast but must not start another login screen.
        assertNull(nextStarted());

        // Building the login screen from the captured intent shows that the phone arrives through
        // that intent.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, started[0]).setup().get();
        assertEquals("13800138001", text(login, R.id.edtTxt_login_phone));
    }

    @Test
    public void timedOutSessionLogsInAgainByItself() {
        ModifyPasswordActivity modify = openFromMine("13800138001", "123456", R.id.tv_mine_change_password, ModifyPasswordActivity.class);
        // A 300 ms timeout and a 600 ms wait make sure the session has expired; the deadline is
        // fixed once, when the Callable is created.
        server.setSessionTimeout(300);
        waitFor("the session to time out", new Callable<Boolean>() {
            final long until = System.currentTimeMillis() + 600;
            public Boolean call() { return System.currentTimeMillis() > until; }
        });
        // Both counts are taken before the request so the automatic re-login can be measured
        // against them.
        final int logins = count("/cas/login"), infos = count("/mobile/UserInfo/GetUserInfo");
        modifyPassword(modify, "123456", "newpass1");
        awaitToast("登录超时，正在重新登录");
        // The long timeout is restored before the re-login so the new session cannot expire again
        // during the test.
        server.setSessionTimeout(30 * 60 * 1000L);
        waitFor("the login again", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one extra login and one extra user-info request are expected.
                return count("/cas/login") == logins + 1 && count("/mobile/UserInfo/GetUserInfo") == infos + 1;
            }
        });
        // On the renewed session the change succeeds and returns to the login screen.
        modifyPassword(modify, "123456", "newpass1");
        assertNotNull(awaitScreen(AccountLoginActivity.class));
    }
}
