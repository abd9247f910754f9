/*
 * Response data from collecting a course, holding the ID of the user's collection record; its
 * getter turns null into an empty string and stores it.
 */
package com.hb.universal.net.model.course;

/**
 * 收藏课程返回的数据
 */
public class CollectResultData {

    /** 本人收藏记录Id */
    private String collectId;

    /** 本人收藏记录Id */
    public String getCollectId() {

        if (collectId == null) {
            collectId = "";
        }

        return collectId;
    }

    /** 本人收藏记录Id */
    public void setCollectId(String collectId) {

        this.collectId = collectId;
    }
}
