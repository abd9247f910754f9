// Replacement backend (the real server can't be had): the ValidateCode controller. It is also the
// stand-in for the SMS gateway (no SMS service here): a code "sent" is written to the server's log.
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class ValidateCodeController {
    /** requestType values the app sends with a special meaning here (1 is the current phone of a phone change). */
    static final int FIND_PASSWORD = 2, NEW_PHONE = 3, ACTIVATE = 5;
    /** How long a code stays valid. */
    private static final long CODE_LIFE = 5 * 60 * 1000L;

    private static class Code {
        String code;
        long expires;
    }

    private final ReplacementServer server;
    private final SecureRandom random = new SecureRandom();
    /** phone#requestType → the code last sent. */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    ValidateCodeController(ReplacementServer server) {
        this.server = server;
        server.route("ValidateCode/SendPhoneValidateCode", false, this::sendPhoneValidateCode);
        server.route("ValidateCode/ValidatePhoneCode", false, this::validatePhoneCode);
    }

    private Reply sendPhoneValidateCode(Call call) {
        String phone = call.str("telNumber");
        int type = call.integer("requestType", 0);
        if (Call.isEmpty(phone))
            return Reply.fail(500, "请输入手机号");
        JSONObject user = server.userByPhone(phone);
        if (type == NEW_PHONE && user != null)
            return Reply.fail(500, "该手机号已被使用");
        if (type != NEW_PHONE && user == null)
            return Reply.fail(500, "该手机号未注册");
        if (type == ACTIVATE && user.getIntValue("isActived") == 1)
            return Reply.fail(500, "该账号已激活");
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFE;
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code.code);
        ReplacementServer.log("SMS to " + phone + ": " + code.code);
        return Reply.ok("验证码已发送", null);
    }

    private Reply validatePhoneCode(Call call) {
        String error = check(call.str("telNumber"), call.integer("requestType", 0), call.str("smsCode"));
        return error == null ? Reply.ok("验证成功", null) : Reply.fail(500, error);
    }

    /** null when code is the one last sent to phone for requestType and still valid, else the message to show. */
    String check(String phone, int type, String code) {
        Code sent = codes.get(phone + "#" + type);
        if (Call.isEmpty(code))
            return "请输入验证码";
        if (sent == null)
            return "请先获取验证码";
        if (System.currentTimeMillis() > sent.expires)
            return "验证码已过期，请重新获取";
        if (!sent.code.equals(code))
            return "验证码错误";
        return null;
    }

    /** A code used for a change is gone. */
    void consume(String phone, int type) {
        codes.remove(phone + "#" + type);
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }
}
