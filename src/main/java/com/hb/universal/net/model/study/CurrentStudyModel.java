/*
 * Holds a user's study statistics as fifteen independent int counters. There are not-done, done
 * and in-progress counts for task lessons, optional lessons and training classes, plus counts for
 * exams, final exams, evaluations and active plans. Each counter has one getter and one setter
 * that pass the value straight through. Nothing here derives one count from another or checks that
 * the counts agree.
 */
package com.hb.universal.net.model.study;

import java.io.Serializable;

/***
 * 用户学习状况统计类
 */
public class CurrentStudyModel implements Serializable {

	//任务课程-未完成的数量
	private int jobLessonNumYet;

	//任务课程-已完成的数量
	private int jobLessonNumDone;

	//任务课程-学习中的数量
	private int jobLessonNumIng;

	//自选课程-未完成的数量
	private int optionLessonNumYet;

	//自选课程-已完成的数量
	private int optionLessonNumDone;

	//自选课程-学习中的数量
	private int optionLessonNumIng;

	//培训班-未完成的数量
	private int trainLessonNumYet;

	//培训班-已完成的数量
	private int trainLessonNumDone;

	//培训班-学习中的数量
	private int trainLessonNumIng;

	//考试-未完成的数量
	private int examNumYet;

	//考试-缺考的数量
	private int examMissNum;

	//结课考试-已完成的数量
	private int endExamDone;

	//评估-未完成的数量
	private int evaluationNumYet;

	//评估-已完成的数量
	private int evaluationDone;

	//当前进行中的学习计划数量
	private int studyProgressNum;

	/**
	 * Accessors run in alphabetical order, not field order. Each returns the stored count, which
	 * reads 0 until set, so a zero cannot tell an empty category from one never filled.
	 */
	public int getEndExamDone() {
		return endExamDone;
	}

	public int getEvaluationDone() {
		return evaluationDone;
	}

	public int getEvaluationNumYet() {
		return evaluationNumYet;
	}

	/**
	 * Missed exams are kept in a counter separate from pending exams, and nothing subtracts one
	 * from the other.
	 */
	public int getExamMissNum() {
		return examMissNum;
	}

	public int getExamNumYet() {
		return examNumYet;
	}

	public int getJobLessonNumDone() {
		return jobLessonNumDone;
	}

	public int getJobLessonNumIng() {
		return jobLessonNumIng;
	}

	public int getJobLessonNumYet() {
		return jobLessonNumYet;
	}

	public int getOptionLessonNumDone() {
		return optionLessonNumDone;
	}

	public int getOptionLessonNumIng() {
		return optionLessonNumIng;
	}

	public int getOptionLessonNumYet() {
		return optionLessonNumYet;
	}

	/**
	 * This count stands alone rather than as part of a not-done, done and in-progress triple.
	 */
	public int getStudyProgressNum() {
		return studyProgressNum;
	}

	public int getTrainLessonNumDone() {
		return trainLessonNumDone;
	}

	public int getTrainLessonNumIng() {
		return trainLessonNumIng;
	}

	public int getTrainLessonNumYet() {
		return trainLessonNumYet;
	}

	/**
	 * Setters store any int, negatives included, without range checks, and setting one count
	 * leaves the related counts untouched.
	 */
	public void setEndExamDone(int endExamDone) {
		this.endExamDone = endExamDone;
	}

	public void setEvaluationDone(int evaluationDone) {
		this.evaluationDone = evaluationDone;
	}

	public void setEvaluationNumYet(int evaluationNumYet) {
		this.evaluationNumYet = evaluationNumYet;
	}

	public void setExamMissNum(int examMissNum) {
		this.examMissNum = examMissNum;
	}

	public void setExamNumYet(int examNumYet) {
		this.examNumYet = examNumYet;
	}

	public void setJobLessonNumDone(int jobLessonNumDone) {
		this.jobLessonNumDone = jobLessonNumDone;
	}

	public void setJobLessonNumIng(int jobLessonNumIng) {
		this.jobLessonNumIng = jobLessonNumIng;
	}

	public void setJobLessonNumYet(int jobLessonNumYet) {
		this.jobLessonNumYet = jobLessonNumYet;
	}

	public void setOptionLessonNumDone(int optionLessonNumDone) {
		this.optionLessonNumDone = optionLessonNumDone;
	}

	public void setOptionLessonNumIng(int optionLessonNumIng) {
		this.optionLessonNumIng = optionLessonNumIng;
	}

	public void setOptionLessonNumYet(int optionLessonNumYet) {
		this.optionLessonNumYet = optionLessonNumYet;
	}

	public void setStudyProgressNum(int studyProgressNum) {
		this.studyProgressNum = studyProgressNum;
	}

	/**
	 * A caller that moves a class from in progress to done must update both counters itself.
	 */
	public void setTrainLessonNumDone(int trainLessonNumDone) {
		this.trainLessonNumDone = trainLessonNumDone;
	}

	public void setTrainLessonNumIng(int trainLessonNumIng) {
		this.trainLessonNumIng = trainLessonNumIng;
	}

	public void setTrainLessonNumYet(int trainLessonNumYet) {
		this.trainLessonNumYet = trainLessonNumYet;
	}
}
