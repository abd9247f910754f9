/*
 * Carries one Serializable page of catalogue courses with its page number and total count.
 */
package com.hb.universal.net.model.train;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 获取课程目录结果类实体
 */
public class GetCourseCatagolueResultData implements Serializable{
	
	private List<CourseCatagolueModel> courseList;
	
	private int pageNO;
	
	private int totalSize;

	/**
	 * Creates and stores an empty list when none is set, so this never returns null and items
	 * added to the returned list stay in this object.
	 */
	public List<CourseCatagolueModel> getCourseList() {
		if (courseList==null) {
			courseList=new ArrayList<CourseCatagolueModel>();
		}
		return courseList;
	}

	public int getPageNO() {
		return pageNO;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setCourseList(List<CourseCatagolueModel> courseList) {
		this.courseList = courseList;
	}

	public void setPageNO(int pageNO) {
		this.pageNO = pageNO;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
	
}
