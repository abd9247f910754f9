/*
 * One page of course-center results: the catalogue entries, the page number and the total record
 * count. The list getter stores an empty list in place of null.
 */
package com.hb.universal.net.model.course;

import com.hb.universal.net.model.train.CourseCatagolueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取课程中心列表返回的数据
 */
public class GetCourseCenterResultData
{

	private List<CourseCatagolueModel> courseList;

	/**
	 * The page number and the total count read 0 when the response omits them.
	 */
	private int					pageNo;

	private int					totalSize;

	/** 课程列表 */
	public List<CourseCatagolueModel> getCourseList()
	{
		if (courseList == null)
			courseList = new ArrayList<CourseCatagolueModel>();

		return courseList;
	}

	/** 当前页码 */
	public int getPageNo()
	{
		return pageNo;
	}

	/** 总记录数 */
	public int getTotalSize()
	{
		return totalSize;
	}

	/** 课程列表 */
	public void setCourseList(List<CourseCatagolueModel> courseList)
	{
		this.courseList = courseList;
	}

	/** 当前页码 */
	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	/** 总记录数 */
	public void setTotalSize(int totalSize)
	{
		this.totalSize = totalSize;
	}
}
