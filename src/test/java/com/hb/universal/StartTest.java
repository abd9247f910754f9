/*
 * Covers the app's start: the welcome screen's routing with and without a stored account, the
 * first-start guide, and logging in against the replacement server. fillLogin and loginToMain are
 * also used by the other test classes to reach the Main screen. trainRows counts Main's training
 * list through its header-wrapping adapter, which is how tests see that the list has loaded.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hb.oe.R;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.account.AccountLoginActivity;
import com.hb.universal.ui.home.GuideActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.home.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The start: launch routing, first-start guide and login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Sets both fields and clicks login without waiting. It returns the same screen, so callers
     * can check a toast or wait for whatever comes next.
     */
    static AccountLoginActivity fillLogin(AccountLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edtTxt_login_phone)).setText(account);
        ((EditText) login.findViewById(R.id.edtTxt_login_password)).setText(password);
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        return login;
    }

    /** Logs in through the login screen and waits for Main to show the account's classes. */
    static MainActivity loginToMain(String account, String password) {
        // setup() takes the screen through create, start and resume, so its views are ready to
        // fill.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        fillLogin(login, account, password);
        final MainActivity main = awaitScreen(MainActivity.class);
        // The list is filled asynchronously after login, so Main counts as ready only once at
        // least one class row exists.
        waitFor("the training list", new Callable<Boolean>() {
            public Boolean call() {
                return trainRows(main) > 0;
            }
        });
        return main;
    }

    /** The training classes the Main screen's list holds. */
    static int trainRows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.lv_train_index);
        // Returns 0 before the list or its adapter exists, so polling can call it from the first
        // moment.
        if (list == null || list.getAdapter() == null)
            return 0;
        // The list's adapter wraps the real one because of its header and footer views; the
        // wrapped adapter's count leaves those out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void launchWithoutAccountShowsGuideOnFirstStartThenLogin() {
        // With no account and no guide seen yet, the welcome screen leads to the guide.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        GuideActivity guide = awaitScreen(GuideActivity.class);
        guide.findViewById(R.id.btn_skip).performClick();
        assertNotNull(awaitScreen(AccountLoginActivity.class));

        // once the guide has been seen, a launch without an account goes straight to login
        assertEquals(1, ConfigStore.getInstance().getFirstStartFlag());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNotNull(awaitScreen(AccountLoginActivity.class));
    }

    @Test
    public void loginShowsTheAccountsClassesAndTheNextLaunchLogsInByItself() {
        MainActivity main = loginToMain("13800138001", "123456");
        // Texts are gathered from the whole window, which covers the class list and the user's
        // name.
        List<String> texts = shownTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新技术应用专题班") && texts.contains("张明"));
        assertEquals(3, trainRows(main)); // this year's classes: the year bar starts on the current year
        assertTrue(server.requests().contains("/mobile/UserInfo/GetUserInfo"));

        // A second launch, with the login now stored, goes straight to Main.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNotNull(awaitScreen(MainActivity.class));

        // Page index 1 opens Main on its second tab.
        Intent mineTab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(".PARAM_PAGE_INDEX", 1);
        main = Robolectric.buildActivity(MainActivity.class, mineTab).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_tabs_content)).getCurrentItem());

        server.stop(); // a launch that can't reach the server says so
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the connection error", () -> ShadowToast.showedToast("网络连接异常"));
    }

    @Test
    public void wrongPasswordShowsTheWrongLoginDialog() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        fillLogin(login, "13800138001", "654321");
        waitFor("the wrong-login dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_sure) != null;
            }
        });
        // A wrong password only shows the dialog; no screen is started.
        assertEquals(null, nextStarted());
    }

    @Test
    public void emptyFieldToastsAndSendsNoRequest() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The count is taken before the taps, so any request either tap sent would raise it.
        int before = server.requests().size();
        fillLogin(login, "", "123456");
        assertEquals(login.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
        fillLogin(login, "13800138001", "");
        assertEquals(login.getString(R.string.please_input_pwd), ShadowToast.getTextOfLatestToast());
        // Waits 300 ms of real time, so a request sent in the background would have reached the
        // server before the count is compared.
        waitFor("a moment", new Callable<Boolean>() {
            long until = System.currentTimeMillis() + 300;
            public Boolean call() { return System.currentTimeMillis() > until; }
        });
        assertEquals(before, server.requests().size());
    }
}
