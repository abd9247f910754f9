/*
 * Persists one study record per user, class, course and courseware in table T_STUDY_RECORD through
 * ActiveAndroid. Its Model base class supplies the row ID, saving and deleting. Each field maps to
 * a named column. A row keeps the local position next to the position and progress the platform
 * last reported, along with the resource length, an update time and the raw init reply. Primitive
 * columns read as 0 when a row was saved without them.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 学习记录：每个用户、班级、课程、课件一行；本地位置大于平台位置时需要提交
 */
@Table(name = "T_STUDY_RECORD")
public class DBStudyRecord extends Model {
	/**
	 * Each column name is given explicitly, so renaming a field leaves the stored column
	 * unchanged. Changing one of the name strings changes the schema instead.
	 */
	@Column(name = "userId")
	private String userId;//用户ID
	@Column(name = "classId")
	private String classId;//班级ID
	@Column(name = "courseId")
	private String courseId;//课程ID
	@Column(name = "coursewareId")
	private String coursewareId;//课件ID
	@Column(name = "platformCourseId")
	private String platformCourseId;//平台学习ID(lessonId)
	@Column(name = "studyPlatformType")
	private int studyPlatformType;//学习平台类型：5 或 6
	@Column(name = "studyPosition")
	private long studyPosition;//本地学习位置
	@Column(name = "platformStudyPosition")
	private long platformStudyPosition;//平台记录的学习位置
	@Column(name = "platformStudyProgress")
	private double platformStudyProgress;//平台记录的学习进度(0~100)
	@Column(name = "resourceLength")
	private long resourceLength;//资源长度
	@Column(name = "lastUpdateTime")
	private long lastUpdateTime;//最后更新时间
	@Column(name = "studyInitData")
	private String studyInitData;//播放初始化返回的数据(JSON)

	public String getUserId() {
		return userId;
	}

	public String getClassId() {
		return classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	/**
	 * A primitive int, so a row saved without a type reads as 0, which is neither 5 nor 6.
	 */
	public int getStudyPlatformType() {
		return studyPlatformType;
	}

	public long getStudyPosition() {
		return studyPosition;
	}

	public long getPlatformStudyPosition() {
		return platformStudyPosition;
	}

	/**
	 * A double, like CoreModel.studySchedule, so a fractional platform 6 schedule is stored
	 * without loss.
	 */
	public double getPlatformStudyProgress() {
		return platformStudyProgress;
	}

	/**
	 * Reads 0 for a row whose length was never set. A percentage computed as position * 100 /
	 * length must check for that first.
	 */
	public long getResourceLength() {
		return resourceLength;
	}

	public String getStudyInitData() {
		// Null is read as "", which submitStudyProgress treats as no init data.
		if (studyInitData == null) studyInitData = "";
		return studyInitData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public void setPlatformCourseId(String platformCourseId) {
		this.platformCourseId = platformCourseId;
	}

	public void setStudyPlatformType(int studyPlatformType) {
		this.studyPlatformType = studyPlatformType;
	}

	public void setPlatformStudyPosition(long platformStudyPosition) {
		this.platformStudyPosition = platformStudyPosition;
	}

	public void setPlatformStudyProgress(double platformStudyProgress) {
		this.platformStudyProgress = platformStudyProgress;
	}

	public void setResourceLength(long resourceLength) {
		this.resourceLength = resourceLength;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setStudyInitData(String studyInitData) {
		this.studyInitData = studyInitData;
	}
}
