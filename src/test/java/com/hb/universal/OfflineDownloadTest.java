/*
 * Drives the offline-cache feature end to end under Robolectric. Each test logs in, opens course
 * c0103's cache screen and taps courseware rows. It then checks the download state stored in the
 * database, the files written to disk, and the toasts and texts on screen. The setup runs
 * FileDownloader's service in the test process and fakes storage, media duration and network type.
 * The teardown pauses and unbinds, so no task carries over into the next test. The tests slow,
 * stop or refuse the server so that downloads go slowly, fail or are refused partway.
 */
package com.hb.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.hb.oe.R;
import com.hb.server.ReplacementServer;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.studycontrol.ui.StudyPdfFragment;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.course.CourseDetailActivity;
import com.hb.universal.ui.download.DownloadCourseActivity;
import com.hb.universal.ui.download.ManagerCourseDownloadActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.vplayer.offline.OfflineDownloadManager;
import com.hb.vplayer.offline.OfflineFileInfo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/** Offline downloads: cache a course's coursewares, manage the downloads, study offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class OfflineDownloadTest extends AppTestSupport {
    /**
     * Row titles of the PDF and video coursewares; the tests tap rows and await screen texts by
     * these exact titles.
     */
    private static final String PDF = "事故调查报告选读", VIDEO = "案例一：高处坠落";
    /**
     * Kept so a test can later use Main's tabs to reach the download manager.
     */
    private MainActivity main;
    /**
     * Kept so a test can take the course screen through pause, stop and destroy once it is done
     * with it.
     */
    private ActivityController<CourseDetailActivity> course;

    /**
     * The order matters. The download service is bound and its receiver set before any tap can
     * start a download. The Wi-Fi network is set last, after login has filled in the study serve
     * domain.
     */
    @Before
    public void logIn() throws Exception {
        // FileDownloader's download service runs in this process: binding it hands over the service's binder,
        // and the service's reports go straight to the app's side
        Application app = RuntimeEnvironment.getApplication();
        // The same intent creates the service and is passed to onBind, so the binder registered
        // for the component is the one that service built.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // its callbacks each posted on their own: a batch still queued when a test ends would hold up the next test's
        FileDownloader.setGlobalPost2UIInterval(0);
        OfflineDownloadManager.setApplication(app); // a fresh app process for the media engine too
        // With ShadowStatFs's 4096-byte blocks, 262144 blocks make 1 GB and 131072 make 512 MB.
        // The manager test reads that 512MB figure back from its free-space line.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072); // 512 MB free of 1 GB
        // Every media source reports a 120000 ms duration and no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        main = StartTest.loginToMain("13800138001", "123456");
        // Blocks until the config store holds a non-empty study serve domain, which login fills in
        // asynchronously.
        waitFor("the serve context", () -> !ConfigStore.getInstance().getApplicationContext().getStudyServeDomain().isEmpty());
        // Wi-Fi, so a first tap doesn't meet the mobile-data dialog; the test that wants that
        // dialog switches to TYPE_MOBILE itself.
        CourseStudyTest.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Pausing before unbinding stops any task still running, such as a throttled download, so it
     * can't report into the next test.
     */
    @After
    public void unbind() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Clearing the active network info makes the app see no connection at all, not just a
     * different network type.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static View root(Activity screen) {
        // The decor view covers the whole window, so text searches also find titles, footers and
        // list rows.
        return screen.getWindow().getDecorView();
    }

    /** The cache screen of course c0103 (three coursewares), from the course screen's cache button. */
    DownloadCourseActivity cacheScreen() {
        // Stored in the course field so later steps and tests can reach the course screen and its
        // controller.
        course = CourseStudyTest.courseScreen("c0103");
        // Waits until the course screen is playing its first courseware, so the screen has
        // finished loading before its cache button is used.
        CourseStudyTest.awaitPlaying(course.get(), "cw01030101");
        waitFor("the course's introduction", () -> course.get().getCourseCenterModel() != null); // the cache screen's course model
        course.get().findViewById(R.id.btn_cache_entry).performClick();
        DownloadCourseActivity cache = awaitScreen(DownloadCourseActivity.class);
        // The PDF's row title on screen shows that the coursewares list has loaded.
        CourseStudyTest.awaitText(cache, PDF);
        return cache;
    }

    static String cached(int loading, int done) {
        // Builds the cache screen's footer text from the counts of loading and finished
        // coursewares. For example, cached(1, 0) is one under way and none done, and cached(0, 2)
        // is both done. Awaiting the exact string waits for that pair.
        return "正在缓存" + loading + "个，已缓存" + done + "个，点击查看离线课程 >";
    }

    static int state(String coursewareId) {
        // Returns -1 when the DAO has no row for the courseware, that is, nothing was started or
        // the task was deleted. Otherwise it returns the stored state, which the tests read as 2
        // under way, 3 paused and 4 finished.
        DBDownloadCourseWare courseware = CoursewareDao.getCoursewareById(coursewareId);
        return courseware == null ? -1 : courseware.getDownloadState();
    }

    static byte[] served(String file) throws Exception {
        // Reads the exact bytes the replacement server serves from the test classpath under
        // /server/courseware/, so a cached file can be compared with them byte for byte.
        return Files.readAllBytes(new File(ReplacementServer.class.getResource("/server/courseware/" + file).toURI()).toPath());
    }

    static File pdfFile() {
        // The name is appended straight to getFileCacheDir(), so this path matches only if that
        // directory string ends with a separator.
        return new File(StudyControl.getFileCacheDir() + "cw01030103.pdf");
    }

    static File videoFile() {
        // Finds the media engine's record whose vsid contains the video's courseware id. It
        // returns null when none exists, and a caller that reads that null path fails.
        for (OfflineFileInfo info : OfflineDownloadManager.getInstance().getFiles())
            if (info.getVsid().contains("cw01030101"))
                return new File(info.getFilePath());
        return null;
    }

    /** Caches the PDF and the video of c0103 and goes on to the download manager. */
    ManagerCourseDownloadActivity cacheBothAndManage() {
        DownloadCourseActivity cache = cacheScreen();
        CourseStudyTest.tap(root(cache), PDF);
        // Each tap is awaited to completion before the next, so the footer goes from one cached to
        // two and the two downloads never overlap.
        CourseStudyTest.awaitText(cache, cached(0, 1));
        CourseStudyTest.tap(root(cache), VIDEO);
        CourseStudyTest.awaitText(cache, cached(0, 2));
        // The footer line itself is the link into the download manager.
        cache.findViewById(R.id.cache_page_down_promt).performClick();
        return awaitScreen(ManagerCourseDownloadActivity.class);
    }

    @Test
    public void cachesCoursewaresOneAfterAnotherBehindTheNetworkChecks() throws Exception {
        DownloadCourseActivity cache = cacheScreen();
        assertTrue(CourseStudyTest.shows(cache, cached(0, 0)));
        // Offline, the tap must only toast; no database row may be created.
        offline();
        CourseStudyTest.tap(root(cache), PDF);
        assertEquals(cache.getString(R.string.no_network_promt), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, state("cw01030103"));

        // On mobile data the tap first asks for confirmation, and confirming the dialog lets the
        // init and the download go ahead.
        CourseStudyTest.network(ConnectivityManager.TYPE_MOBILE);
        CourseStudyTest.tap(root(cache), PDF);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        CourseStudyTest.awaitText(cache, cached(0, 1));
        assertArrayEquals(served("handbook.pdf"), Files.readAllBytes(pdfFile().toPath()));

        // a second courseware after the first init: the mobile-data answer holds, the download goes
        CourseStudyTest.tap(root(cache), VIDEO);
        CourseStudyTest.awaitText(cache, cached(0, 2));
        assertArrayEquals(served("lesson.mp4"), Files.readAllBytes(videoFile().toPath()));
        // The not-downloadable toast would mean the second courseware was refused.
        assertFalse(ShadowToast.showedToast("当前课程不可下载！"));
    }

    @Test
    public void aCourseWhoseInitFailsIsNotDownloadable() {
        DownloadCourseActivity cache = cacheScreen();
        // With the server stopped, the init that comes before a download gets no answer, so the
        // first tap is refused and the second tap leaves no row either.
        server.stop();
        CourseStudyTest.tap(root(cache), PDF);
        waitFor("the refusal", () -> ShadowToast.showedToast("当前课程不可下载！"));
        CourseStudyTest.tap(root(cache), VIDEO);
        assertEquals(-1, state("cw01030101"));
    }

    @Test
    public void aCourseRefusedAtTheFirstTapKeepsNothingOfIt() {
        server.setDownloadRate(256); // the 1277-byte PDF takes five seconds
        DownloadCourseActivity cache = cacheScreen();
        server.removeFromClass("13800138001", "tc01"); // the play init is refused from now on
        // The anonymous subscriber only flags that the change event arrived. It is registered
        // before the tap so the post can't be missed, and unregistered afterwards.
        AtomicBoolean deleted = new AtomicBoolean();
        Object deletion = new Object() {
            @Subcriber(tag = ".DOWNLOAD_COURSEWARE_CHANGEDFILE") // posted once the downloader's task is cleared too
            void done(String vsid) { deleted.set(true); }
        };
        EventBus.getDefault().register(deletion);
        CourseStudyTest.tap(root(cache), PDF);
        waitFor("the refusal", () -> ShadowToast.showedToast("当前课程不可下载！"));
        // Waits for both the event and the missing database row, so neither the row nor the
        // downloader's task is left behind.
        waitFor("the started task deleted", () -> deleted.get() && state("cw01030103") == -1);
        EventBus.getDefault().unregister(deletion);
        // Lifting the throttle and then waiting two seconds of real time gives any task still
        // running the chance to finish and write its file. The final check can then tell a deleted
        // task from a slow one.
        server.setDownloadRate(0); // a download still going would end now
        long until = System.currentTimeMillis() + 2000;
        waitFor("the downloader's pause report", () -> System.currentTimeMillis() > until);
        assertFalse(pdfFile().exists() || CourseStudyTest.shows(cache, "已缓存"));
    }

    @Test
    public void aDownloadCutOffMidwayShowsItsRowPaused() {
        server.setDownloadRate(256);
        DownloadCourseActivity cache = cacheScreen();
        CourseStudyTest.tap(root(cache), PDF);
        // State 2 means the throttled transfer is under way before the server is cut off.
        waitFor("the download under way", () -> state("cw01030103") == 2);
        waitFor("the init", () -> CourseStudyTest.record("tc01", "cw01030103") != null); // an unanswered one refuses the course
        // Stopping the server midway breaks the transfer. The row must then show paused, after the
        // download-failed toast.
        server.stop();
        waitFor("the failure", () -> ShadowToast.showedToast("下载失败"));
        CourseStudyTest.awaitText(cache, "已暂停");
    }

    @Test
    public void managerListsDownloadsAndDeletesTheSelectedOnesWithTheirFiles() {
        // The Mine tab's offline-download entry opens the manager before anything is cached, to
        // check its empty view.
        main.findViewById(R.id.view_tab_right).performClick();
        main.findViewById(R.id.tv_mine_offline_course_download).performClick();
        ManagerCourseDownloadActivity empty = awaitScreen(ManagerCourseDownloadActivity.class);
        waitFor("the empty list", () -> empty.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        empty.finish();

        ManagerCourseDownloadActivity manager = cacheBothAndManage();
        // The sizes round down to whole KB: the 1277-byte PDF shows as 1KB and the video as 26KB.
        // The footer adds them to 27KB cached, next to the 512MB set up in logIn.
        CourseStudyTest.awaitText(manager, PDF);
        // grouped by class and course, with sizes and the free space
        assertTrue(shownTexts(root(manager)).toString(), shownTexts(root(manager)).containsAll(java.util.Arrays.asList(
                "安全生产管理培训班", "事故案例分析", VIDEO, "26KB", "1KB", "手机剩余空间512MB，已缓存27KB")));

        // The header's right button switches to edit mode, where the row checkboxes (rb_select)
        // become visible.
        manager.findViewById(R.id.btn_header_right).performClick();
        waitFor("the edit mode", () -> manager.findViewById(R.id.rb_select).getVisibility() == View.VISIBLE);
        // In edit mode a tap on the row selects it rather than pausing or opening it.
        CourseStudyTest.tap(root(manager), PDF);
        manager.findViewById(R.id.cache_page_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("the row gone", () -> !CourseStudyTest.shows(manager, PDF));
        // After the delete, edit mode is left, the selected PDF's file is gone, and the unselected
        // video keeps both its file and its row.
        assertEquals(View.GONE, manager.findViewById(R.id.cache_page_down_delete).getVisibility()); // edit mode left
        assertNotEquals(View.VISIBLE, manager.findViewById(R.id.rb_select).getVisibility());
        assertFalse(pdfFile().exists());
        assertTrue(videoFile().exists() && CourseStudyTest.shows(manager, VIDEO));
    }

    @Test
    public void aPausedPdfResumesToTheWholeFile() throws Exception {
        server.setDownloadRate(256); // the 1277-byte PDF takes five seconds
        DownloadCourseActivity cache = cacheScreen();
        CourseStudyTest.tap(root(cache), PDF);
        // Footer cached(1, 0): the throttled PDF is still loading when the manager opens.
        CourseStudyTest.awaitText(cache, cached(1, 0));
        cache.findViewById(R.id.cache_page_down_promt).performClick();
        ManagerCourseDownloadActivity manager = awaitScreen(ManagerCourseDownloadActivity.class);
        CourseStudyTest.awaitText(manager, PDF);
        // A tap on a row that is downloading pauses it, and a tap on a paused row resumes it.
        CourseStudyTest.tap(root(manager), PDF);
        assertEquals("任务暂停成功", ShadowToast.getTextOfLatestToast());
        // Waits one second of real time for the downloader's pause report to reach the database
        // before state 3 is read.
        long until = System.currentTimeMillis() + 1000;
        waitFor("the downloader's pause report", () -> System.currentTimeMillis() > until);
        assertEquals(3, state("cw01030103"));
        // While paused, nothing has been written to the final PDF path yet.
        assertFalse(pdfFile().exists());

        // Unthrottled, the resumed task runs to state 4, and the file must equal the served bytes
        // in full.
        server.setDownloadRate(0);
        CourseStudyTest.tap(root(manager), PDF); // a paused one resumes
        assertEquals("任务启动成功", ShadowToast.getTextOfLatestToast());
        waitFor("the download finished", () -> state("cw01030103") == 4);
        assertArrayEquals(served("handbook.pdf"), Files.readAllBytes(pdfFile().toPath()));
    }

    @Test
    public void aCachedPdfPlaysFromItsFileWithoutNetwork() {
        DownloadCourseActivity cache = cacheScreen();
        CourseStudyTest.tap(root(cache), PDF);
        CourseStudyTest.awaitText(cache, cached(0, 1));
        course.pause().stop().destroy(); // the user leaves the course, later studies offline from the Mine tab

        offline();
        // The request count taken here lets the test check only the requests sent during offline
        // study.
        int requests = server.requests().size();
        main.findViewById(R.id.view_tab_right).performClick();
        main.findViewById(R.id.tv_mine_offline_course_download).performClick();
        ManagerCourseDownloadActivity manager = awaitScreen(ManagerCourseDownloadActivity.class);
        CourseStudyTest.awaitText(manager, PDF);
        // A tap on a finished row in the manager opens the course screen from the cache.
        CourseStudyTest.tap(root(manager), PDF);
        CourseDetailActivity offline = awaitScreen(CourseDetailActivity.class);
        CourseStudyTest.awaitPlaying(offline, "cw01030103");
        assertTrue(CourseStudyTest.player(offline) instanceof StudyPdfFragment);
        // The page counter comes from ShadowPdfProcessor's count of page objects in the cached
        // handbook.pdf.
        CourseStudyTest.awaitText(offline, "1/3");
        assertFalse(CourseStudyTest.shows(offline, VIDEO)); // the catalog lists the cached coursewares only
        List<String> sent = server.requests().subList(requests, server.requests().size());
        // Neither the course outline nor the play request may go out while studying offline.
        assertFalse(sent.toString(), sent.contains("/mobile/Course/GetCourseOutLine") || sent.contains("/mobile/Course/GetCoursePlay"));
        // File.list() returns null when the directory doesn't exist, so no PDF was fetched into
        // study_pdf.
        assertNull(new File(offline.getCacheDir(), "study_pdf").list()); // read from the cached file, not fetched
    }
}
