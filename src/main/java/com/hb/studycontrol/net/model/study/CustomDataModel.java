/*
 * Wraps one opaque string that platform 5 returns on init and that the progress request carries
 * back unchanged.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 平台5 自定义数据（初始化返回，提交进度时原样带回）
 */
public class CustomDataModel implements Serializable {
    /** 自定义数据 */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
