/*
 * One media item of a courseware, holding its resources and lecture handouts. The static
 * isFilterRes switch changes what getResList returns for every instance at once.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体对象（课件中的一个视频、音频或文档）
 */
public class MultimediaModel implements Serializable {
    /** 为 true 时 getResList 只返回有地址的资源 */
    public static boolean isFilterRes = false;

    /** 多媒体ID */
    private String multimediaId;
    /** 资源列表 */
    private List<ResourceModel> resList;
    /** 讲义列表 */
    private List<HandOutModel> lectureList;

    public String getMultimediaId() {
        return multimediaId;
    }

    /**
     * Filter off: returns the stored list itself. Filter on: returns a new list on each call
     * holding only resources with a non-empty resUrl, so additions to that copy are lost.
     */
    public List<ResourceModel> getResList() {
        if (resList == null) resList = new ArrayList<ResourceModel>();
        if (isFilterRes) {
            List<ResourceModel> list = new ArrayList<ResourceModel>();
            for (ResourceModel res : resList) {
                if (res.getResUrl() != null && !"".equals(res.getResUrl())) list.add(res);
            }
            return list;
        }
        return resList;
    }

    public List<HandOutModel> getLectureList() {
        // Stored when created, so additions through it reach the model.
        if (lectureList == null) lectureList = new ArrayList<HandOutModel>();
        return lectureList;
    }

    public void setMultimediaId(String multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setResList(List<ResourceModel> resList) {
        this.resList = resList;
    }

    public void setLectureList(List<HandOutModel> lectureList) {
        this.lectureList = lectureList;
    }
}
