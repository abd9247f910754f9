// Replacement for the CAS single sign-on client com.hb.cas (outside code that can't be had): the
// head of a login answer, written from its callers (AccountNetwork.accountLogin).
package com.hb.cas.net.model;

import java.io.Serializable;

public class ResultHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 200 logged in, 501 wrong account or password, anything else a failed login. */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
