/*
 * Envelope for an outgoing request: a header plus a data payload, turned into JSON by toString
 * through fastjson. Serialization reads the getters, so getHead creates a default header when none
 * was set.
 */
package com.hb.universal.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 发起请求的对象
 */
public class RequestObject
{
	/** 具体数据对象 */
	private Object		data;

	/** 请求头对象 */
	private RequestHeader	head;

	/** 具体数据对象 */
	public Object getData()
	{
		return data;
	}

	/** 请求头对象 */
	public RequestHeader getHead()
	{
		if (head == null)
			head = new RequestHeader();
		return head;
	}

	/** 具体数据对象 */
	public void setData(Object data)
	{
		this.data = data;
	}

	/** 具体数据对象 */
	public void setData(Map<String, Object> map)
	{
		// A null map leaves any earlier data in place; otherwise each entry is copied into a new
		// JSONObject, which replaces the old data.
		if (map == null)
			return;
		JSONObject jsonObject = new JSONObject();
		for (String key : map.keySet())
			jsonObject.put(key, map.get(key));

		this.data = jsonObject;
	}

	/** 请求头对象 */
	public void setHead(RequestHeader head)
	{
		this.head = head;
	}

	/** 返回的json */
	public String toString()
	{
		return JSON.toJSONString(this);
	}
}
