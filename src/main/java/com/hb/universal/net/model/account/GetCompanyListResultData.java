/*
 * Response data carrying the company list.
 */
package com.hb.universal.net.model.account;

import com.hb.universal.net.model.user.CompanyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取企业列表返回的数据
 */
public class GetCompanyListResultData {

	private List<CompanyModel> companyList;

	/** 获取企业列表 */
	public List<CompanyModel> getCompanyList() {

		// A null list gives a new empty list that is not stored, so adding to it does not change
		// this object.
		return companyList == null ? new ArrayList<CompanyModel>() : companyList;
	}

	/** 获取企业列表 */
	public void setCompanyList(List<CompanyModel> companyList) {

		this.companyList = companyList;
	}

}
