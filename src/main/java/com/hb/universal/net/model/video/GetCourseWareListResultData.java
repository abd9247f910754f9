/*
 * Holds the course id, test flag and course ware id of a course ware list reply. It has setters
 * only, and test is a Boolean that stays null until it is set.
 */
package com.hb.universal.net.model.video;

import java.io.Serializable;

/**
 * 获取课件列表返回的数据
 */
public class GetCourseWareListResultData implements Serializable {

	/** 课程id */
	private String courseId;

	/** 是否测试 */
	private Boolean test;

	/** 课件id */
	private String courseWareId;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setTest(Boolean test) {
		this.test = test;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
}
