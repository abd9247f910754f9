/*
 * Adds the study object and the markers to the inherited platform fields, forming the context
 * block of a play init request. objectType is a String, so the 1 and -1 codes travel as text. The
 * markers list is kept as the reference passed in.
 */
package com.hb.studycontrol.net.model.study;

import java.util.List;

/**
 * 播放初始化请求的 context 部分：平台信息 + 学习对象 + 标记
 */
public class ParamInitContextModel extends PlatformModel {
    /** 对象类型：1 班级，-1 无 */
    private String objectType;
    /** 对象ID */
    private String objectId;
    /** 学习标记 */
    private List<Object> markers;

    public String getObjectType() {
        return objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public List<Object> getMarkers() {
        return markers;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setMarkers(List<Object> markers) {
        this.markers = markers;
    }
}
