package com.hb.studycontrol.net.model.study;

import java.util.List;
import java.io.Serializable;

/**
 * 播放初始化请求的 context 部分：平台信息 + 学习对象 + 标记
 */
public class ParamInitContextModel implements Serializable {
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
    /** 对象类型：1 班级，-1 无 */
    private String objectType;
    /** 对象ID */
    private String objectId;
    /** 学习标记 */
    private List<Object> markers;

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

    public String getObjectType() {
        return objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public List<Object> getMarkers() {
        return markers;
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

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setMarkers(List<Object> markers) {
        this.markers = markers;
    }
}
