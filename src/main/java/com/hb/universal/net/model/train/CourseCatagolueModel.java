/*
 * Describes one catalogue course and makes the course id its identity, so lists and hash sets
 * treat two copies with the same id as one item even if their other fields differ.
 */
package com.hb.universal.net.model.train;

import java.io.Serializable;

/***
 * 课程目录
 */
public class CourseCatagolueModel implements Serializable{
	
	private String courseId;
	
	private String courseName;
	
	private String coursePicpath;

	private int period;

	private double schedule=0;
	
	/**
	 * The receiver's course id must be non-null; a null id on the argument just compares unequal.
	 */
	@Override
	public boolean equals(Object data) {
		if (data!=null && data instanceof CourseCatagolueModel) {
			CourseCatagolueModel model=(CourseCatagolueModel)data;
			return this.getCourseId().equals(model.getCourseId());
		}
		return false;
	}

	/**
	 * String.valueOf maps a null id to the text null, so hashing never throws and equal ids give
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		return String.valueOf(getCourseId()).hashCode();
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCoursePicpath() {
		return coursePicpath;
	}

	public int getPeriod() {
		return period;
	}

	public double getSchedule() {
		return schedule;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCoursePicpath(String coursePicpath) {
		this.coursePicpath = coursePicpath;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setSchedule(double schedule) {
		this.schedule = schedule;
	}

	
	

}
