/*
 * Holds a user's plan as three int counts, for task lessons, optional lessons and exams, each
 * passed through its getter and setter unchanged and 0 until set.
 */
package com.hb.universal.net.model.study;

import java.io.Serializable;

/***
 * 用户计划类
 */
public class PlanModel implements Serializable{
	
	private int jobLessonNum;
	
	private int optionalLessonNum;
	
	private int examNum;

	public int getExamNum() {
		return examNum;
	}

	public int getJobLessonNum() {
		return jobLessonNum;
	}

	public int getOptionalLessonNum() {
		return optionalLessonNum;
	}

	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}

	public void setJobLessonNum(int jobLessonNum) {
		this.jobLessonNum = jobLessonNum;
	}

	public void setOptionalLessonNum(int optionalLessonNum) {
		this.optionalLessonNum = optionalLessonNum;
	}
}
