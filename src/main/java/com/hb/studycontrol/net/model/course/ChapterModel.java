/*
 * Chapter node of a course tree, holding its coursewares and a completion flag, read from platform
 * JSON through setters.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章数据对象
 */
public class ChapterModel implements Serializable {
    /** 章id */
    private String chapterId;
    /** 章名称 */
    private String chapterName;
    /** 章长度 */
    private String chapterTimeLength;
    /** 节数据对象列表 */
    private List<CourseWareModel> coursewareList;
    /** 学习状态（1完成，0未完成） */
    private int isMaster;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * A string, so no arithmetic is done on the length here.
     */
    public String getChapterTimeLength() {
        return chapterTimeLength;
    }

    /** 第一次读取时新建，不返回 null */
    public List<CourseWareModel> getCoursewareList() {
        // The new list is stored, so adding to the returned list changes the chapter.
        if (coursewareList == null) coursewareList = new ArrayList<CourseWareModel>();
        return coursewareList;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterTimeLength(String chapterTimeLength) {
        this.chapterTimeLength = chapterTimeLength;
    }

    /**
     * Null may be set; the next getCoursewareList call replaces it with an empty list.
     */
    public void setCoursewareList(List<CourseWareModel> coursewareList) {
        this.coursewareList = coursewareList;
    }

    /**
     * 1 means finished and 0 not finished; other values are stored unchanged.
     */
    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }
}
