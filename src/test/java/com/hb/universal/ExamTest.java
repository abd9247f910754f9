/*
 * Robolectric tests of the exam flow after logging in. They cover the StartExamInfoActivity
 * pre-screen with its preview, start-button labels and prompts, answering and handing in a
 * PaperCoreActivtiy paper, the answer card, and the paged AnsweredHistoryActivity list.
 * Pre-screens are opened either with hand-built extras or from a row of a class's exam tab. Every
 * one built is kept in preScreens so it can be destroyed after the test. Each opening waits until
 * the exam name arrives. Assertions then compare shown texts, button labels, toasts and the
 * server's request log with the server's exam data.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.hb.common.android.view.widget.ListView;
import com.hb.oe.R;
import com.hb.paper.ui.paper.LookAnswerCardActivity;
import com.hb.paper.ui.paper.PaperCoreActivtiy;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.exam.AnsweredHistoryActivity;
import com.hb.universal.ui.exam.StartExamInfoActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.train.TrainClassDetailActivityV7;
import com.hb.universal.ui.widget.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Exams: the pre-screen, answering and handing in, viewing a paper, the answered history. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends AppTestSupport {
    /**
     * The controllers of every pre-screen built in this test, in order. The list is new for each
     * test because JUnit makes a fresh instance per test method.
     */
    private final List<ActivityController<StartExamInfoActivity>> preScreens = new ArrayList<>();
    /**
     * The main screen the login ends on, needed to open a class from it.
     */
    private MainActivity main;

    @Before
    public void login() {
        main = StartTest.loginToMain("13800138001", "123456");
    }

    /** Pre-screens listen for exam-login events: each is destroyed, so none answers another test's. */
    @After
    public void closePreScreens() {
        for (ActivityController<StartExamInfoActivity> screen : preScreens)
            screen.pause().stop().destroy();
    }

    /** The pre-screen opened with extras built here (row state 0), once its preview has arrived. */
    private StartExamInfoActivity preScreen(String roundId, String trainId, int publishWay) {
        // publishWay is passed through as is; the tests use 1, and 0 for the round whose score is
        // not published.
        return preScreen(new Intent(RuntimeEnvironment.getApplication(), StartExamInfoActivity.class)
                .putExtra(".PARAM_EXAM_ROUNDID", roundId).putExtra(".PARAM_TRAIN_ID", trainId)
                .putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay).putExtra(".PARAM_EXAMPAPER_STATUS", 0));
    }

    /** The pre-screen that tapping the exam row at position of the class's exam tab opens. */
    private StartExamInfoActivity preScreenFromRow(TrainClassDetailActivityV7 detail, int position) {
        TrainTest.detailRow(detail, position).performClick();
        // The intent the row's click started, taken off the started-activity queue.
        return preScreen(nextStarted());
    }

    /** 安全生产管理培训班's exam tab. */
    private TrainClassDetailActivityV7 examTab() {
        TrainClassDetailActivityV7 detail = TrainTest.openClass(main, "安全生产管理培训班");
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("the exam rows", () -> TrainTest.detailRows(detail) == 2); // the list's answer may still be on its way
        return detail;
    }

    private StartExamInfoActivity preScreen(Intent intent) {
        // Added before the wait, so the screen is still destroyed after the test even if its
        // preview never arrives.
        preScreens.add(Robolectric.buildActivity(StartExamInfoActivity.class, intent).setup());
        final StartExamInfoActivity screen = preScreens.get(preScreens.size() - 1).get();
        waitFor("the preview", new Callable<Boolean>() {
            public Boolean call() {
                // The preview counts as arrived once the exam name is non-empty.
                return ((TextView) screen.findViewById(R.id.tv_exam_name)).getText().length() > 0;
            }
        });
        return screen;
    }

    private static List<String> texts(Activity screen) {
        return shownTexts(screen.getWindow().getDecorView());
    }

    private static String startText(Activity screen) {
        return ((Button) screen.findViewById(R.id.btn_start_exam)).getText().toString();
    }

    /** The content of the prompt the start button brought up. */
    private static String promptAfterStart(Activity screen) {
        screen.findViewById(R.id.btn_start_exam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the button showed a toast or no dialog instead of a PromptDialog.
        assertTrue(dialog instanceof PromptDialog && dialog.isShowing());
        // The list's toString joins all the dialog's texts, so callers can check for a sentence
        // with contains.
        return shownTexts(dialog.getWindow().getDecorView()).toString();
    }

    /**
     * Collects every CompoundButton depth first in child order, whether shown or not, into the
     * list passed in and returns that same list.
     */
    private static List<CompoundButton> choices(View view, List<CompoundButton> found) {
        if (view instanceof CompoundButton)
            found.add((CompoundButton) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                choices(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private static void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the same text does
                // not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void startAnswerAndHandInMovesAttemptsAndBestScore() {
        // the stored context is gone: the pre-screen fetches it and must hand its ids to the engine
        ConfigStore.getInstance().setApplicationContext("");
        AppConfig.setExamServerDomain("");
        StartExamInfoActivity screen = preScreen("e0101", "tc01", 1);
        waitFor("the server context", new Callable<Boolean>() { // its answer may trail the preview's
            public Boolean call() {
                return !"".equals(AppConfig.getExamServerDomain());
            }
        });
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "安全生产管理结业考试", "100", "60", "60分钟", "2次", "即时公布", "40", "进入考试")));

        screen.findViewById(R.id.btn_start_exam).performClick();
        final PaperCoreActivtiy paper = awaitScreen(PaperCoreActivtiy.class);
        // Destroyed as soon as the paper is up, and removed so closePreScreens doesn't destroy it
        // a second time.
        preScreens.get(0).pause().stop().destroy();
        preScreens.clear();
        waitFor("the questions", new Callable<Boolean>() {
            public Boolean call() {
                // Twenty choices: five questions with four choices each, once all have loaded.
                return choices(paper.getWindow().getDecorView(), new ArrayList<CompoundButton>()).size() == 20;
            }
        });
        List<CompoundButton> choices = choices(paper.getWindow().getDecorView(), new ArrayList<CompoundButton>());
        String[] key = {"A", "B", "ABC", "C", "ABC"}; // four choices a question
        for (int q = 0; q < key.length; q++)
            for (char c : key[q].toCharArray())
                choices.get(q * 4 + c - 'A').performClick();
        ArrayList<View> handIn = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the word,
        // and the first match is clicked.
        paper.getWindow().getDecorView().findViewsWithText(handIn, "交卷", View.FIND_VIEWS_WITH_TEXT);
        handIn.get(0).performClick();
        waitForToast("交卷成功，得分：100");
        assertTrue(paper.isFinishing());
        // containsAll checks only that each path was requested, not their order.
        assertTrue(server.requests().containsAll(Arrays.asList("/mobile/UserInfo/GetServeContext",
                "/mobile/Exam/GetPrebuiltAnswerExamPaper", "/exam/mobileLogin/login", "/exam/mobileOnlineExam/completeExam")));

        // the pre-screen now shows one attempt left and the new best; passed, the round is closed
        screen = preScreen("e0101", "tc01", 1);
        shown = texts(screen);
        // After the hand-in the pre-screen counts one attempt left, no longer shows the earlier
        // 40, and shows 100 as the best score.
        assertTrue(shown.toString(), shown.contains("1次") && !shown.contains("40")
                && "100".equals(((TextView) screen.findViewById(R.id.tv_exam_high_score)).getText().toString()));
        assertTrue(promptAfterStart(screen).contains("您已通过该考试，无需再考"));
    }

    @Test
    public void classExamRowsShowTheMarkAfterAHandInAndOpenByTheirState() {
        // e0101: a paper handed in (the data's 40 of April), attempts left; e0102: ended, none handed in
        TrainClassDetailActivityV7 detail = examTab();
        // Only row 0, whose round has a handed-in paper, shows the pass icon.
        assertEquals(View.VISIBLE, TrainTest.detailRow(detail, 0).findViewById(R.id.img_pass_icon).getVisibility());
        assertEquals(View.GONE, TrainTest.detailRow(detail, 1).findViewById(R.id.img_pass_icon).getVisibility());

        StartExamInfoActivity missed = preScreenFromRow(detail, 1);
        assertEquals("已错过考试", startText(missed));
        // The shown-dialog count before the tap; a missed round's button must add no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        missed.findViewById(R.id.btn_start_exam).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        StartExamInfoActivity screen = preScreenFromRow(detail, 0);
        assertEquals("进入考试", startText(screen));
        screen.findViewById(R.id.btn_start_exam).performClick();
        awaitScreen(PaperCoreActivtiy.class);
    }

    @Test
    public void statesThatCannotStartExplainInAPrompt() {
        // the class's progress is below the round's precondition
        StartExamInfoActivity screen = preScreen("e0201", "tc02", 1);
        // The round's precondition is shown on the pre-screen itself.
        assertTrue(texts(screen).contains("班级课程学习进度达到50%"));
        assertTrue(promptAfterStart(screen).contains("您尚未达到参加该考试的条件"));
        // the round ended unanswered
        screen = preScreen("e0501", "tc05", 1);
        assertEquals("已过进入考试时间", startText(screen));
        assertTrue(promptAfterStart(screen).contains("已超过允许进入考试的时间"));
        // Neither refused start requested a paper.
        assertTrue(!server.requests().contains("/mobile/Exam/GetPrebuiltAnswerExamPaper"));
    }

    @Test
    public void beforeTheBeginACountdownShowsAndReloadsAtZero() {
        TrainClassDetailActivityV7 detail = examTab();
        // Makes e0101 begin 3 seconds from now, so the countdown text must read 0:0:1 to 0:0:3.
        server.beginExamIn("e0101", 3);
        final StartExamInfoActivity screen = preScreenFromRow(detail, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_start_exam).getVisibility());
        assertTrue(texts(screen).toString(), texts(screen).toString().matches(".*考试将于 0:0:[123] 开考.*"));
        waitFor("the start button after the countdown", new Callable<Boolean>() {
            public Boolean call() {
                // Holds once the button is back with its start label and the preview has been
                // fetched at least twice, the second time by the reload at zero.
                return screen.findViewById(R.id.btn_start_exam).getVisibility() == View.VISIBLE
                        && "进入考试".equals(startText(screen)) && Collections.frequency(server.requests(),
                        "/mobile/Exam/GetExamPaperPreview") >= 2;
            }
        });
        for (String row : new String[]{"试卷总分", "合格分数", "考试时长"}) // the reload's rows replace the first ones
            assertEquals(row, 1, Collections.frequency(texts(screen), row));
    }

    @Test
    public void anEndedRoundShowsItsPaperUnlessTheScoreIsKept() {
        StartExamInfoActivity screen = preScreen("e0601", "tc06", 0);
        // With publishWay 0 the ended round's button says the paper cannot be viewed.
        assertEquals("成绩不公布，不能查看试卷", startText(screen));
        assertTrue(texts(screen).contains("不公布"));

        screen = preScreen("e0401", "tc04", 1);
        assertEquals("查看试卷", startText(screen));
        // The pre-screen shows the best score, 100, while the answer card below shows the latest
        // paper's 80.
        assertEquals("100", ((TextView) screen.findViewById(R.id.tv_exam_high_score)).getText().toString());
        screen.findViewById(R.id.btn_start_exam).performClick();
        final LookAnswerCardActivity card = awaitScreen(LookAnswerCardActivity.class);
        waitFor("the latest paper's score", new Callable<Boolean>() {
            public Boolean call() {
                return texts(card).contains("得分：80 / 100    合格");
            }
        });
    }

    @Test
    public void historyListsTenAPagePullUpAddsPageTwoAndARowOpensItsPaper() {
        StartExamInfoActivity screen = preScreen("e0401", "tc04", 1);
        screen.findViewById(R.id.btn_header_right).performClick();
        AnsweredHistoryActivity history = awaitScreen(AnsweredHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.lsv_content);
        // The list wraps its adapter in a HeaderViewListAdapter for its header and footer; the
        // wrapped adapter counts only the paper rows.
        final BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("page 1", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() == 10;
            }
        });
        list.startRefreshFooter();
        waitFor("page 2", new Callable<Boolean>() {
            public Boolean call() {
                // Page 2 adds two rows to page 1's ten.
                return rows.getCount() == 12;
            }
        });
        NoticeCollectTest.pullUp(list); // page 3 is empty: pulling up stops
        // a refresh with rows lets it go on again (tried until page 3's answer ends the loading)
        waitFor("a refresh", () -> {
            list.startRefreshHeader();
            // The fourth GetHistoryExamPaper request follows pages 1, 2 and 3, so it is the
            // refresh's page 1.
            return NoticeCollectTest.requests("Exam/GetHistoryExamPaper") == 4;
        });
        waitFor("page 1 again", () -> rows.getCount() == 10);
        NoticeCollectTest.pullUp(list);
        waitFor("page 2 again", () -> rows.getCount() == 12);
        // the oldest paper comes last; tapping its row opens that paper
        View last = rows.getView(11, null, list);
        assertTrue(shownTexts(last).toString(), shownTexts(last).contains("成绩：0分"));
        last.performClick();
        final LookAnswerCardActivity card = awaitScreen(LookAnswerCardActivity.class);
        waitFor("that paper's score", new Callable<Boolean>() {
            public Boolean call() {
                return texts(card).contains("得分：0 / 100    不合格");
            }
        });

        // a round whose score is never published toasts instead
        screen = preScreen("e0601", "tc06", 0);
        screen.findViewById(R.id.btn_header_right).performClick();
        history = awaitScreen(AnsweredHistoryActivity.class);
        final BaseAdapter kept = (BaseAdapter) ((HeaderViewListAdapter) ((ListView) history
                .findViewById(R.id.lsv_content)).getAdapter()).getWrappedAdapter();
        waitFor("the kept round's row", new Callable<Boolean>() {
            public Boolean call() {
                return kept.getCount() == 1;
            }
        });
        // The row's click for a round whose score is not published only toasts; it opens no paper.
        kept.getView(0, null, list).performClick();
        assertEquals("考试成绩不公布，不支持查看题析", ShadowToast.getTextOfLatestToast());
    }
}
