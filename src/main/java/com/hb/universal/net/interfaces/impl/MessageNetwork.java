/*
 * Message calls built the same way as the other network helpers: the arguments go into a map
 * inside a RequestObject, its text is posted with HttpUtil to the main server host, and the reply
 * is parsed into a ResultObject. Only the paged list turns its payload into a typed object. A
 * failure is logged and gives null, except in the paged list, which returns whatever was already
 * parsed.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.message.GetMessagePagerResultData;

import java.util.HashMap;
import java.util.Map;

public class MessageNetwork {



    /**
     * 请求删除消息
     *
     * @param messageId
     * @return
     */
    public static ResultObject deleteMsg(String messageId) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("messageId", messageId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            // The reply is returned raw. The catch sets null, so a caller can tell a failed call
            // from a server answer.
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "message/0/delete",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","deleteMsg  error:",e);
            object = null;
        }

        return object;
    }

    /**
     * 请求获取消息详情
     *
     * @return
     */
    public static ResultObject getMessageDetail(String noticeId) {
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        param.put("noticeId", noticeId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "News/GetNewsById", request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            // The log label here is findSingleMessage, not the method name, so search the logs for
            // that label.
            Logger.e("network","findSingleMessage  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 请求获取消息分页列表
     *
     * @param pageNo
     * @return
     */
    public static ResultObject getMessagePager(String pageNo){
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        // Page size is fixed at 10 and sent as an Integer, while pageNo stays a string.
        param.put("pageSize", 10);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "News/GetNewsPageList",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // Conversion depends on the reply text being non-empty, not on the head code, so an
            // error reply that parses is converted too. If conversion fails, the catch logs it and
            // the parsed object is returned.
            if (!result.equals("")){
                GetMessagePagerResultData data = ResultObject.getData(object,GetMessagePagerResultData.class);
                // pageNo must be a decimal integer: "3" sets pageNO to 3. Anything else makes
                // parseInt throw, and the payload stays unconverted.
                data.setPageNO(Integer.parseInt(pageNo));
                object.setData(data);
            }
        }catch (Exception e){
            Logger.e("network","getMessagePager  error:",e);
        }
        return object;
    }
}
