/*
 * ActiveAndroid row for one downloaded chapter, identified by chapterId and linked to its course
 * by courseId. Only the three @Column fields reach the T_DOWNLOAD_CHAPTER table. The courseware
 * list and the counters are in-memory values that callers fill in after loading, and they are lost
 * when the row is reloaded.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "T_DOWNLOAD_CHAPTER")
public class DBDownloadChapter extends Model{
	@Column(name = "chapterId")
	private String chapterId;//章节Id
	@Column(name = "chapterName")
	private String chapterName;
	@Column(name = "courseId")
	private String courseId;//课程ID

	private List<DBDownloadCourseWare> courseWareList;
	private int courseWareNumbers;
	private int courseWareHaveDownloadedNumbers;//已下载文件数量
	/**
	 * Like the number above, these counters are not computed from courseWareList here; whoever
	 * fills the list has to set them as well.
	 */
	private int courseWareHaveDownloadedSize;//已下载文件尺寸



	/**
	 * Chapters compare by chapterId only, so two rows for the same chapter that were loaded
	 * separately match in contains or indexOf.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DBDownloadChapter) {
			DBDownloadChapter other = (DBDownloadChapter) obj;
			return getChapterId().equals(other.getChapterId());
		} else {
			return false;
		}
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}


	public String getCourseId() {
		return courseId;
	}

	public int getCourseWareHaveDownloadedNumbers() {
		return courseWareHaveDownloadedNumbers;
	}

	public int getCourseWareHaveDownloadedSize() {
		return courseWareHaveDownloadedSize;
	}

	public List<DBDownloadCourseWare> getCourseWareList() {
		if(courseWareList==null) courseWareList = new ArrayList<>();
		return courseWareList;
	}

	public int getCourseWareNumbers() {
		return courseWareNumbers;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}


	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareHaveDownloadedNumbers(int courseWareHaveDownloadedNumbers) {
		this.courseWareHaveDownloadedNumbers = courseWareHaveDownloadedNumbers;
	}

	public void setCourseWareHaveDownloadedSize(int courseWareHaveDownloadedSize) {
		this.courseWareHaveDownloadedSize = courseWareHaveDownloadedSize;
	}

	/**
	 * Passing null leaves the current list in place. To empty it, clear the list returned by
	 * getCourseWareList instead.
	 */
	public void setCourseWareList(List<DBDownloadCourseWare> courseWareList) {
		if(courseWareList!=null){
			this.courseWareList = courseWareList;
		}
	}

	public void setCourseWareNumbers(int courseWareNumbers) {
		this.courseWareNumbers = courseWareNumbers;
	}
}
