/*
 * Tests Main's training tab and the class detail screen against the replacement server's fixture
 * data. It covers the class list's year filter and paging, which classes open and how, the detail
 * header, the course and exam tabs, the assessment popup, and the reloads after a refresh, a
 * submitted answer or leaving a course. Rows are built straight from the adapters, with getView or
 * createViewHolder and bindViewHolder, so their texts can be read whether or not they are laid
 * out. Counts of requests to the server tell when each reload has reached it.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.net.model.course.CourseCenterModel;
import com.hb.universal.net.model.train.TrainModel;
import com.hb.universal.ui.course.CourseDetailActivity;
import com.hb.universal.ui.exam.StartExamInfoActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.train.TrainClassDetailActivityV7;

import org.android.eventbus.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The training tab, the training-class detail and the course progress refresh. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest extends AppTestSupport {
    /**
     * Read once when the class loads; the dates and year labels the tests expect are built from
     * it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * The app's own ListView subclass, which offers the refresh header and footer calls the paging
     * test uses.
     */
    private static com.hb.common.android.view.widget.ListView trainList(MainActivity main) {
        return (com.hb.common.android.view.widget.ListView) main.findViewById(R.id.lv_train_index);
    }

    /** The row the training list shows for the class at position, as its adapter builds it. */
    private static View trainRow(MainActivity main, int position) {
        ListAdapter adapter = ((HeaderViewListAdapter) trainList(main).getAdapter()).getWrappedAdapter();
        // Passing a null convertView makes the adapter build a fresh row on every call.
        return adapter.getView(position, null, trainList(main));
    }

    private static View trainRow(MainActivity main, String name) {
        // Returns a row for the first class whose texts contain the name. Otherwise it fails with
        // an AssertionError naming the missing row.
        for (int i = 0; i < StartTest.trainRows(main); i++)
            if (shownTexts(trainRow(main, i)).contains(name))
                return trainRow(main, i);
        throw new AssertionError("no row " + name);
    }

    private static void awaitRows(final MainActivity main, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return StartTest.trainRows(main) == rows;
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitText(final Activity screen, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                // Requires the whole text to match exactly, not merely contain the value.
                return text.equals(text(screen, id));
            }
        });
    }

    private static int count(String path) {
        int n = 0;
        for (String request : server.requests())
            if (request.equals("/mobile/" + path))
                n++;
        return n;
    }

    /** The current tab's row at position of the class detail, bound by the tab's adapter. */
    static View detailRow(TrainClassDetailActivityV7 detail, int position) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.support_empty_recyclerview_recyclerview);
        // View type 0 is used for every position, so this only works for a tab whose rows all
        // share one type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int detailRows(TrainClassDetailActivityV7 detail) {
        return ((RecyclerView) detail.findViewById(R.id.support_empty_recyclerview_recyclerview)).getAdapter().getItemCount();
    }

    /** Opens the class by tapping its row and waits for the header and both tabs to load. */
    static TrainClassDetailActivityV7 openClass(MainActivity main, String name) {
        trainRow(main, name).performClick();
        return awaitDetail();
    }

    private static TrainClassDetailActivityV7 awaitDetail() {
        final TrainClassDetailActivityV7 detail = awaitScreen(TrainClassDetailActivityV7.class);
        waitFor("the class detail", new Callable<Boolean>() {
            public Boolean call() {
                // The counts of exactly 1 hold only for the first opening in a test, once each
                // list's request is in.
                return detail.findViewById(R.id.rl_train_class_top_content).getVisibility() == View.VISIBLE
                        && count("Train/GetCourseByTrnId") == 1 && count("Exam/GetExamPaper") == 1 && detailRows(detail) > 0;
            }
        });
        return detail;
    }

    @Test
    public void trainingTabFiltersByYearReloadsAndPages() {
        final MainActivity main = StartTest.loginToMain("13800138001", "123456");
        // Drains every screen login started: with several classes, none of them may be the class
        // detail.
        for (Intent next = nextStarted(); next != null; next = nextStarted())
            assertFalse("several classes: no shortcut", next.getComponent().getClassName().contains("TrainClassDetail"));
        ViewGroup years = (ViewGroup) main.findViewById(R.id.ll_train_index_content_year);
        // Three year buttons; the one at index 1 shows last year.
        assertEquals(3, years.getChildCount());
        assertEquals(String.valueOf(YEAR - 1), ((TextView) years.getChildAt(1)).getText().toString());
        assertEquals(3, StartTest.trainRows(main));

        main.findViewById(R.id.ctv_train_index_year_label).performClick(); // 全部 sends -1
        awaitRows(main, 5);
        trainList(main).startRefreshFooter(); // pull up: page 2
        awaitRows(main, 6);

        // pull down reloads page 1, with the progress the server now has recorded
        assertTrue(shownTexts(trainRow(main, "安全生产管理培训班")).contains("学习进度：50%"));
        server.setCourseProgress("u1001", "c0103", 100);
        trainList(main).startRefreshHeader();
        waitFor("the new progress", new Callable<Boolean>() {
            public Boolean call() {
                return StartTest.trainRows(main) == 5
                        && shownTexts(trainRow(main, "安全生产管理培训班")).contains("学习进度：83%");
            }
        });

        // Last year's button narrows the list to that year's two classes.
        years.getChildAt(1).performClick();
        awaitRows(main, 2);
        assertTrue(shownTexts(trainRow(main, 0)).contains("质量管理基础培训班"));
        assertTrue(shownTexts(trainRow(main, 1)).contains("消防安全知识培训班"));
    }

    @Test
    public void aClassNotStartedOnlyToastsItsStartTimeOthersOpen() {
        MainActivity main = StartTest.loginToMain("13800138001", "123456");
        trainRow(main, "新技术应用专题班").performClick();
        // A class that hasn't started only toasts its start time, built from YEAR, and opens
        // nothing.
        assertEquals("培训班尚未开班，开班时间：" + YEAR + "-12-28 08:00:00", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        trainRow(main, "职业道德与法规培训班").performClick();
        Intent started = nextStarted();
        assertEquals(TrainClassDetailActivityV7.class.getName(), started.getComponent().getClassName());
        // The detail screen gets the whole TrainModel as a serializable extra.
        assertEquals("tc02", ((TrainModel) started.getSerializableExtra("PARAM_TRAIN_MODEL")).getTrainingClassId());
        // opened without its class, the detail screen closes
        assertTrue(Robolectric.buildActivity(TrainClassDetailActivityV7.class).create().get().isFinishing());
    }

    @Test
    public void theOnlyClassInProgressOpensStraightToItsDetail() {
        // This account has a single class in progress, so login goes straight to that class's
        // detail.
        StartTest.loginToMain("13800138002", "abc12345");
        TrainClassDetailActivityV7 detail = awaitDetail();
        assertEquals("岗位基础知识培训班", ((TrainModel) detail.getIntent().getSerializableExtra("PARAM_TRAIN_MODEL")).getTrainingClassName());
        assertEquals("15/100", text(detail, R.id.tv_course_progress)); // courses at 30% and 0%
    }

    @Test
    public void classDetailShowsHeaderCoursesExamsAndConditionsAndReloads() {
        MainActivity main = StartTest.loginToMain("13800138001", "123456");
        final TrainClassDetailActivityV7 detail = openClass(main, "安全生产管理培训班");
        assertEquals(String.valueOf(YEAR), text(detail, R.id.tv_train_year));
        assertEquals("5", text(detail, R.id.tv_top_progress)); // required hours: 2 + 2 + 1
        assertEquals("50/100", text(detail, R.id.tv_course_progress));
        String score = text(detail, R.id.tv_pass_exam_count);
        assertTrue(score, score.matches("\\d+/60")); // the scored round's pass mark, not the unanswered one's 75

        // course tab: a row opens the course with the extras it reads
        assertEquals(3, detailRows(detail));
        List<String> row = shownTexts(detailRow(detail, 1));
        assertTrue(row.toString(), row.contains("危险源辨识与风险管控") && row.contains("已学 50%") && row.contains("2学时"));
        detailRow(detail, 1).performClick();
        Intent course = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c0102", course.getStringExtra(".mParamLessonId"));
        assertEquals("tc01", course.getStringExtra(".PARAM_TRAIN_ID"));
        // The course screen is opened with course type 3 and both ids as string extras.
        assertEquals(3, course.getIntExtra("mParamCourseType", 0));

        // exam tab: a row opens the exam pre-screen
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("the exam rows", () -> detailRows(detail) == 2); // the list's answer may still be on its way
        assertTrue(shownTexts(detailRow(detail, 0)).contains("安全生产管理结业考试"));
        detailRow(detail, 0).performClick();
        Intent exam = nextStarted();
        assertEquals(StartExamInfoActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("e0101", exam.getStringExtra(".PARAM_EXAM_ROUNDID"));
        assertEquals("tc01", exam.getStringExtra(".PARAM_TRAIN_ID"));

        // the title's right button drops down the assessment conditions
        detail.findViewById(R.id.btn_header_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Runs the work posted on the main looper, so the popup's texts are in place before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> conditions = shownTexts(popup.getContentView());
        assertTrue(conditions.toString(), conditions.contains("课程学习进度达到100%") && conditions.contains("50%")
                && conditions.contains("安全生产管理结业考试成绩达到60分") && conditions.contains(score.split("/")[0]));

        // pull-down reloads header, courses and exams; a submitted answer reloads the exams
        server.setCourseProgress("u1001", "c0103", 100);
        // Calling onRefresh is the same as a pull-down: the header's progress becomes 83/100, and
        // the course and exam lists are each asked for a second time.
        detail.onRefresh();
        awaitText(detail, R.id.tv_course_progress, "83/100");
        waitFor("the lists", new Callable<Boolean>() {
            public Boolean call() {
                return count("Train/GetCourseByTrnId") == 2 && count("Exam/GetExamPaper") == 2;
            }
        });
        // A submitted-answer event with an empty payload reloads only the exam list, taking its
        // count from 2 to 3.
        EventBus.getDefault().post("", ".SUBMIT_QUESTION_ANSWER_SUCCESS");
        waitFor("the exams again", new Callable<Boolean>() {
            public Boolean call() {
                return count("Exam/GetExamPaper") == 3;
            }
        });
    }

    @Test
    public void aClassWithoutAssessmentShowsOnlyItsStudyProgress() {
        TrainClassDetailActivityV7 detail = openClass(StartTest.loginToMain("13800138001", "123456"), "职业道德与法规培训班");
        // Without an assessment, the header shows study progress instead of assessment status, and
        // both the exam and course result blocks stay hidden.
        assertEquals("学习进度", text(detail, R.id.tv_top_status));
        assertEquals("10%", text(detail, R.id.tv_top_progress)); // courses at 20% and 0%
        assertEquals(View.GONE, detail.findViewById(R.id.examLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.courseLayout).getVisibility());
    }

    @Test
    public void anEndedClassShowsItsResultAndTheEndedDialog() {
        MainActivity main = StartTest.loginToMain("13800138001", "123456");
        ((ViewGroup) main.findViewById(R.id.ll_train_index_content_year)).getChildAt(1).performClick();
        awaitRows(main, 2);
        TrainClassDetailActivityV7 detail = openClass(main, "消防安全知识培训班");
        // Opening an ended class shows the ended dialog on top of the detail screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && shownTexts(dialog.getWindow().getDecorView()).contains("该培训班已结束"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_result_exam).getVisibility()); // passed
        assertEquals(View.GONE, detail.findViewById(R.id.bar_top_status).getVisibility());
        assertEquals("100/100", text(detail, R.id.tv_course_progress));

        // In an ended class, a tap on a course row only toasts and starts nothing.
        detailRow(detail, 0).performClick();
        assertEquals("培训班已结束，不能继续学习", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void leavingACourseRefreshesTheClassProgressTwoMinutesLater() {
        StartTest.loginToMain("13800138002", "abc12345");
        TrainClassDetailActivityV7 detail = awaitDetail();
        assertEquals("15/100", text(detail, R.id.tv_course_progress));
        detailRow(detail, 0).performClick();
        Intent intent = nextStarted();
        // Builds the course screen from the very intent the class row started.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        final CourseDetailActivity course = controller.get();
        waitFor("the course", new Callable<Boolean>() {
            public Boolean call() {
                return course.getCourseCenterModel() != null;
            }
        });

        server.setCourseProgress("u1002", "c0701", 100); // what the player reports while studying
        // Going back sets the screen's result to the course's model, which the class detail uses
        // to refresh.
        course.findViewById(R.id.btn_back).performClick();
        Intent result = shadowOf(course).getResultIntent();
        assertEquals("c0701", ((CourseCenterModel) result.getSerializableExtra("return.data")).getCourseId());
        controller.pause().stop().destroy();

        int asked = count("Course/GetCourseById");
        // After one minute of main-looper time nothing has been asked and the progress is
        // unchanged. After the second minute exactly one course request has gone out.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertEquals(asked, count("Course/GetCourseById"));
        assertEquals("15/100", text(detail, R.id.tv_course_progress));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        // 15/100 came from 30% and 0%. With c0701 now at 100, the mean is (100 + 0) / 2 = 50.
        awaitText(detail, R.id.tv_course_progress, "50/100");
        assertEquals(asked + 1, count("Course/GetCourseById"));
    }
}
