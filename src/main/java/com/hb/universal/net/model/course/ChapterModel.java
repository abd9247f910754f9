/*
 * Chapter data holding its ID, name, length, courseware list and completion state. Two chapters
 * are equal when their IDs are equal, and the hash is built from the same ID, so chapters can be
 * deduplicated in sets and found in lists by ID alone.
 */
package com.hb.universal.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章数据对象
 */
public class ChapterModel implements Serializable {
	/** 章id */
	private String chapterId;

	/** 章名称 */
	private String chapterName;

	/** 章长度 */
	private String chapterTimeLength;

	/** 节数据对象列表 */
	private List<CourseWareModel> coursewareList;

	/** 学习状态（1完成，0未完成） */
	private int isMaster;

	/**
	 * Only the ID is compared, so two equal chapters can still differ in name, length or
	 * courseware.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ChapterModel))
			return false;
		String chapterId = ((ChapterModel) o).getChapterId();
		if (this.getChapterId().equals(chapterId))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		// String.valueOf turns a null ID into the text "null", so hashing does not throw when the
		// ID is missing.
		return String.valueOf(getChapterId()).hashCode();
	}

	/** 章id */
	public String getChapterId() {
		return chapterId;
	}

	/** 章名称 */
	public String getChapterName() {
		return chapterName;
	}

	/** 章长度 */
	public String getChapterTimeLength() {
		return chapterTimeLength;
	}

	/** 节数据对象列表 */
	public List<CourseWareModel> getCoursewareList() {
		if (coursewareList == null)
			coursewareList = new ArrayList<CourseWareModel>();
		return coursewareList;
	}

	/** 学习状态（1完成，0未完成） */
	public int getIsMaster() {
		return isMaster;
	}

	/** 章id */
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/** 章名称 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/** 章长度 */
	public void setChapterTimeLength(String chapterTimeLength) {
		this.chapterTimeLength = chapterTimeLength;
	}

	/** 节数据对象列表 */
	public void setCoursewareList(List<CourseWareModel> coursewareList) {
		this.coursewareList = coursewareList;
	}

	/** 学习状态（1完成，0未完成） */
	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}

}
