/*
 * Result of a play initialization, filled through setters; success, position and the raw init data
 * travel together in one event object.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 播放初始化完成（.Event_PlayInit_Finished / .Event_PlayInit_Finished_NoPlay）
 */
public class EventPlayInitFinish {
    /** 是否成功 */
    private boolean isSuccess;
    private String courseId;
    private String courseWareId;
    /** 学习进度 */
    private long progress;
    /** 上次学习位置 */
    private long lastPosition;
    /** 初始化返回的数据 */
    private Object initResultData;

    /**
     * Defaults to false, so an event built without setIsSuccess reads as failed.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * 0 when never set.
     */
    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Typed as Object; a reader must know the concrete type to use it.
     */
    public void setInitResultData(Object initResultData) {
        this.initResultData = initResultData;
    }
}
