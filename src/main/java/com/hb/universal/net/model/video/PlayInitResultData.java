/*
 * Holds a play-init reply's type, test flag, course id and course ware id, together with the url
 * and tag of the request. It has setters only. test is a primitive boolean, so it reads false
 * until set, while the other fields start as null.
 */
package com.hb.universal.net.model.video;

import java.io.Serializable;

/**
 * 播放初始化返回的数据
 */
public class PlayInitResultData implements Serializable {

	/** 请求的播放地址 */
	private String url;

	/** 请求方的标记 */
	private Object tag;

	/** 播放类型 */
	private String type;

	/** 是否测试 */
	private boolean test;

	/** 课程id */
	private String courseId;

	/** 课件id */
	private String courseWareId;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}
}
