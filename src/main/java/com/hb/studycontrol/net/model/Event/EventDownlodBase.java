/*
 * Shared fields for the four download event types, which add nothing of their own, so a listener
 * reads state, percent, vsid and size the same way from any of them.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 课件下载事件的公共数据
 */
public class EventDownlodBase {
    /** 课件ID */
    private String courseWareId;
    /** 下载状态：1 等待，2 下载中，3 暂停/失败，4 完成 */
    private int downloadState;
    /** 下载进度(0~100) */
    private int percent;
    /** 下载标识 */
    private String vsid;
    /** 文件大小 */
    private long fileTotalSize;

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * The state codes are the same as CourseWareModel's, except 0, which the field comment does
     * not list here.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * An int, so progress arrives in whole percent, with no clamping to 0 to 100.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getVsid() {
        return vsid;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    /**
     * A long, so sizes above Integer.MAX_VALUE fit.
     */
    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }
}
