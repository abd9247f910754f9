/*
 * Manages favorites through three static calls, each posting a map-backed RequestObject to a path
 * from ApiConstants and parsing the reply with fastjson. Adding takes a course and an information
 * id, removal takes a list of collect ids, and the paged list query stamps the requested page
 * number onto its typed data. Errors are logged, and the result stays null if the request or the
 * parse threw.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.LogUtil;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.GetRelativeInformationResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectNetwork {
	/**
	 * Removes several favorites in one request: the whole list is placed under collectIdList, and
	 * an empty list is sent as is.
	 */
	public static ResultObject cancelCollect(List<String> collectIdList) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("collectIdList", collectIdList);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), ApiConstants.cancelCollectPath, requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "cancelCollect  error:", e);
		}

		return result;
	}
	
	/**
	 * Adds a favorite identified by both courseId and informationId.
	 */
	public static ResultObject collect(String courseId,String informationId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("informationId", informationId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), ApiConstants.addCollectPath, requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "collect  error:", e);
		}

		return result;
	}
	
	/**
	 * Page number and size are sent as strings. On a reply whose head code equals
	 * ApiConstants.statusSuccess, the data is converted to GetRelativeInformationResultData and
	 * tagged with the page number.
	 */
	public static ResultObject getMyCollectedList(String pageNo,String pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), ApiConstants.collectListPath, requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
			// The conversion is skipped for a null or unsuccessful reply, which is then returned
			// untouched.
			if (null != result && result.getHead().getCode()==ApiConstants.statusSuccess) {
				GetRelativeInformationResultData data = ResultObject.getData(result, GetRelativeInformationResultData.class);
				// pageNo is parsed back to a number, so "3" sets pageNo 3. A non-numeric pageNo
				// throws NumberFormatException inside the try, and the parsed result is then
				// returned without the converted data.
				data.setPageNo(Integer.valueOf(pageNo));
				result.setData(data);
			}	
		} catch (Exception e) {
			LogUtil.e("network", "getMyCollectedList  error:", e);
		}

		return result;
	}

}
