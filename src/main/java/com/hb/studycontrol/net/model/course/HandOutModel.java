/*
 * A lecture handout entry: a display name and a location.
 */
package com.hb.studycontrol.net.model.course;

import java.io.Serializable;

/**
 * 讲义对象
 */
public class HandOutModel implements Serializable {
    /** 讲义名称 */
    private String name;
    /** 讲义地址 */
    private String url;

    public String getName() {
        return name;
    }

    /**
     * Returned as set; may be null.
     */
    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
