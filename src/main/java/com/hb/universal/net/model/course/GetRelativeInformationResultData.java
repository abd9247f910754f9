/*
 * One page of related information items with its page number. The list getter stores an empty list
 * in place of null, so callers can iterate over it or append to it without a null check.
 */
package com.hb.universal.net.model.course;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取关联资讯列表返回的数据
 */
public class GetRelativeInformationResultData
{
	/** 资讯列表 */
	private List<RelativeInformationModel>	informationList;

	/** 页码 */
	private int							pageNo;

	/** 资讯列表 */
	public List<RelativeInformationModel> getInformationList()
	{
		if (informationList == null)
			informationList = new ArrayList<RelativeInformationModel>();

		return informationList;
	}

	/** 页码 */
	public int getPageNo()
	{
		return pageNo;
	}

	/** 资讯列表 */
	public void setInformationList(List<RelativeInformationModel> informationList)
	{
		this.informationList = informationList;
	}

	/** 页码 */
	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}
}
