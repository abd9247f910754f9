/*
 * Course video calls: two fetch a course's courseware list and the play context from the main
 * server host, and two start playback and report progress on a separate play-time host from
 * AppConfig. Each method posts a parameter map in a RequestObject with HttpUtil and parses the
 * reply into a ResultObject. The methods that return typed payloads also stamp request-side
 * values, such as course and courseware ids, onto them. This lets the caller match a reply to what
 * it asked for. The play-time calls convert any non-null reply, whatever its head code.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.video.GetCourseWareListResultData;
import com.hb.universal.net.model.video.ParamCoreModel;
import com.hb.universal.net.model.video.ParamExtendModel;
import com.hb.universal.net.model.video.PlayInitResultData;
import com.hb.universal.net.model.video.SubmitPlayProgressResultData;

import java.util.HashMap;
import java.util.Map;

public class VideoNetwork {


    /**
     * 网络请求某个课程的课件列表
     *
     * @param courseId
     * @param courseWareId
     * @return
     */
    public static ResultObject getCourseWareList(String courseId, String courseWareId, Boolean test) {

        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("courseId", courseId);
        param.put("courseWareId", courseWareId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "playLesson/0/getPlayInfo",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // Only a statusSuccess reply is converted. A null head throws here and the catch
            // returns the raw object.
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            GetCourseWareListResultData data = ResultObject.getData(object,GetCourseWareListResultData.class);
            // The ids come from the arguments, not the reply. The test flag is never sent and only
            // travels on the result.
            data.setCourseId(courseId);
            data.setTest(test);
            data.setCourseWareId(courseWareId);
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","getCourseWareList  error:",e);
        }
        return object;
    }

    /**
     * 请求获取当前用户的平台数据
     *
     * @return
     */
    public static ResultObject getPlatformInfo(String pageSize) {

        ResultObject object = null;
        // An empty map is set as data, so the request carries no fields.
        Map<String,String> param = new HashMap<>();
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "playLesson/0/initPlayContextInfo",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","getPlatformInfo  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 请求播放的初始化
     *
     * @param test
     * @param plmId
     * @param pvmId
     * @param prmId
     * @param subPrmId
     * @param unitId
     * @param orgId
     * @param usrId
     * @param usrName
     * @param objectId
     * @param courseId
     * @param type
     * @param originalAbilityId
     * @return
     */
    public static ResultObject playInit(String test,String plmId,String pvmId,String prmId,String subPrmId, String unitId,String orgId,
                                        String usrId,String usrName,String objectId,String courseId,
                                        String courseWareId,String chapterId,String type, String originalAbilityId,
                                        String url, Object tag,String resultCourseId) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("test", test);
        param.put("plmId", plmId);
        param.put("pvmId", pvmId);
        param.put("prmId", prmId);
        param.put("subPrmId", subPrmId);
        param.put("unitId", unitId);
        param.put("orgId", orgId);
        param.put("usrId", usrId);
        param.put("usrName", usrName);
        param.put("objectId", objectId);
        param.put("courseId", courseId);
        param.put("courseWareId", courseWareId);
        // chapterId is left out only when it equals the empty string. A null chapterId still goes
        // into the map.
        if (!"".equals(chapterId)){
            param.put("chapterId", chapterId);
        }
        param.put("type", type);
        param.put("originalAbilityId", originalAbilityId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            // Goes to the play-time host rather than the main server host.
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost_PlayTime(),
                    "/api/Learning/Initing",
                    request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // Only a null reply returns early, with no head-code check, so an error reply is
            // converted too. A failure during that conversion ends in the catch with the raw
            // object.
            if (object == null){
                return object;
            }
            PlayInitResultData data = ResultObject.getData(object,PlayInitResultData.class);
            data.setUrl(url);
            data.setTag(tag);
            data.setType(type);
            // Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true, while
            // "1" or null gives false.
            data.setTest(Boolean.valueOf(test));
            // The result gets resultCourseId, not the courseId that was sent, while courseWareId
            // is the one that was sent.
            data.setCourseId(resultCourseId);
            data.setCourseWareId(courseWareId);
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","playInit  error:",e);
        }
        return object;
    }

    /**
     * 请求提交当前播放的进度
     *
     * @param studyType
     * @param core
     * @param extend
     * @param courseWareId
     * @return
     */
    public static ResultObject submitPlayProgress(String studyType, ParamCoreModel core, ParamExtendModel extend, String courseId, String courseWareId) {

        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        // The key is lowercase studytype, and core and extend go in as model objects rather than
        // strings.
        param.put("studytype", studyType);
        param.put("core", core);
        param.put("extend", extend);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost_PlayTime(), "/api/Learning/Timing",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // As in playInit, only a null reply returns early; there is no head-code check.
            if (object == null){
                return object;
            }
            SubmitPlayProgressResultData data = ResultObject.getData(object,SubmitPlayProgressResultData.class);
            // courseId and courseWareId are not sent; they are only set on the result so the
            // caller knows which course the reply concerns.
            data.setCourseId(courseId);
            data.setCourseWareId(courseWareId);
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","submitPlayProgress  error:",e);
        }

        return object;
    }
}
