// Replacement backend (the real server can't be had): one portal request as an endpoint sees it,
// the request's data, its query, the caller's session and account, and this server's own base URL.
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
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

    /** Page pageNo (from 1) of pageSize rows (10 when not given), as {listKey: [...], pageKey: pageNo, totalSize: n}. */
    JSONObject page(List<?> rows, String listKey, String pageKey) {
        int pageNo = Math.max(integer("pageNo", 1), 1);
        int pageSize = Math.max(integer("pageSize", 10), 1);
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        JSONObject page = new JSONObject();
        page.put(listKey, new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + pageSize, rows.size())))));
        page.put(pageKey, pageNo);
        page.put("totalSize", rows.size());
        return page;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
