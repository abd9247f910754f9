package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 提交进度请求的 extend 部分
 */
public class ParamExtendModel implements Serializable {
    /** 平台ID */
    private String plmId;
    /** 平台版本ID */
    private String pvmId;
    /** 项目ID */
    private String prmId;
    /** 子项目ID */
    private String subPrmId;
    /** 单位ID */
    private String unitId;
    /** 机构ID */
    private String orgId;
    /** 是否试听 */
    private boolean test;
    /** 学生帐号 */
    private String usrId;
    /** 原始的学习能力ID */
    private String originalAbilityId;

    public String getPlmId() {
        return plmId;
    }

    public String getPvmId() {
        return pvmId;
    }

    public String getPrmId() {
        return prmId;
    }

    public String getSubPrmId() {
        return subPrmId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getOrgId() {
        return orgId;
    }

    public boolean getTest() {
        return test;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getOriginalAbilityId() {
        return originalAbilityId;
    }

    public void setPlmId(String plmId) {
        this.plmId = plmId;
    }

    public void setPvmId(String pvmId) {
        this.pvmId = pvmId;
    }

    public void setPrmId(String prmId) {
        this.prmId = prmId;
    }

    public void setSubPrmId(String subPrmId) {
        this.subPrmId = subPrmId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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
