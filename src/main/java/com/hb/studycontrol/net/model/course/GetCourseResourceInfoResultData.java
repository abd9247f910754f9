/*
 * Course resource data returned by the platform: a play list of coursewares plus the last-played
 * ID, the test flag and the ability ID. Lookups and URL rewriting walk the play list through the
 * null-safe getters. copyUrl2ToUrl changes the resource objects in place.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取课程资源信息返回的数据
 */
public class GetCourseResourceInfoResultData implements Serializable {
    /** 课程ID */
    private String courseId;
    /** 上次播放的课件ID */
    private String lastPlayCoursewareId;
    /** 课件播放列表 */
    private List<CourseWareModel> coursewarePlayList;
    /** 是否试听 */
    private boolean test;
    /** 原始的学习能力ID */
    private String originalAbilityId;

    /** 在播放列表中查找课件，没有时返回 null */
    public CourseWareModel getCourseWareModelById(String coursewareId) {
        // A null ID never matches, even a courseware whose own ID is null.
        if (coursewareId == null) return null;
        for (CourseWareModel model : getCoursewarePlayList()) {
            // Linear scan; with duplicate IDs the first in list order wins.
            if (coursewareId.equals(model.getCoursewareId())) return model;
        }
        return null;
    }

    /** 把每个资源的 resUrl2 复制到 resUrl（resUrl2 为空的不变） */
    public void copyUrl2ToUrl() {
        // Only the first multimedia is used for playback through CourseWareModel, but every
        // multimedia of every courseware is rewritten here.
        for (CourseWareModel model : getCoursewarePlayList()) {
            for (MultimediaModel multimedia : model.getMultimediaList()) {
                if (multimedia == null) continue;
                // With MultimediaModel.isFilterRes on, this list holds only resources whose resUrl
                // is set. The same objects are updated, but resources with an empty resUrl are
                // skipped.
                for (ResourceModel res : multimedia.getResList()) {
                    // Example: resUrl "a", resUrl2 "b" becomes resUrl "b"; resUrl2 null or ""
                    // leaves "a".
                    if (res.getResUrl2() != null && !"".equals(res.getResUrl2())) res.setResUrl(res.getResUrl2());
                }
            }
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLastPlayCoursewareId() {
        return lastPlayCoursewareId;
    }

    /** 第一次读取时新建，不返回 null */
    public List<CourseWareModel> getCoursewarePlayList() {
        // Stored when created, so callers can add to it.
        if (coursewarePlayList == null) coursewarePlayList = new ArrayList<CourseWareModel>();
        return coursewarePlayList;
    }

    public boolean isTest() {
        return test;
    }

    public String getOriginalAbilityId() {
        return originalAbilityId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setLastPlayCoursewareId(String lastPlayCoursewareId) {
        this.lastPlayCoursewareId = lastPlayCoursewareId;
    }

    public void setCoursewarePlayList(List<CourseWareModel> coursewarePlayList) {
        this.coursewarePlayList = coursewarePlayList;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setOriginalAbilityId(String originalAbilityId) {
        this.originalAbilityId = originalAbilityId;
    }
}
