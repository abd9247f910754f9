/*
 * Envelope for a response: a header plus untyped data, with a static helper that turns the data
 * into a typed object.
 */
package com.hb.universal.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;

/**
 * 请求结果对象
 */
public class ResultObject
{
	/** 具体数据对象 */
	private Object			data;

	/** 返回头信息 */
	private ResultHeader	head;

	/** 获取结果对象中的数据对象(静态) */
	public static <T> T getData(ResultObject resultObject, Class<T> classType)
	{
		// The data is written back to JSON and parsed as classType. A null envelope or any failure
		// gives a fresh classType instance instead, and null only when that type cannot be built
		// with no arguments.
		T result = null;
		try
		{
			if (resultObject == null)
				result = classType.newInstance();
			else
				result = JSON.parseObject(JSON.toJSONString(resultObject.getData()), classType);
		} catch (Exception e)
		{
			Logger.e("ResultObject", "getData>>", e);
			try
			{
				result = classType.newInstance();
			} catch (Exception e1)
			{
				e1.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/** 具体数据对象 */
	public Object getData()
	{
		return data;
	}

	/** 返回头信息 */
	public ResultHeader getHead()
	{
		if (head == null)
			head = new ResultHeader();
		return head;
	}

	/** 具体数据对象 */
	public void setData(Object data)
	{
		this.data = data;
	}

	/** 返回头信息 */
	public void setHead(ResultHeader head)
	{
		this.head = head;
	}

}
