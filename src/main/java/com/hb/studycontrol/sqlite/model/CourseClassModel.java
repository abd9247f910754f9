/*
 * Groups downloaded course records under one class and can be serialized; a class's identity is
 * its class id alone, and equals and hashCode both use that id.
 */
package com.hb.studycontrol.sqlite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseClassModel implements Serializable{
	private String classId;
	private String className;

	private List<DBDownloadCourse> courseList;


	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof CourseClassModel) {
			CourseClassModel other = (CourseClassModel) obj;
			return getClassId().equals(other.getClassId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return String.valueOf(getClassId()).hashCode();
	}

	/**
	 * Null is replaced by the empty string and stored. This means equals never calls a method on a
	 * null id and hashCode always hashes a real string.
	 */
	public String getClassId() {
		if(classId==null) classId = "";
		return classId;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Created on first access, so callers can add courses without a null check.
	 */
	public List<DBDownloadCourse> getCourseList() {
		if(courseList==null) courseList = new ArrayList<>();
		return courseList;
	}

	/**
	 * @param classId
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * @param className
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	public void setCourseList(List<DBDownloadCourse> courseList) {
		this.courseList = courseList;
	}

}
