/*
 * Holds the course id and course ware id of a submit-progress reply; it has setters only, and both
 * start as null.
 */
package com.hb.universal.net.model.video;

import java.io.Serializable;

/**
 * 提交播放进度返回的数据
 */
public class SubmitPlayProgressResultData implements Serializable {

	/** 课程id */
	private String courseId;

	/** 课件id */
	private String courseWareId;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
}
