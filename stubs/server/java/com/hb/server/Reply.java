// Replacement backend (the real server can't be had): the answer to a portal request,
// {"head":{"code":..,"message":..,"account":..},"data":..} as the app's ResultObject reads it.
package com.hb.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class Reply {
    int code;
    String message;
    /** The account's phone, sent with 401/601 so the login screen can show it. */
    String account;
    Object data;

    static Reply ok(String message, Object data) {
        Reply reply = new Reply();
        reply.code = 200;
        reply.message = message;
        reply.data = data;
        return reply;
    }

    static Reply ok(Object data) {
        return ok("", data);
    }

    static Reply fail(int code, String message) {
        Reply reply = new Reply();
        reply.code = code;
        reply.message = message;
        return reply;
    }

    String toJson() {
        JSONObject head = new JSONObject(true);
        head.put("code", code);
        head.put("message", message);
        if (account != null)
            head.put("account", account);
        JSONObject result = new JSONObject(true);
        result.put("head", head);
        if (data != null)
            result.put("data", data);
        return JSON.toJSONString(result);
    }
}
