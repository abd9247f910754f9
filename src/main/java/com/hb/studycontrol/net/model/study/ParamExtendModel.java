/*
 * Adds the trial flag, student account and original ability ID to the platform fields inherited
 * from PlatformModel, forming the extend block of a progress request. Because it extends
 * PlatformModel, getPlmId also never returns null here.
 */
package com.hb.studycontrol.net.model.study;

/**
 * 提交进度请求的 extend 部分
 */
public class ParamExtendModel extends PlatformModel {
    /** 是否试听 */
    private boolean test;
    /** 学生帐号 */
    private String usrId;
    /** 原始的学习能力ID */
    private String originalAbilityId;

    public boolean getTest() {
        return test;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getOriginalAbilityId() {
        return originalAbilityId;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public void setOriginalAbilityId(String originalAbilityId) {
        this.originalAbilityId = originalAbilityId;
    }
}
