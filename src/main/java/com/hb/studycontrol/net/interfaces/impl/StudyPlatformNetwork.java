/*
 * Performs the blocking study-platform requests and returns the parsed reply as a ResultObject.
 * Each method builds a parameter map or model, wraps it in a RequestObject, sends it to the server
 * host taken from StudyControl, and parses the response with fastjson. Exceptions raised inside
 * the request blocks are logged and swallowed, so callers receive null or a partly filled result
 * rather than an exception. The playInit_6 and submitPlayProgress_6 overloads choose between two
 * request shapes using the platform model's plmId, and they choose GET or POST depending on
 * whether markerList is null. In test mode, playInit_5 and playInit_6 skip the network and build a
 * success result locally.
 */
package com.hb.studycontrol.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.download.EnvironmentConfig;
import com.hb.studycontrol.net.http.HttpClient;
import com.hb.studycontrol.net.interfaces.ApiUrls;
import com.hb.studycontrol.net.interfaces.NetworkResultHandler;
import com.hb.studycontrol.net.model.RequestObject;
import com.hb.studycontrol.net.model.ResultHeader;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.CustomDataModel;
import com.hb.studycontrol.net.model.study.ParamCoreModel;
import com.hb.studycontrol.net.model.study.ParamExtendModel;
import com.hb.studycontrol.net.model.study.ParamInitContextModel;
import com.hb.studycontrol.net.model.study.PlatformModel;
import com.hb.studycontrol.net.model.study.PlayInitResultData_5;
import com.hb.studycontrol.net.model.study.PlayInitResultData_6;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_5;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_6;
import com.hb.studycontrol.net.model.study.SubmitStudyProgressModel;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlatformNetwork {

	/**
     * 反跳帧内容拉取
     * 
     * @param userId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 学习内容ID 
     */
	public static ResultObject getAntiFakeContent(String userId,String classId,String courseId,String courseWareId){
		 // Stays null if any step throws, including a reply that fastjson cannot parse, so callers
		 // must check for null.
		 ResultObject resultObject = null;
		try{
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("classId", classId);
			params.put("courseId", courseId);
			params.put("courseWareId", courseWareId);	
			RequestObject requestObj = new RequestObject();
			requestObj.setData(params);		
			String strHttpResult = HttpClient.postRequestPortal_hb(StudyControl.getInstance().getServerHost(), ApiUrls.antiFakeContentUrl,
					requestObj.toString());
			Logger.d("getAntiFakeContent","getAntiFakeContent:"+strHttpResult);

			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);

		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return resultObject;
	}
	
	/**
     * 初始化学习环境参数,返回 init结果
     * 
     * @param userId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 内容ID
     */
    public static ResultObject playInit_5(String userId,String classId,String courseId,String courseWareId){
    	ResultObject resultObject = null;
        // In test mode no request is sent; the result is a code-200 head with data that echoes the
        // caller's ids.
        if (!EnvironmentConfig.getInstance().isTest()) {
        	Map<String, Object> params=new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("classId", classId);
			params.put("courseId", courseId);
			params.put("courseWareId", courseWareId);	
			RequestObject requestObj = new RequestObject();
			requestObj.setData(params);		
			try
			{
    			String strHttpResult = HttpClient.postRequestPortal_hb(StudyControl.getInstance().getServerHost(), ApiUrls.playInitUrl,
    					requestObj.toString());

    			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
			}catch(Exception ex){
				ex.printStackTrace();
			}
        }
        else{//测试数据
            resultObject = new ResultObject();
            ResultHeader header = new ResultHeader();
            header.setCode(200);
            resultObject.setHead(header);

            PlayInitResultData_5 data = new PlayInitResultData_5();
            data.setClassId(classId);
            data.setUserId(userId);
            data.setCourseWareId(courseWareId);
            data.setCourseId(courseId);
            data.setIntervalTime(-1);
            
            resultObject.setData(data);
        }
		
		return resultObject;
    }
    
    /**
     * 向学习平台请求播放所需的地址、学习管理策略等信息
     * 
     * @param userId 学生帐号
     * @param classId 班级ID，若无为""
     * @param courseId 课程ID
     * @param courseWareId 课程内容ID
     * @param multiMediaId 学习平台中为multiMediaId 标识某课程内容中具体视频或音频文件
     * @param url 视频或音频文件地址，若有动态Token验证 则传入带有Token的视频ID
     * @param type 1：视频 2：音频
     * @param originalId 原始的内容ID，点播或直播的ID，多分辨率传0，综合体传-1
     */
    public static ResultObject playInit_6(String userId,String classId,String courseId,String courseWareId,String multiMediaId,String url,String type,String originalId){
    	return playInit_6(userId, classId, courseId, courseWareId, multiMediaId,
				url, type, originalId,null,true);
    }
        
    /**
     * Tries test mode first, then the offline fallback, then a live request. The offline fallback
     * applies only when there is no connection and a stored record exists.
     */
    public static ResultObject playInit_6(String usrId,String classId,String courseId,String courseWareId,String multimediaId,String url,String type,String originalAbilityId,List<Object> markerList,Boolean isPlay){
    	ResultObject resultObject = null;
		if (!EnvironmentConfig.getInstance().isTest()) {
			// When the device is offline, the init data saved with the local study record is
			// reused instead of asking the server. It is re-stamped with the caller's user, course
			// and courseware ids, marker list and isPlay; classId and url are not re-stamped.
			if(!NetworkResultHandler.isConnectNetwork()){
				DBStudyRecord dbStudyRecord = StudyRecordDao.getStudyRecord(usrId,classId, courseId, courseWareId);
				if(dbStudyRecord!=null){
					try{
						resultObject = new ResultObject();
		                ResultHeader header = new ResultHeader();
		                header.setCode(200);
		                resultObject.setHead(header);
						
		                PlayInitResultData_6 resultData_6 = JSON.parseObject(dbStudyRecord.getStudyInitData(),PlayInitResultData_6.class);
		                resultData_6.setUserId(usrId);
		                resultData_6.setCourseWareId(courseWareId);
		                resultData_6.setCourseId(courseId);
		                resultData_6.setMarker(markerList);
		                resultData_6.setIsPlay(isPlay);
		                resultObject.setData(resultData_6);
						// The early return skips the request entirely. If parsing the stored JSON
						// throws, the catch only logs it, and control falls through to the request
						// path below.
						return resultObject;
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			
			// Read before any try block, so an exception here reaches the caller instead of being
			// logged.
			PlatformModel platformModel = StudyControl.getInstance().getBusinessPlatformModel();
			Map<String, Object> params=new HashMap<String, Object>();
			// A plmId of "-1" selects the flat request. That request spells the key "coursewareId"
			// and does not send usrId, type or originalAbilityId.
			if(platformModel.getPlmId().equals("-1")){
				params.put("playType", 2);
				params.put("courseId", courseId);
				params.put("coursewareId", courseWareId);
				params.put("multiMediaId", multimediaId);
				// An empty classId means no class, so both objectType and objectValue become "-1".
				// For example, classId "42" gives objectType "1" and objectValue "42".
				if("".equals(classId)){
					params.put("objectType", "-1");
					params.put("objectValue", "-1");
				}else{
					params.put("objectType", "1");
					params.put("objectValue", classId);
				}
				
				RequestObject requestObj = new RequestObject();
				requestObj.setData(params);
				resultObject = null;
				
				try{
					// A null markerList sends a GET. Any list, even an empty one, sends a POST
					// with the same body.
					String strHttpResult = markerList==null?HttpClient.getRquestUrl_hb(StudyControl.getInstance().getServerHost(), ApiUrls.playInitUrl,
							requestObj.toString()):HttpClient.postRequestPortal_hb(StudyControl.getInstance().getServerHost(), ApiUrls.playInitUrl,
			    					requestObj.toString());
					resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
					if(resultObject !=null){
						
						// If the server sent no usable data, a blank PlayInitResultData_6 is
						// created, so the caller's url, ids, markers and isPlay are always
						// attached to a non-null reply.
						PlayInitResultData_6 resultData_6 = ResultObject.getData(resultObject, PlayInitResultData_6.class);
						if(resultData_6==null){
							resultData_6 = new PlayInitResultData_6();
						}
						resultData_6.setUrl(url);
						resultData_6.setCourseId(courseId);
						resultData_6.setCourseWareId(courseWareId);
						resultData_6.setUserId(usrId);
						resultData_6.setClassId(classId);
						resultData_6.setMarker(markerList);
						resultData_6.setIsPlay(isPlay);
						resultObject.setData(resultData_6);
					}

				}catch(Exception ex){
					Logger.e("network", "playInit_6  error:",ex);
				}
			}else{
				// Copies the platform model into the init context by serializing it to JSON and
				// parsing it back, so fields with matching names carry over.
				ParamInitContextModel initContext = JSON.parseObject(JSON.toJSONString(platformModel),ParamInitContextModel.class);
				if("".equals(classId)){
					initContext.setObjectType("-1");
					initContext.setObjectId("-1");
				}else{
					initContext.setObjectType("1");
					initContext.setObjectId(classId);
				}
				// The map holds a reference to initContext, so the markers set further down still
				// reach the request, because serialization happens only at requestObj.toString().
				params.put("context", initContext);
				params.put("usrId", usrId);
				params.put("courseId", courseId);
				params.put("courseWareId", courseWareId);
				params.put("multimediaId", multimediaId);
				params.put("originalAbilityId", originalAbilityId);
				params.put("type", type);
				// Markers are attached only when the list is non-empty, but an empty non-null list
				// still selects POST below.
				if(markerList!=null&&markerList.size()!=0){
					initContext.setMarkers(markerList);
				}
				
				RequestObject requestObj = new RequestObject();
				requestObj.setData(params);
				resultObject = null;
				
				try{
					Map<String,Object> urlParamMap  = new HashMap<String, Object>();
					urlParamMap.put("json", requestObj.toString());
					// Both GET and POST send the whole request as a single "json" parameter.
					String strHttpResult = markerList==null?HttpClient.getRequestPortal(StudyControl.getInstance().getServerHost(), ApiUrls.playInitUrl,urlParamMap):HttpClient.postRequestPortal(StudyControl.getInstance().getServerHost(), ApiUrls.playInitUrl,
							"json", urlParamMap);
					resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
					if(resultObject !=null){
						
						PlayInitResultData_6 resultData_6 = ResultObject.getData(resultObject, PlayInitResultData_6.class);
						if(resultData_6==null){
							resultData_6 = new PlayInitResultData_6();
						}
						resultData_6.setUrl(url);
						resultData_6.setCourseId(courseId);
						resultData_6.setCourseWareId(courseWareId);
						resultData_6.setUserId(usrId);
						resultData_6.setClassId(classId);
						resultData_6.setMarker(markerList);
						// Unlike the flat branch, this branch also copies originalAbilityId onto
						// the result.
						resultData_6.setOriginalAbilityId(originalAbilityId);
						resultData_6.setIsPlay(isPlay);
						resultObject.setData(resultData_6);
					}

				}catch(Exception ex){
					Logger.e("network", "playInit_6  error:",ex);
				}

	    		// Only in this branch does a failed or empty reply still yield a ResultObject. Its
	    		// data is rebuilt with the caller's ids and an interval time of -1, and no head is
	    		// set here.
	    		if(resultObject==null){
	    			resultObject = new ResultObject();
	    		}
	    		
				if(resultObject.getData()==null){
					PlayInitResultData_6 resultData_6 = new PlayInitResultData_6();
	                resultData_6.setUserId(usrId);
	                resultData_6.setCourseWareId(courseWareId);
	                resultData_6.setCourseId(courseId);
	                resultData_6.getObjectives().getPolicy().setIntervalTime(-1);
	                resultData_6.setMarker(markerList);
	                resultData_6.setIsPlay(isPlay);
	                resultObject.setData(resultData_6);
				}
			}
		}else{//测试数据
			// Test data: the same code-200 shape as playInit_5, carrying the marker list and
			// isPlay.
			resultObject = new ResultObject();
            ResultHeader header = new ResultHeader();
            header.setCode(200);
            resultObject.setHead(header);

            PlayInitResultData_6 resultData_6 = new PlayInitResultData_6();
            resultData_6.setUserId(usrId);
            resultData_6.setCourseWareId(courseWareId);
            resultData_6.setCourseId(courseId);
            resultData_6.getObjectives().getPolicy().setIntervalTime(-1);
            resultData_6.setMarker(markerList);
            resultData_6.setIsPlay(isPlay);
            resultObject.setData(resultData_6);
		}
		
		return resultObject;}

    
    //提交学习进度接口(心跳包)
    /**
     * 提交学习进度相关数据，由客户端定时调用(心跳包)
     * 
     * @param key 主数据加密密钥，由学习平台生成 
     * @param userId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 课程内容ID
     * @param studyCurrentScale 当前文件播放时间点，单位：毫秒 多分辨率传0
     * @param recordId 记录ID，标记一次学习记录
     * @param customData 自定义数据结构
     */
    public static ResultObject submitPlayProgress_5(String key,String userId,String classId,String courseId,String courseWareId,Long studyCurrentScale,Long recordId,CustomDataModel customData){
    	// recordId is not sent to the server; it is written onto the parsed result afterward.
    	ResultObject resultObject = null;
		try{
			SubmitStudyProgressModel submitStudyProgressData = new SubmitStudyProgressModel();
			// The key is sent as the primary key of the progress model.
			submitStudyProgressData.setPrimaryKey(key);
			submitStudyProgressData.setUserId(userId);
			submitStudyProgressData.setClassId(classId);
			submitStudyProgressData.setCourseId(courseId);
			submitStudyProgressData.setCourseWareId(courseWareId);
			submitStudyProgressData.setStudyCurrentScale(studyCurrentScale);
			submitStudyProgressData.setCustomData(customData);
			RequestObject requestObj = new RequestObject();
			requestObj.setData(submitStudyProgressData);		
			String strHttpResult = HttpClient.postRequestPortal_hb(StudyControl.getInstance().getServerHost(), ApiUrls.submitPlayProgressUrl,
					requestObj.toString());
			
			Logger.d("submitPlayProgress_5","strHttpResult:"+strHttpResult);
			resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
			if(resultObject!=null){
				// If the reply has no data, or recordId is null, setRecordId throws. The catch
				// then returns the parsed reply with its data unchanged.
				SubmitPlayProgressResultData_5 data = ResultObject.getData(resultObject, SubmitPlayProgressResultData_5.class);
				data.setRecordId(recordId.longValue());
				resultObject.setData(data);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return resultObject;
    }
    
    
    /**
     * 学习者学习进度提交信息 包括视频观看进度
     * 
     * @param usrId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 课程内容ID
     * @param primaryKey 主数据ID
     * @param studyCurrentScale 当前文件播放时间点，单位：毫秒 多分辨率传0
     * @param studySchedule 当前播放进度： 0到1之间
     * @param studyLastScale 上次停止播放时间：单位：毫秒
     * @param recordId 课程内容学习记录ID
     * @param token 学习平台返回的加密令牌 
     * @param status 状态标识，0到2之间的值 正常播放：0
     * @param markerId 课程学习记录ID
     * @param localRecordId 记录ID、标识本次播放记录号
     * @param timingMode 计时模式
     * @param originalAbilityId 原始的内容ID
     */
    public static ResultObject submitPlayProgress_6(String usrId,String classId, String courseId, String courseWareId, String primaryKey, Integer studyCurrentScale,Float studySchedule, Integer studyLastScale, String recordId,String token,String status,String markerId,Long localRecordId,String timingMode,String originalAbilityId){
    	// Passing a null markerList makes both request shapes below use GET.
    	return submitPlayProgress_6(usrId, classId, courseId, courseWareId,
				primaryKey, studyCurrentScale, studySchedule, studyLastScale,
				recordId, token, status, markerId, localRecordId, timingMode,
				originalAbilityId,null);
    }
    
    public static ResultObject submitPlayProgress_6(String usrId,String classId,String courseId,String courseWareId,String primaryKey,Integer studyCurrentScale,Float studySchedule,Integer studyLastScale,String recordId,String token,String status,String markerId,Long localRecordId,String timingMode,String originalAbilityId,List<Object> markerList){
    	ResultObject resultObject = null;
		// Read outside the try, so an exception here propagates to the caller.
		PlatformModel platformModel = StudyControl.getInstance().getBusinessPlatformModel();
		Map<String, Object> params=new HashMap<String, Object>();
		// The flat request renames several fields: recordId becomes coursewareRecordId, markerId
		// becomes courseRecordId and status becomes lessonStatus. usrId and originalAbilityId are
		// not sent.
		if(platformModel.getPlmId().equals("-1")){
			params.put("courseId", courseId);
			params.put("coursewareId", courseWareId);
			params.put("primaryKey", primaryKey);
			params.put("studyCurrentScale", studyCurrentScale);
			params.put("studySchedule", studySchedule);
			params.put("studyLastScale", studyLastScale);
			params.put("coursewareRecordId", recordId);
			params.put("token", token);
			params.put("lessonStatus", status);
			params.put("courseRecordId", markerId);
			params.put("timingMode", timingMode);
			if("".equals(classId)){
				params.put("objectType", "-1");
				params.put("objectValue", "-1");
			}else{
				params.put("objectType", "1");
				params.put("objectValue", classId);
			}
			
			RequestObject requestObj = new RequestObject();
			requestObj.setData(params);
			
			try{
				String strHttpResult = markerList==null?HttpClient.getRquestUrl_hb(StudyControl.getInstance().getServerHost(), ApiUrls.submitPlayProgressUrl,requestObj.toString()):HttpClient.postRequestPortal_hb(StudyControl.getInstance().getServerHost(), ApiUrls.submitPlayProgressUrl,
    					requestObj.toString());
				resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
				if(resultObject !=null){
					
					// A blank result is used when the server sent no data. Either way, the course
					// and courseware ids and the caller's localRecordId replace whatever the
					// server returned, which ties the reply to the local play record.
					SubmitPlayProgressResultData_6 data = ResultObject.getData(resultObject, SubmitPlayProgressResultData_6.class);
					if(data==null){
						data = new SubmitPlayProgressResultData_6();
					}
					data.setCourseId(courseId);
					data.setCourseWareId(courseWareId);
					// A null localRecordId throws here. The catch logs it and the parsed result is
					// returned with the server's data unchanged.
					data.setRecordId(localRecordId.longValue());
					resultObject.setData(data);
				}

			}catch(Exception ex){
				Logger.e("network", "submitPlayProgress_6  error:",ex);
			}
		}else{
			// Progress values go into a core model, and identity values go into an extend model
			// that is copied from the platform model.
			ParamCoreModel core = new ParamCoreModel();
    		core.setPrimaryKey(primaryKey);
    		core.setCourseRecordId(markerId);
    		core.setCoursewareRecordId(recordId);
    		core.setStudyCurrentScale(studyCurrentScale);
    		core.setStudyLastScale(studyLastScale);
    		core.setStudySchedule(studySchedule);
    		core.setLessonStatus(status);
    		core.setToken(token);
    		core.setTimingMode(timingMode);
    		
    		params.put("core", core);
    		
    		ParamExtendModel extend = JSON.parseObject(JSON.toJSONString(platformModel),ParamExtendModel.class);
    		// The test flag is forced to false whatever value was copied from the platform model.
    		extend.setTest(false);
    		extend.setUsrId(usrId);
    		extend.setOriginalAbilityId(originalAbilityId);
    		params.put("extend", extend);
    		
    		RequestObject requestObj = new RequestObject();
			requestObj.setData(params);
    		try{
				Map<String,Object> urlParamMap  = new HashMap<String, Object>();
				urlParamMap.put("json", requestObj.toString());
				
				String strHttpResult = markerList==null?HttpClient.getRequestPortal(StudyControl.getInstance().getServerHost(), ApiUrls.submitPlayProgressUrl,urlParamMap):HttpClient.postRequestPortal(StudyControl.getInstance().getServerHost(), ApiUrls.submitPlayProgressUrl,
						"json", urlParamMap);
				resultObject = JSON.parseObject(strHttpResult, ResultObject.class);
				if(resultObject !=null){
					
					SubmitPlayProgressResultData_6 data = ResultObject.getData(resultObject, SubmitPlayProgressResultData_6.class);
					if(data==null){
						data = new SubmitPlayProgressResultData_6();
					}
					data.setCourseId(courseId);
					data.setCourseWareId(courseWareId);
					data.setRecordId(localRecordId.longValue());
					resultObject.setData(data);
				}

			}catch(Exception ex){
				Logger.e("network", "submitPlayProgress_6  error:",ex);
			}
		}
		
		// Null when the request or parse throws. Unlike playInit_6, there is no default result for
		// a failed submit.
		return resultObject;
    }
}
