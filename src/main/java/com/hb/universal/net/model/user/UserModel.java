/*
 * Holds a user's profile as a reply returns it: ids, contact data, area, unit, post and the
 * company as a CompanyModel. All fields are plain Strings except companyInfo. department and job
 * have setters but no getters in this class, so they can be filled in but not read back through
 * it.
 */
package com.hb.universal.net.model.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {

	/** 用户id */
	private String userId;

	/** 姓名 */
	private String name;

	/** 头像地址 */
	private String displayPhotoUrl;

	/** 手机号 */
	private String telNumber;

	/** 邮箱 */
	private String email;

	/** 登录账号 */
	private String loginAccount;

	/** 地区编码 */
	private String areaCode;

	/** 地区名称 */
	private String areaName;

	/** 单位 */
	private String unit;

	/** 单位id */
	private String unitID;

	/** 单位名称 */
	private String unitName;

	/** 岗位名称 */
	private String postName;

	/** 部门 */
	private String department;

	/** 职务 */
	private String job;

	/** 所属企业 */
	private CompanyModel companyInfo;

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

	public String getDisplayPhotoUrl() {
		return displayPhotoUrl;
	}

	public void setDisplayPhotoUrl(String displayPhotoUrl) {
		this.displayPhotoUrl = displayPhotoUrl;
	}

	/**
	 * telNumber and loginAccount are separate fields; neither setter changes the other.
	 */
	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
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

	public String getUnit() {
		return unit;
	}

	/**
	 * unit and unitName are separate fields; setting one leaves the other as it was.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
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

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * Created empty on first read and kept, so callers never get null.
	 */
	public CompanyModel getCompanyInfo() {
		// The empty CompanyModel is stored, so changes made through the returned object stay with
		// this user; its null id also makes it equal to any other CompanyModel with a null id.
		if (companyInfo == null) {
			companyInfo = new CompanyModel();
		}
		return companyInfo;
	}

	/**
	 * null is accepted; the next getCompanyInfo then creates a fresh empty company.
	 */
	public void setCompanyInfo(CompanyModel companyInfo) {
		this.companyInfo = companyInfo;
	}
}
