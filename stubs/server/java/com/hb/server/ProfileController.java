// Replacement backend (the real server can't be had): the user's own profile (head image, name and
// email) and the app's feedback (News/AppComment). Head images are stored as the server's files and
// served at /files/head/...
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class ProfileController {
    private static final String EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

    private final ReplacementServer server;
    /** The feedback received, oldest first: userId, content, phoneNumber, time. */
    final List<JSONObject> feedback = new ArrayList<>();
    /** Numbers the uploads, so that each new head image has a URL of its own (image caches go by URL). */
    private int uploads;

    ProfileController(ReplacementServer server) {
        this.server = server;
        server.route("UserInfo/UpdateUserHeadImg", true, this::updateUserHeadImg);
        server.route("UserInfo/UpdateUserInfo", true, this::updateUserInfo);
        server.route("News/AppComment", true, this::appComment);
    }

    /** headImage: the image as Base64, type: its kind ("jpg"). Answers the user with the new displayPhotoUrl. */
    private Reply updateUserHeadImg(Call call) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(call.str("headImage") == null ? "" : call.str("headImage"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        String type = Call.isEmpty(call.str("type")) ? "jpg" : call.str("type");
        if (image.length == 0)
            return Reply.fail(500, "头像图片不能为空");
        if (!type.matches("jpe?g|png") || !isImage(image))
            return Reply.fail(500, "头像图片格式不正确");
        JSONObject info = call.user.getJSONObject("userInfo");
        String name = "head/" + call.user.getString("userId") + "-" + (++uploads) + "." + type;
        server.files.put(name, image);
        info.put("displayPhotoUrl", call.base + "/files/" + name);
        return Reply.ok("头像上传成功", info);
    }

    /** A JPEG starts with FF D8, a PNG with 89 'P' 'N' 'G'. */
    private static boolean isImage(byte[] b) {
        return b.length > 3 && ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8
                || (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
    }

    /** The app sends the whole profile; the user may change only the name and the email. */
    private Reply updateUserInfo(Call call) {
        JSONObject info = call.user.getJSONObject("userInfo");
        String name = call.str("name") == null ? "" : call.str("name").trim();
        String email = call.str("email") == null ? "" : call.str("email").trim();
        if (!Call.isEmpty(call.str("userId")) && !call.str("userId").equals(call.user.getString("userId")))
            return Reply.fail(500, "只能修改本人的信息");
        if (name.isEmpty())
            return Reply.fail(500, "姓名不能为空");
        if (!email.isEmpty() && !email.matches(EMAIL))
            return Reply.fail(500, "邮箱格式不正确");
        info.put("name", name);
        info.put("email", email);
        return Reply.ok("修改成功", info);
    }

    /** content (up to 200 characters) and phoneNumber, a mobile number or an email to answer to. */
    private Reply appComment(Call call) {
        String content = call.str("content") == null ? "" : call.str("content").trim();
        String contact = call.str("phoneNumber") == null ? "" : call.str("phoneNumber").trim();
        if (content.isEmpty())
            return Reply.fail(500, "请输入反馈内容");
        if (content.length() > 200)
            return Reply.fail(500, "反馈内容不能超过200字");
        if (!contact.matches("1\\d{10}") && !contact.matches(EMAIL))
            return Reply.fail(500, "请输入正确的手机号或邮箱");
        JSONObject item = new JSONObject(true);
        item.put("userId", call.user.getString("userId"));
        item.put("content", content);
        item.put("phoneNumber", contact);
        item.put("time", System.currentTimeMillis());
        feedback.add(item);
        return Reply.ok("提交成功", null);
    }
}
