/*
 * Plain carrier for a progress-changed notice, filled through setters with a course, a courseware
 * and a 0 to 100 schedule.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * 课件学习进度已提交（.Event_ChangedCourseWareProgress）
 */
public class EventChangedCourseWareProgress {
    private String courseId;
    private String courseWareId;
    /** 学习进度(0~100) */
    private double schedule;

    public String getCourseId() {
        return courseId;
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

    /**
     * Stored as given, with no range check or rounding.
     */
    public double getSchedule() {
        return schedule;
    }

    public void setSchedule(double schedule) {
        this.schedule = schedule;
    }
}
