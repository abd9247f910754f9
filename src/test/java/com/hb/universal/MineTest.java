/*
 * Robolectric tests that drive the main screen's tabs, the Mine tab and the screens it opens
 * against the inherited test server. Each test logs in through StartTest.loginToMain or builds a
 * screen directly, clicks views, then checks what followed: intents popped with nextStarted,
 * dialogs found through ShadowDialog, toasts through ShadowToast, and paths counted in the
 * server's request log. Asynchronous work such as uploads, saves and reloads is awaited with
 * waitFor polling a condition. Tests share state that outlives one test: permissions granted on
 * the shadow application, the ConfigStore singleton, static fields and folders on disk, so several
 * tests reset or read these first.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.common.android.view.ViewPager_Help;
import com.hb.oe.R;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.ui.account.ChangePhoneActivity;
import com.hb.universal.ui.account.ModifyPasswordActivity;
import com.hb.universal.ui.account.PhotoHelper;
import com.hb.universal.ui.download.ManagerCourseDownloadActivity;
import com.hb.universal.ui.funguide.HelpActivity;
import com.hb.universal.ui.home.AboutActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.home.WelcomeActivity;
import com.hb.universal.ui.message.TrainNoticeActivity;
import com.hb.universal.ui.mine.FeedBackActivity;
import com.hb.universal.ui.mine.MeProfileActivity;
import com.hb.universal.ui.mine.ModifyProfileActivity;
import com.hb.universal.ui.mine.MyCollectedListActivity;
import com.hb.universal.ui.mine.SettingActivity;
import com.hb.universal.ui.web.OnActivityResultListener;
import com.hb.universal.ui.web.WebViewActivity;
import com.hb.universal.ui.widget.WiperSwitchView;
import com.hb.universal.util.CacheManager;

import org.android.eventbus.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import kr.co.namee.permissiongen.GrantPermissionActivity;

/** Main tabs, Mine tab, profile and head image, edit profile, settings, feedback; About, Help and web. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {
    /**
     * Asked for before Settings opens and before the head-image flow; granting it on the shadow
     * application lets those flows skip GrantPermissionActivity.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Logs in as 张明 and shows the Mine tab. */
    private static MainActivity mineTab() {
        MainActivity main = StartTest.loginToMain("13800138001", "123456");
        main.findViewById(R.id.view_tab_right).performClick();
        while (nextStarted() != null) ;
        return main;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not in the screen's layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(String text) {
        // Scans every dialog ever shown but returns only a still-showing one whose shown texts
        // include the given text, so a dismissed dialog with the same text is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && shownTexts(dialog.getWindow().getDecorView()).contains(text))
                return dialog;
        // Null when nothing matches, which lets callers assert a dialog's absence with assertNull.
        return null;
    }

    private static String started() {
        // Pops the next started intent, so each call consumes one; throws NullPointerException if
        // none is queued.
        Intent next = nextStarted();
        // Explicit intents give their target class name and implicit ones their action, so one
        // assertEquals covers both, e.g. SettingActivity's name or
        // PackageManager.ACTION_REQUEST_PERMISSIONS.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private static int requestsOf(String path) {
        // Counts exact matches of the path, so a query string or another prefix would not be
        // counted.
        int n = 0;
        for (String request : server.requests())
            n += request.equals(path) ? 1 : 0;
        return n;
    }

    @Test
    public void tabsSwitchTrainListRefreshesOnAccountChangeAndBackTwiceExits() {
        final MainActivity main = StartTest.loginToMain("13800138001", "123456");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_tabs_content);
        // The right tab shows pager page 1 and the left tab page 0.
        main.findViewById(R.id.view_tab_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.view_tab_left).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A baseline count, because login has already loaded the train list once; the wait below
        // needs a load after the event.
        final int loads = requestsOf("/mobile/Train/GetTrainPageList");
        // The account-change event on this tag must reload the train list and re-check whether the
        // user answered the questionnaire.
        EventBus.getDefault().post("1", ".CHANGE_ACCOUNT_UPDATE_TRAIN_LIST");
        waitFor("the train list reload", () -> requestsOf("/mobile/Train/GetTrainPageList") > loads);
        // Exactly one answer check after the event.
        assertEquals(1, requestsOf("/mobile/UserInfo/CheckIsAnswered"));
        assertNull(dialogWith(main.getString(R.string.dlg_i_know))); // 张明 has answered

        // Both presses are checked to start with the activity alive: the first only shows the
        // press-again toast, the second finishes the screen.
        for (int i = 0; i < 2; i++) {
            assertFalse(main.isFinishing());
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(main.getString(R.string.check_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void userWhoHasNotAnsweredGetsTheQuestionnaireDialog() {
        // Set before login, so the answer check that follows returns false and the questionnaire
        // dialog comes up.
        server.setAnswered("13800138001", false);
        final String ok = StartTest.loginToMain("13800138001", "123456").getString(R.string.dlg_i_know);
        // The dialog follows a server reply, so it is polled for rather than asserted at once.
        waitFor("the questionnaire", () -> dialogWith(ok) != null);
        Dialog dialog = dialogWith(ok);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("学员调查问卷"));
        dialog.findViewById(R.id.tv_sure).performClick();
        // The confirm button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mineTabShowsTheUserEachRowOpensItsScreenAndSettingsAsksForStorage() {
        MainActivity main = mineTab();
        assertEquals("张明", text(main, R.id.tv_mine_username));
        // Parallel arrays: clicking rows[i] must start screens[i], and started() pops one intent
        // per click, so the order of both arrays must match.
        int[] rows = {R.id.img_notice, R.id.iv_head_image, R.id.tv_mine_collection,
                R.id.tv_mine_offline_course_download, R.id.tv_mine_change_password};
        Class<?>[] screens = {TrainNoticeActivity.class, MeProfileActivity.class, MyCollectedListActivity.class,
                ManagerCourseDownloadActivity.class, ModifyPasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        main.findViewById(R.id.tv_mine_change_phone_number).performClick();
        // The change-phone screen receives the logged-in user's number as an extra.
        assertEquals("13800138001", nextStarted().getStringExtra(ChangePhoneActivity.ORIGINAL_PHONE_NUMBER));
        main.findViewById(R.id.tv_mine_consult_phone_number).performClick();
        // The consult row opens a dialog whose call button dials the hotline resource with its
        // dashes removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.hotline_number).replace("-", ""), dial.getDataString());

        // Settings: the storage permission is asked for first, Settings opens on grant and straight away after
        main.findViewById(R.id.tv_mine_setting).performClick();
        // Without the storage permission the click starts the grant activity instead of Settings.
        Intent ask = nextStarted();
        assertEquals(GrantPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Building the grant activity with that intent makes it request the permission, which the
        // shadow records.
        GrantPermissionActivity grant = Robolectric.buildActivity(GrantPermissionActivity.class, ask).setup().get();
        assertEquals(STORAGE, shadowOf(grant).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started());
        // Granted on the shadow application before the result is delivered, so a later permission
        // check sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        grant.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant activity finishes once it has a grant and then starts Settings.
        assertTrue(grant.isFinishing());
        assertEquals(SettingActivity.class.getName(), started());
        // With the permission already held, a second click opens Settings with no grant step.
        main.findViewById(R.id.tv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started());
    }

    @Test
    public void profileShowsTheUserAndANewHeadImageGoesUpAndShows() throws Exception {
        final MainActivity main = mineTab();
        final MeProfileActivity profile = headImageChoice(main, "从相册选择");
        // The profile lists the test user's name, email, phone, branch and region from the server.
        assertTrue(shownTexts(profile.getWindow().getDecorView()).containsAll(Arrays.asList(
                "张明", "zhangming@example.com", "13800138001", "华北分公司", "北京市东城区")));
        ShadowActivity screen = shadowOf(profile);
        // Answers the gallery picker with a media content URI; the profile must then start a crop
        // activity, which cropGoesUpAndShows consumes.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropGoesUpAndShows(main, profile);
    }

    @Test
    public void aCameraPhotoGoesToTheAppsFileProviderThenUpAndShows() throws Exception {
        // The camera choice needs mounted external storage, so the shadow environment is set
        // before the flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with storage
        final MainActivity main = mineTab();
        final MeProfileActivity profile = headImageChoice(main, "拍照");
        ShadowActivity screen = shadowOf(profile);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must write to the app's file-provider URI under head/camera_tmp.jpg and be
        // granted write access to it.
        assertEquals("content://com.hb.oe.fileprovider/head/camera_tmp.jpg", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // PhotoHelper's temporary file is the file behind that URI; writing a red JPEG there plays
        // the camera's part.
        File photo = new PhotoHelper(profile).getFileTmp(); // the camera writes its photo there
        redPhoto(photo);
        // Camera results carry no data here; the screen must read the temporary file itself.
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        // Peek rather than get, so the crop intent stays queued for cropGoesUpAndShows; its data
        // is the temporary file's file URI.
        assertEquals(Uri.fromFile(photo), screen.peekNextStartedActivityForResult().intent.getData());
        cropGoesUpAndShows(main, profile);
    }

    /** With storage granted, opens the profile from the Mine tab and picks the head row's choice. */
    private static MeProfileActivity headImageChoice(MainActivity main, String choice) {
        // Granting first keeps the head-image flow from routing through the grant activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.findViewById(R.id.tv_mine_username).performClick();
        MeProfileActivity profile = awaitScreen(MeProfileActivity.class);
        profile.findViewById(R.id.rl_me_profile_image_head).performClick();
        // Every touchable in the choice dialog is cast to Button, and the one whose text equals
        // the choice is clicked.
        for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables())
            if (choice.equals(((Button) button).getText().toString()))
                button.performClick();
        return profile;
    }

    /** Writes a red crop where the crop screen is told to, returns it, and sees it uploaded and shown. */
    private static void cropGoesUpAndShows(MainActivity main, final MeProfileActivity profile) throws Exception {
        ShadowActivity screen = shadowOf(profile);
        // Pops the crop intent; its EXTRA_OUTPUT path is where the screen expects the cropped
        // image.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        redPhoto(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Returning RESULT_OK with no data makes the screen upload the file it named.
        screen.receiveResult(crop, Activity.RESULT_OK, null);

        // The upload is asynchronous; the server's user record gets a non-empty photo URL once it
        // lands.
        waitFor("the upload", () -> !server.userInfo("13800138001").getString("displayPhotoUrl").isEmpty());
        String url = server.userInfo("13800138001").getString("displayPhotoUrl");
        // The URL must point under the server's /files/head/ folder, which is where the served
        // image comes from.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/head/"));
        waitFor("the toast", () -> profile.getString(R.string.upload_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        // The logged-in user held in AppConfig must carry the same URL as the server.
        assertEquals(url, AppConfig.getInstance().getCurrentUser().getDisplayPhotoUrl());
        // both heads show the image the server serves at that URL
        waitFor("the new head", () -> isRed(profile, R.id.iv_me_profile_head_image) && isRed(main, R.id.iv_head_image));
    }

    private static void redPhoto(File file) throws Exception {
        // A 64x64 bitmap filled with pure red; JPEG at quality 90 shifts colours a little, which
        // isRed's thresholds allow for.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static boolean isRed(Activity screen, int id) {
        Object drawable = ((ImageView) screen.findViewById(id)).getDrawable();
        // False until a bitmap is shown, so waitFor keeps polling while a placeholder or nothing
        // is set.
        if (!(drawable instanceof BitmapDrawable))
            return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled: red above 180 and green below 80 passes, e.g. (255, 0,
        // 0) does, mid grey (128, 128, 128) does not.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 180 && Color.green(pixel) < 80;
    }

    @Test
    public void editedNameIsStoredAndShownOnProfileAndMine() {
        final MainActivity main = mineTab();
        main.findViewById(R.id.tv_mine_username).performClick();
        final MeProfileActivity profile = awaitScreen(MeProfileActivity.class);
        profile.findViewById(R.id.rl_me_profile_username).performClick();
        final ModifyProfileActivity edit = awaitScreen(ModifyProfileActivity.class);
        EditText input = (EditText) edit.findViewById(R.id.et_common_modify_profile);
        // The edit field starts with the current name.
        assertEquals("张明", input.getText().toString());
        input.setText("张明远");
        // The header's right text button saves; the screen finishes only after the server accepts
        // the change.
        edit.findViewById(R.id.btn_header_right_text).performClick();
        waitFor("the save", edit::isFinishing);
        assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());
        // The new name reaches the server, the profile and the Mine tab, so the change must travel
        // back to both earlier screens.
        assertEquals("张明远", server.userInfo("13800138001").getString("name"));
        assertEquals("张明远", text(profile, R.id.tv_me_profile_username));
        assertEquals("张明远", text(main, R.id.tv_mine_username));
    }

    @Test
    public void editRefusesEmptyUnchangedOrBadValuesAndCancelAsksBeforeLeaving() {
        // The user travels as an intent extra, so these edit screens run without a login.
        UserModel user = new UserModel();
        user.setName("张明");
        user.setEmail("zhangming@example.com");
        // Each case is {modify type, input, expected message}: type 0 edits the name and type 1
        // the email; the three inputs are an empty name, an unchanged name and a malformed email.
        Object[][] cases = {{0, "", R.string.empty_student_name}, {0, "张明", R.string.input_repeat},
                {1, "zhangming@", R.string.empty_format_email}};
        ModifyProfileActivity edit = null;
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyProfileActivity.class)
                    .putExtra(ModifyProfileActivity.USER_MODEL, user).putExtra(ModifyProfileActivity.MODIFY_TYPE, (Integer) c[0]);
            // A fresh screen per case; edit keeps the last one, the email screen, for the cancel
            // step below.
            edit = Robolectric.buildActivity(ModifyProfileActivity.class, intent).setup().get();
            ((EditText) edit.findViewById(R.id.et_common_modify_profile)).setText((String) c[1]);
            edit.findViewById(R.id.btn_header_right_text).performClick();
            assertNotNull(dialogWith(edit.getString((Integer) c[2])));
        }
        // No refused input reached the server.
        assertEquals(0, requestsOf("/mobile/UserInfo/UpdateUserInfo"));

        edit.findViewById(R.id.btn_header_left_text).performClick(); // Cancel while the email field holds a change
        Dialog ask = dialogWith("确定放弃编辑吗？");
        // The screen stays open until the leave question is confirmed.
        assertFalse(edit.isFinishing());
        // This button confirms giving up the edit, after which the screen finishes.
        ask.findViewById(R.id.bt_exit_login).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void settingsSwitchCacheClearUpdateCheckAndFeedbackRow() throws Exception {
        // info is the related-files download folder; study is a folder named v inside the
        // study-control folder, so clearing must remove subfolders too.
        File info = new File(RelativeInformationModel.FILE_LOCAL_DIR), study = new File(SettingActivity.FILE_LOCAL_STUDYCONTROL, "v");
        CacheManager.clearCacheFolder(info); // other tests leave downloads in these shared folders
        CacheManager.clearCacheFolder(study.getParentFile());
        info.mkdirs();
        study.mkdirs();
        // 1024 KB plus 512 KB is 1.5 MB, which the cache row shows as "1.50M".
        new RandomAccessFile(new File(info, "v2_a.pdf"), "rw").setLength(1024 * 1024);
        new RandomAccessFile(new File(study, "b.mp4"), "rw").setLength(512 * 1024);
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.50M", text(settings, R.id.tv_cache));
        // The update check runs on its own when Settings opens and fills the row when the server
        // answers.
        waitFor("the update row", () -> "已是最新版本".equals(text(settings, R.id.tv_update_text)));

        // The switch state lives in ConfigStore and outlives tests, so the test reads it rather
        // than assuming off.
        boolean on = ConfigStore.getInstance().getSwitchButtonState();
        WiperSwitchView wiper = (WiperSwitchView) settings.findViewById(R.id.toggleImage);
        assertEquals(on, wiper.isOn());
        // One click must flip the stored state.
        wiper.performClick();
        assertEquals(!on, ConfigStore.getInstance().getSwitchButtonState());

        settings.findViewById(R.id.clearCache).performClick();
        // Confirming the clear-cache dialog deletes the folders asynchronously, then the row reads
        // "0KB".
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_login).performClick();
        waitFor("the cleared cache", () -> "0KB".equals(text(settings, R.id.tv_cache)));
        // Both the download folder and the study-control folder end up empty, the v subfolder
        // included.
        assertEquals(0, info.list().length + study.getParentFile().list().length);

        // A manual check answers with a toast instead of the row.
        settings.findViewById(R.id.check_version_update).performClick();
        waitFor("the update answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), started());
    }

    @Test
    public void feedbackRefusesBadInputThenGoesToTheServer() {
        // Logs in first; feedback is filed for the logged-in user.
        StartTest.loginToMain("13800138001", "123456");
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.et_feed_back_content);
        EditText contact = (EditText) feedback.findViewById(R.id.et_feed_back_phone);
        // 201 copies of one character, long enough to be refused as too long.
        String tooLong = new String(new char[201]).replace('\0', '好');
        // Each case is {content, contact, expected toast}; one screen is reused, fields
        // overwritten each round, and only the last case is valid.
        Object[][] cases = {{"", "13912345678", R.string.input_content}, {"视频卡顿", "", R.string.input_phone},
                {tooLong, "13912345678", R.string.content_tolong}, {"视频卡顿", "abc", R.string.error_format_phone},
                {"视频卡顿", "lina@example.com", R.string.success_commit}};
        for (Object[] c : cases) {
            content.setText((String) c[0]);
            contact.setText((String) c[1]);
            feedback.findViewById(R.id.btn_header_right_text).performClick();
            // Only a successful commit finishes the screen; every refusal must leave the server's
            // feedback path unrequested.
            if (c[2].equals(R.string.success_commit))
                waitFor("the commit", feedback::isFinishing);
            else
                assertEquals(0, requestsOf("/mobile/News/AppComment"));
            assertEquals(feedback.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // The server stored the content and contact of the one accepted submission.
        assertEquals("视频卡顿", server.feedback().get(0).getString("content"));
        assertEquals("lina@example.com", server.feedback().get(0).getString("phoneNumber"));
    }

    @Test
    public void aboutShowsTheVersionAndDialsTheHotline() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version row shows the app's version name.
        assertEquals("1.0", text(about, R.id.version_code));
        about.findViewById(R.id.ll_phone).performClick();
        // This screen's dial dialog is found by the hotline text and its OK button dials the
        // hotline resource unchanged, dashes included.
        dialogWith(about.getString(R.string.hotline_phone)).findViewById(R.id.btnOk).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.hotline_number), dial.getDataString());
    }

    @Test
    public void helpPagesTheGuideAndItsLastPageOpensWelcome() {
        ConfigStore.getInstance().setFirstStartFlag(0); // guide not seen yet (the store outlives a test's app)
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager_Help pager = (ViewPager_Help) help.findViewById(R.id.viewPager_display);
        // The guide has four pages: moving to page 2 starts nothing, and reaching the last one,
        // index 3, opens WelcomeActivity and finishes help.
        assertEquals(4, pager.getCount());
        pager.setCurrentItem(2);
        assertNull(nextStarted());
        pager.setCurrentItem(3);
        assertEquals(WelcomeActivity.class.getName(), started());
        assertTrue(help.isFinishing());
    }

    public static class ResultListener extends OnActivityResultListener {
        /**
         * Static, so the test reads the result whichever listener instance the web screen calls.
         */
        static int result;

        @Override
        public void onActivityResult(int resultCode, Intent intent) {
            result = resultCode;
        }
    }

    @Test
    public void webScreenLoadsTheServersPageShowsAlertsAndReportsWhenDone() throws Exception {
        String url = server.baseUrl() + "/files/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("weburl", url).putExtra("OnActivityResultListener", new ResultListener());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // The screen must load exactly the URL it was given.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        String message;
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // Reads the served page and takes the first alert('...') argument, so the test checks
            // the same message the page would show.
            message = page.findWithinHorizon("alert\\('([^']*)'\\)", 0).replaceAll(".*'(.*)'.*", "$1");
        }

        final boolean[] confirmed = new boolean[1];
        // The alert is handed to the screen's chrome client directly; the JsResult's listener
        // records that the alert was confirmed.
        shadowOf(view).getWebChromeClient().onJsAlert(view, url, message, new JsResult(r -> confirmed[0] = true));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click, which confirms the JsResult.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // Reset because the static field outlives tests; finishing the screen must report
        // RESULT_OK to the listener.
        ResultListener.result = 0;
        web.finish();
        assertEquals(Activity.RESULT_OK, ResultListener.result);
    }
}
