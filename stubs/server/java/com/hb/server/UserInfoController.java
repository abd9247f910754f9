// Replacement backend (the real server can't be had): the UserInfo controller, the CAS service
// (ticket → session), the user's info and serve context, the questionnaire flag and the account
// changes (activation, forgotten password, phone, password, logout).
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

class UserInfoController {
    private final ReplacementServer server;

    UserInfoController(ReplacementServer server) {
        this.server = server;
        server.route("UserInfo/Logining", false, this::logining);
        server.route("UserInfo/GetUserInfo", true, this::getUserInfo);
        server.route("UserInfo/GetServeContext", true, this::getServeContext);
        server.route("UserInfo/CheckIsAnswered", true, this::checkIsAnswered);
        server.route("UserInfo/ActivateAccountWithPwd", false, this::activateAccountWithPwd);
        server.route("UserInfo/FindUserPassword", false, this::findUserPassword);
        server.route("UserInfo/UpdateUserInfoTelNumber", true, this::updateUserInfoTelNumber);
        server.route("UserInfo/UpdateUserPassWord", true, this::updateUserPassWord);
        server.route("UserInfo/LoginOut", false, this::loginOut);
    }

    /** The CAS service URL: validates the ticket once and opens a session. */
    private Reply logining(Call call) {
        call.newSession = server.openSession(call.query.get("ticket"));
        if (call.newSession == null)
            return Reply.fail(500, "登录票据无效");
        JSONObject data = new JSONObject();
        data.put("account", server.users.get(call.newSession.userId).getJSONObject("userInfo").getString("loginAccount"));
        return Reply.ok("登录成功", data);
    }

    private Reply getUserInfo(Call call) {
        JSONObject data = new JSONObject();
        data.put("account", call.user.getJSONObject("userInfo").getString("loginAccount"));
        data.put("isActived", call.user.getIntValue("isActived"));
        data.put("isCompletionInfo", call.user.getIntValue("isCompletionInfo"));
        data.put("userInfo", call.user.getJSONObject("userInfo"));
        return Reply.ok(data);
    }

    /** The exam and study services are this server itself. */
    private Reply getServeContext(Call call) {
        JSONObject data = new JSONObject();
        data.putAll(server.serveContext);
        data.put("userId", call.user.getString("userId"));
        data.put("examServeDomain", call.base + "/exam/");
        data.put("studyServeDomain", call.base + "/study/");
        return Reply.ok(data);
    }

    private Reply checkIsAnswered(Call call) {
        JSONObject data = new JSONObject();
        data.put("answered", call.user.getBooleanValue("answered"));
        return Reply.ok(data);
    }

    private Reply activateAccountWithPwd(Call call) {
        Reply refusal = setPasswordBySms(call, ValidateCodeController.ACTIVATE);
        if (refusal != null)
            return refusal;
        server.userByPhone(call.str("telNumber")).put("isActived", 1);
        return Reply.ok("激活成功", null);
    }

    private Reply findUserPassword(Call call) {
        Reply refusal = setPasswordBySms(call, ValidateCodeController.FIND_PASSWORD);
        return refusal != null ? refusal : Reply.ok("密码重置成功", null);
    }

    /** Sets newPassword on the account of telNumber once the SMS code sent for type checks out; null then, else the refusal. */
    private Reply setPasswordBySms(Call call, int type) {
        JSONObject user = server.userByPhone(call.str("telNumber"));
        if (user == null)
            return Reply.fail(500, "该手机号未注册");
        String error = server.validateCodes.check(call.str("telNumber"), type, call.str("smsCode"));
        if (error == null && Call.isEmpty(call.str("newPassword")))
            error = "请输入新密码";
        if (error != null)
            return Reply.fail(500, error);
        server.validateCodes.consume(call.str("telNumber"), type);
        user.put("password", call.str("newPassword"));
        return null;
    }

    /** The new number becomes both the phone and the login account. */
    private Reply updateUserInfoTelNumber(Call call) {
        String phone = call.str("newTelNumber");
        JSONObject info = call.user.getJSONObject("userInfo");
        String error = null;
        if (Call.isEmpty(phone))
            error = "请输入新手机号";
        else if (phone.equals(info.getString("telNumber")))
            error = "新手机号不能与原手机号相同";
        else if (server.userByPhone(phone) != null || server.userByAccount(phone) != null)
            error = "该手机号已被使用";
        else
            error = server.validateCodes.check(phone, ValidateCodeController.NEW_PHONE, call.str("smsCode"));
        if (error != null)
            return Reply.fail(500, error);
        server.validateCodes.consume(phone, ValidateCodeController.NEW_PHONE);
        info.put("telNumber", phone);
        info.put("loginAccount", phone);
        return Reply.ok("手机号修改成功", null);
    }

    private Reply updateUserPassWord(Call call) {
        if (!call.user.getString("password").equals(call.str("oldPassword")))
            return Reply.fail(500, "原密码错误");
        if (Call.isEmpty(call.str("newPassword")))
            return Reply.fail(500, "请输入新密码");
        call.user.put("password", call.str("newPassword"));
        return Reply.ok("密码修改成功", null);
    }

    /** Ends the caller's session; later requests with it get 401. */
    private Reply loginOut(Call call) {
        if (call.session != null)
            call.session.ended = true;
        return Reply.ok("已退出登录", null);
    }
}
