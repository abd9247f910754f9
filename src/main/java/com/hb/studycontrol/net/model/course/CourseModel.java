/*
 * Course summary whose getters never return null, so callers can compare or display the fields
 * without null checks.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;

/**
 * 课程信息（下载模块用），getter 对 null 返回 ""
 */
public class CourseModel implements Serializable {
    /** 课程ID */
    private String courseId;
    /** 课程名称 */
    private String courseName;
    /** 课程图片路径 */
    private String coursePicPath;

    public String getCourseId() {
        // The field itself is replaced, so after the first read it stays "" until a setter stores
        // null again.
        if (courseId == null) courseId = "";
        return courseId;
    }

    public String getCourseName() {
        if (courseName == null) courseName = "";
        return courseName;
    }

    public String getCoursePicPath() {
        if (coursePicPath == null) coursePicPath = "";
        return coursePicPath;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursePicPath(String coursePicPath) {
        this.coursePicPath = coursePicPath;
    }
}
