/*
 * Status part of a platform response: a numeric code and a message.
 */
package com.hb.studycontrol.net.model;

import java.io.Serializable;

/**
 * 返回头信息
 */
public class ResultHeader implements Serializable {
    /** 返回码，200 成功，401 未登录 */
    private int code;

    /** 返回信息 */
    private String message;

    /**
     * 0 when the response carried no code.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
