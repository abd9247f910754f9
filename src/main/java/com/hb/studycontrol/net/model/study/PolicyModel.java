/*
 * Holds the platform 6 progress submit interval in seconds. When the policy or the value is
 * absent, it reads as 0.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 学习管理策略
 */
public class PolicyModel implements Serializable {
    /** 进度提交间隔（秒），-1 不提交 */
    private int intervalTime;

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }
}
