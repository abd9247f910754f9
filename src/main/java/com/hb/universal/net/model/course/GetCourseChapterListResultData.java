/*
 * Holds the chapter list returned for a course; the getter replaces a null list with an empty
 * ArrayList, so callers can iterate over it or add to it without a null check.
 */
package com.hb.universal.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取课程章节列表返回的数据
 */
public class GetCourseChapterListResultData implements Serializable {

	/** 章列表 */
	private List<ChapterModel> chapterList;

	/**
	 * Created empty on first read and kept, so chapters can be added through the getter.
	 */
	public List<ChapterModel> getChapterList() {
		if (chapterList == null) {
			chapterList = new ArrayList<ChapterModel>();
		}
		return chapterList;
	}

	/**
	 * Setting null only clears the list; the next getChapterList creates a new empty one.
	 */
	public void setChapterList(List<ChapterModel> chapterList) {
		this.chapterList = chapterList;
	}
}
