/*
 * Provides two static lookups that return ResultObject. getActivityList parses a JSON literal
 * built inside the method and never calls HttpUtil. requestionIsAnsweredQuestionnaire posts an
 * empty request to ApiConstants.checkAnsweredPath and returns null if the request or the parse
 * throws.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.LogUtil;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;

import java.util.HashMap;
import java.util.Map;

public class BasicDataNetwork {
	
	/**
	 * The returned value is never null: it is either the parsed literal, whose head code is 200
	 * and whose activityList is empty, or a fallback object.
	 */
	public static ResultObject getActivityList(String type) {
		
		Map map =new HashMap<String, Object>();
		map.put("type",type);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			//测试数据略过网络
			String testJson ="{\n" +
					"    \"head\": {\n" +
					"        \"code\": 200,\n" +
					"        \"message\": \"\"\n" +
					"    },\n" +
					"    \"data\": {\n" +
					"        \"activityList\": [\n" +
					"        ]\n" +
					"    }\n" +
					"}";
		
			result = JSON.parseObject(testJson, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getActivityList  error:", e);
		}
		// If parsing threw, a fresh ResultObject is returned whose head code is 600, so callers
		// can read the head without a null check.
		if (result == null) {
			result = new ResultObject();
			result.getHead().setCode(600);
		}
		return result;
	}

	/**
	 * Posts an empty RequestObject to the path in ApiConstants.checkAnsweredPath. It returns null
	 * when the request or the parse throws.
	 */
	public static ResultObject requestionIsAnsweredQuestionnaire(String account) {
		RequestObject requestObject = new RequestObject();
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), ApiConstants.checkAnsweredPath, requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "requestionIsAnsweredQuestionnaire  error:", e);
		}

		return result;
	}
	
}
