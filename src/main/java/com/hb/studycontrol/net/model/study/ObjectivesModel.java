/*
 * Wraps the study policy. getPolicy stores a new empty PolicyModel when none was set, so its
 * intervalTime then reads as 0.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 学习目标
 */
public class ObjectivesModel implements Serializable {
    /** 学习管理策略 */
    private PolicyModel policy;

    public PolicyModel getPolicy() {
        if (policy == null) policy = new PolicyModel();
        return policy;
    }

    public void setPolicy(PolicyModel policy) {
        this.policy = policy;
    }
}
