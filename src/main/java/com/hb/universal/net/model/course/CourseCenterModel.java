/*
 * Course entry shown in the course center, holding descriptive text, counts, praise status,
 * progress, teacher names and a locally assigned type. Identity is the course ID: equals and
 * hashCode both go through getCourseId, which replaces null with an empty string, so two entries
 * without an ID compare equal and hash alike. Only the course ID, picture path and teacher list
 * getters fill in a default. The other getters return whatever the parser or the setters stored.
 */
package com.hb.universal.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseCenterModel implements Serializable
{
	/** 课程介绍 */
	private String				courseAbouts;

	/** 课程创建时间 */
	private String				courseCreateTime;

	/**
	 * Credit is a whole number; it reads 0 when the response omits it.
	 */
	private int					courseCredit;

	/** 课程ID */
	private String				courseId;

	/** 课程名称 */
	private String				courseName;

	/** 课程图片路径 */
	private String				coursePicPath;

	/** 课程类型名称（选修、必修、自修） */
	private String				courseTypeName;

	/** 最后学习时间 */
	private String				lastStudyTime;

	/** 点赞数 */
	private int					praiseCount;

	/** 点赞状态(0-未点赞，1-已点赞) */
	private int					praiseStatus;

	/** 进度（0~100） */
	private double				schedule;

	/** 学生数量 */
	private int					students;

	/** 完成学习时间 */
	private String				studyCompleteTime;

	/**
	 * Teacher names; the getter creates and stores an empty list when this is null.
	 */
	private List<String>		teacherList;

	/** 本地类型 */
	private int					mLocalType;

	/**
	 * Both sides are read through getCourseId, so a null ID on either side counts as "" and does
	 * not throw.
	 */
	public boolean equals(Object o)
	{
		if(o != null && o instanceof CourseCenterModel){
			CourseCenterModel courseCenterModel = (CourseCenterModel)o;
			return this.getCourseId().equals(courseCenterModel.getCourseId());
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Matches equals because both read the same normalized ID.
		return getCourseId().hashCode();
	}

	/** 课程介绍 */
	public String getCourseAbouts()
	{
		return this.courseAbouts;
	}

	/** 课程创建时间 */
	public String getCourseCreateTime()
	{
		return this.courseCreateTime;
	}

	public int getCourseCredit()
	{
		return courseCredit;
	}

	/** 课程ID */
	public String getCourseId()
	{
		if (courseId == null)
		{
			courseId = "";
		}

		return this.courseId;
	}

	/** 课程名称 */
	public String getCourseName()
	{
		return this.courseName;
	}

	/** 课程图片路径 */
	public String getCoursePicPath()
	{
		// Stored as empty rather than null, so callers always get a string even when the response
		// has no picture.
		if (coursePicPath == null)
		{
			coursePicPath = "";
		}

		return this.coursePicPath;
	}

	/** 课程类型名称（选修、必修、自修） */
	public String getCourseTypeName()
	{
		return this.courseTypeName;
	}

	/** 最后学习时间 */
	public String getLastStudyTime()
	{
		return this.lastStudyTime;
	}

	/** 点赞数 */
	public int getPraiseCount()
	{
		return this.praiseCount;
	}

	/** 点赞状态(0-未点赞，1-已点赞) */
	public int getPraiseStatus()
	{
		return this.praiseStatus;
	}

	/** 进度（0~100） */
	public double getSchedule()
	{
		// Progress is a double on a 0 to 100 scale per its label, e.g. 42.5 means 42.5 percent;
		// the setter stores any value without clamping.
		return this.schedule;
	}

	/** 学生数量 */
	public int getStudents()
	{
		return this.students;
	}

	/** 完成学习时间 */
	public String getStudyCompleteTime()
	{
		return studyCompleteTime;
	}

	public List<String> getTeacherList()
	{
		if (teacherList == null)
		{
			teacherList = new ArrayList<>();
		}
		return teacherList;
	}

	/** 本地类型 */
	public int getmLocalType()
	{
		return mLocalType;
	}

	/** 课程介绍 */
	public void setCourseAbouts(String courseAbouts)
	{
		this.courseAbouts = courseAbouts;
	}

	/** 课程创建时间 */
	public void setCourseCreateTime(String courseCreateTime)
	{
		this.courseCreateTime = courseCreateTime;
	}

	public void setCourseCredit(int courseCredit)
	{
		this.courseCredit = courseCredit;
	}

	/** 课程ID */
	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}

	/** 课程名称 */
	public void setCourseName(String courseName)
	{
		this.courseName = courseName;
	}

	/** 课程图片路径 */
	public void setCoursePicPath(String coursePicPath)
	{
		this.coursePicPath = coursePicPath;
	}

	/** 课程类型名称（选修、必修、自修） */
	public void setCourseTypeName(String courseTypeName)
	{
		this.courseTypeName = courseTypeName;
	}

	/** 最后学习时间 */
	public void setLastStudyTime(String lastStudyTime)
	{
		this.lastStudyTime = lastStudyTime;
	}

	/** 点赞数 */
	public void setPraiseCount(int praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	/** 点赞状态(0-未点赞，1-已点赞) */
	public void setPraiseStatus(int praiseStatus)
	{
		this.praiseStatus = praiseStatus;
	}

	/** 进度（0~100） */
	public void setSchedule(double schedule)
	{
		this.schedule = schedule;
	}

	/** 学生数量 */
	public void setStudents(int students)
	{
		this.students = students;
	}

	/** 完成学习时间 */
	public void setStudyCompleteTime(String studyCompleteTime)
	{
		this.studyCompleteTime = studyCompleteTime;
	}

	/**
	 * The parameter is an ArrayList rather than a List, so only that type can be passed here,
	 * while the getter hands it back as a List.
	 */
	public void setTeacherList(ArrayList<String> teacherList)
	{
		this.teacherList = teacherList;
	}

	/** 本地类型 */
	public void setmLocalType(int mLocalType)
	{
		this.mLocalType = mLocalType;
	}
}
