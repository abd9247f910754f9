/*
 * Exam server calls, one static method each: the arguments go into a map, the map is wrapped in a
 * RequestObject, request.toString() is sent to a host taken from AppConfig, and fastjson parses
 * the reply into a ResultObject. Login goes through HttpLoginUtil to the exam server host. The
 * other calls go through HttpUtil to the main server host. When the head code equals
 * ApiConstants.statusSuccess, the list and preview calls swap the raw payload for a typed result
 * object, and the paged ones also record the requested page on it. Failures are logged under the
 * "network" tag, so callers must handle a null or unconverted result.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpLoginUtil;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.GetApplicationContextResultData;
import com.hb.universal.net.model.exam.GetAnsweredHistoryListResultData;
import com.hb.universal.net.model.exam.GetExamPaperResultData;
import com.hb.universal.net.model.exam.GetExamPaperTypeResultData;
import com.hb.universal.net.model.exam.GetExamPreviewResultData;

import java.util.HashMap;
import java.util.Map;

public class ExamNetwork {

    /**
     * 网络请求登陆：用户异步考试
     *
     * @param data  请求的实体
     * @return
     */
    public static ResultObject examLogin (GetApplicationContextResultData data){
        // Stays null unless parsing succeeds, and the catch resets it, so any failure in posting
        // or parsing gives the caller null.
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        param.put("projectId", data.getProjectId());
        param.put("subProjectId", data.getSubProjectId());
        param.put("platformId", data.getPlatformId());
        param.put("platformVersionId",data.getPlatformVersionId());
        param.put("unitId",data.getUnitId());
        param.put("organizationId",data.getOrganizationId());
        // Needs a current user in AppConfig. This read runs before the try, so an exception here
        // reaches the caller instead of becoming a null result.
        param.put("userId", AppConfig.getInstance().getCurrentUser().getUserId());
        param.put("isAsync",data.isAsyncExaminePaper());
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            // Unlike the other calls, this one uses the login helper and the exam server host
            // rather than the main server host.
            String result = HttpLoginUtil.postRequestPortal_hbLogin(AppConfig.getInstance().getExamServerHost(), "mobileLogin/login",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","examLogin  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 网络请求考试的类型列表
     *
     * @return
     */
    public static ResultObject getTypeList(String examType) {
        // Unlike examLogin, the catch keeps whatever was already parsed, so a failure during
        // payload conversion returns the untyped response rather than null.
        ResultObject object = null;
        // An empty map is set as the data, so the request carries no fields.
        Map<String,Object> param = new HashMap<>();
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            // This call goes through getRquestUrl_hb, not the post helper used by the other
            // methods here.
            String result = HttpUtil.getRquestUrl_hb(AppConfig.getInstance().getServerHost(), "user/exam/getExamPaperType",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // A null reply, or any head code other than statusSuccess, is handed back as is with
            // its payload unconverted. A null head throws here and ends in the catch.
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            // Replaces the payload with its GetExamPaperTypeResultData form before returning.
            object.setData(ResultObject.getData(object,GetExamPaperTypeResultData.class));
            return object;
        }catch (Exception e){
            Logger.e("network","getTypeList  error:",e);
        }
        return object;
    }

    /**
     * 网络请求考试列表
     *
     * @param trainingClassId
     * @param pageNo
     * @return
     */
    public static ResultObject getExamList(String trainingClassId, String pageNo,String pageSize) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        // The page values arrive as strings and are sent unchanged.
        param.put("trainingClassId", trainingClassId);
        param.put("pageNo",pageNo);
        param.put("pageSize",pageSize);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Exam/GetExamPaper",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            GetExamPaperResultData data = ResultObject.getData(object,GetExamPaperResultData.class);
            // Stamps the requested page onto the result. If pageNo is not a decimal integer, for
            // example "2a", valueOf throws, the catch logs it, and the caller gets the success
            // response with its payload unconverted. A null data object ends the same way.
            data.setPageNo(Integer.valueOf(pageNo));
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","getExamList  error:",e);
        }
        return object;
    }

    /**
     * 网络请求历史考试记录
     *
     * @param trainingClassId
     * @param pageNo
     * @return
     */
    public static ResultObject getAnsweredHistoryList(String trainingClassId, String examRoundId, String pageNo,String pageSize){
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("trainingClassId", trainingClassId);
        param.put("examRoundId", examRoundId);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(),"Exam/GetHistoryExamPaper",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            // Same paging steps as getExamList: a null data object or a non-numeric pageNo ends in
            // the catch, and the payload is left unconverted.
            GetAnsweredHistoryListResultData data = ResultObject.getData(object,GetAnsweredHistoryListResultData.class);
            data.setPageNo(Integer.valueOf(pageNo));
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","getAnsweredHistoryList  error:",e);
        }
        return object;
    }

    /**
     * 网络请求创建一份考卷
     *
     * @param examRoundId
     * @param trainingClassId
     * @return
     */
    public static ResultObject createExamPaper(String examRoundId,String trainingClassId) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("examRoundId", examRoundId);
        param.put("trainingClassId", trainingClassId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Exam/GetPrebuiltAnswerExamPaper",
                    request.toString());
            // Returned without a status check or payload conversion, so the caller reads the head
            // and data itself.
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","createExamPaper  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 网络请求获取考试的预览信息
     *
     * @param examRoundId
     * @param trainingClassId
     * @return
     */
    public static ResultObject getPreExamInfo(String examRoundId,String trainingClassId) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("examRoundId", examRoundId);
        param.put("trainingClassId", trainingClassId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Exam/GetExamPaperPreview",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // Only a success code leads to conversion into GetExamPreviewResultData; any other
            // reply is returned raw.
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            object.setData(ResultObject.getData(object,GetExamPreviewResultData.class));
        }catch (Exception e){
            Logger.e("network","getPreExamInfo  error:",e);
        }
        return object;
    }
}
