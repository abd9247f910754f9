/*
 * Holds the two address strings of one course resource. The player only reads getResUrl of the
 * first resource in a courseware's list.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;

/**
 * 资源对象：文件地址
 */
public class ResourceModel implements Serializable {
    /** 资源地址 */
    private String resUrl;
    /** 备用资源地址 */
    private String resUrl2;

    public String getResUrl() {
        return resUrl;
    }

    public String getResUrl2() {
        return resUrl2;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResUrl2(String resUrl2) {
        this.resUrl2 = resUrl2;
    }
}
