/*
 * Holds the platform, version, project, sub-project, unit and organization IDs that the init
 * context and the progress extend blocks inherit. Only the platform ID is defaulted: getPlmId
 * writes "" into the field when it is null, so later calls and serialized copies see "" too. The
 * other getters can return null.
 */
package com.hb.studycontrol.net.model.study;

import java.io.Serializable;

/**
 * 业务平台信息（随播放初始化和进度一起发送）；getPlmId 不返回 null
 */
public class PlatformModel implements Serializable {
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

    public String getPlmId() {
        if (plmId == null) plmId = "";
        return plmId;
    }

    /**
     * No default is applied here, so an unset version ID returns null.
     */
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

    /**
     * Passing null is accepted; the next getPlmId call turns it back into "".
     */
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
}
