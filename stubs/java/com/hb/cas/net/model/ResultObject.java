// Replacement for the CAS single sign-on client com.hb.cas (outside code that can't be had): the
// login answer {"head":{"code":..,"message":..},"data":..}, written from its callers
// (AccountNetwork.accountLogin).
package com.hb.cas.net.model;

import java.io.Serializable;

public class ResultObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultHeader head = new ResultHeader();
    private Object data;

    public ResultHeader getHead() {
        return head;
    }

    public void setHead(ResultHeader head) {
        this.head = head;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
