// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): the answering
// screen, written from its callers (StartExamInfoActivity; the practice stand-in extends it).
//
// Exam server protocol, shared with the practice stand-in. Every call is an HTTP POST of a JSON
// body to examServeDomain + path with the app's CAS cookie (Cookie: LoginCookieModel's header).
// Every reply is {"head":{"code":200,"message":""},"data":{...}}; a code other than 200 carries
// the reason in message, which the screen toasts.
//
//   mobileLogin/login
//     body: the ExamPlatformInfo bean: {"userId","examServeDomain","studyServeDomain","platformId",
//           "platformVersionId","projectId","subProjectId","organizationId","unitId",
//           "trainSourceId","asyncExaminePaper"}
//     data: {} (200 when the cookie's session belongs to userId)
//   mobileOnlineExam/enterExamRound          body: {"roundId":"<exam round id>"}
//   mobileOnlinePractise/enterPractise       body: {"roundId":"<practise exam id>","courseId":"<course id>"}
//     Opens the user's unfinished answer paper of the round, or a new one (an attempt).
//     data: {"answerPaperId":"p1","name":"...","totalScore":100,
//            "questions":[{"questionId":"q1","type":1,"title":"...","score":10,
//                          "choices":[{"id":"A","content":"..."},{"id":"B","content":"..."}],
//                          "userAnswer":["A"]}]}
//     type 1 is a single choice (one answer), 2 a multiple choice; userAnswer is optional: the
//     answer saved earlier on an unfinished paper. Answers are lists of choice ids in any order
//     (compare them as sets).
//   mobileOnlineExam/submitQuestion, mobileOnlinePractise/submitQuestion
//     body: {"answerPaperId":"p1","questionId":"q1","answer":["A","C"]}
//     data: {}
//   mobileOnlineExam/completeExam, mobileOnlinePractise/completeExam
//     body: {"answerPaperId":"p1"}
//     Scores the paper against the key and closes it.
//     data: {"answerPaperId":"p1","score":80,"totalScore":100,"passed":true}
//   mobileOnlineExam/viewExamPaper
//     body: {"answerPaperId":"<.PARAM_PAPERID>","historyAnswerExamPaperId":"<.PARAM_HISTORY_PAPERID>"}
//   mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo
//     body: {"answerPaperId":"<.PARAM_PAPERID>","historyAnswerInfoId":"<.PARAM_CURRENT_PRACTICE_INFOID>"}
//     (keys whose extra is missing are left out)
//     data: enterExamRound's data of that completed paper plus "score" and "passed", and in each
//           question "rightAnswer":["B"] beside "userAnswer".
package com.hb.paper.ui.paper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hb.paper.PaperManager;
import com.hb.paper.util.ToastHelper;

import org.android.eventbus.eventbus.EventBus;

/**
 * Fetches the round's paper, lists its questions with their choices and hands in the chosen
 * answers with "交卷": each answered question goes to submitQuestion, then completeExam scores the
 * paper, ".SUBMIT_QUESTION_ANSWER_SUCCESS" is posted and the screen closes with RESULT_OK.
 */
public class PaperCoreActivtiy extends Activity {

    private String roundId;
    private String courseId;
    private int publishWay;
    private String answerPaperId;
    private JSONArray questions = new JSONArray();

    private TextView titleView;
    private LinearLayout questionsLayout;
    private Button submitButton;

    protected PaperManager getManager() {
        return PaperManager.getInstance();
    }

