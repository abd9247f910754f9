/*
 * Holds the platform 5 reply to play initialization: the user, class, course and courseware IDs,
 * the key, the stored schedule and position, the submit interval and the custom data.
 * SubmitStudyProgressModel has fields with the same names and a CustomDataModel of the same type,
 * so a progress request can be filled from this reply. getCustomData never returns null.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 平台5 播放初始化返回的数据
 */
public class PlayInitResultData_5 implements Serializable {
    private String userId;
    private String classId;
    private String courseId;
    private String courseWareId;
    /** 主数据加密密钥 */
    private String primaryKey;
    /** 学习进度 */
    private long studySchedule;
    /** 上次学习位置 */
    private long studyCurrentScale;
    /** 进度提交间隔（秒） */
    private int intervalTime;
    /** 自定义数据 */
    private CustomDataModel customData;

    public String getUserId() {
        return userId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * A long, while CoreModel keeps the platform 6 schedule as a double, so a fractional platform
     * 5 schedule cannot be held here.
     */
    public long getStudySchedule() {
        return studySchedule;
    }

    public long getStudyCurrentScale() {
        return studyCurrentScale;
    }

    /**
     * In seconds. The platform 6 counterpart is PolicyModel.intervalTime, reached through
     * getObjectives().getPolicy().
     */
    public int getIntervalTime() {
        return intervalTime;
    }

    public CustomDataModel getCustomData() {
        // The object created here has a null data string. A reply without customData therefore
        // still gives a non-null wrapper, but its content is null.
        if (customData == null) customData = new CustomDataModel();
        return customData;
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

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setStudySchedule(long studySchedule) {
        this.studySchedule = studySchedule;
    }

    public void setStudyCurrentScale(long studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setCustomData(CustomDataModel customData) {
        this.customData = customData;
    }
}
