/*
 * Carries the core block that play initialization and progress submission return: record IDs,
 * token, timing mode, and the last position and schedule. Only getTimingMode substitutes a value
 * for null, so callers can compare it without a null check. The other getters return whatever was
 * set, which may be null or 0. The platform 6 init and submit replies each hold one, and they
 * create an empty one on first access when the reply lacks it.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 播放初始化/提交进度返回的 core 部分
 */
public class CoreModel implements Serializable {
    /** 学习ID */
    private String lessonId;
    /** 学习进度(0~100) */
    private double studySchedule;
    /** 上次学习位置 */
    private int studyCurrentScale;
    /** 计时模式，schedule 按进度计 */
    private String timingMode;
    /** 主数据ID */
    private String primaryKey;
    /** 课件学习记录ID */
    private String coursewareRecordId;
    /** 加密令牌 */
    private String token;
    /** 状态标识 */
    private String lessonStatus;
    /** 课程学习记录ID */
    private String courseRecordId;

    public String getLessonId() {
        return lessonId;
    }

    /**
     * A double here, but ParamCoreModel carries the same figure as a Float, so copying it across
     * narrows the value.
     */
    public double getStudySchedule() {
        return studySchedule;
    }

    public int getStudyCurrentScale() {
        return studyCurrentScale;
    }

    public String getTimingMode() {
        // Writes "" into the field itself, so after the first call a serialized copy also carries
        // "" instead of null.
        if (timingMode == null) timingMode = "";
        return timingMode;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getCoursewareRecordId() {
        return coursewareRecordId;
    }

    public String getToken() {
        return token;
    }

    public String getLessonStatus() {
        return lessonStatus;
    }

    public String getCourseRecordId() {
        return courseRecordId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStudySchedule(double studySchedule) {
        this.studySchedule = studySchedule;
    }

    public void setStudyCurrentScale(int studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setTimingMode(String timingMode) {
        this.timingMode = timingMode;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setCoursewareRecordId(String coursewareRecordId) {
        this.coursewareRecordId = coursewareRecordId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLessonStatus(String lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setCourseRecordId(String courseRecordId) {
        this.courseRecordId = courseRecordId;
    }
}
