/*
 * Holds one past answer sheet for an exam: its ids, score, answer state and submit time. Each
 * string getter gives "" in place of null, so callers can show or compare ids without null checks.
 */
package com.hb.universal.net.model.exam;

/**
 * 答题历史model
 */
public class AnsweredHistoryListModel {
	// 答卷编号
	private String answerPaperId;

	// 历史回答编号
	private String historyAnswerExamPaperId;

	// 成绩
	private float score;

	// 是否受限制显示成绩
	private boolean showLimitPublishScore;

	// 状态
	/**
	 * 标记答题状态（0答题进行时，1答题已暂停，2答题已提交），暂时不开放未应答
	 */
	private int state;

	// 提交时间
	private String submitPaperTime;

	/**
	 * Writes "" back into the field on first read of a null; getHistoryAnswerExamPaperId and
	 * getSubmitPaperTime do the same.
	 */
	public String getAnswerPaperId() {
		if (answerPaperId == null)
			answerPaperId = "";
		return answerPaperId;
	}

	public String getHistoryAnswerExamPaperId() {
		if (historyAnswerExamPaperId == null)
			historyAnswerExamPaperId = "";
		return historyAnswerExamPaperId;
	}

	public float getScore() {
		return score;
	}

	/**
	 * 0, 1 or 2, as described on the field; the field is 0 when never set.
	 */
	public int getState() {
		return state;
	}

	public String getSubmitPaperTime() {
		if (submitPaperTime == null)
			submitPaperTime = "";
		return submitPaperTime;
	}

	public boolean isShowLimitPublishScore() {
		return showLimitPublishScore;
	}

	public void setAnswerPaperId(String answerPaperId) {
		this.answerPaperId = answerPaperId;
	}

	public void setHistoryAnswerExamPaperId(String historyAnswerExamPaperId) {
		this.historyAnswerExamPaperId = historyAnswerExamPaperId;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setShowLimitPublishScore(boolean showLimitPublishScore) {
		this.showLimitPublishScore = showLimitPublishScore;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSubmitPaperTime(String submitPaperTime) {
		this.submitPaperTime = submitPaperTime;
	}

}
