// Replacement for the CAS single sign-on client com.hb.cas (outside code that can't be had): the
// session cookies of the logged-in service, written from its callers (the base activities save
// and restore it; HttpUtil sends getCookieHeader()).
package com.hb.cas.net.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginCookieModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Cookie name to value, in the order the service set them. */
    private final LinkedHashMap<String, String> cookies = new LinkedHashMap<>();

    public LoginCookieModel(Map<String, String> cookies) {
        this.cookies.putAll(cookies);
    }

    /**
     * The value for a Cookie request header, e.g. "JSESSIONID=abc".
     */
    public String getCookieHeader() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }
}
