/*
 * Holds six ids of a platform info reply: plmId, pvmId, prmId, subPrmId, unitId and orgId. Each is
 * a plain String with a getter and a setter and no checks, so any id that is never set reads as
 * null. unitId is spelled with a lower-case d here, unlike unitID in the user models, and the
 * accessor names follow each field's spelling.
 */
package com.hb.universal.net.model.video;

import java.io.Serializable;

/**
 * 获取平台信息返回的数据
 */
public class GetPlatformInfoResultData implements Serializable {

	/** 平台id */
	private String plmId;

	/** 平台版本id */
	private String pvmId;

	/** 项目id */
	private String prmId;

	/** 子项目id */
	private String subPrmId;

	/** 单位id */
	private String unitId;

	/** 机构id */
	private String orgId;

	public String getPlmId() {
		return plmId;
	}

	public void setPlmId(String plmId) {
		this.plmId = plmId;
	}

	public String getPvmId() {
		return pvmId;
	}

	public void setPvmId(String pvmId) {
		this.pvmId = pvmId;
	}

	public String getPrmId() {
		return prmId;
	}

	public void setPrmId(String prmId) {
		this.prmId = prmId;
	}

	public String getSubPrmId() {
		return subPrmId;
	}

	public void setSubPrmId(String subPrmId) {
		this.subPrmId = subPrmId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
