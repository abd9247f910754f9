/*
 * Wraps a payload and a header into the JSON text sent to the platform; toString produces that
 * text.
 */
package com.hb.studycontrol.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * 发起请求的对象
 */
public class RequestObject implements Serializable {
    /** 具体数据对象 */
    private Object data;

    /** 请求头对象 */
    private RequestHeader head;

    public Object getData() {
        return data;
    }

    /** 请求头对象，没有时新建，所以 JSON 总带 head */
    public RequestHeader getHead() {
        if (head == null) {
            head = new RequestHeader();
        }
        return head;
    }

    /**
     * A Map held in an Object-typed variable binds here and is stored without copying.
     */
    public void setData(Object data) {
        this.data = data;
    }

    /** null 不改变原数据；否则复制为 JSON 对象 */
    public void setData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // Shallow copy: later changes to the map don't reach data, but nested values are shared.
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            jsonObject.put(key, map.get(key));
        }
        this.data = jsonObject;
    }

    /** 返回的json */
    public String toString() {
        // fastjson serializes through getters, so getHead runs and creates the header; a null data
        // is omitted, because fastjson skips nulls by default.
        return JSON.toJSONString(this);
    }
}
