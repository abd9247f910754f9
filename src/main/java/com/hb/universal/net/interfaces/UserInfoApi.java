package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.common.android.util.Base64Util;
import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.UpdateMyUserInfoNetwork;

public class UserInfoApi {
    
    public static void updateUserTel(Handler handler, int userID, String telValidCode,String MODIFYTEL_FLG,String newStatus) {
        Object[] objs = new Object[4];
        // userID is boxed to an Integer. The other three stay strings, in the listed order.
        objs[0] = userID;
        objs[1] = telValidCode;
        objs[2] = MODIFYTEL_FLG;
        objs[3] = newStatus;
        HttpTaskManager.getInstance().setTask(1027, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateUserTel", objs);
    }
    
    // 修改头像
    public static void updateUserImage(Handler handler, byte[] bytes) {
        Object[] objs = new Object[1];
        // The image is sent as one Base64 string, which is about a third larger than the raw
        // bytes. For example, 300 bytes become 400 characters.
        String imageData = Base64Util.getBASE64(bytes);
        objs[0] = imageData;
        HttpTaskManager.getInstance().setTask(276, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateUserImage", objs);

    }
    // 修改用户详情
    public static void updateMyUserInfo(Handler handler, String userNo,String sex,String costCenterID) {
        Object[] param = new Object[1];
        param[0] = userNo;

        HttpTaskManager.getInstance().setTask(1026, handler,
                UpdateMyUserInfoNetwork.class.getName(), "updateMyUserInfo", param);
    }
}
