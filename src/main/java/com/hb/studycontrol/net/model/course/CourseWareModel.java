/*
 * One courseware in a play list: identity, length, type, download and study progress, and its
 * multimedia items. Most callers use only the first multimedia, through getMultimediaId and
 * getResList, and never index the list themselves. List and vsid getters replace null with an
 * empty value so reads never return null.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件数据对象。type：1 PDF，2、3 视频
 */
public class CourseWareModel implements Serializable {
    /** 课件ID */
    private String coursewareId;
    /** 课件名称 */
    private String coursewareName;
    /** 课件时长（秒） */
    private int coursewareLength;
    /** 课件类型 */
    private int type;
    /** 下载状态：0 未下载，1 等待，2 下载中，3 暂停/失败，4 完成 */
    private int downloadState;
    /** 下载进度(0~100) */
    private double downloadProgress;
    /** 学习进度(0~100) */
    private double schedule;
    /** 已缓存时的本地标识，未缓存为 "" */
    private String vsid;
    /** 多媒体列表 */
    private List<MultimediaModel> multimediaList;

    public String getCoursewareId() {
        return coursewareId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    /**
     * In seconds, as an int.
     */
    public int getCoursewareLength() {
        return coursewareLength;
    }

    public int getType() {
        return type;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * A double, unlike the int percent in the download events.
     */
    public double getDownloadProgress() {
        return downloadProgress;
    }

    public double getSchedule() {
        return schedule;
    }

    public String getVsid() {
        // Stored back, so the field is non-null after the first read.
        if (vsid == null) vsid = "";
        return vsid;
    }

    /** 第一次读取时新建，不返回 null */
    public List<MultimediaModel> getMultimediaList() {
        // The created list is stored, so additions through it reach the model.
        if (multimediaList == null) multimediaList = new ArrayList<MultimediaModel>();
        return multimediaList;
    }

    /** 第一个多媒体的 ID，没有时为 "" */
    public String getMultimediaId() {
        // Example: with multimedia [m1, m2], the result is m1's ID; with an empty list, or when
        // m1's ID is null, it is "".
        if (getMultimediaList().size() > 0 && getMultimediaList().get(0).getMultimediaId() != null) {
            return getMultimediaList().get(0).getMultimediaId();
        }
        return "";
    }

    /** 第一个多媒体的资源列表，没有时为空列表 */
    public List<ResourceModel> getResList() {
        if (getMultimediaList().size() > 0) {
            // This is MultimediaModel's own getResList, so it is filtered when
            // MultimediaModel.isFilterRes is true.
            return getMultimediaList().get(0).getResList();
        }
        // A fresh list that is not stored; anything added to it is lost.
        return new ArrayList<ResourceModel>();
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public void setCoursewareLength(int coursewareLength) {
        this.coursewareLength = coursewareLength;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setSchedule(double schedule) {
        this.schedule = schedule;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public void setMultimediaList(List<MultimediaModel> multimediaList) {
        this.multimediaList = multimediaList;
    }
}
