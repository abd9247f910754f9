/*
 * Holds the preview data shown before an exam starts: ids, times, limits, scores, pre-conditions
 * and publish settings. getPublishWayText turns the publish type code into a localized label. Only
 * some getters swap null for an empty value: beginTime, historyAnswerExamPaperId and
 * scorePublishTime give "", and examPreConditions gives an empty list. The other strings come back
 * exactly as set.
 */
package com.hb.universal.net.model.exam;

import android.content.Context;

import com.hb.oe.R;

import java.util.ArrayList;
import java.util.List;

/** 普通考试发布Model **/
public class GetExamPreviewResultData {
	// 答卷编号
	private String answerExamPaperId;
	// 答卷开始时间
	private String beginTime;
	// 考试不能答题时间
	private float cannotExamTime;
	// 考试不能交卷时间
	private float cannotHandExamTime;

	// 答卷结束时间
	private String endTime;
	// 考试结束时间
	private String examEndTime;
	// 试卷类型(0普通考试，1补考，2班级测试，3试用卷)
	private int examModeType;
	// 考试前置条件
	private List<String> examPreConditions;
	// 考试编号
	private String examRoundId;
	// 考试状态（0未开始，1已开始，2已结束）
	private int examState;
	// 考试时长（以分钟为单位）
	private int examTimeLength;
	// 历史回答编号
	private String historyAnswerExamPaperId;
	// 最大分值非总分
	private float maxGrade;
	// 考试名称
	private String name;
	// 是否表现考试通过
	private boolean passExam;
	// 考试通过分数
	private float passScore;
	// 查看成绩方式（0不发布，1发布，2限制时间发布）
	private int publishType;
	// 是否达到考试权限
	private boolean reachPreCondition;
	// 还可考几次(负数表示不限制)[考试]
	private long restExamCount;
	/**
	 * No value is applied here; it is 0 until setRestTime is called.
	 */
	private long restTime;
	// 成绩发布时间
	private String scorePublishTime;

	// 是否受限制显示成绩
	private boolean showLimitPublishScore;
	// 总分
	private float totalScore;

	/**
	 * No null guard; getEndTime, getExamEndTime, getExamRoundId and getName also return their
	 * fields as set.
	 */
	public String getAnswerExamPaperId() {
		return answerExamPaperId;
	}

	/**
	 * Writes "" back on first read of a null.
	 */
	public String getBeginTime() {
		if (beginTime == null)
			beginTime = "";
		return beginTime;
	}

	public float getCannotExamTime() {
		return cannotExamTime;
	}

	public float getCannotHandExamTime() {
		return cannotHandExamTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExamEndTime() {
		return examEndTime;
	}

	public int getExamModeType() {
		return examModeType;
	}

	/**
	 * Creates and stores an empty list when null, so later additions to the returned list stay in
	 * this object.
	 */
	public List<String> getExamPreConditions() {
		if (examPreConditions == null) {
			examPreConditions = new ArrayList<String>();
		}
		return examPreConditions;
	}

	public String getExamRoundId() {
		return examRoundId;
	}

	/**
	 * 0, 1 or 2, as listed on the field.
	 */
	public int getExamState() {
		return examState;
	}

	public int getExamTimeLength() {
		return examTimeLength;
	}

	public String getHistoryAnswerExamPaperId() {
		if (historyAnswerExamPaperId == null)
			historyAnswerExamPaperId = "";
		return historyAnswerExamPaperId;
	}

	public float getMaxGrade() {
		return maxGrade;
	}

	public String getName() {
		return name;
	}

	public float getPassScore() {
		return passScore;
	}

	public int getPublishType() {
		return publishType;
	}

	/**
	 * Maps publishType to a string resource: 0 gives publish_no, 1 gives publish and 2 gives
	 * publish_limit_time. With publishType 2 the result is the text of
	 * R.string.publish_limit_time. Any other value skips every case and returns "" without calling
	 * context.
	 */
	public String getPublishWayText(Context context) {
		String way = "";
		switch (publishType) {
		case 0:
			way = context.getString(R.string.publish_no);
			break;
		case 1:
			way = context.getString(R.string.publish);
			break;
		case 2:
			way = context.getString(R.string.publish_limit_time);
			break;
		}
		return way;
	}

	/**
	 * Negative means no limit, as noted on the field; 0 is also the value when it was never set.
	 */
	public long getRestExamCount() {
		return restExamCount;
	}

	public long getRestTime() {
		return restTime;
	}

	/**
	 * Writes "" back on first read of a null.
	 */
	public String getScorePublishTime() {
		if (scorePublishTime == null) {
			scorePublishTime = "";
		}
		return scorePublishTime;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public boolean isPassExam() {
		return passExam;
	}

	public boolean isReachPreCondition() {
		return reachPreCondition;
	}

	public boolean isShowLimitPublishScore() {
		return showLimitPublishScore;
	}

	public void setAnswerExamPaperId(String answerExamPaperId) {
		this.answerExamPaperId = answerExamPaperId;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCannotExamTime(float cannotExamTime) {
		this.cannotExamTime = cannotExamTime;
	}

	public void setCannotHandExamTime(float cannotHandExamTime) {
		this.cannotHandExamTime = cannotHandExamTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setExamEndTime(String examEndTime) {
		this.examEndTime = examEndTime;
	}

	public void setExamModeType(int examModeType) {
		this.examModeType = examModeType;
	}

	public void setExamPreConditions(List<String> examPreConditions) {
		this.examPreConditions = examPreConditions;
	}

	public void setExamRoundId(String examRoundId) {
		this.examRoundId = examRoundId;
	}

	public void setExamState(int examState) {
		this.examState = examState;
	}

	public void setExamTimeLength(int examTimeLength) {
		this.examTimeLength = examTimeLength;
	}

	public void setHistoryAnswerExamPaperId(String historyAnswerExamPaperId) {
		this.historyAnswerExamPaperId = historyAnswerExamPaperId;
	}

	public void setMaxGrade(float maxGrade) {
		this.maxGrade = maxGrade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassExam(boolean passExam) {
		this.passExam = passExam;
	}

	public void setPassScore(float passScore) {
		this.passScore = passScore;
	}

	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}

	public void setReachPreCondition(boolean reachPreCondition) {
		this.reachPreCondition = reachPreCondition;
	}

	public void setRestExamCount(long restExamCount) {
		this.restExamCount = restExamCount;
	}

	public void setRestTime(long restTime) {
		this.restTime = restTime;
	}

	public void setScorePublishTime(String scorePublishTime) {
		this.scorePublishTime = scorePublishTime;
	}

	public void setShowLimitPublishScore(boolean showLimitPublishScore) {
		this.showLimitPublishScore = showLimitPublishScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}
}
