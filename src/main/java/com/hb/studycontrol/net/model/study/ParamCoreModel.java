/*
 * Mirrors CoreModel for the outgoing progress request and adds studyLastScale, the position where
 * playback last stopped. Every numeric field is a boxed type, so a value that is never set stays
 * null rather than becoming 0. None of the getters supply defaults, which differs from
 * CoreModel.getTimingMode.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 提交进度请求的 core 部分
 */
public class ParamCoreModel implements Serializable {
    /** 主数据ID */
    private String primaryKey;
    /** 课程学习记录ID */
    private String courseRecordId;
    /** 课件学习记录ID */
    private String coursewareRecordId;
    /** 当前播放时间点 */
    private Integer studyCurrentScale;
    /** 上次停止播放时间点 */
    private Integer studyLastScale;
    /** 当前播放进度(0~100) */
    private Float studySchedule;
    /** 状态标识 */
    private String lessonStatus;
    /** 加密令牌 */
    private String token;
    /** 计时模式 */
    private String timingMode;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getCourseRecordId() {
        return courseRecordId;
    }

    public String getCoursewareRecordId() {
        return coursewareRecordId;
    }

    /**
     * Returns null when unset, so unboxing it into an int throws a NullPointerException.
     */
    public Integer getStudyCurrentScale() {
        return studyCurrentScale;
    }

    public Integer getStudyLastScale() {
        return studyLastScale;
    }

    /**
     * A Float, while CoreModel uses a double, so a schedule read from a CoreModel must be narrowed
     * to float before it is set here.
     */
    public Float getStudySchedule() {
        return studySchedule;
    }

    public String getLessonStatus() {
        return lessonStatus;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns null when unset. A value copied from CoreModel.getTimingMode would be "" instead.
     */
    public String getTimingMode() {
        return timingMode;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setCourseRecordId(String courseRecordId) {
        this.courseRecordId = courseRecordId;
    }

    public void setCoursewareRecordId(String coursewareRecordId) {
        this.coursewareRecordId = coursewareRecordId;
    }

    public void setStudyCurrentScale(Integer studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setStudyLastScale(Integer studyLastScale) {
        this.studyLastScale = studyLastScale;
    }

    public void setStudySchedule(Float studySchedule) {
        this.studySchedule = studySchedule;
    }

    public void setLessonStatus(String lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimingMode(String timingMode) {
        this.timingMode = timingMode;
    }
}
