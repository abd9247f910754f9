/*
 * Holds the fields of a request that changes a user's profile: ids, name, email, unit, area and
 * the head image address. Each field is a plain String with a getter and a setter and no checks,
 * so a field that is never set stays null. It implements Serializable, so an instance can be
 * written whole with Java serialization.
 */
package com.hb.universal.net.model.account;

import java.io.Serializable;

/**
 * 修改用户信息的请求数据
 */
public class UpdateUserInfo implements Serializable {

	/** 用户id */
	private String userId;

	/** 姓名 */
	private String name;

	/** 邮箱 */
	private String email;

	/** 单位id */
	private String unitID;

	/** 单位名称 */
	private String unitName;

	/** 地区编码 */
	private String areaCode;

	/** 地区名称 */
	private String areaName;

	/** 头像地址 */
	private String displayPhotoUrl;

	/**
	 * The getters return the stored value as it is, with no default for null.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUnitID() {
		return unitID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDisplayPhotoUrl() {
		return displayPhotoUrl;
	}

	public void setDisplayPhotoUrl(String displayPhotoUrl) {
		this.displayPhotoUrl = displayPhotoUrl;
	}
}
