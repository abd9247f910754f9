/*
 * Holds the platform 6 reply to a progress submit: a core block plus the course, courseware and
 * local record IDs. getCore never returns null. A reply without core gives an empty CoreModel
 * whose timing mode reads as "" and whose numbers are 0.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 平台6 提交进度返回的数据
 */
public class SubmitPlayProgressResultData_6 implements Serializable {
    private CoreModel core;
    private String courseId;
    private String courseWareId;
    /** 本地学习记录ID */
    private long recordId;

    public CoreModel getCore() {
        if (core == null) core = new CoreModel();
        return core;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setCore(CoreModel core) {
        this.core = core;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
