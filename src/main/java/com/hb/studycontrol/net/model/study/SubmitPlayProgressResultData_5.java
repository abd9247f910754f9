/*
 * Holds the platform 5 reply to a progress submit: the course and courseware IDs, the position the
 * platform now stores, and the local record ID. Unlike the platform 6 reply it has no core block,
 * so there is no new token or schedule to carry forward.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 平台5 提交进度返回的数据
 */
public class SubmitPlayProgressResultData_5 implements Serializable {
    private String courseId;
    private String courseWareId;
    /** 平台记录的位置 */
    private long studyCurrentScale;
    /** 本地学习记录ID */
    private long recordId;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public long getStudyCurrentScale() {
        return studyCurrentScale;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setStudyCurrentScale(long studyCurrentScale) {
        this.studyCurrentScale = studyCurrentScale;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
