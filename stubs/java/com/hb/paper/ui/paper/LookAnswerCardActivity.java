// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): the screen
// that shows an answered paper, written from its callers (StartExamInfoActivity,
// AnsweredHistoryAdapter; the practice stand-in extends it). The request is listed at the top of
// PaperCoreActivtiy.
package com.hb.paper.ui.paper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hb.paper.PaperManager;
import com.hb.paper.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the paper's score and, per question, its choices with the user's and the right answer.
 */
public class LookAnswerCardActivity extends Activity {

    private TextView scoreView;
    private ArrayAdapter<String> adapter;

    protected PaperManager getManager() {
        return PaperManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(PaperCoreActivtiy.titleText(this, getIntent().getStringExtra(".PARAM_EXAMNAME")));
        scoreView = new TextView(this);
        scoreView.setTextColor(Color.BLACK);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        scoreView.setPadding(padding, padding, padding, padding);
        root.addView(scoreView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.DKGRAY);
                return view;
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadPaper();
    }

    private void loadPaper() {
        final JSONObject body = new JSONObject();
        body.put("answerPaperId", getIntent().getStringExtra(".PARAM_PAPERID"));
        body.put("historyAnswerExamPaperId", getIntent().getStringExtra(".PARAM_HISTORY_PAPERID"));
        body.put("historyAnswerInfoId", getIntent().getStringExtra(".PARAM_CURRENT_PRACTICE_INFOID"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!getManager().ensureLogin()) {
                        throw new Exception("登录考试服务失败");
                    }
                    final JSONObject data = getManager().request(getManager().getInterfaceParams().getLookForExam(), body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPaper(data);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(LookAnswerCardActivity.this, "获取答卷失败：" + e.getMessage());
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void showPaper(JSONObject data) {
        scoreView.setText("得分：" + data.getString("score") + " / " + data.getString("totalScore")
                + "    " + (data.getBooleanValue("passed") ? "合格" : "不合格"));
        JSONArray questions = data.getJSONArray("questions");
        for (int i = 0; questions != null && i < questions.size(); i++) {
            JSONObject question = questions.getJSONObject(i);
            StringBuilder text = new StringBuilder();
            text.append(i + 1).append(". ").append(question.getString("title"))
                    .append("（").append(question.getIntValue("score")).append("分）");
            JSONArray choices = question.getJSONArray("choices");
            for (int j = 0; choices != null && j < choices.size(); j++) {
                text.append("\n").append(choices.getJSONObject(j).getString("id")).append(". ")
                        .append(choices.getJSONObject(j).getString("content"));
            }
            String userAnswer = join(question.getJSONArray("userAnswer"));
            String rightAnswer = join(question.getJSONArray("rightAnswer"));
            text.append("\n你的答案：").append(userAnswer.length() == 0 ? "未作答" : userAnswer)
                    .append("    正确答案：").append(rightAnswer)
                    .append(userAnswer.equals(rightAnswer) ? "  ✔" : "  ✘");
            adapter.add(text.toString());
        }
    }

    /** The choice ids in order, e.g. "AC", so that answers compare as sets. */
    private static String join(JSONArray answer) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; answer != null && i < answer.size(); i++) {
            ids.add(answer.getString(i));
        }
        Collections.sort(ids);
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            text.append(id);
        }
        return text.toString();
    }
}
