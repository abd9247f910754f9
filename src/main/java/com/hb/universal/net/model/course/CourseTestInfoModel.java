/*
 * Chapter-level test information: whether practice history exists and its record IDs, the practice
 * attempts left, the practice paper's IDs and name, whether the course is finished, the completion
 * percent, the exam precondition, the question count and the score. Every field is read and
 * written as is, except the practice answer paper ID, whose getter stores an empty string in place
 * of null. preCondition is a boxed Boolean, so it is null when the response omits it, and unboxing
 * it into a boolean would then throw a NullPointerException.
 */
package com.hb.universal.net.model.course;

import java.io.Serializable;

/**
 * 章一级的测试
 */
public class CourseTestInfoModel implements Serializable {
    /**
     * 是否有练习记录
     */
    private boolean havePractiseHistory;
    /**
     * 练习历史记录id
     */
    private String historyAnswerInfoId;
    /**
     * 剩余练习机会
     */
    private int leftPractise;
    /**
     * 练习试卷答案记录id
     */
    private String practiseAnswerExamPaperId;
    /**
     * 练习试卷id
     */
    private String practiseExamId;
    /**
     * 练习试卷名称
     */
    private String practiseExamName;
    /**
     * 是否已学完课程
     */
    private boolean startPractiseExam;

    /** 课程完成进度百分比（0-100） */
    private int courseCompletedPercent;

    /** 是否允许参加考试 */
    private Boolean preCondition;

    /** 测试题数量 */
    private int questionAmount;

    /** 成绩 */
    private double score;

    /**
     * A whole-number percent from 0 to 100 per its label, e.g. 75 means three quarters of the
     * course is done.
     */
    public int getCourseCompletedPercent() {
        return courseCompletedPercent;
    }

    public String getHistoryAnswerInfoId() {
        return historyAnswerInfoId;
    }

    /**
     * Practice attempts remaining; it reads 0 when the response omits it.
     */
    public int getLeftPractise() {
        return leftPractise;
    }

    public String getPractiseAnswerExamPaperId() {
        // Normalized so callers can test for an empty ID instead of null.
        if (practiseAnswerExamPaperId == null)
            practiseAnswerExamPaperId = "";
        return practiseAnswerExamPaperId;
    }

    public String getPractiseExamId() {
        return practiseExamId;
    }

    public String getPractiseExamName() {
        return practiseExamName;
    }

    public Boolean getPreCondition() {
        return preCondition;
    }

    public int getQuestionAmount() {
        return questionAmount;
    }

    /**
     * Score as a double; it reads 0.0 when absent.
     */
    public double getScore() {
        return score;
    }

    public boolean isHavePractiseHistory() {
        return havePractiseHistory;
    }

    /**
     * Flag labelled as whether the course has been fully studied.
     */
    public boolean isStartPractiseExam() {
        return startPractiseExam;
    }

    public void setCourseCompletedPercent(int courseCompletedPercent) {
        this.courseCompletedPercent = courseCompletedPercent;
    }

    public void setHavePractiseHistory(boolean havePractiseHistory) {
        this.havePractiseHistory = havePractiseHistory;
    }

    public void setHistoryAnswerInfoId(String historyAnswerInfoId) {
        this.historyAnswerInfoId = historyAnswerInfoId;
    }

    public void setLeftPractise(int leftPractise) {
        this.leftPractise = leftPractise;
    }

    public void setPractiseAnswerExamPaperId(String practiseAnswerExamPaperId) {
        this.practiseAnswerExamPaperId = practiseAnswerExamPaperId;
    }

    public void setPractiseExamId(String practiseExamId) {
        this.practiseExamId = practiseExamId;
    }

    public void setPractiseExamName(String practiseExamName) {
        this.practiseExamName = practiseExamName;
    }

    public void setPreCondition(Boolean preCondition) {
        this.preCondition = preCondition;
    }

    public void setQuestionAmount(int questionAmount) {
        this.questionAmount = questionAmount;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStartPractiseExam(boolean startPractiseExam) {
        this.startPractiseExam = startPractiseExam;
    }
}
