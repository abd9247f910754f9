/*
 * Robolectric tests of course study. Each test starts logged in as the shared user, on a simulated
 * Wi-Fi network, with two-minute simulated media. Helpers open CourseDetailActivity with the
 * extras a class course row uses and find and tap views by their shown text, falling back to an
 * AdapterView item click. They reach the nested StudyPlayFragment through two fragment managers
 * and read study records from StudyRecordDao and requests from the server's log. Tests wait for
 * playback and for each courseware's init record before acting. They move the looper clock on to
 * trigger the timed progress reports.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.server.ReplacementServer;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.studycontrol.ui.StudyPdfFragment;
import com.hb.studycontrol.ui.StudyPlayFragment;
import com.hb.studycontrol.ui.StudyVideoFragment;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.course.CourseDetailActivity;
import com.hb.universal.ui.course.RelativeInformationDetailActivity;
import com.hb.universal.ui.player.PlayerActivity;
import com.hb.universal.ui.train.TrainListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** Course study: the course screen's tabs, the player, study reporting, PlayerActivity, after-course practice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp", shadows = ShadowPdfProcessor.class) // tall enough for the player and the whole catalog
public class CourseStudyTest extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        // the coursewares' videos last two minutes for the simulated media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        StartTest.loginToMain("13800138001", "123456");
        // No course opens until the stored application context carries a non-empty study serve
        // domain.
        waitFor("the serve context", () -> !ConfigStore.getInstance().getApplicationContext().getStudyServeDomain().isEmpty());
        // Wi-Fi by default, so playback starts without the mobile-data prompt; the mobile-data
        // tests switch networks after this.
        network(ConnectivityManager.TYPE_WIFI);
        ConfigStore.getInstance().setSwitchButtonState(false); // mobile data: ask before playing
    }

    /**
     * Sets the connected active network reported by the ConnectivityManager to the given type,
     * such as TYPE_WIFI or TYPE_MOBILE.
     */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The course screen as a course row of class tc01 opens it. */
    static CourseDetailActivity openCourse(String courseId) {
        return courseScreen(courseId).get();
    }

    static ActivityController<CourseDetailActivity> courseScreen(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra(".mParamLessonId", courseId);
        intent.putExtra(".mParamCourseName", courseId);
        intent.putExtra("mParamCourseType", 3);
        intent.putExtra(".mParamClassName", "安全生产管理培训班");
        // A course id starting with c01 belongs to class tc01 and any other to tc02; for example,
        // c0103 gets tc01 and c0201 gets tc02.
        intent.putExtra(".PARAM_TRAIN_ID", courseId.startsWith("c01") ? "tc01" : "tc02");
        intent.putExtra(".FROM_FLAG", "fromTrainCourseCatagoueAdapter");
        // Returns the controller rather than the activity so a test can pause, stop and destroy
        // the screen, which makes it report its position on leaving.
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
    }

    static boolean shows(Activity screen, String text) {
        // Exact comparison against the trimmed, visible texts of the whole window.
        return shownTexts(screen.getWindow().getDecorView()).contains(text);
    }

    static void awaitText(final Activity screen, final String text) {
        waitFor(text, () -> shows(screen, text));
    }

    static TextView find(View view, String text) {
        // Exact, untrimmed match, depth first in child order, so a text shown twice yields the
        // earlier one. Only the TextView's own visibility is checked, so unlike shownTexts a
        // hidden parent does not stop the search.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the list row (or the button) that shows the text. */
    static void tap(View root, String text) {
        View row = find(root, text);
        assertNotNull(text, row);
        // Climbs from the text to the nearest ancestor with a click listener, or stops at a direct
        // child of an AdapterView whose rows take clicks through the list. The text must sit under
        // one of these for the climb to end on a View.
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            // The item click passes the row's position and adapter id, so the list's item listener
            // sees the same call as a real tap.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tapInDialog(String text) {
        // Fails if the latest dialog was already dismissed, so the text is always looked up in a
        // dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown yet, as well as when the latest one is hidden or
        // lacks the text.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The player the screen's study fragment shows, or null. */
    static StudyPlayFragment player(FragmentActivity screen) {
        // The fragment in layout_player hosts the player as a child fragment in
        // study_layout_player; the cast expects that child to be a StudyPlayFragment.
        Fragment factory = screen.getSupportFragmentManager().findFragmentById(R.id.layout_player);
        return factory == null ? null : (StudyPlayFragment) factory.getChildFragmentManager().findFragmentById(com.hb.studycontrol.R.id.study_layout_player);
    }

    static void awaitPlaying(final FragmentActivity screen, final String coursewareId) {
        // The courseware id is checked too, so after a tap the player still showing the previous
        // courseware does not satisfy the wait.
        waitFor(coursewareId + " playing", () -> player(screen) != null && coursewareId.equals(player(screen).getParamCourseWareId())
                && player(screen).isPlaying());
    }

    static int requests(String path) {
        int count = 0;
        // Counts exact path matches in the current server's log only, so a server started anew
        // counts from zero.
        for (String request : server.requests())
            if (request.equals(path))
                count++;
        return count;
    }

    static DBStudyRecord record(String classId, String coursewareId) {
        // The user u1001 and course c0103 are fixed; only the class and the courseware vary
        // between calls.
        return StudyRecordDao.getStudyRecord("u1001", classId, "c0103", coursewareId);
    }

    /** The course screen's after-course practice entry, once shown. */
    static View practiceEntry(CourseDetailActivity course) {
        View entry = course.findViewById(R.id.course_info_after_course_test);
        // The entry is looked up once, then polled until visible.
        waitFor("the practice entry", () -> entry.getVisibility() == View.VISIBLE);
        return entry;
    }

    @Test
    public void courseScreenShowsCatalogIntroductionAndRelatedFiles() {
        CourseDetailActivity course = openCourse("c0102");
        awaitText(course, "危险源的分类");
        // The catalog tab lists chapters and coursewares with their percentages.
        assertTrue(shows(course, "第二章 风险管控") && shows(course, "50%"));

        // The second tab holds the course details: teachers, credits and whether the course is
        // required.
        course.findViewById(R.id.view_tab_second).performClick();
        awaitText(course, "刘建华、陈静");
        assertTrue(shows(course, "2学分") && shows(course, "必修"));

        course.findViewById(R.id.view_tab_third).performClick();
        awaitText(course, "危险源辨识检查表");
        // Tapping a related file opens its detail screen.
        tap(course.getWindow().getDecorView(), "危险源辨识检查表");
        assertNotNull(awaitScreen(RelativeInformationDetailActivity.class));
    }

    @Test
    public void playsTheFirstThenATappedPdfPageByPageThenTheLastPlayed() {
        ActivityController<CourseDetailActivity> screen = courseScreen("c0103");
        CourseDetailActivity course = screen.get();
        awaitPlaying(course, "cw01030101"); // none played yet: the first
        assertTrue(player(course) instanceof StudyVideoFragment);
        waitFor("the init", () -> record("tc01", "cw01030101") != null); // before the next, as the server takes them in turn

        tap(course.getWindow().getDecorView(), "事故调查报告选读");
        awaitPlaying(course, "cw01030103");
        assertTrue(player(course) instanceof StudyPdfFragment);
        waitFor("the init", () -> record("tc01", "cw01030103") != null);
        // The PDF opens on page 1 of 3; the two Next taps below move it to 3/3.
        assertTrue(shows(course, "1/3"));
        course.findViewById(com.hb.studycontrol.R.id.study_btn_next).performClick();
        course.findViewById(com.hb.studycontrol.R.id.study_btn_next).performClick();
        assertTrue(shows(course, "3/3"));
        awaitText(course, "100%"); // page 3 of 3, reported at once

        // After leaving, reopening the course resumes the last played courseware, the PDF, not the
        // first.
        screen.pause().stop().destroy();
        awaitPlaying(openCourse("c0103"), "cw01030103");
    }

    @Test
    public void progressReportsAtThePolicyIntervalChangeTheCatalogPercent() {
        ActivityController<CourseDetailActivity> screen = courseScreen("c0103");
        CourseDetailActivity course = screen.get();
        awaitPlaying(course, "cw01030101");
        waitFor("the init", () -> record("tc01", "cw01030101") != null);
        // 29 simulated seconds report nothing; the next second reaches the 30 s interval.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(0, requests("/study/Learning/SubmitPlayProgress"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the policy's 30 s
        waitFor("the report's answer", () -> record("tc01", "cw01030101").getPlatformStudyProgress() > 0);
        double schedule = record("tc01", "cw01030101").getPlatformStudyProgress();
        // the reported position (30 s and a little) of the two-minute video
        assertEquals(record("tc01", "cw01030101").getStudyPosition() * 100.0 / 120000, schedule, 0.1);
        // The report comes at 30 s or later of a 120 s video, that is at least 25%.
        assertTrue(schedule >= 25);
        awaitText(course, TrainListAdapter.round(schedule) + "%");
        // For example, one courseware at 30% and two at 0 give 30 / 3 = 10% for the course.
        assertEquals(schedule / 3, server.courseProgress("u1001", "c0103"), 0.1); // the course's other two stand at 0

        // leaving reports the position, and the init answers it back when the courseware plays again
        screen.pause().stop().destroy();
        // Read after leaving, so this is the position the leaving report sent; the reopened player
        // must seek to at least it.
        long left = record("tc01", "cw01030101").getPlatformStudyPosition();
        CourseDetailActivity again = openCourse("c0103");
        awaitPlaying(again, "cw01030101");
        waitFor("the seek", () -> player(again).getCurPosition() >= left);
    }

    @Test
    public void aSecondOpeningSendsTheCompanysPlatformIds() {
        ActivityController<CourseDetailActivity> screen = courseScreen("c0103");
        awaitPlaying(screen.get(), "cw01030101"); // the platform ids are asked for and stored meanwhile
        // The ids are stored per company, here 1001, and the second opening's init must carry
        // them.
        waitFor("the platform ids", () -> !com.hb.universal.sqlite.dao.PlatformDbHelper.findDBPlatformByCompanyId("1001").isEmpty());
        waitFor("the first init", () -> record("tc01", "cw01030101") != null); // playing starts before its init is answered
        screen.pause().stop().destroy();
        // The init count before reopening is the index of the second opening's init in the list.
        int before = server.playInits().size();
        awaitPlaying(openCourse("c0103"), "cw01030101");
        waitFor("the second init", () -> server.playInits().size() > before);
        com.alibaba.fastjson.JSONObject context = server.playInits().get(before).getJSONObject("context");
        String ids = "";
        for (String id : new String[]{"plmId", "pvmId", "prmId", "subPrmId", "unitId", "orgId"})
            ids += context.getString(id) + " ";
        // Every id is followed by a space in the loop above, hence the trailing space.
        assertEquals("pl1001 pv1001 p1001 sp1001 un1001 org1001 ", ids);
    }

    @Test
    public void aRecordNotSentIsSubmittedWhenWifiComesBack() throws Exception {
        ActivityController<CourseDetailActivity> screen = courseScreen("c0103");
        awaitPlaying(screen.get(), "cw01030101");
        waitFor("the init", () -> record("tc01", "cw01030101") != null);
        // Ten seconds is short of the 30 s interval, so only the leaving report carries this
        // position.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The port is kept so the restarted server answers at the same address the app uses.
        int port = server.getPort();
        server.stop();
        screen.pause().stop().destroy(); // leaving reports the position: the server can't be reached
        // Real time for the failing request to give up and store the record locally.
        Thread.sleep(1000);
        // Exactly one record waits to be submitted: the leaving report that could not be
        // delivered.
        assertEquals(1, StudyRecordDao.getAllSubmitList().size());

        server = new ReplacementServer(port);
        server.start();
        // A Wi-Fi network-state broadcast carrying a connected NetworkInfo makes the app submit
        // the stored records.
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(wifi);
        waitFor("the record submitted", () -> StudyRecordDao.getAllSubmitList().isEmpty());
        assertTrue(server.courseProgress("u1001", "c0103") > 0);
    }

    @Test
    public void onMobileDataTheCourseScreenAsksBeforePlaying() {
        // Set before the screen opens, so its first playback decision already sees mobile data.
        network(ConnectivityManager.TYPE_MOBILE);
        CourseDetailActivity course = openCourse("c0103");
        waitFor("the prompt", () -> dialogShows("您当前正在使用移动网络，继续播放将消耗流量。"));
        // Declining leaves the screen without any player.
        tapInDialog("暂不播放");
        assertEquals(null, player(course));

        tap(course.getWindow().getDecorView(), "案例二：物体打击");
        // Accepting plays the tapped courseware and turns the stored switch on, as the assertion
        // below checks.
        tapInDialog("继续播放");
        awaitPlaying(course, "cw01030102");
        assertTrue(ConfigStore.getInstance().getSwitchButtonState());
    }

    @Test
    public void playerActivityPlaysTheCourseAskingFirstOnMobileData() {
        network(ConnectivityManager.TYPE_MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // PlayerActivity takes the course and class directly, with no courseware id; it plays the
        // course's first courseware.
        intent.putExtra(".PARAM_COURSE_ID", "c0103");
        intent.putExtra(".PARAM_TRAIN_ID", "tc01");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // This screen's prompt uses different wording from the course screen's.
        waitFor("the prompt", () -> dialogShows("您当前正在使用移动网络\n继续播放将消耗流量"));
        tapInDialog("继续播放");
        awaitPlaying(player, "cw01030101");
        assertFalse(AppConfig.getInstance().isOnlyWifiPlay()); // the settings switch is on now
        waitFor("the init", () -> record("tc01", "cw01030101") != null); // under the intent's class
    }

    @Test
    public void practiceEntryNeedsTheCourseDoneWhenPreconditionedElseOpens() {
        ActivityController<CourseDetailActivity> screen = courseScreen("c0201"); // studied 20%
        practiceEntry(screen.get()).performClick();
        // The entry checks the study percent before opening anything and only shows this prompt.
        assertTrue(dialogShows("该课程学习进度需达到100%！"));
        tapInDialog("确定");
        screen.pause().stop().destroy();

        practiceEntry(openCourse("c0102")).performClick(); // no precondition, attempts unlimited
        assertNotNull(awaitScreen(com.hb.practice.ui.paper.PaperCoreActivtiy.class));
    }

    @Test
    public void aPracticeSubmitChangesTheAttemptsLeft() {
        CourseDetailActivity course = openCourse("c0101"); // studied 100%, 3 attempts
        View entry = practiceEntry(course);
        entry.performClick();
        // With a precondition met and limited attempts, the entry asks first and shows the
        // attempts left.
        assertTrue(dialogShows("您还有3次答题机会，确定进入课后练习题吗？"));
        tapInDialog("确定");

        Activity paper = awaitScreen(com.hb.practice.ui.paper.PaperCoreActivtiy.class);
        awaitText(paper, "A. 主要负责人");
        // Picks the first option of the first question, then hands in.
        find(paper.getWindow().getDecorView(), "A. 主要负责人").performClick();
        find(paper.getWindow().getDecorView(), "交卷").performClick();
        waitFor("the hand-in", paper::isFinishing);

        // The entry learns the new count only after a refresh that may still be on its way, so
        // each pass taps again until the prompt shows 2.
        waitFor("the entry refreshed", () -> {
            entry.performClick();
            return dialogShows("您还有2次答题机会，确定进入课后练习题吗？");
        });
        tapInDialog("取消");
        // The flag opens the answer card of the latest practice paper.
        course.findViewById(R.id.imgv_flag).performClick();
        Activity card = awaitScreen(com.hb.practice.ui.paper.LookAnswerCardActivity.class);
        awaitText(card, "得分：50 / 100    不合格");
    }
}
