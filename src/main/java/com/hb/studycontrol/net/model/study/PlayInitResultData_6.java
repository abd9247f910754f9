/*
 * Holds the platform 6 reply to play initialization: request IDs, play address, ability ID,
 * markers, a play flag, and the nested core and objectives blocks. The nested getters create empty
 * objects when the reply lacks them. A chain like getObjectives().getPolicy().getIntervalTime()
 * therefore never throws, and it yields 0 when both blocks are missing.
 */
package com.hb.studycontrol.net.model.study;

import java.util.List;
import java.io.Serializable;

/**
 * 平台6 播放初始化返回的数据（请求的 id、地址、标记等由客户端覆盖）
 */
public class PlayInitResultData_6 implements Serializable {
    private String userId;
    private String classId;
    private String courseId;
    private String courseWareId;
    /** 播放地址 */
    private String url;
    /** 原始的学习能力ID */
    private String originalAbilityId;
    /** 学习标记 */
    private List<Object> marker;
    /** 是否播放 */
    private Boolean isPlay;
    private CoreModel core;
    private ObjectivesModel objectives;

    public String getUserId() {
        return userId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalAbilityId() {
        return originalAbilityId;
    }

    /**
     * Named marker here but markers in ParamInitContextModel. The list is returned as stored and
     * may be null.
     */
    public List<Object> getMarker() {
        return marker;
    }

    public Boolean getIsPlay() {
        // A missing isPlay is stored as true, so only an explicit false in the reply reads as
        // false.
        if (isPlay == null) isPlay = true;
        return isPlay;
    }

    public CoreModel getCore() {
        // An empty CoreModel gives null IDs and token, a schedule and position of 0, and a timing
        // mode of "".
        if (core == null) core = new CoreModel();
        return core;
    }

    public ObjectivesModel getObjectives() {
        if (objectives == null) objectives = new ObjectivesModel();
        return objectives;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOriginalAbilityId(String originalAbilityId) {
        this.originalAbilityId = originalAbilityId;
    }

    public void setMarker(List<Object> marker) {
        this.marker = marker;
    }

    public void setIsPlay(Boolean isPlay) {
        this.isPlay = isPlay;
    }

    public void setCore(CoreModel core) {
        this.core = core;
    }

    public void setObjectives(ObjectivesModel objectives) {
        this.objectives = objectives;
    }
}
