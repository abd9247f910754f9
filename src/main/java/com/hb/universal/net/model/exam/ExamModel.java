/*
 * Describes one exam in the user's exam list: its timing, attempt counts, scoring, publish rules
 * and answer state. Some string getters give "" in place of null and store it, while name,
 * scorePublishTime and the pre-condition array come back exactly as set. Numeric and boolean
 * fields read 0 or false when never set.
 */
package com.hb.universal.net.model.exam;

import java.io.Serializable;

/**
 * 我的试卷列表model
 */
public class ExamModel implements Serializable {

	// 我的考试编号
	private String answersId;

	// 是否已开始（考试未开始，考试已开始）
	private boolean begin;

	// 答卷开始时间
	private String beginTime;

	// 答卷完成时间
	private String completeTime;

	// 是否已结束（考试未结束，考试已结束）
	private boolean end;

	// 答卷结束时间
	private String endTime;

	// 考试实际开始时间
	private String enterTime;

	// 试卷模式类型
	private int examModeType;

	// 考试前置条件
	private String[] examPreConditions;

	// 考试编号
	private String examRoundId;

	// 考试时长（以分钟为单位）
	private int examTimeLength;

	// 是否缺考
	private boolean miss;

	// 考试名称
	private String name;

	// 是否表现考试通过
	private boolean passExam;

	// 考试通过分数
	private float passScore;

	// 查看成绩方式（不发布，发布，限制时间发布）
	private int publishType;

	// 考卷包含的考题数量
	private int questionNumber;

	// 是否达到考试权限
	private boolean reachPreCondition;

	// 还可考几次(null为不限制)
	private int restExamCount;

	// 成绩
	private float score;

	// 成绩发布时间
	private String scorePublishTime;

	// 是否受限制显示成绩
	private boolean showLimitPublishScore;

	// 状态（0未应答，1答题已暂停，2答题已提交,已阅卷）
	private int state;

	// 考试总次数(null 为不限制)
	private int totalExamCount;

	// 总分,0表示无分值
	private int totalScore;

	/**
	 * Always returns 1L. It is an ordinary static method; Java serialization reads only a field
	 * named serialVersionUID, not this method.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}

	/**
	 * Writes "" back on first read of a null; the getters for beginTime, completeTime, endTime,
	 * enterTime and examRoundId work the same way.
	 */
	public String getAnswersId() {
		if (answersId == null)
			answersId = "";
		return answersId;
	}

	public String getBeginTime() {
		if (beginTime == null)
			beginTime = "";
		return beginTime;
	}

	public String getCompleteTime() {
		if (completeTime == null)
			completeTime = "";
		return completeTime;
	}

	public String getEndTime() {
		if (endTime == null)
			endTime = "";
		return endTime;
	}

	public String getEnterTime() {
		if (enterTime == null)
			enterTime = "";
		return enterTime;
	}

	public int getExamModeType() {
		return examModeType;
	}

	/**
	 * May return null, unlike GetExamPreviewResultData, which returns an empty list in that case.
	 */
	public String[] getExamPreConditions() {
		return examPreConditions;
	}

	public String getExamRoundId() {
		if (examRoundId == null)
			examRoundId = "";
		return examRoundId;
	}

	/**
	 * Length in minutes.
	 */
	public int getExamTimeLength() {
		return examTimeLength;
	}

	/**
	 * No null guard here, so this may return null.
	 */
	public String getName() {
		return name;
	}

	public float getPassScore() {
		return passScore;
	}

	public int getPublishType() {
		return publishType;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	/**
	 * As an int it reads 0 when never set; totalExamCount behaves the same.
	 */
	public int getRestExamCount() {
		return restExamCount;
	}

	public float getScore() {
		return score;
	}

	/**
	 * Returns the field unchanged, so null is possible.
	 */
	public String getScorePublishTime() {
		return scorePublishTime;
	}

	/**
	 * 0, 1 or 2, as listed on the field.
	 */
	public int getState() {
		return state;
	}

	public int getTotalExamCount() {
		return totalExamCount;
	}

	/**
	 * 0 means the exam has no score value.
	 */
	public int getTotalScore() {
		return totalScore;
	}

	public boolean isBegin() {
		return begin;
	}

	public boolean isEnd() {
		return end;
	}

	public boolean isMiss() {
		return miss;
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

	public void setAnswersId(String answersId) {
		this.answersId = answersId;
	}

	public void setBegin(boolean begin) {
		this.begin = begin;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public void setExamModeType(int examModeType) {
		this.examModeType = examModeType;
	}

	public void setExamPreConditions(String[] examPreConditions) {
		this.examPreConditions = examPreConditions;
	}

	public void setExamRoundId(String examRoundId) {
		this.examRoundId = examRoundId;
	}

	public void setExamTimeLength(int examTimeLength) {
		this.examTimeLength = examTimeLength;
	}

	public void setMiss(boolean miss) {
		this.miss = miss;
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

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public void setReachPreCondition(boolean reachPreCondition) {
		this.reachPreCondition = reachPreCondition;
	}

	public void setRestExamCount(int restExamCount) {
		this.restExamCount = restExamCount;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setScorePublishTime(String scorePublishTime) {
		this.scorePublishTime = scorePublishTime;
	}

	public void setShowLimitPublishScore(boolean showLimitPublishScore) {
		this.showLimitPublishScore = showLimitPublishScore;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotalExamCount(int totalExamCount) {
		this.totalExamCount = totalExamCount;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
}
