/*
 * Queues user-profile update requests on HttpTaskManager. Each method builds an Object array and
 * passes it with a task id, the caller's Handler and the UpdateMyUserInfoNetwork class and method
 * names.
 */
package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.common.android.util.Base64Util;
import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.UpdateMyUserInfoNetwork;

public class UserInfoApi {
    
    /**
     * Queues a phone-number change under task id 1027, sending the request type, the SMS code, the
     * current number and the new number in that order.
     */
    public static void updateUserTel(Handler handler, int requestType, String smsCode,String telNumber,String newPhoneNumber) {
        Object[] objs = new Object[4];
        // requestType is boxed to an Integer. The other three stay strings, in the listed order.
        objs[0] = requestType;
        objs[1] = smsCode;
        objs[2] = telNumber;
        objs[3] = newPhoneNumber;
        HttpTaskManager.getInstance().setTask(1027, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateUserTel", objs);
    }
    
    // 修改头像
    public static void updateUserImage(Handler handler, byte[] bytes) {
        Object[] objs = new Object[1];
        // The raw image bytes are turned into Base64 text, so the queued argument is a String and
        // not a byte array.
        String imageData = Base64Util.getBASE64(bytes);
        objs[0] = imageData;
        // This task id, 276, is the same one AccountApi.getPostList uses.
        HttpTaskManager.getInstance().setTask(276, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateUserImage", objs);

    }
    // 修改用户详情
    public static void updateMyUserInfo(Handler handler, String userName,String sex,String costCenterID) {
        // The array has one slot, and it holds userName.
        Object[] param = new Object[1];
        param[0] = userName;

        HttpTaskManager.getInstance().setTask(1026, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateMyUserInfo", param);
    }
}
