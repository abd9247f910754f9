/*
 * Robolectric tests for the notice list and detail, the collection list with its edit mode and
 * swipe, and the related-file download screen, all run against the inherited test server. Shared
 * helpers log in and open a screen from the main view, wait for a list to hold an exact number of
 * data rows, find a row by its title by scrolling, and fake pull-up and swipe gestures with
 * MotionEvents. Notice read state is checked in MessageDbHelper's local database, collection state
 * by asking the server again through CousreNetwork, and downloads by comparing bytes in
 * RelativeInformationModel.FILE_LOCAL_DIR with test resources. Files there are deleted first,
 * since earlier runs leave them behind.
 */
package com.hb.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.net.interfaces.impl.CousreNetwork;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.GetRelativeInformationResultData;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.sqlite.dao.MessageDbHelper;
import com.hb.universal.ui.course.RelativeInformationDetailActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.message.TrainNoticeActivity;
import com.hb.universal.ui.message.TrainNoticeDetailActivity;
import com.hb.universal.ui.mine.MyCollectedListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.GrantPermissionActivity;

/** Notices, collections and related-information files. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCollectTest extends AppTestSupport {

    /** Logs in as 张明 and opens a screen from the Mine tab's view. */
    static <T extends Activity> T openFromMine(int viewId, Class<T> screen) {
        // The view id must belong to the main screen shown after login, e.g. the notice icon or
        // the collection row.
        StartTest.loginToMain("13800138001", "123456").findViewById(viewId).performClick();
        return awaitScreen(screen);
    }

    /** Lets the screens run for a moment (layout included). */
    static void settle() {
        // Runs main-looper tasks due within 100 ms of simulated time, enough for posted layout and
        // list rebinding.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static int rows(ListView list) {
        // The list's adapter wraps the data adapter with header and footer views, so only the
        // wrapped count gives data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The screen's list once it holds this many rows. */
    static ListView listOf(Activity screen, int rows) {
        ListView list = (ListView) screen.findViewById(R.id.lsv_content);
        // Waits for an exact count, so an extra page loaded by mistake would fail the wait too.
        waitFor(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    /** The row whose view titleId reads title, scrolled into sight. */
    static View row(ListView list, int titleId, String title) {
        // Only rows currently laid out as children can be searched, so up to 12 passes scroll the
        // list between searches.
        for (int tries = 0; tries < 12; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = (TextView) list.getChildAt(i).findViewById(titleId);
                if (view != null && title.equals(view.getText().toString()))
                    return list.getChildAt(i);
            }
            // The first miss jumps to the top; later misses scroll down half a list height each,
            // with a settle so recycled rows rebind before the next search.
            if (tries == 0)
                list.setSelection(0);
            else
                list.scrollListBy(list.getHeight() / 2);
            settle();
        }
        // The failure lists the texts the list shows, so a missing or renamed row is easy to spot.
        throw new AssertionError("no row " + title + " in " + shownTexts(list));
    }

    static int titleColor(ListView list, String title) { // the notice's title colour
        return ((TextView) row(list, R.id.notice_item_title, title).findViewById(R.id.notice_item_title)).getCurrentTextColor();
    }

    static long requests(String path) {
        // Counts exact matches of the path under /mobile/, e.g. "News/GetNewsPageList" counts
        // "/mobile/News/GetNewsPageList".
        return server.requests().stream().filter(("/mobile/" + path)::equals).count();
    }

    /** Scrolls to the end and drags the list up, as a user pulls it to load more. */
    static void pullUp(ListView list) {
        // Scrolls half a height at a time, at most 20 times, until the last position including the
        // footer is visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            settle();
        }
        // Drags from near the bottom to near the top at x=10, the motion that triggers loading the
        // next page.
        drag(list, 10, list.getHeight() - 10, 10, 10);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Sends DOWN, four evenly spaced MOVEs 10 ms apart, then UP at 50 ms; from y=490 to y=10
        // the moves land at 370, 250, 130 and 10.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the shown dialog's button that reads text. */
    static void clickDialogButton(String text) {
        // Only the latest dialog is searched, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (View button : dialog.getWindow().getDecorView().getTouchables())
            if (button instanceof TextView && text.equals(((TextView) button).getText().toString())) {
                button.performClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** A file of the course as the server lists it for the user (Course/GetCourseDownloadList, the course's related tab). */
    static RelativeInformationModel courseFile(String courseId, String informationId) {
        // Asks the server directly rather than reading the screen, so collection changes are
        // checked at their source; get() throws if the course lacks that file.
        return ResultObject.getData(CousreNetwork.getRelativeInformation(courseId), GetRelativeInformationResultData.class)
                .getInformationList().stream().filter(f -> f.getInformationId().equals(informationId)).findFirst().get();
    }

    static byte[] serverFile(String name) throws Exception {
        // The expected bytes are the test resource the server serves under /server/related/.
        return Files.readAllBytes(new File(NoticeCollectTest.class.getResource("/server/related/" + name).toURI()).toPath());
    }

    /** A file of the download folder, deleted. */
    static File localFile(String name) {
        File file = new File(RelativeInformationModel.FILE_LOCAL_DIR, name);
        // Deleted so a file left by an earlier run cannot make the screen report it as downloaded.
        file.delete();
        return file;
    }

    @Test
    public void noticeListShowsTenNoticesUnreadAndRecordsEach() {
        TrainNoticeActivity notices = openFromMine(R.id.img_notice, TrainNoticeActivity.class);
        ListView list = listOf(notices, 10);
        // An unread notice's title is black.
        assertEquals(notices.getResources().getColor(R.color.black), titleColor(list, "关于开展年度安全生产培训的通知"));
        // Showing the list records each notice locally with read flag 0.
        assertEquals(0, MessageDbHelper.findDBMessageByNoticeId("n012").get(0).getRead());
        // Only the first page of ten is recorded.
        assertEquals(1, MessageDbHelper.findDBMessageByNoticeId("n003").size()); // the tenth
        assertTrue(MessageDbHelper.findDBMessageByNoticeId("n002").isEmpty()); // on page 2
    }

    @Test
    public void noticeDetailShowsTheNoticeAndTheListShowsItReadOnReturn() {
        TrainNoticeActivity notices = openFromMine(R.id.img_notice, TrainNoticeActivity.class);
        ListView list = listOf(notices, 10);
        row(list, R.id.notice_item_title, "平台系统维护公告").performClick();
        TrainNoticeDetailActivity detail = awaitScreen(TrainNoticeDetailActivity.class);
        waitFor("the notice", () -> "平台系统维护公告".equals(text(detail, R.id.tv_msg_title)));
        assertEquals("平台运维组", text(detail, R.id.tv_msg_person));
        assertEquals("89", text(detail, R.id.tv_view_count)); // 88 before, this view counted
        assertEquals("2026年06月10日 17:00", text(detail, R.id.tv_msg_time));
        assertTrue(text(detail, R.id.tv_notice_content).startsWith("　　为提升服务质量"));
        // Opening the detail marks the notice read in the local database.
        assertEquals(1, MessageDbHelper.findDBMessageByNoticeId("n011").get(0).getRead());

        detail.finish();
        // Delivers the detail's return to the list, which must redraw the title grey.
        shadowOf(notices).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(notices.getResources().getColor(R.color.gray), titleColor(list, "平台系统维护公告"));
    }

    @Test
    public void pullingUpLoadsPage2OfNoticesAndOfCollections() {
        MainActivity main = StartTest.loginToMain("13800138001", "123456");
        main.findViewById(R.id.img_notice).performClick();
        TrainNoticeActivity notices = awaitScreen(TrainNoticeActivity.class);
        ListView list = listOf(notices, 10);
        pullUp(list);
        // The pull-up loads page 2, bringing the list to 12 rows.
        listOf(notices, 12);
        // Page-2 notices are recorded as unread too.
        assertEquals(0, MessageDbHelper.findDBMessageByNoticeId("n001").get(0).getRead());
        pullUp(list); // page 3 is empty: no more loading after it
        waitFor("page 3", () -> requests("News/GetNewsPageList") == 3);
        // Once an empty page has come back, further pulls send no request, so the count stays at 3
        // and the rows at 12.
        pullUp(list);
        settle();
        assertEquals(3, requests("News/GetNewsPageList"));
        assertEquals(12, rows(list));

        notices.finish();
        main.findViewById(R.id.tv_mine_collection).performClick();
        MyCollectedListActivity collected = awaitScreen(MyCollectedListActivity.class);
        // The collection list pages the same way, 10 rows then 12.
        pullUp(listOf(collected, 10));
        list = listOf(collected, 12);
        // The name checked here comes from page 2 of the collections.
        assertEquals("心肺复苏操作要点", ((RelativeInformationModel) list.getItemAtPosition(list.getCount() - 2)).getInformationName());
    }

    @Test
    public void collectionsEditCancelsTheCheckedRowsAndASwipedRowCancelsItself() {
        MyCollectedListActivity screen = openFromMine(R.id.tv_mine_collection, MyCollectedListActivity.class);
        ListView list = listOf(screen, 10);
        screen.findViewById(R.id.btn_header_right_text).performClick(); // 编辑
        // Edit mode shows the bottom bar holding the cancel-collect button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom).getVisibility());
        settle();
        row(list, R.id.tv_title, "安全生产法律法规汇编").findViewById(R.id.ck_select).performClick();
        list.setSelection(9); // scrolled off and back, the row is still checked
        settle();
        assertTrue(((Checkable) row(list, R.id.tv_title, "安全生产法律法规汇编").findViewById(R.id.ck_select)).isChecked());
        row(list, R.id.tv_title, "典型事故案例汇编").findViewById(R.id.ck_select).performClick();
        // Cancels both checked rows on the server and drops them, leaving 8 rows.
        screen.findViewById(R.id.btn_cancel_collect).performClick();
        listOf(screen, 8);
        assertFalse(courseFile("c0101", "ri01").isCollected() || courseFile("c0103", "ri05").isCollected());

        screen.findViewById(R.id.btn_header_right_text).performClick(); // 取消: out of edit mode
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bottom).getVisibility());
        settle();
        View row = row(list, R.id.tv_title, "职业道德规范要点");
        drag(row, row.getWidth() - 10, 20, 10, 20); // swipe left
        // The swipe must leave the row scrolled open, showing its operation button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.btn_operation).performClick();
        // The swiped row's button cancels only that row, leaving 7.
        listOf(screen, 7);
        assertFalse(courseFile("c0201", "ri06").isCollected());

        settle(); // a tap on a row opens its file again
        row(list, R.id.tv_title, "劳动合同法学习要点").performClick();
        assertEquals("劳动合同法学习要点.txt", text(awaitScreen(RelativeInformationDetailActivity.class), R.id.tv_file_name));
    }

    @Test
    public void relatedFileDownloadsBehindPermissionAndPromptAndOpens() throws Exception {
        // The finished file carries a "v2_" prefix on the file name.
        File done = localFile("v2_灭火器示意图.png");
        MyCollectedListActivity screen = openFromMine(R.id.tv_mine_collection, MyCollectedListActivity.class);
        ListView list = listOf(screen, 10);
        row(list, R.id.tv_title, "灭火器示意图").performClick();
        RelativeInformationDetailActivity detail = awaitScreen(RelativeInformationDetailActivity.class);
        assertEquals("灭火器示意图.png", text(detail, R.id.tv_file_name));
        assertEquals("10.00KB", text(detail, R.id.tv_file_size));
        // The size is shown in the file row and on the download button.
        assertEquals("下载 （10.00KB）", text(detail, R.id.btn_download));

        detail.findViewById(R.id.btn_download).performClick();
        // Without the storage permission the download button starts the grant activity and
        // downloads nothing.
        assertEquals(GrantPermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.btn_download).performClick();
        clickDialogButton("继续下载"); // on mobile data
        View open = detail.findViewById(R.id.btn_open_app);
        waitFor("the download", () -> open.getVisibility() == View.VISIBLE);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The downloaded file matches the served file byte for byte.
        assertArrayEquals(serverFile("ri11.png"), Files.readAllBytes(done.toPath()));
        settle();
        // The list behind the detail marks the row downloaded.
        assertEquals("已下载", ((TextView) row(list, R.id.tv_title, "灭火器示意图").findViewById(R.id.tv_download_status)).getText().toString());

        open.performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening starts ACTION_VIEW on the finished file's file URI.
        assertEquals(Uri.fromFile(done), view.getData());
        assertTrue("the image goes to the gallery", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && Uri.fromFile(done).equals(b.getData())));
    }

    @Test
    public void downloadPausedThenResumedEndsInTheSameFile() throws Exception {
        // A download in progress writes to a ".tmp" name without the "v2_" prefix, renamed to the
        // prefixed name when done.
        File part = localFile("风险分级管控色带图.png.tmp");
        File done = localFile("v2_风险分级管控色带图.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = listOf(openFromMine(R.id.tv_mine_collection, MyCollectedListActivity.class), 10);
        row(list, R.id.tv_title, "风险分级管控色带图").performClick();
        RelativeInformationDetailActivity detail = awaitScreen(RelativeInformationDetailActivity.class);
        // Slows the server so the pause lands while the file is only partly written.
        server.setDownloadRate(4096);
        detail.findViewById(R.id.btn_download).performClick();
        clickDialogButton("继续下载");
        waitFor("part of the file", () -> part.length() > 0);
        detail.findViewById(R.id.btn_close).performClick(); // pause
        waitFor("the pause", () -> "继续下载".equals(text(detail, R.id.btn_download)));
        long size = part.length();
        // The part on disk is non-empty and below the bound the test sets, so the download stopped
        // partway.
        assertTrue(size > 0 && size < 20368);

        // leave and come back: the part on disk shows as a download to continue
        detail.findViewById(R.id.btn_header_left).performClick();
        server.setDownloadRate(0);
        row(list, R.id.tv_title, "风险分级管控色带图").performClick();
        RelativeInformationDetailActivity again = awaitScreen(RelativeInformationDetailActivity.class);
        assertEquals("继续下载", text(again, R.id.btn_download));
        // Leaving and reopening the screen keeps the part on disk unchanged.
        assertEquals(size, part.length());
        again.findViewById(R.id.btn_download).performClick();
        clickDialogButton("继续下载");
        waitFor("the download", () -> again.findViewById(R.id.btn_open_app).getVisibility() == View.VISIBLE);
        // On completion the part file is gone and the finished file equals the served one.
        assertFalse(part.exists());
        assertArrayEquals(serverFile("ri04.png"), Files.readAllBytes(done.toPath()));
    }

    @Test
    public void collectAndCancelToggleOnTheServerAndKeepListAndDetailInStep() {
        ListView list = listOf(openFromMine(R.id.tv_mine_collection, MyCollectedListActivity.class), 10);
        row(list, R.id.tv_title, "风险分级管控色带图").performClick();
        awaitScreen(RelativeInformationDetailActivity.class).findViewById(R.id.btn_header_left).performClick(); // only a look
        row(list, R.id.tv_title, "风险分级管控色带图").performClick();
        RelativeInformationDetailActivity detail = awaitScreen(RelativeInformationDetailActivity.class);
        ImageView star = (ImageView) detail.findViewById(R.id.btn_header_right);
        // The star starts as collected.
        assertEquals(R.drawable.ic_collected, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick(); // cancel
        waitFor("the cancel", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling clears the collection on the server.
        assertFalse(courseFile("c0102", "ri04").isCollected());
        star.performClick(); // collect again: a new collection
        waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_collected, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Collecting again gets a new collection id from the server.
        assertEquals("col13", courseFile("c0102", "ri04").getCollectId());
        star.performClick(); // and cancel that one
        // Waits for the second cancel request as well, so the first cancel's toast cannot satisfy
        // the wait.
        waitFor("the second cancel", () -> requests("Collect/CancleCollect") == 2 && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(courseFile("c0102", "ri04").isCollected());

        detail.findViewById(R.id.btn_header_left).performClick(); // back: the list drops the row
        // The list drops the cancelled row, leaving 9.
        assertEquals(9, rows(list));
    }
}
