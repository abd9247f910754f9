/*
 * Builds the platform 5 progress request body from the key, the user, class, course and courseware
 * IDs, the current position and the custom data returned at init. Unlike the reply classes,
 * getCustomData applies no default and returns null when unset. studyCurrentScale is a boxed Long,
 * so an unset position stays null instead of 0.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 平台5 提交进度请求数据
 */
public class SubmitStudyProgressModel implements Serializable {
    /** 主数据加密密钥 */
    private String primaryKey;
    /** 学生帐号 */
    private String userId;
    /** 班级ID */
    private String classId;
    /** 课程ID */
    private String courseId;
    /** 课件ID */
    private String courseWareId;
    /** 当前播放时间点 */
    private Long studyCurrentScale;
    /** 自定义数据 */
    private CustomDataModel customData;

    public String getPrimaryKey() {
        return primaryKey;
    }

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

    /**
     * Unboxing an unset value into a long throws a NullPointerException.
     */
    public Long getStudyCurrentScale() {
        return studyCurrentScale;
    }

    public CustomDataModel getCustomData() {
        return customData;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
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

    public void setStudyCurrentScale(Long studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    /**
     * Stores the reference as given, so the CustomDataModel from PlayInitResultData_5 can be
     * passed straight back.
     */
    public void setCustomData(CustomDataModel customData) {
        this.customData = customData;
    }
}
