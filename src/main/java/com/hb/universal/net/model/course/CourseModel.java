/*
 * Course record that extends a base course model from another package and keeps its own lesson ID,
 * name and photo in step with the base class's course ID, name and picture path. Setters on either
 * side write both copies. The overridden getters fall back to the local field when the base value
 * equals "", and copy it into the base on that read. Equality is by lesson ID. The remaining
 * fields are plain course, class and progress data, and several of their getters store an empty
 * string or list in place of null.
 */
package com.hb.universal.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息对象
 */
public class CourseModel extends com.hb.studycontrol.net.model.course.CourseModel implements Serializable
{
	/** 班级ID */
	private String				classId;

	/** 班级名称 */
	private String				className;

	/** 完成学习的时间 */
	private String				completeTime;

	/** 课件数据对象列表 */
	private List<CourseWareModel>	courseWareList;

	/** 课程创建时间 */
	private String				createTime;

	/** 课程介绍 */
	private String				intro;

	/** 是否点赞 */
	private boolean				isLiked;

	/** 已学习时长 */
	private String				learnTime;

	/** 训练课目ID */
	private String				lessonId;

	/** 训练课目类型（自修、选修、必修、其他） */
	private String				lessonType;

	/** 课程点赞数 */
	private int					likeNum;

	/** 训练课目名称 */
	private String				name;

	/** 课程图片路径 */
	private String				photo;

	/** 课程进度（0~100） */
	private float				progress;

	public static long getSerialVersionUID()
	{
		return 1L;
	}

	/**
	 * Two courses are equal when their lesson IDs match, with a null lesson ID read as "", so
	 * equality does not look at the base class's course ID.
	 */
	public boolean equals(Object o)
	{
		if (o != null && o instanceof CourseModel)
		{
			CourseModel courseModel = (CourseModel) o;
			return this.getLessonId().equals(courseModel.getLessonId());
		}
		return false;
	}

	/** 班级ID */
	public String getClassId()
	{
		return this.classId;
	}

	/** 班级名称 */
	public String getClassName()
	{
		return this.className;
	}

	/** 完成学习的时间 */
	public String getCompleteTime()
	{
		return completeTime;
	}

	/**
	 * If the base course ID is "" and the lesson ID is not, the lesson ID is copied into the base
	 * first. E.g. parsed data gave lessonId "L1" but no course ID, so the first call stores "L1"
	 * in the base and returns it; when both are set, the base value wins.
	 */
	public String getCourseId()
	{
		if (lessonId == null)
		{
			lessonId = "";
		}

		if (super.getCourseId().equals("") && !lessonId.equals(""))
		{ // 父类课程ID为空时取训练课目ID
			super.setCourseId(lessonId);
		}

		return super.getCourseId();
	}

	@Override
	public String getCourseName()
	{
		// Called for its side effect of turning a null name into "", so the equals call on name
		// below cannot throw.
		getName();
		if (super.getCourseName().equals("") && !name.equals(""))
		{
			super.setCourseName(name);
		}
		return super.getCourseName();
	}

	@Override
	public String getCoursePicPath()
	{
		// Same pattern for the picture: normalize photo first, then copy it into the base path
		// only when that path equals "".
		getPhoto();
		if (super.getCoursePicPath().equals("") && !photo.equals(""))
		{
			super.setCoursePicPath(photo);
		}
		return super.getCoursePicPath();
	}

	/** 课件数据对象列表 */
	public List<CourseWareModel> getCourseWareList()
	{
		if (this.courseWareList == null)
		{
			this.courseWareList = new ArrayList<CourseWareModel>();
		}

		return this.courseWareList;
	}

	/** 课程创建时间 */
	public String getCreateTime()
	{
		return this.createTime;
	}

	/** 课程介绍 */
	public String getIntro()
	{
		if (this.intro == null)
		{
			this.intro = "";
		}

		return this.intro;
	}

	/** 是否点赞 */
	public boolean getIsLiked()
	{
		return this.isLiked;
	}

	/** 已学习时长 */
	public String getLearnTime()
	{
		if (this.learnTime == null)
		{
			this.learnTime = "";
		}

		return this.learnTime;
	}

	/** 训练课目ID */
	public String getLessonId()
	{
		if (this.lessonId == null)
		{
			this.lessonId = "";
		}

		return this.lessonId;
	}

	/** 训练课目类型（自修、选修、必修、其他） */
	public String getLessonType()
	{
		return this.lessonType;
	}

	/** 课程点赞数 */
	public int getLikeNum()
	{
		return this.likeNum;
	}

	/** 训练课目名称 */
	public String getName()
	{
		if (this.name == null)
		{
			this.name = "";
		}

		return this.name;
	}

	/** 课程图片路径 */
	public String getPhoto()
	{
		if (this.photo == null)
		{
			this.photo = "";
		}

		return this.photo;
	}

	/** 课程进度（0~100） */
	public float getProgress()
	{
		return this.progress;
	}

	/** 班级ID */
	public void setClassId(String classId)
	{
		this.classId = classId;
	}

	/** 班级名称 */
	public void setClassName(String className)
	{
		this.className = className;
	}

	/** 完成学习的时间 */
	public void setCompleteTime(String completeTime)
	{
		this.completeTime = completeTime;
	}

	@Override
	public void setCourseId(String courseId)
	{
		// Both the lesson ID and the base course ID end up holding courseId, so reads through
		// either getter agree.
		setLessonId(courseId);
		super.setCourseId(courseId);
	}

	@Override
	public void setCourseName(String courseName)
	{
		// Writes the local name and the base name together, which keeps getName and getCourseName
		// in step.
		this.name = courseName;
		super.setCourseName(name);
	}

	/** 课程图片路径 */
	@Override
	public void setCoursePicPath(String coursePicPath)
	{
		this.photo = coursePicPath;
		super.setCoursePicPath(coursePicPath);
	}

	/** 课件数据对象列表 */
	public void setCourseWareList(List<CourseWareModel> courseWareList)
	{
		this.courseWareList = courseWareList;
	}

	/** 课程创建时间 */
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	/** 课程介绍 */
	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	/** 是否点赞 */
	public void setIsLiked(boolean isLiked)
	{
		this.isLiked = isLiked;
	}

	/** 已学习时长 */
	public void setLearnTime(String learnTime)
	{
		this.learnTime = learnTime;
	}

	/** 训练课目ID */
	public void setLessonId(String lessonId)
	{
		// Setting the lesson ID also sets the base course ID, so whichever of setCourseId and
		// setLessonId runs last decides the value of both.
		this.lessonId = lessonId;

		super.setCourseId(lessonId);
	}

	/** 训练课目类型（自修、选修、必修、其他） */
	public void setLessonType(String lessonType)
	{
		this.lessonType = lessonType;
	}

	/** 课程点赞数 */
	public void setLikeNum(int likeNum)
	{
		this.likeNum = likeNum;
	}

	/** 训练课目名称 */
	public void setName(String name)
	{
		// Whichever of setName and setCourseName runs last decides both the local and the base
		// name.
		this.name = name;

		super.setCourseName(this.name);
	}

	/** 课程图片路径 */
	public void setPhoto(String photo)
	{
		// Whichever of setPhoto and setCoursePicPath runs last decides both the local photo and
		// the base picture path.
		this.photo = photo;
		super.setCoursePicPath(this.photo);
	}

	/** 课程进度（0~100） */
	public void setProgress(float progress)
	{
		this.progress = progress;
	}
}