    protected String getSubmitSuccessTag() {
        return ".SUBMIT_QUESTION_ANSWER_SUCCESS";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roundId = getIntent().getStringExtra(".PARAM_ROUNDID");
        courseId = getIntent().getStringExtra(".PARAM_COURSE_ID");
        publishWay = getIntent().getIntExtra(".PARAM_EXAM_PUBLISHWAY", -1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = titleText(this, getIntent().getStringExtra(".PARAM_EXAMNAME"));
        root.addView(titleView);
        // The questions are few: all of them are laid out in one scrolling column.
        ScrollView scrollView = new ScrollView(this);
        questionsLayout = new LinearLayout(this);
        questionsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(questionsLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        submitButton = new Button(this);
        submitButton.setText("交卷");
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPaper();
            }
        });
        root.addView(submitButton);
        setContentView(root);
        loadPaper();
    }

    private void loadPaper() {
        final JSONObject body = new JSONObject();
        body.put("roundId", roundId);
        body.put("courseId", courseId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!getManager().ensureLogin()) {
                        throw new Exception("登录考试服务失败");
                    }
                    final JSONObject data = getManager().request(getManager().getInterfaceParams().getFetchForExam(), body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPaper(data);
                        }
                    });
                } catch (Exception e) {
                    fail("获取试卷失败：" + e.getMessage(), true);
                }
            }
        }).start();
    }

    private void showPaper(JSONObject data) {
        answerPaperId = data.getString("answerPaperId");
        if (data.getJSONArray("questions") != null) {
            questions = data.getJSONArray("questions");
        }
        if (titleView.getText().length() == 0 && data.getString("name") != null) {
            titleView.setText(data.getString("name"));
        }
        for (int i = 0; i < questions.size(); i++) {
            questionsLayout.addView(questionView(i, questions.getJSONObject(i)));
        }
        submitButton.setEnabled(true);
    }

    private View questionView(int position, final JSONObject question) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        TextView title = new TextView(this);
        title.setText((position + 1) + ". " + question.getString("title")
                + (question.getIntValue("type") == 2 ? "（多选）" : "") + "（" + question.getIntValue("score") + "分）");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title);

        if (question.getJSONArray("userAnswer") == null) {
            question.put("userAnswer", new JSONArray());
        }
        final JSONArray answer = question.getJSONArray("userAnswer");
        JSONArray choices = question.getJSONArray("choices");
        RadioGroup group = new RadioGroup(this);
        for (int i = 0; choices != null && i < choices.size(); i++) {
            final String choiceId = choices.getJSONObject(i).getString("id");
            String text = choiceId + ". " + choices.getJSONObject(i).getString("content");
            if (question.getIntValue("type") == 2) {
                CheckBox box = new CheckBox(this);
                box.setText(text);
                box.setChecked(answer.contains(choiceId));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        answer.remove(choiceId);
                        if (isChecked) {
                            answer.add(choiceId);
                        }
                    }
                });
                row.addView(box);
            } else {
                RadioButton radio = new RadioButton(this);
                radio.setText(text);
                group.addView(radio);
                radio.setChecked(answer.contains(choiceId));
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            answer.clear();
                            answer.add(choiceId);
                        }
                    }
                });
            }
        }
        if (group.getChildCount() > 0) {
            row.addView(group);
        }
        return row;
    }

    private void submitPaper() {
        submitButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PaperManager manager = getManager();
                    for (int i = 0; i < questions.size(); i++) {
                        JSONObject question = questions.getJSONObject(i);
                        JSONArray answer = question.getJSONArray("userAnswer");
                        if (answer == null || answer.isEmpty()) {
                            continue;
                        }
                        JSONObject body = new JSONObject();
                        body.put("answerPaperId", answerPaperId);
                        body.put("questionId", question.getString("questionId"));
                        body.put("answer", answer);
                        manager.request(manager.getInterfaceParams().getSubmitSigleQuestionAnswer(), body);
                    }
                    JSONObject body = new JSONObject();
                    body.put("answerPaperId", answerPaperId);
                    final JSONObject result = manager.request(manager.getInterfaceParams().getSubmitAllQuestionAnswer(), body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Publish way 0 keeps the score hidden.
                            ToastHelper.showToast(PaperCoreActivtiy.this, publishWay == 0 ? "交卷成功"
                                    : "交卷成功，得分：" + result.getString("score"));
                            EventBus.getDefault().post(result, getSubmitSuccessTag());
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    fail("交卷失败：" + e.getMessage(), false);
                }
            }
        }).start();
    }

    /** Toasts the failure; a failed load closes the screen, a failed hand-in lets it be retried. */
    private void fail(final String message, final boolean close) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(PaperCoreActivtiy.this, message);
                if (close) {
                    finish();
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    static TextView titleText(Activity activity, String text) {
        TextView title = new TextView(activity);
        title.setText(text);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#2F8FE4"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(android.view.Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        return title;
    }
}
