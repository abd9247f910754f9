/*
 * Training server calls: each static method builds a parameter map, posts it inside a
 * RequestObject with HttpUtil to the main server host, and parses the reply into a ResultObject.
 * On a statusSuccess head code, the two paged lists swap the payload for a typed object and copy
 * the request's paging onto it. That way the caller knows which page the data belongs to. The
 * detail, resume-play and registration replies are returned raw, or null after any failure. The
 * training-years call has no exception handling of its own.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.train.GetCourseCatagolueResultData;
import com.hb.universal.net.model.train.GetTrainListResultData;

import java.util.HashMap;
import java.util.Map;

public class TrainNetwork {


    /**
     * 网络请求我的培训
     *
     * @param pageSize
     * @param pageNo
     * @return
     */
    public static ResultObject getTrainList(Integer trainingState, String year, Integer pageNo, Integer pageSize) {

        ResultObject object = null;
        // An Object map, so the Integer state and paging values are sent as numbers next to the
        // string year.
        Map<String,Object> param = new HashMap<>();
        param.put("trainingState",trainingState);
        param.put("year", year);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Train/GetTrainPageList",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            // A null reply or a non-success code is returned untouched. A missing head throws, is
            // caught, and the raw parsed object comes back.
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            GetTrainListResultData data = ResultObject.getData(object,GetTrainListResultData.class);
            // Both paging values are copied onto the result: with pageNo 2 and pageSize 20, the
            // caller reads back 2 and 20 alongside the list.
            data.setPageNO(pageNo);
            data.setPageSize(pageSize);
            object.setData(data);
            return object;
        }catch (Exception e){
            Logger.e("network","getTrainList  error:",e);
        }
        return object;
    }

    /**
     * 网络请求我的培训某个培训
     *
     * @param trainingClassId
     *
     * @return
     */
    public static ResultObject getTrainDetail(String trainingClassId) {
        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("trainingClassId",trainingClassId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Train/GetTrainById",
                    request.toString());
            // Returned raw, and the catch resets the result to null, so any failure yields null.
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","getTrainDetail  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 网络请求培训的年份
     *
     * @return
     */
    public static ResultObject getYearsOfTrain(String year) {
        // There is no try block here, so a failure in posting or parsing reaches the caller as an
        // exception rather than a null result.
        ResultObject object = null;
        // This request has no data map set on it.
        RequestObject request = new RequestObject();
        String result = HttpUtil.postRequestPortal_hb(
                AppConfig.getInstance().getServerHost(),
                "Train/GetTrainYears",request.toString());
        object = JSON.parseObject(result, ResultObject.class);
        return object;
    }

    /**
     * 网络请求我的培训
     *
     * @param trainingClassId
     * @return
     */
    public static ResultObject getTrainCourseList(String trainingClassId,
                                                  Integer sort,
                                                  Integer ascOrDesc,
                                                  Integer pageNo,
                                                  Integer pageSize) {
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        param.put("trainingClassId", trainingClassId);
        // sort and ascOrDesc are passed through as given; no range is checked here.
        param.put("sort", sort);
        param.put("ascOrDesc", ascOrDesc);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Train/GetCourseByTrnId",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
            if (object == null || object.getHead().getCode() != ApiConstants.statusSuccess) {
                return object;
            }
            GetCourseCatagolueResultData data = ResultObject.getData(object,GetCourseCatagolueResultData.class);
            // intValue needs a non-null pageNo. A null throws after parsing, and the catch returns
            // the success response with its payload unconverted.
            data.setPageNO(pageNo.intValue());
            object.setData(data);
        }catch (Exception e){
            Logger.e("network","getTrainCourseList  error:",e);
        }
        return object;
    }

    /**
     * 网络请求某个培训的续播信息
     *
     * @param trainingClassId
     * @return
     */
    public static ResultObject resumePlay(String trainingClassId,Integer type) {
        ResultObject object = null;
        Map<String,Object> param = new HashMap<>();
        param.put("trainingClassId", trainingClassId);
        // type is sent as an Integer beside the class id, and the reply is returned raw.
        param.put("type", type);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            String result = HttpUtil.postRequestPortal_hb(
                    AppConfig.getInstance().getServerHost(),
                    "Train/GetLearnByTrnId",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            // The log label reads getTrainCourseList here and in registerTrainClass, so search for
            // that label when tracing these calls.
            Logger.e("network","getTrainCourseList  error:",e);
            object = null;
        }
        return object;
    }

    /**
     * 报名参训
     *
     * @param trainingClassId
     * @return
     */
    public static ResultObject registerTrainClass(String trainingClassId) {

        ResultObject object = null;
        Map<String,String> param = new HashMap<>();
        param.put("trainingClassId",trainingClassId);
        RequestObject request = new RequestObject();
        request.setData(param);
        try {
            // Posts to a user path rather than the Train paths above. The reply is returned
            // without a status check.
            String result = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(),"user/mobileMyTrainingAction/registerTraining",request.toString());
            object = JSON.parseObject(result, ResultObject.class);
        }catch (Exception e){
            Logger.e("network","getTrainCourseList  error:",e);
            object = null;
        }
        return object;
    }


}
