/*
 * ActiveAndroid row in T_DOWNLOAD_COURSE recording a course downloaded for a user, with its class,
 * name, picture path, type, marker and timeout flag. Identity is the course id, which both equals
 * and hashCode use, so collections keep one entry per course even when rows differ in user or
 * class. The courseware list, its counters and the expand flag have no @Column. They exist only in
 * memory and are filled after loading.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "T_DOWNLOAD_COURSE")
public class DBDownloadCourse extends Model{
	/**
	 * Owner of the download. equals ignores it, so the same course saved for two users counts as
	 * one entry in a set.
	 */
	@Column(name = "userId")
	private String userId;

	@Column(name = "classId")
	private String classId;
	@Column(name = "className")
	private String className;

	@Column(name = "marker")
	private String marker;

	@Column(name = "courseId")
	private String courseId;
	@Column(name = "courseName")
	private String courseName;
	@Column(name = "coursePicPath")
	private String coursePicPath;
	@Column(name = "timeout")
	private boolean timeout;
	@Column(name = "courseType")
	private int courseType;

	/**
	 * Not persisted. It is created on first read and survives a setter call with null.
	 */
	private List<DBDownloadCourseWare> courseWareList;
	private int courseWareNumbers;
	private int courseWareHaveDownloadedNumbers;//已下载文件数量
	private int courseWareHaveDownloadedSize;//已下载文件尺寸

	//以下用于显示UI
	private boolean hasExpand;


	/**
	 * Compares courseId only, so records of one course from different users or classes are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DBDownloadCourse) {
			DBDownloadCourse other = (DBDownloadCourse) obj;
			return getCourseId().equals(other.getCourseId());
		} else {
			return false;
		}
	}

	/**
	 * Hashes the same key that equals compares. String.valueOf turns a null id into the text
	 * "null", so hashing itself does not throw.
	 */
	@Override
	public int hashCode() {
		return String.valueOf(getCourseId()).hashCode();
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCoursePicPath() {
		return coursePicPath;
	}

	public int getCourseType() {
		return courseType;
	}

	public int getCourseWareHaveDownloadedNumbers() {
		return courseWareHaveDownloadedNumbers;
	}

	public int getCourseWareHaveDownloadedSize() {
		return courseWareHaveDownloadedSize;
	}

	/**
	 * Creates and keeps an empty list on first use, so items added to the returned list stay with
	 * this object.
	 */
	public List<DBDownloadCourseWare> getCourseWareList() {
		if(courseWareList==null) courseWareList = new ArrayList<>();
		return courseWareList;
	}

	public int getCourseWareNumbers() {
		return courseWareNumbers;
	}

	public String getMarker() {
		return marker;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isHasExpand() {
		return hasExpand;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCoursePicPath(String coursePicPath) {
		this.coursePicPath = coursePicPath;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setCourseWareHaveDownloadedNumbers(int courseWareHaveDownloadedNumbers) {
		this.courseWareHaveDownloadedNumbers = courseWareHaveDownloadedNumbers;
	}

	public void setCourseWareHaveDownloadedSize(int courseWareHaveDownloadedSize) {
		this.courseWareHaveDownloadedSize = courseWareHaveDownloadedSize;
	}

	/**
	 * Null is ignored and the previous list is kept.
	 */
	public void setCourseWareList(List<DBDownloadCourseWare> courseWareList) {
		if(courseWareList!=null){
			this.courseWareList = courseWareList;
		}
	}

	public void setCourseWareNumbers(int courseWareNumbers) {
		this.courseWareNumbers = courseWareNumbers;
	}

	public void setHasExpand(boolean hasExpand) {
		this.hasExpand = hasExpand;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
