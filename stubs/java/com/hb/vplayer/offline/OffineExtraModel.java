// Replacement for the offline media download engine com.hb.vplayer.offline (outside code that can't
// be had): the extra data kept with each offline file, written from its callers
// (CourseDownloadManager). Getters return "" for null.
package com.hb.vplayer.offline;

public class OffineExtraModel {
    private String courseTag;
    private String chapterTag;
    private String courseWareTag;
    private String userId;
    private String classId;
    private String className;
    private String marker;
    /** The url the file was created with; the engine stores it. */
    private String urls;

    private static String blank(String s) {
        return s == null ? "" : s;
    }

    public String getCourseTag() {
        return blank(courseTag);
    }

    public void setCourseTag(String courseTag) {
        this.courseTag = courseTag;
    }

    public String getChapterTag() {
        return blank(chapterTag);
    }

    public void setChapterTag(String chapterTag) {
        this.chapterTag = chapterTag;
    }

    public String getCourseWareTag() {
        return blank(courseWareTag);
    }

    public void setCourseWareTag(String courseWareTag) {
        this.courseWareTag = courseWareTag;
    }

    public String getUserId() {
        return blank(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return blank(classId);
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return blank(className);
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMarker() {
        return blank(marker);
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getUrls() {
        return blank(urls);
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
