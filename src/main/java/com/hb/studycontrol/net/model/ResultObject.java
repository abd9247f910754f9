/*
 * Response wrapper parsed from platform JSON. The static getData turns the untyped data into a
 * requested class by serializing it back to JSON and parsing it again. It falls back to an empty
 * instance, so callers usually get an object and not null.
 */
package com.hb.studycontrol.net.model;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;

import java.io.Serializable;

/**
 * 请求结果对象
 */
public class ResultObject implements Serializable {
    /** 具体数据对象 */
    private Object data;

    /** 返回头信息 */
    private ResultHeader head;

    /**
     * 获取结果对象中的数据对象(静态)。data 经 JSON 转成 classType；null 结果或转换失败时返回新建的 classType 实例。
     */
    public static <T> T getData(ResultObject resultObject, Class<T> classType) {
        T t = null;
        try {
            if (resultObject == null || resultObject.getData() == null) {
                // Needs a public no-argument constructor; without one the catch block below ends
                // with null.
                t = classType.newInstance();
            } else {
                // data is usually a generic JSON object after parsing, so the round trip maps its
                // fields onto classType by name.
                t = JSON.parseObject(JSON.toJSONString(resultObject.getData()), classType);
            }
        } catch (Exception e) {
            Logger.e("ResultObject", "getData>>", e);
            try {
                t = classType.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
                // Null is returned only when classType also cannot be instantiated.
                t = null;
            }
        }
        return t;
    }

    public Object getData() {
        return data;
    }

    /** 返回头信息，没有时新建（调用者不会拿到 null） */
    public ResultHeader getHead() {
        // The created header has code 0, so an absent head never equals 200.
        if (head == null) {
            head = new ResultHeader();
        }
        return head;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHead(ResultHeader head) {
        this.head = head;
    }
}
