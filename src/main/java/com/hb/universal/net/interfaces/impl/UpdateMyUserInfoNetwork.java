/*
 * Profile update calls: each static method posts one map of fields inside a RequestObject with
 * HttpUtil to the main server host and returns the parsed ResultObject without checking its head
 * code. Any exception in posting or parsing is logged and the method returns null. So null means
 * the call itself failed, and a non-null object still needs its status read by the caller.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateMyUserInfoNetwork {


    /**
     * 网络请求修改当前的用户信息
     *
     * @param userName
     * @return
     */
    public static ResultObject updateMyUserInfo(String userName) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        // The new user name is sent under the key "name", which is the only field in this request.
        param.put("name", userName);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "user/mobileUser/updateUserMaterial",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","updateMyUserInfo  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 网络请求更换当前的头像
     *
     * @param content
     * @return
     */
    public static ResultObject updateUserImage(String content) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("headImage", content);
        // The image type is always sent as "jpg", whatever data content holds.
        param.put("type","jpg");
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(),"UserInfo/UpdateUserHeadImg",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","updateUserImage  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 网络请求更换当前的手机号
     *
     * @param requestType
     * @param smsCode
     * @param telNumber
     * @param newPhoneNumber
     * @return
     */
    public static ResultObject updateUserTel(Integer requestType, String smsCode, String telNumber, String newPhoneNumber) {
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        // The map holds Objects, so requestType goes out as an Integer beside the string fields.
        param.put("requestType", requestType);
        param.put("smsCode", smsCode);
        param.put("telNumber",telNumber);
        // The caller's newPhoneNumber goes under the key newTelNumber, and the current number
        // under telNumber.
        param.put("newTelNumber",newPhoneNumber);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(),"user/mobileUser/updatePhoneNumber",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","updateUserTel  error:",e);
            object = null;
        }
        return object;
    }

}
