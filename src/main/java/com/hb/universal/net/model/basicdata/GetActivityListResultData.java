/*
 * Response data carrying the activity list as untyped objects.
 */
package com.hb.universal.net.model.basicdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取活动列表返回的数据
 */
public class GetActivityListResultData implements Serializable
{
	private List<Object>		activityList;

	/** 获取活动列表 */
	public List<Object> getActivityList()
	{
		// The created list is stored, so items added through the returned list stay on this
		// object.
		if (activityList == null)
		{
			activityList = new ArrayList<Object>();
		}
		return activityList;
	}

	/** 获取活动列表 */
	public void setActivityList(List<Object> activityList)
	{
		this.activityList = activityList;
	}
}
