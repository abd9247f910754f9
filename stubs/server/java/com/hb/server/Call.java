// Replacement backend (the real server can't be had): one portal request as an endpoint sees it,
// the request's data, its query, the caller's session and account, and this server's own base URL.
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Call {
    /** The RequestObject's data ({} when the request had none). */
    final JSONObject data;
    final Map<String, String> query;
    /** http://host:port the caller used to reach this server. */
    final String base;
    /** The caller's valid session and its account, or null. */
    ReplacementServer.Session session;
    JSONObject user;
    /** A session opened by this request; its cookie goes out with the reply. */
    ReplacementServer.Session newSession;

    Call(JSONObject data, Map<String, String> query, String base) {
        this.data = data;
        this.query = query;
        this.base = base;
    }

    /** A data value as text; null when missing. */
    String str(String key) {
        return data.getString(key);
    }

    /** A data value as a number (given as number or text); fallback when missing or empty. */
    int integer(String key, int fallback) {
        String value = data.getString(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
