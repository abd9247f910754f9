/*
 * Holds a company's id and name. Identity goes by the id alone, so two instances with the same id
 * but different names are equal and hash alike, and sets and maps treat them as one company.
 */
package com.hb.universal.net.model.user;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyModel implements Serializable {

	/** 企业id */
	private String companyId;

	/** 企业名称 */
	private String companyName;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Companies are equal when their ids match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CompanyModel))
			return false;
		String otherId = ((CompanyModel) o).companyId;
		// Two null ids count as equal, which matches hashCode returning 0 for a null id.
		return companyId == null ? otherId == null : companyId.equals(otherId);
	}

	@Override
	public int hashCode() {
		return companyId == null ? 0 : companyId.hashCode();
	}
}
